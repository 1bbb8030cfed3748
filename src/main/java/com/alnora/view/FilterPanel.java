/*
 * Manages one drop-down filter: a header (group view and title) that opens a list of choices, and
 * a mark view whose click closes it. A static reference to the open panel is shared by every
 * instance, so opening one panel first closes whichever panel was open. Picking a row copies its
 * title to the header, sends the row's id with the filter name into the URL parameters, reloads
 * the remote data source from the rebuilt URL, and closes the panel. Each show and each hide
 * advances the flipper by one child.
 */
package com.alnora.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnora.PreCallback;
import com.alnora.R;
import com.alnora.datasource.RemoteListDataSource;
import com.alnora.http.Param;
import com.alnora.http.RestUrl;

import java.util.List;

public class FilterPanel {

    /**
     * Holds the panel that is open, or null. show sets it and hide clears it.
     */
    private static FilterPanel last = null;

    private View markView;
    private View groupView;
    private TextView titleView;
    private ListView listView;
    private ViewFlipper viewFlipper;
    private String filterName;
    private RemoteListDataSource dataSource;
    private List<Param> urlParams;
    private String url;


    public FilterPanel(String filterName, List<Param> urlParams, String url, RemoteListDataSource dataSource, View markView, View groupView, TextView titleView, ListView listView, ViewFlipper viewFlipper) {
        this.filterName = filterName;
        this.markView = markView;
        this.groupView = groupView;
        this.titleView = titleView;
        this.listView = listView;
        this.dataSource = dataSource;
        this.viewFlipper = viewFlipper;
        this.urlParams = urlParams;
        this.url = url;
    }

    /**
     * Must be called once after construction, because the listeners are attached only here.
     */
    public void initViews() {
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the header of the panel that is already open hides it and then shows it
                // again, so it stays open.
                if( last != null ) {
                    last.hide();
                }
                FilterPanel.this.show();
            }
        });
        markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( last!= null ) {
                    last.hide();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view is found by id, and a missing view only skips its own step. A row
                // with no id view closes the panel without changing the filter.
                TextView selectedTitle = (TextView) view.findViewById(R.id.title_text);
                if( selectedTitle != null ) {
                    titleView.setText(selectedTitle.getText());
                }

                View selectedMark = view.findViewById(R.id.mark_view);
                if( selectedMark != null ) {
                    selectedMark.setVisibility(View.INVISIBLE);
                }

                TextView idText = (TextView) view.findViewById(R.id.id);
                if( idText != null ) {
                    // The row's id goes with filterName to RestUrl.addOrUpdate on the list given
                    // to the constructor, and the refresh URL is then built from that same list.
                    RestUrl.addOrUpdate(FilterPanel.this.urlParams, filterName, String.valueOf(idText.getText()));
                    dataSource.refresh(RestUrl.url(urlParams, url));
                }
                FilterPanel.this.hide();
            }
        });
    }

    private void hide() {
        Context context = this.listView.getContext();

        assert context != null;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.out_from_top);
        assert animation != null;
        this.listView.startAnimation(animation);

        this.markView.setVisibility(View.INVISIBLE);
        this.titleView.setTextColor(context.getResources().getColor(R.color.fc_sub));
        viewFlipper.showNext();

        this.listView.setVisibility(View.GONE);

        last = null;
    }

    private void show() {

        // last is set before anything else, so a later header click reaches this panel through
        // last.hide(). The data source's no-data pre-process runs before the list is made visible.
        last = this;
        PreCallback noDataCallback = this.dataSource.getNoDataCallback();
        noDataCallback.preProcess();
        this.listView.setVisibility(View.VISIBLE);


        Context context = this.listView.getContext();

        assert context != null;
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
        assert animation != null;
        this.listView.startAnimation(animation);

        this.markView.setVisibility(View.VISIBLE);
        this.titleView.setTextColor(context.getResources().getColor(R.color.selector_title_selected));
        viewFlipper.showNext();
    }
}
