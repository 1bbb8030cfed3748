/*
 * Moves string values between cursor columns, SharedPreferences strings, JSON, ContentValues and
 * SQL query literals. Query values are quoted so they can be embedded directly in SQL text.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class TextType  implements Type {
    @Override
    public String getType() {
        return "text";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            parameter.put(fieldName, cursor.getString(cursor.getColumnIndex(fieldName)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        try{
            // An unset preference reads as the empty string.
            parameter.put(fieldName,prefs.getString(fieldName,""));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {
        // optString returns "" for a missing key, so an absent field is stored as an empty string
        // rather than removed.
        editor.putString(fieldName,parameter.optString(fieldName));
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        values.put(fieldName,parameter.optString(fieldName));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
        // O'Neil becomes 'O''Neil'.
        return DatabaseUtils.sqlEscapeString(parameter.optString(fieldName));
    }
}
