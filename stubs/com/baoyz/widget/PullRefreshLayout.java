/*
 * Small replacement for com.baoyz.widget.PullRefreshLayout (the android-PullRefreshLayout
 * library, no longer served), written for this project. A FrameLayout holding the list: pulling
 * down past a threshold while the list is at its top calls the OnRefreshListener, and
 * setRefreshing shows or hides a small progress mark at the top.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int THRESHOLD_DP = 64;
    private static final int MARK_SIZE_DP = 32;

    private ProgressBar refreshMark;
    private OnRefreshListener listener;
    private boolean refreshing;
    private int threshold;
    private int touchSlop;
    private float downY;
    private boolean armed;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        threshold = (int) (THRESHOLD_DP * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshMark = new ProgressBar(context);
        refreshMark.setIndeterminate(true);
        refreshMark.setVisibility(View.GONE);
        int size = (int) (MARK_SIZE_DP * density + 0.5f);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (8 * density + 0.5f);
        addView(refreshMark, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Shows (true) or hides (false) the refreshing mark. It does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            // The list may have been added after the mark (e.g. inflated from a layout): keep the
            // mark drawn above it.
            refreshMark.bringToFront();
        }
        refreshMark.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** The list held by this layout: the first child that is not the refreshing mark. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshMark) {
                return child;
            }
        }
        return null;
    }

    private boolean canTargetScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canTargetScrollUp()) {
                    // Take over the gesture from the list; the rest of it comes to onTouchEvent.
                    armed = dy > threshold;
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                armed = ev.getY() - downY > threshold && !canTargetScrollUp();
                return true;
            case MotionEvent.ACTION_UP: {
                boolean pulled = armed;
                armed = false;
                if (pulled) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                armed = false;
                return true;
            default:
                return true;
        }
    }
}
