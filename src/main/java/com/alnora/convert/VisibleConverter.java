/*
 * Shows the view for a true BOOLEAN attribute and makes it INVISIBLE otherwise; a missing
 * attribute reads as false.
 */
package com.alnora.convert;

import android.view.View;

public class VisibleConverter extends BaseConverter implements Converter {

	@Override
	public void convert(boolean value, View view) {
        if(value)
        	view.setVisibility(View.VISIBLE);
        else
        	view.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getType() {
		return Converter.BOOLEAN;
	}

}
