/*
 * Callback taking a JSON object with its list position, a JsonAdapter view holder, the parent and
 * the convertView.
 */
package com.alnora.databinding;

import android.view.View;
import android.view.ViewGroup;

import com.alnora.adapter.JsonAdapter;

import org.json.JSONObject;

public interface ListViewProcessor {
    void processView(JSONObject obj, int position, JsonAdapter.ViewHolder holder, ViewGroup parent, View convertView);
}
