/*
 * Lets the user draw freehand strokes inside a centred square with dashed centre guides, and
 * records the touch points. Each stroke is a Path paired with its own copy of the brush Paint in
 * paths, and onDraw paints them in order over the background. drawBackground sets the square
 * bounds that onTouch uses to filter touches, so touches only count after a draw. points holds x,y
 * shorts with (-1, 0) after each stroke, and getPoints hands them out as an array.
 */
package com.alnora.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.alnora.AwtApplication;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View implements View.OnTouchListener {
	private float mX;
	private float mY;
	private Path m_Path;
	private Paint m_Paint;
	/**
	 * Strokes in drawing order. The last entry is normally m_Path, the stroke being drawn.
	 */
	private List<Pair<Path, Paint>> paths = new ArrayList<Pair<Path, Paint>>();
	private Canvas m_Canvas;
	/**
	 * Flat x,y pairs cast to short, with a (-1, 0) pair closing each stroke.
	 */
	private List<Short> points;
	private Paint framePaint;
	private Paint guideLinePaint;
	/**
	 * Bounds of the drawing square, recomputed on every draw.
	 */
	private int left;
	private int right;
	private int top;
	private int bottom;

	public DrawingView(Context context, AttributeSet attr) {
		super(context, attr);
		
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		this.setOnTouchListener(this);
		onCanvasInitialization();
		
		points = new ArrayList<Short>();
	}

	public void onCanvasInitialization() {
		m_Paint = PaintUtil.getDefaultBrush();
		AwtApplication application = (AwtApplication) getContext().getApplicationContext();
		assert application != null;
		// Width, blur and colour come from the PaintSetting held by the application.
		PaintUtil.refreshPaint(m_Paint, application.getPaintSetting());
		
		framePaint = PaintUtil.getFramePaint();
		guideLinePaint = PaintUtil.getGuideLinePaint();
		
		m_Canvas = new Canvas();
		m_Path = new Path();
		Paint newPaint = new Paint(m_Paint);
		// The first, empty path is listed up front so touch_start finds it already at the end.
		paths.add(new Pair<Path, Paint>(m_Path, newPaint));
	}
	public void clear() {
		// m_Path itself is kept, and touch_start lists it again on the next stroke.
		this.paths.clear();
		this.points.clear();
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		float x = event.getX();
		float y = event.getY();
		// Touches outside the square set up in drawBackground are consumed and ignored, except the
		// lift that ends a stroke begun inside (its last pair is then not the separator). Until the
		// first draw, all bounds are 0.
		if (x < left || x > right || y < top || y > bottom) {
			if (event.getAction() != MotionEvent.ACTION_UP || points.isEmpty() || points.get(points.size() - 2) < 0) {
				return true;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			// Coordinates are truncated to short, so fractions are lost.
			points.add((short) x);
			points.add((short) y);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			points.add((short) x);
			points.add((short) y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			// A negative x marks the end of the stroke. onTouch looks for it two entries from the
			// end.
			points.add((short) -1);
			points.add((short) 0);
			invalidate();
			break;
		}
		return true;
	}
	
	/**
	 * Returns null if nothing was drawn. The (-1, -1) end marker is added to the returned array only.
	 */
	public short[] getPoints() {
		if (this.points.size() == 0) {
			return null;
		}
		// Two extra slots for the end marker.
		short[] results = new short[this.points.size() + 2];
		int index = 0;
		for (short value : this.points) {
			results[index ++] = value;
		}
		//mark for end
		results[index ++] = -1;
		results[index] = -1;
		return results;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		
		for (Pair<Path, Paint> p : paths) {
			canvas.drawPath(p.first, p.second);
		}
	}
	
	private void drawBackground(Canvas canvas) {
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int height = getHeight();
		int width = getWidth();
		
		int realHeight = height - paddingBottom - paddingTop;
		int realWidth = width - paddingLeft - paddingRight;
		int size;
		// Shrinks the longer side equally at both ends to centre a square. In a 400 x 600 view
		// with no padding, diff is 100, giving left 0, right 400, top 100 and bottom 500.
		if (realHeight > realWidth) {
			int diff = (realHeight - realWidth) / 2;
			paddingBottom += diff;
			paddingTop += diff;
			size = realWidth;
		} else {
			int diff = (realWidth - realHeight) / 2;
			paddingLeft += diff;
			paddingRight += diff;
			size = realHeight;
		}
		
		int v_midSize = paddingTop + (size / 2);
		int h_midSize = paddingLeft + (size / 2);
		this.left = paddingLeft;
		this.right = width - paddingRight;
		this.top = paddingTop;
		this.bottom = height - paddingBottom;
		
		canvas.drawRect(left, top, right, bottom, this.framePaint);
		
		Path path = new Path();
		path.moveTo(paddingLeft, v_midSize);
		path.lineTo(width - paddingRight, v_midSize);
		canvas.drawPath(path, guideLinePaint);
		
		path.moveTo(h_midSize, paddingTop);
		path.lineTo(h_midSize, height - paddingBottom);
		canvas.drawPath(path, guideLinePaint);
		
	}

	private void touch_start(float x, float y) {
		// The path is already listed, unless clear() emptied the list.
		if (paths.isEmpty() || paths.get(paths.size() - 1).first != m_Path) {
			Paint newPaint = new Paint(m_Paint);
			paths.add(new Pair<Path, Paint>(m_Path, newPaint));
		}

		// Reuses m_Path, so after clear() the new stroke starts on the same object that clear
		// removed.
		m_Path.reset();
		m_Path.moveTo(x, y);
		mX = x;
		mY = y;

	}

	private void touch_move(float x, float y) {
		// Skipped while either last coordinate is exactly 0, which also holds before the first
		// touch.
		if (mX != 0 && mY != 0) {
			// Curves to the midpoint, using the previous point as the control, to smooth the line.
			// Moving from (10,20) to (30,40) ends the curve at (20,30).
			m_Path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		if (mX != 0 && mY != 0) {
			m_Path.lineTo(mX, mY);
			m_Canvas.drawPath(m_Path, m_Paint);
			// A fresh path with its own paint copy is listed, so the finished stroke stays
			// unchanged in paths.
			m_Path = new Path();
			Paint newPaint = new Paint(m_Paint);
			paths.add(new Pair<Path, Paint>(m_Path, newPaint));
		}
	}

}
