/*
 * Loads one record from a local database table and shows it. DBHelper finds the row matching the
 * queries, an optional callback sees it first, and the DataHandler then binds it into the
 * activity's views with the optional processor.
 */
package com.alnora.datasource;

import android.app.Activity;

import com.alnora.databinding.DataHandler;
import com.alnora.databinding.InitJSONCallback;
import com.alnora.databinding.ViewProcessor;
import com.alnora.db.DBHelper;
import com.alnora.db.Query;

import org.json.JSONObject;

public class LocalDataSource {

    private String tableName;
    private Query[] queries;
    private Activity ctx;
    private DataHandler handler;
    private DBHelper dbHelper;
    private ViewProcessor processor;

    public LocalDataSource(String tableName, Query[] queries, Activity ctx, DBHelper dbHelper, DataHandler handler) {
        this(tableName, queries, ctx, dbHelper, handler, null);
    }

    public LocalDataSource(String tableName, Query[] queries, Activity ctx, DBHelper dbHelper, DataHandler handler, ViewProcessor processor) {
        this.tableName = tableName;
        this.queries = queries;
        this.ctx = ctx;
        this.dbHelper = dbHelper;
        this.handler = handler;
        this.processor = processor;
    }

    public void fetch() {
        fetch(null);
    }

    public void fetch(InitJSONCallback callback) {
        JSONObject obj = dbHelper.findOne(tableName, queries);
        // The callback runs even when no row matched and then receives null, while binding is
        // skipped in that case.
        if (callback != null) {
            callback.init(obj);
        }
        if (obj != null) {
            handler.fetch(ctx, obj, processor);
        }
    }
}
