/*
 * Shows the view when check accepts the INT attribute and otherwise makes it INVISIBLE, which
 * keeps its layout space.
 */
package com.alnora.convert;

import android.view.View;

public abstract class IntVisibleConverter extends BaseConverter implements Converter {

	@Override
	public void convert(int value, View view) {
		if(check(value))
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.INVISIBLE);
	}
	
	public abstract boolean check(int value);

	@Override
	public int getType() {
		return INT;
	}

}
