/*
 * Maps a blob column between a database cursor, a JSON object and ContentValues, and reports
 * "blob" as its type name. The preference-reading, preference-writing and query methods all refuse
 * blobs by throwing IllegalArgumentException, so only the cursor-to-JSON and JSON-to-ContentValues
 * paths carry data.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blob values are not supported in preferences or queries
 */
public class BlobType implements Type {
    @Override
    public String getType() {
        return "blob";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            // The column's raw byte array is stored under the same key, and a JSONException from
            // put is rethrown as IllegalArgumentException naming the field.
            parameter.put(fieldName, cursor.getBlob(cursor.getColumnIndex(fieldName)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        throw new IllegalArgumentException("Don't support blob in preferences");
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {

        throw new IllegalArgumentException("Don't support blob in preferences");
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        // The cast needs the JSON value to be a byte array or absent: opt gives null for a missing
        // key, and any other kind of value fails with ClassCastException.
        values.put(fieldName,(byte[]) parameter.opt(fieldName));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        throw new IllegalArgumentException("Don't support blob in query");
    }
}
