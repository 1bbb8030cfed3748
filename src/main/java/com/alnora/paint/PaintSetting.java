/*
 * Holds the brush style and colour and stores them in a private SharedPreferences file. Callers
 * set the values and then call saveSettings, and readSettings loads them back with defaults.
 */
package com.alnora.paint;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class PaintSetting {
	public static final String SETTINGS = "awt_paint_setting";
	public static final String BRUSH_STYLE = "paint_brush_style";
	public static final String BRUSH_COLOR = "paint_brush_color";
	/**
	 * Style codes that PaintUtil.refreshPaint maps to a stroke width and blur.
	 */
	public static final int BRUSH_PEN = 0;
	public static final int BRUSH_PENCIL = 1;
	public static final int BRUSH_BRUSH = 2;
	public static final int BRUSH_MARKER = 3;
	
	
	
	private int brushStyle;
	private int color;
	private Context ctx;
	
	public PaintSetting(Context ctx) {
		this.ctx = ctx;
	}
	
	public void saveSettings() {
		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(BRUSH_STYLE, this.brushStyle);
		editor.putInt(BRUSH_COLOR, this.color);
		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
		
	}

	public int getBrushStyle() {
		return brushStyle;
	}

	public void setBrushStyle(int brushStyle) {
		this.brushStyle = brushStyle;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	public void readSettings() {
		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		// With nothing saved, the defaults are BRUSH_PEN and black.
		this.brushStyle = settings.getInt(BRUSH_STYLE, BRUSH_PEN);
		this.color = settings.getInt(BRUSH_COLOR, Color.BLACK);
	}
	

}
