/*
 * Shows a DOUBLE attribute in a TextView with two decimals, so 3.14159 becomes "3.14".
 */
package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

public class DoubleToStringConverter extends BaseConverter implements Converter {

	@Override
	protected void convert(double value, View view) {
		String text=String.format("%.2f", value);
		((TextView)view).setText(text);
	}

	@Override
	public int getType() {
		return DOUBLE;
	}

}
