package com.alnora.paint;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class PaintUtil {
	public static Paint getDefaultBrush() {
		Paint mBrush;
		mBrush = new Paint();
		mBrush.setAntiAlias(true);
		mBrush.setDither(true);
		// Opaque blue in ARGB. refreshPaint overwrites it with the saved colour.
		mBrush.setColor(0xFF0000FF);
		mBrush.setStyle(Paint.Style.STROKE);
		mBrush.setStrokeJoin(Paint.Join.ROUND);
		mBrush.setStrokeCap(Paint.Cap.ROUND);
		return mBrush;
	}
	
	/**
	 * Only brush and pencil set a mask filter. Pen, marker and unknown styles leave any mask
	 * filter the paint already has.
	 */
	public static void refreshPaint(Paint paint, PaintSetting paintSetting) {
		int brushStyle = paintSetting.getBrushStyle();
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
	
	public static Paint getBackgroundPaint1() {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}
	
	public static Paint getBackgroundPaint2() {
		// Starts from paint1 so it has the same grey 2px stroke.
		Paint paint = getBackgroundPaint1();
		// Dashes are 5px on and 5px off.
		DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 0); 
		paint.setPathEffect(effects);
		return paint;
	}

}
