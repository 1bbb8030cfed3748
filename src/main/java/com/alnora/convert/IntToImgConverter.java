/*
 * Base for converters that map an INT attribute to a bitmap through intToImage and show it in an
 * ImageView.
 */
package com.alnora.convert;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class IntToImgConverter extends BaseConverter implements Converter {

	@Override
	public void convert(int value, View view) {
		Bitmap bitmap=intToImage(value);
		((ImageView)view).setImageBitmap(bitmap);
	}
	
	public abstract Bitmap intToImage(int value);

	@Override
	public int getType() {
		return INT;
	}

}
