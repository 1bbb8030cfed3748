/*
 * Drives the GestureDetector from SwipeGestureDetector with synthetic four-event touch sequences.
 * Each SwipeAction callback is recorded as "left" or "right", and only the two mostly horizontal
 * flings are expected to produce a swipe.
 */
package com.alnora.gesture;

import static android.view.MotionEvent.*;
import static org.junit.Assert.assertEquals;

import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SwipeGestureDetectorTest {
	final List<String> swipes = new ArrayList<>();
	final GestureDetector detector = new SwipeGestureDetector(RuntimeEnvironment.getApplication(),
			new SwipeGestureDetector.SwipeAction() {
				public void swipeLeft() {
					swipes.add("left");
				}

				public void swipeRight() {
					swipes.add("right");
				}
			}).getGestureDetector();

	void fling(float x1, float y1, float x2, float y2) {
		int[] actions = {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Events are 10 ms apart and positions step in thirds, so fling(300, 100, 50, 100)
			// sends x = 300, 216.7, 133.3 and 50, all at y = 100.
			detector.onTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], x1 + (x2 - x1) * i / 3, y1 + (y2 - y1) * i / 3, 0));
		}
	}

	@Test
	public void horizontalFlingsSwipeAndVerticalOnesDoNot() {
		fling(300, 100, 50, 100);
		fling(50, 100, 300, 150);
		fling(100, 50, 250, 400);
		fling(100, 100, 160, 100);
		assertEquals(List.of("left", "right"), swipes);
	}
}
