/*
 * Tests DrawingView through dispatched touch events and draws onto a shadowed Canvas. Points
 * inside the square drawing area become a short array of coordinates with stroke markers, painted
 * with the brush from the application's saved PaintSetting. A second test checks the stroke width
 * and mask filter that PaintUtil gives each brush style.
 */
package com.alnora.paint;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.view.MotionEvent;

import com.alnora.AwtApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {
	final Context ctx = RuntimeEnvironment.getApplication();

	static void touch(DrawingView v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static ShadowCanvas draw(DrawingView v) {
		Canvas canvas = new Canvas();
		v.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void strokesInsideTheSquareBecomePointsDrawnWithTheSavedBrush() {
		PaintSetting saved = ((AwtApplication) ctx).getPaintSetting();
		saved.setBrushStyle(PaintSetting.BRUSH_MARKER);
		saved.setColor(Color.GREEN);
		DrawingView v = new DrawingView(ctx, null);
		assertNull(v.getPoints());
		// A 400 by 300 layout and one draw pass come before any touch.
		v.layout(0, 0, 400, 300);
		draw(v);
		// The down at x=20 and the move to x=360 lie outside the square and are dropped; 180.7 is
		// stored as 180.
		touch(v, ACTION_DOWN, 20, 100);
		touch(v, ACTION_DOWN, 100, 100);
		touch(v, ACTION_MOVE, 140, 100);
		touch(v, ACTION_MOVE, 360, 100);
		touch(v, ACTION_MOVE, 180.7f, 100);
		touch(v, ACTION_UP, 180, 100);
		ShadowCanvas drawn = draw(v);
		Paint brush = drawn.getDrawnPathPaint(drawn.getPathPaintHistoryCount() - 1);
		assertEquals(14, brush.getStrokeWidth(), 0);
		assertEquals(Color.GREEN, brush.getColor());
		// Each stroke ends with -1, 0 and the array ends with -1, -1; the up at 180 adds no point
		// of its own.
		assertArrayEquals(new short[]{100, 100, 140, 100, 180, 100, -1, 0, -1, -1}, v.getPoints());
		touch(v, ACTION_DOWN, 100, 200);
		touch(v, ACTION_UP, 380, 200); // lifted outside the square: the stroke still ends
		touch(v, ACTION_UP, 380, 100); // a lift with no stroke begun adds nothing
		assertArrayEquals(new short[]{100, 100, 140, 100, 180, 100, -1, 0, 100, 200, -1, 0, -1, -1}, v.getPoints());
		v.clear();
		assertNull(v.getPoints());
	}

	@Test
	public void brushFollowsEachStyle() {
		// Columns: brush style, expected stroke width, and 1 when the brush should have a mask
		// filter.
		int[][] styles = {{PaintSetting.BRUSH_PEN, 6, 0}, {PaintSetting.BRUSH_PENCIL, 2, 1},
				{PaintSetting.BRUSH_BRUSH, 8, 1}, {PaintSetting.BRUSH_MARKER, 14, 0}};
		for (int[] style : styles) {
			PaintSetting setting = new PaintSetting(ctx);
			setting.setBrushStyle(style[0]);
			setting.setColor(Color.RED);
			Paint paint = PaintUtil.getDefaultBrush();
			PaintUtil.refreshPaint(paint, setting);
			assertEquals(style[1], paint.getStrokeWidth(), 0);
			assertEquals(style[2] == 1, paint.getMaskFilter() != null);
			assertEquals(Color.RED, paint.getColor());
		}
	}
}
