/*
 * Builds the paints for the drawing view: a round, anti-aliased stroke brush, a grey frame and a
 * dashed guide. refreshPaint applies a PaintSetting to a brush.
 */
package com.alnora.paint;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class PaintUtil {
	public static Paint getDefaultBrush() {
		Paint mBrush = new Paint();
		mBrush.setAntiAlias(true);
		mBrush.setDither(true);
		// refreshPaint overwrites it with the saved colour.
		mBrush.setColor(Color.BLUE);
		mBrush.setStyle(Paint.Style.STROKE);
		mBrush.setStrokeJoin(Paint.Join.ROUND);
		mBrush.setStrokeCap(Paint.Cap.ROUND);
		return mBrush;
	}
	
	public static void refreshPaint(Paint paint, PaintSetting paintSetting) {
		int brushStyle = paintSetting.getBrushStyle();
		// Widths by style: brush 8 with a normal blur of radius 6, pencil 2 with an inner blur,
		// marker 14, and any other value, pen included, 6.
		if (PaintSetting.BRUSH_BRUSH == brushStyle) {
			paint.setStrokeWidth(8);
			paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
		} else if (PaintSetting.BRUSH_PENCIL == brushStyle) {
			paint.setStrokeWidth(2);
			paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.INNER));
		} else if (PaintSetting.BRUSH_MARKER == brushStyle) {
			paint.setStrokeWidth(14);
		} else {
			paint.setStrokeWidth(6);
		}
		paint.setColor(paintSetting.getColor());
	}
	
	public static Paint getFramePaint() {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}
	
	public static Paint getGuideLinePaint() {
		// Starts from the frame paint so it has the same grey 2px stroke.
		Paint paint = getFramePaint();
		// Alternating 5 px dashes and 5 px gaps, starting at phase 0.
		DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 0); 
		paint.setPathEffect(effects);
		return paint;
	}

}
