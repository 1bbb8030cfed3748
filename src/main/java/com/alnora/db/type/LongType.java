/*
 * Moves 64-bit long values between cursor columns, SharedPreferences longs, JSON, ContentValues
 * and numeric query literals, using 0 wherever a JSON or preference value is missing.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class LongType implements Type {
    @Override
    public String getType() {
        return "long";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            parameter.put(fieldName, cursor.getLong(cursor.getColumnIndex(fieldName)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        try{
            // An unset preference reads as 0.
            parameter.put(fieldName,prefs.getLong(fieldName,0));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {
        // optLong gives 0 for a missing or non-numeric value and truncates a fractional number, so
        // 7.8 is stored as 7.
        editor.putLong(fieldName,parameter.optLong(fieldName, 0));
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        values.put(fieldName,parameter.optLong(fieldName,0));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        // The literal is a bare number needing no quotes, and a missing value is queried as 0, the
        // same fallback as the writers use.
        return String.valueOf(parameter.optLong(fieldName,0));
    }
}
