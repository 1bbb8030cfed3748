/*
 * Wires column header TextViews to sorting, one header per Mapper. Clicking a header clears every
 * header's arrow, picks the new order, shows an up or down arrow, then either sorts the adapter's
 * JSON items in memory (localSort) or hands a single Sort to the data source and refetches (sort).
 */
package com.alnora.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alnora.R;
import com.alnora.adapter.JsonAdapter;
import com.alnora.convert.Mapper;
import com.alnora.datasource.LocalListDataSource;
import com.alnora.db.Sort;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class SortUtil {
    public static void localSort(final View rootView, final Mapper[] mappers, final JsonAdapter adapter) {
        for (final Mapper mapper : mappers) {
            final TextView clickView = (TextView) rootView.findViewById(mapper.getViewId());
            // A missing header fails here, at setup, rather than on a later click.
            if (clickView == null) {
                throw new IllegalArgumentException("can't find the view id:" + mapper.getViewId());
            }
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearState(rootView, mappers);
                    // A header's first click sorts descending; after that each click negates the
                    // order stored in its tag, so toggling needs Sort.ASC to equal -Sort.DESC.
                    // Tags survive clearState, so a header left and clicked again resumes from its
                    // own last order.
                    int sortOrder = Sort.DESC;
                    Object tag = clickView.getTag();
                    if (tag != null) {
                        sortOrder = -(int) tag;
                    }
                    clickView.setTag(sortOrder);
                    if (sortOrder == Sort.ASC) {
                        Drawable arrowup = rootView.getResources().getDrawable(R.drawable.arrow_up);
                        clickView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowup, null);
                    } else {
                        Drawable arrowdown = rootView.getResources().getDrawable(R.drawable.arrow_down);
                        clickView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowdown, null);
                    }
                    try {
                        List<JSONObject> items = adapter.getItems();
                        // 通过匿名类实现Comparator的匿名实例
                        Collections.sort(items, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject lhs, JSONObject rhs) {
                                // The comparator reads the tag on every comparison; for descending
                                // it swaps lhs and rhs instead of negating the result.
                                if ((int) clickView.getTag() == Sort.ASC) {
                                    return mapper.getConverter().compare(mapper.getAttr(), lhs, rhs);
                                } else {
                                    return mapper.getConverter().compare(mapper.getAttr(), rhs, lhs);
                                }
                            }
                        });
                        // Any Throwable from the sort is dropped, and then the adapter isn't told
                        // to redraw.
                        adapter.notifyDataSetChanged();
                    } catch (Throwable t) {
                    }
                }
            });
        }
    }

    public static void sort(final View rootView, final Mapper[] mappers, final LocalListDataSource dataSource) {
        for (final Mapper mapper : mappers) {
            final TextView clickView = (TextView) rootView.findViewById(mapper.getViewId());
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearState(rootView, mappers);
                    Sort[] sorts = dataSource.getSorts();
                    int sortOrder = Sort.DESC;
                    // The order used is the getReverse value of the data source's current sort on
                    // this attribute, the last match winning; with no match it stays DESC.
                    for (Sort sort : sorts) {
                        if (sort.getName().equals(mapper.getAttr())) {
                            sortOrder = sort.getReverse();
                        }
                    }
                    if (sortOrder == Sort.ASC) {
                        Drawable arrowup = rootView.getResources().getDrawable(R.drawable.arrow_up);
                        clickView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowup, null);
                    } else {
                        Drawable arrowdown = rootView.getResources().getDrawable(R.drawable.arrow_down);
                        clickView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowdown, null);
                    }
                    // Only one sort key is kept: the new Sort replaces all earlier ones before
                    // fetch reloads.
                    dataSource.setSorts(new Sort[]{new Sort(mapper.getAttr(), sortOrder)});
                    dataSource.fetch();
                }
            });
        }
    }

    /**
     * Every mapper's view id must exist in rootView, or this throws NullPointerException.
     */
    public static void clearState(View rootView, Mapper[] mappers) {
        for (Mapper mapper : mappers) {
            TextView textView = (TextView) rootView.findViewById(mapper.getViewId());
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
