/*
 * Binds a JSON array to a ListView. The array is copied into a list of objects. On first use, a
 * JsonAdapter built around this handler is installed, wrapped in MultiItemRowListAdapter when
 * multi-item rows are set; later calls append to the existing adapter and notify it. The handler
 * also carries the row layout id and the optional header layout id, and inherits per-object
 * binding from DataHandler.
 */
package com.alnora.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.alnora.adapter.JsonAdapter;
import com.alnora.adapter.MultiItemRowListAdapter;
import com.alnora.convert.Mapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListDataHandler extends DataHandler {

    /**
     * Header id that means no header; hasHeader compares against it, so a real header layout id
     * must differ from -1.
     */
    public static final int NO_HEADER = -1;
    private int resourceId;
    private int headerResourceId;
    private boolean multiItemPerRow = false;
    private int spacing;
    private int itemsPerRow;

    public ListDataHandler(int resourceId, int headerResourceId, Mapper[] mappers) {
        super(mappers);
        this.resourceId = resourceId;
        this.headerResourceId = headerResourceId;
    }

    public ListDataHandler(int resourceId, Mapper[] mappers) {
        this(resourceId, NO_HEADER, mappers);
    }

    /**
     * Takes effect only if called before the first handle call, because the multi-row wrapper is
     * chosen only when the ListView has no adapter yet. Returns this for chaining.
     */
    public ListDataHandler setMultiItemPerRow(int spacing, int itemsPerRow) {
        multiItemPerRow = true;
        this.spacing = spacing;
        this.itemsPerRow = itemsPerRow;
        return this;
    }

    /**
     * Does nothing in this class; a subclass may override it.
     */
    public void handleHeader(View view) {

    }

    public void handle(Context context, JSONArray jsonArray, ListView listView) {
        handle(context, jsonArray, listView, null);
    }

    /**
     * Unwraps one level of WrapperListAdapter to reach the JsonAdapter beneath; a list with no
     * adapter gives null.
     */
    public JsonAdapter getJsonAdapter(ListView listView) {
        JsonAdapter adapter = null;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter instanceof WrapperListAdapter) {
            adapter = (JsonAdapter) ((WrapperListAdapter) listAdapter).getWrappedAdapter();
        } else {
            adapter = (JsonAdapter) listAdapter;
        }

        return adapter;
    }

    public void handle(Context context, JSONArray jsonArray, ListView listView, ListViewProcessor processor) {

        if (jsonArray != null) {

            List<JSONObject> objects = new ArrayList<JSONObject>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject yields null for entries that are not objects, so the list keeps
                // the array's length and positions.
                JSONObject obj = jsonArray.optJSONObject(i);
                objects.add(obj);
            }

            ListAdapter listAdapter = listView.getAdapter();

            if (listAdapter == null) {
                JsonAdapter adapter = new JsonAdapter(context, this, processor, objects);
                if (multiItemPerRow) {
                    ListAdapter multiRowAdapter = new MultiItemRowListAdapter(context, adapter, itemsPerRow, spacing);
                    listView.setAdapter(multiRowAdapter);
                } else {
                    listView.setAdapter(adapter);
                }
            } else {
                JsonAdapter adapter = getJsonAdapter(listView);
                adapter.addAll(objects);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public boolean hasHeader() {
        return headerResourceId != NO_HEADER;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }
}
