/*
 * Finds a view by id inside whichever container it wraps: an Activity or View through
 * findViewById, or a JsonAdapter view holder through its own lookup.
 */
package com.alnora.databinding;

import android.app.Activity;
import android.view.View;

import com.alnora.adapter.JsonAdapter;

public class ViewContext {

    private Object context;

    public ViewContext(Object context) {
        this.context = context;
    }

    public View $(int viewId) {
        View view;
        if (context instanceof Activity) {
            view = ((Activity) context).findViewById(viewId);
        } else if (context instanceof View) {
            view = ((View) context).findViewById(viewId);
        } else if (context instanceof JsonAdapter.ViewHolder) {
            view = ((JsonAdapter.ViewHolder) context).$(viewId);
        } else {
            // Any other context, null included, is rejected with an IllegalArgumentException.
            throw new IllegalArgumentException("invalid context:" + context);
        }
        return view;
    }
}
