/*
 * Builds a tabbed screen. It picks one of three layouts from hasHeader and hasButton, and lets
 * subclasses fill in the header or the buttons. It then puts the Sections from getTabs into a
 * ViewPager and builds a row of tab labels sized from the screen width. Page changes update
 * selectedTab and move the highlighted label, and selectedTab decides which tab is selected when
 * the view is built. Subclasses override the hook methods to change the layout choice, the header
 * or buttons, and how many labels share the screen width.
 */
package com.alnora.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alnora.AwtFragmentActivity;
import com.alnora.R;
import com.alnora.adapter.Section;
import com.alnora.adapter.SectionsPagerAdapter;
import com.alnora.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Create Tab based fragment
 */
public abstract class TabFragment extends Fragment {




    protected int selectedTab=0;

    public TabFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {



        int layoutId=R.layout.tab_no_header;
        // hasHeader takes precedence over hasButton, and the header-less layout is used when
        // neither is true. The same order is repeated below so the setup matches the layout that
        // was inflated.
        if(hasHeader())
        {
            layoutId =R.layout.tab;
        }else if(hasButton())
        {
            layoutId = R.layout.tab_with_button;
        }
        final View rootView = inflater.inflate(layoutId, container, false);

        assert(rootView!=null);

        if(hasHeader())
        {
            showHeaders((AwtFragmentActivity)getActivity(),rootView);
        }else if(hasButton())
        {
            initButtons((AwtFragmentActivity)getActivity(),rootView);
        }
        List<Section> sections = getTabs();
        List<String> tabs = new ArrayList<>(sections.size());
        for(Section section: sections)
        {
            // Appending "" turns a null title into the text "null" instead of failing.
            tabs.add(section.getTitle()+"");
        }

        final int screenWidth = ViewUtil.getWindowWidth(getActivity());

        // Each label gets an equal share of the screen, so a 1080-pixel screen with 4 tabs gives
        // 270 each. An empty tab list makes the divisor 0 and throws ArithmeticException unless
        // getTabForWidth is overridden.
        final int itemWidth = screenWidth/getTabForWidth(tabs);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
                getChildFragmentManager(),
                sections);

        final ViewPager pager =(ViewPager) rootView.findViewById(R.id.mViewPager);
        final LinearLayout tagContainer = (LinearLayout)rootView.findViewById(R.id.header_tag_container);
        pager.setAdapter(mSectionsPagerAdapter);

        pager.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pager.setCurrentItem(position);
                // Remembering the position lets the same tab be selected again when the view is
                // rebuilt.
                selectedTab = position;
                ViewUtil.selectTab(tagContainer,position,screenWidth,(HorizontalScrollView) rootView.findViewById(R.id.horizontalScrollView));

            }
        });
        ViewUtil.initTabs(getActivity(), tagContainer, pager, selectedTab,tabs,itemWidth);
        return rootView;
    }

    protected abstract List<Section> getTabs();

    /**
     * Returning a fixed count, such as 3, makes each label a third of the screen wide whatever the
     * number of tabs.
     */
    protected int getTabForWidth(List<String> tabs)
    {
        return tabs.size();
    }
    protected boolean hasHeader(){return true;}
    protected  boolean hasButton(){return false;}
    protected void initButtons(AwtFragmentActivity activity,View rootView){

    }
    protected void showHeaders(AwtFragmentActivity activity,View rootView){}
}
