/*
 * Default Converter that reads one JSON attribute as the type named by getType and passes it to
 * the convert overload for that type. Every overload here does nothing, so a subclass overrides
 * getType and the overload that matches it. compare orders two objects by the same attribute.
 * collect writes an EditText's text back into the object as a string.
 */
package com.alnora.convert;

import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseConverter implements Converter {

	protected void convert(boolean value, View view) {
	}

	protected void convert(int value, View view) {

	}

	protected void convert(long value, View view) {

	}

	protected void convert(double value, View view) {

	}

	protected void convert(String value, View view) {

	}

	protected void convert(JSONArray value, View view) {
		
	}

	protected void convert(Object value, View view) {
		
	}

	@Override
	public int compare(String attr, JSONObject obj1, JSONObject obj2) {
		int ret=0;
		// BOOLEAN, STRING, OBJECT and ARRAY all fall to the string comparison of optString values.
		switch(getType()){
		case INT:
			int a,b;
			a=obj1.optInt(attr);
			b=obj2.optInt(attr);
			ret=a-b;
			break;
		case DOUBLE:
			double x,y;
			x=obj1.optDouble(attr);
			y=obj2.optDouble(attr);
			// A missing attribute reads as NaN, and Double.compare puts NaN after every number.
			ret=Double.compare(x, y);
			break;
		case LONG:
			long l1,l2;
			l1=obj1.optLong(attr);
			l2=obj2.optLong(attr);
			ret=Long.compare(l1, l2);
			break;
		default:
			String s1,s2;
			s1=obj1.optString(attr);
			s2=obj2.optString(attr);
			ret=s1.compareTo(s2);
		}
		return ret;
	}
	
	@Override
	public void convert(JSONObject obj, String attr, View view) {
		// Missing attributes arrive as the opt defaults: false, 0, NaN, empty string, or null for
		// ARRAY and OBJECT.
		switch (getType()) {
		case BOOLEAN:
			boolean bool = obj.optBoolean(attr);
			convert(bool, view);
			break;
		case INT:
			int num = obj.optInt(attr);
			convert(num, view);
			break;
		case LONG:
			long time = obj.optLong(attr);
			convert(time, view);
			break;
		case DOUBLE:
			double decimal = obj.optDouble(attr);
			convert(decimal, view);
			break;
		case ARRAY:
			JSONArray array = obj.optJSONArray(attr);
			convert(array, view);
			break;
		case OBJECT:
			Object object = obj.opt(attr);
			convert(object, view);
			break;
		case STRING:
			String text = obj.optString(attr);
			convert(text, view);
			break;
		// Type codes outside the defined set pass the raw value to convert(Object).
		default:
			Object obj2 = obj.opt(attr);
			convert(obj2, view);
			break;
		}
	}

	@Override
	public void collect(JSONObject obj, String attr, EditText textView) {
		try {
			if(textView.getText()!=null)
				obj.put(attr, String.valueOf(textView.getText()));
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked because the interface method
			// declares no exceptions.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public int getType() {
		// OBJECT makes convert hand the raw attribute value to convert(Object).
		return OBJECT;
	}

}
