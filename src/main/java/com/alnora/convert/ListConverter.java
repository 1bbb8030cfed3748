/*
 * Fills a ListView from an ARRAY attribute. It copies the array's entries into a new list, then
 * attaches a new JsonAdapter built from the stored handler and processor. Each bind replaces the
 * list's adapter.
 */
package com.alnora.convert;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.alnora.adapter.JsonAdapter;
import com.alnora.databinding.ListDataHandler;
import com.alnora.databinding.ListViewProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListConverter extends BaseConverter{

	private ListViewProcessor processor;
	private ListDataHandler handler;

	public ListConverter(ListDataHandler handler){
		this(handler,null);
	}
	
	public ListConverter(ListDataHandler handler, ListViewProcessor processor){
		this.processor=processor;
		this.handler=handler;
	}

	@Override
	protected void convert(JSONArray array, View view) {
		// JsonAdapter may insert a header placeholder into the list it gets, so it is given a
		// fresh copy rather than the JSON array. Entries that are not objects become null.
		List<JSONObject> list=new ArrayList<JSONObject>(array.length());
		for(int i=0;i<array.length();i++){
			list.add(array.optJSONObject(i));
		}
		Context context=view.getContext();
		JsonAdapter adapter=new JsonAdapter(context, handler,processor, list);
		((ListView)view).setAdapter(adapter);
	}

	@Override
	public int getType() {
		return ARRAY;
	}

}
