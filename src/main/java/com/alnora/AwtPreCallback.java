/*
 * Base PreCallback whose result callbacks do nothing and whose preProcess hides the no-data panel,
 * inside the given root view if one was passed, otherwise via the activity's own lookup.
 */
package com.alnora;

import android.view.View;

import org.json.JSONObject;

/**
 * Subclasses must still implement process, the one method left abstract.
 */
public abstract class AwtPreCallback implements PreCallback {

    private AwtFragmentActivity activity;
    private View rootView;

    public AwtPreCallback(AwtFragmentActivity activity) {
        this(activity, null);
    }

    public AwtPreCallback(AwtFragmentActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void noUrl() {

    }

    @Override
    public void onSuccess(JSONObject obj) {

    }

    @Override
    public void onError(JSONObject obj) {

    }

    @Override
    public void onExist(JSONObject obj) {

    }

    @Override
    public void onNonExist(JSONObject obj) {

    }

    @Override
    public void onSessionError(JSONObject obj) {

    }

    @Override
    public void onNoRight(JSONObject obj) {

    }

    @Override
    public void preProcess() {
        if (rootView != null) {
            activity.hideNoData(rootView);
        } else {
            activity.hideNoData();
        }
    }

    /**
     * Fills the no-data panel from string resource ids, choosing the root view the same way as
     * preProcess.
     */
    protected void show(int title, int content) {
        if (rootView != null) {
            activity.showNoData(rootView, title, content);
        } else {
            activity.showNoData(title, content);
        }
    }
}
