/*
 * Adapts a list of JSON objects to list rows. Layout ids and data binding come from a
 * ListDataHandler, and an optional ListViewProcessor gets a further pass over each item row. When
 * the handler reports a header, an empty placeholder object is inserted at index 0 of the caller's
 * own list. Row 0 then uses the header layout and handleHeader instead of fetch. Every inflated
 * row keeps a ViewHolder in its tag, so recycled rows skip repeated child lookups.
 */
package com.alnora.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alnora.databinding.ListDataHandler;
import com.alnora.databinding.ListViewProcessor;

import java.util.List;

import org.json.JSONObject;

public class JsonAdapter extends ArrayAdapter<JSONObject> {
	
	private List<JSONObject> items;
	private ListDataHandler handler;
	private boolean hasListHeader;
	private ListViewProcessor processor;
	
	public JsonAdapter(Context context, ListDataHandler handler, List<JSONObject> items){
		this(context,handler,null,items);
	}

	public JsonAdapter(Context context, ListDataHandler handler, ListViewProcessor processor, List<JSONObject> items) {
		super(context, handler.getResourceId(),items);
		this.items=items;
		this.handler=handler;
		hasListHeader=handler.hasHeader();
		// This changes the list the caller passed in, and getItems returns that same list, so its
		// size includes the placeholder from now on.
		if(hasListHeader)
			items.add(0, new JSONObject());
		this.processor=processor;
	}
	
	public List<JSONObject> getItems(){
		return items;
	}

	// Header and item rows use different layouts, so they must not be recycled into each other
	@Override
	public int getViewTypeCount() {
		return hasListHeader ? 2 : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks the header row and type 0 every item row, so a recycled header view is
		// never handed to an item position.
		return (hasListHeader && position==0) ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		ViewHolder holder;
		if (convertView == null) {
			if(hasListHeader){
				if(position==0)
					convertView=mInflater.inflate(handler.getHeaderResourceId(), parent, false);
				else
					convertView = mInflater.inflate(handler.getResourceId(), parent, false);
			}else
				convertView = mInflater.inflate(handler.getResourceId(), parent, false);
			assert(convertView!=null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view always came from this method, so its tag holds a ViewHolder of the
			// matching row type.
			holder = (ViewHolder) convertView.getTag();
		}
		if(hasListHeader && position==0)
			handler.handleHeader(convertView);
		else
		{
			JSONObject item=getItem(position);
			handler.fetch(holder, item);
			if(processor!=null)
				processor.processView(item,position,holder,parent,convertView);
		}

		return convertView;
	}

	public class ViewHolder{
		private View rootView;
		private SparseArray<View> views;
		
		private ViewHolder(View rootView){
			views=new SparseArray<View>();
			this.rootView=rootView;
		}
		
		/**
		 * Caches findViewById results per id. An id that is not found stores null, and get then
		 * returns null, so that lookup is repeated on every call.
		 */
		public View $(int id){
			View view=views.get(id);
			if(view==null){
				view=rootView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
