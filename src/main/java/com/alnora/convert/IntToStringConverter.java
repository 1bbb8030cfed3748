/*
 * Base for converters that turn an INT attribute into text through intToString and show it in a
 * TextView.
 */
package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

public abstract class IntToStringConverter extends BaseConverter implements Converter {

	@Override
	public void convert(int value, View view) {
		String text=intToString(value);
		((TextView)view).setText(text);
	}
	
	public abstract String intToString(int value);

	@Override
	public int getType() {
		return INT;
	}

}
