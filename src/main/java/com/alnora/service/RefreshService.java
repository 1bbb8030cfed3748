/*
 * Repeats one task on the Handler's thread. schedule stores the task and interval and posts a
 * self-reposting runnable; stop clears the task and cancels the pending post.
 */
package com.alnora.service;

import android.os.Handler;

public class RefreshService {

    public interface RefreshTask {
        public void run();
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, which must have one.
     */
    private final Handler mHandler = new Handler();
    private long updateInterval = 60000;
    private RefreshTask lastTask = null;

    public void schedule(RefreshTask task, long firstDelay, long interval) {
        this.lastTask = task;
        this.updateInterval = interval;

        // A loop already scheduled is replaced, not doubled.
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.postDelayed(refreshRunnable, firstDelay);
    }

    public void stop() {
        this.lastTask = null;
        mHandler.removeCallbacks(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != lastTask) {
                lastTask.run();
            }
            // Runs are spaced by the interval plus the task's own time, and an exception from the
            // task ends the loop.
            mHandler.postDelayed(refreshRunnable, updateInterval);
        }
    };
}
