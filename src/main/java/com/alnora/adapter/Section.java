/*
 * Holds an index, title, context and class as one value; each field is set only in the constructor
 * and has no setter.
 */
package com.alnora.adapter;

import android.content.Context;

public class Section {

	private int index;
	private String title;
	private Context context;
	private Class clazz;

	public Section(int index, String title, Context context, Class clazz){
		this.index=index;
		this.title=title;
		this.context=context;
		this.clazz=clazz;
	}
	
	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public Context getContext() {
		return context;
	}

	public Class getClazz() {
		return clazz;
	}
	
}
