/*
 * Shows a DOUBLE attribute with two decimals and a "%" suffix, without scaling: 12.5 shows as
 * "12.50%".
 */
package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

public class PercentageConverter extends BaseConverter implements Converter {

	@Override
	protected void convert(double value, View view) {
		String text=String.format("%.2f", value);
		((TextView)view).setText(text+"%");
	}

	@Override
	public int getType() {
		return DOUBLE;
	}

}
