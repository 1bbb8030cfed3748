/*
 * Puts a STRING attribute into a TextView; a missing attribute shows as empty text.
 */
package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

public class TextConverter extends BaseConverter implements Converter {

	@Override
	protected void convert(String value, View view) {
		((TextView)view).setText(value);
	}

	@Override
	public int getType() {
		return Converter.STRING;
	}

}
