package com.alnora.convert;

import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverter extends BaseConverter implements Converter {

	/**
	 * Formats dates in the long style of the Chinese locale.
	 */
	private static final DateFormat dateInstance = DateFormat
			.getDateInstance(DateFormat.LONG, Locale.CHINA);

	/**
	 * Accepts a Date, or any value whose string form parses as milliseconds since the epoch; null
	 * leaves the view unchanged.
	 */
	@Override
	protected void convert(Object value, View view) {
		if (value != null) {
			if (value instanceof Date)
				((TextView) view).setText(dateInstance.format(value));
			else {
				// A value that is not an integer string throws NumberFormatException here.
				Date date = new Date(Long.parseLong(String.valueOf(value)));
				((TextView) view).setText(dateInstance.format(date));
			}
		}
	}

	@Override
	public int getType() {
		return OBJECT;
	}

}
