/*
 * Shows the view when check accepts the LONG attribute and otherwise makes it INVISIBLE, which
 * keeps its layout space.
 */
package com.alnora.convert;

import android.view.View;

public abstract class LongVisibleConverter extends BaseConverter implements Converter {

	@Override
	public void convert(long value, View view) {
		if(check(value))
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.INVISIBLE);
	}
	
	public abstract boolean check(long value);

	@Override
	public int getType() {
		return LONG;
	}

}
