/*
 * Converts a boolean field between SQLite integer columns, JSON booleans, SharedPreferences
 * booleans, ContentValues and query literals. Each read turns the stored form into a JSON boolean
 * under the field's name. Each write takes the value back out with optBoolean, so a missing or
 * unconvertible value becomes false.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Boolean value: integer 0, 1
 * json boolean: true or false
 * preferences boolean: true or false
 * content value: true or false
 */
public class BooleanType implements Type {
    @Override
    public String getType() {
        return "boolean";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            int value = cursor.getInt(cursor.getColumnIndex(fieldName));
            // Only exactly 1 maps to true, so 0, 2 and -1 all read as false.
            parameter.put(fieldName, value==1);
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        try{
            // An unset preference reads as false.
            parameter.put(fieldName,prefs.getBoolean(fieldName,false));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {
        editor.putBoolean(fieldName,parameter.optBoolean(fieldName));
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        values.put(fieldName,parameter.optBoolean(fieldName));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        boolean value = parameter.optBoolean(fieldName);
        // The literal matches the integer column form that setValue reads back, so true gives "1"
        // and a missing field gives "0".
        return value?"1":"0";
    }
}
