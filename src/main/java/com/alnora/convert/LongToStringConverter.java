/*
 * Base for converters that turn a LONG attribute into text through longToString and show it in a
 * TextView.
 */
package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

public abstract class LongToStringConverter extends BaseConverter implements Converter {

	@Override
	public void convert(long value, View view) {
		String text=longToString(value);
		((TextView)view).setText(text);
	}
	
	public abstract String longToString(long value);

	@Override
	public int getType() {
		return LONG;
	}

}
