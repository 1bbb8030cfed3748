package com.alnora.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnora.R;

import java.util.List;

public class ViewUtil {

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Fills tagContainer with one TextView tab per title, each itemWidth pixels wide. Tapping a tab
     * shows its page; the pager starts at selected, whose tab is marked.
     */
    public static void initTabs(Activity activity, LinearLayout tagContainer, final ViewPager pager, int selected, List<String> titles, int itemWidth) {
        tagContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(activity);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tagContainer.addView(tab, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        markTab(tagContainer, selected);
        pager.setCurrentItem(selected);
    }

    /**
     * Marks the tab at position as the only selected one and scrolls it to the middle of the
     * screen, as far as the strip allows.
     */
    public static void selectTab(LinearLayout tagContainer, int position, int screenWidth, HorizontalScrollView scrollView) {
        markTab(tagContainer, position);
        View tab = tagContainer.getChildAt(position);
        scrollView.smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - screenWidth / 2, 0);
    }

    private static void markTab(LinearLayout tagContainer, int position) {
        int selectedColor = tagContainer.getResources().getColor(R.color.selector_title_selected);
        int normalColor = tagContainer.getResources().getColor(R.color.fc_sub);
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            TextView tab = (TextView) tagContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    /**
     * Shows choices as checkable items, several at once when multi, otherwise one. Previous checks
     * are cleared. A null listener leaves any earlier item click listener in place.
     */
    public static void initAnswerList(Activity activity, GridView gridView, String[] choices, boolean multi, AdapterView.OnItemClickListener listener) {
        int layout = multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
        gridView.setChoiceMode(multi ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
        gridView.setAdapter(new ArrayAdapter<String>(activity, layout, choices));
        if (listener != null) {
            gridView.setOnItemClickListener(listener);
        }
    }
}
