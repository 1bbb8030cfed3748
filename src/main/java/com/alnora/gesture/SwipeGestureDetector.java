/*
 * Turns horizontal flings into swipe callbacks. The caller builds a GestureDetector from
 * getGestureDetector and feeds it touch events. The inner listener then calls swipeLeft or
 * swipeRight on the SwipeAction given to the constructor. A fling counts only if it stays inside a
 * vertical band and travels far and fast enough horizontally.
 */
package com.alnora.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector {

	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Context ctx;
	private SwipeAction swipeAction;

	public SwipeGestureDetector(Context ctx, SwipeAction swipeAction) {
		this.ctx = ctx;
		this.swipeAction = swipeAction;
	}

	public GestureDetector getGestureDetector() {
		// Each call builds a new detector with its own listener, and every one of them reports to
		// the same SwipeAction.
		return new GestureDetector(ctx, new SwipeGestureDetectorListener());
	}

	private class SwipeGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// must return true for onFling to be called!
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Distances are MotionEvent coordinates in pixels. A fling whose y moves from 100
				// to 400 drifts 300, which is more than 250, so it is rejected before any
				// horizontal check.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A fling from x=400 to x=250 with velocityX -800 moves 150, more than 100, at
					// a speed of 800, more than 200, so it calls swipeLeft.
					swipeAction.swipeLeft();
				} else
					// left to right swipe
					if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
							&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
						swipeAction.swipeRight();
					}
			} catch (Exception e) {
			}
			return false;
		}
	}

	public interface SwipeAction {
		public void swipeLeft();

		public void swipeRight();
	}
}
