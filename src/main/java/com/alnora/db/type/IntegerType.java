/*
 * Moves int values between cursor columns, SharedPreferences ints, JSON, ContentValues and numeric
 * query literals, using 0 wherever a JSON or preference value is missing.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegerType  implements Type {
    @Override
    public String getType() {
        return "integer";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            parameter.put(fieldName, cursor.getInt(cursor.getColumnIndex(fieldName)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        try{
            // An unset preference reads as 0.
            parameter.put(fieldName,prefs.getInt(fieldName,0));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {
        // optInt gives 0 for a missing or non-numeric value and truncates a fractional number, so
        // 2.9 is stored as 2.
        editor.putInt(fieldName,parameter.optInt(fieldName,0));
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        values.put(fieldName,parameter.optInt(fieldName, 0));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        // The literal is a bare number, so it needs no quoting, and a missing value is queried as
        // 0.
        return String.valueOf(parameter.optInt(fieldName,0));
    }
}
