/*
 * A base fragment for one section. newInstance builds the fragment from a Section's class name,
 * passing its title and index as arguments, and onCreate reads them back. onCreateView inflates
 * the subclass's layout from getLayoutId and passes the inflated view to the subclass's
 * onCreateView(View) before returning it.
 */
package com.alnora.fragement;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.adapter.Section;

/**
 * A fragment for block inside a Fragment
 */
public abstract class SectionFragment  extends Fragment {



    public static SectionFragment newInstance(Section section)
    {

        Bundle data = new Bundle();
        data.putString("title",section.getTitle());
        data.putInt("index",section.getIndex());
        // Fragment.instantiate creates the class by name through its public no-argument
        // constructor, so each subclass named by a Section needs one. The arguments Bundle is what
        // carries title and index into the new instance.
        return (SectionFragment)Fragment.instantiate(section.getContext(),section.getClazz().getName(),data);
    }

    protected int index;
    protected String title;

    protected Context applicationContext;
    public int getIndex()
    {
        return index;
    }


    protected abstract int getLayoutId();




    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the title falls back to "" and the index to 0.
        title = args!=null?args.getString("title"):"";
        index = args!=null?args.getInt("index",0):0;

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // applicationContext is set only once the view is created, so it is still null before
        // onCreateView runs.
        applicationContext = getActivity().getApplication().getApplicationContext();
        View rootView = inflater.inflate(getLayoutId(), container, false);
        onCreateView(rootView);
        return rootView;
    }

    protected abstract void onCreateView(View rootView);


    public CharSequence getTitle() {
        return title;
    }

}
