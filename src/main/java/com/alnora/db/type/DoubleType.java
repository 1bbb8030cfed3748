/*
 * Moves double values between cursor columns, JSON, ContentValues and query literals.
 * SharedPreferences has no double accessor, so preferences hold the double's raw 64-bit pattern in
 * a long, and the two preference methods convert the bits in opposite directions.
 */
package com.alnora.db.type;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * preferences saved as long
 */
public class DoubleType implements Type {
    @Override
    public String getType() {
        return "double";
    }

    @Override
    public void setValue(Cursor cursor, String fieldName, JSONObject parameter) {
        try {
            parameter.put(fieldName, cursor.getDouble(cursor.getColumnIndex(fieldName)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setValue(SharedPreferences prefs, String fieldName, JSONObject parameter) {
        try{
            // The stored long bits are decoded back into a double, and an unset key yields bits 0,
            // which decode to 0.0.
            parameter.put(fieldName,Double.longBitsToDouble(prefs.getLong(fieldName,0)));
        }catch (JSONException e)
        {
            throw new IllegalArgumentException("Illegal Argument for:"+fieldName,e);
        }
    }

    @Override
    public void setPreferenceValue(SharedPreferences.Editor editor, String fieldName, JSONObject parameter) {
        // optDouble falls back to 0 for a missing or non-numeric value, and doubleToRawLongBits
        // keeps the exact bit pattern, so a value such as 1.5 comes back unchanged through
        // setValue.
        editor.putLong(fieldName,Double.doubleToRawLongBits(parameter.optDouble(fieldName, 0)));
    }

    @Override
    public void setContentValue(ContentValues values, String fieldName, JSONObject parameter) {
        // The same 0 fallback as the preference writer keeps stored rows and query literals in
        // agreement.
        values.put(fieldName,parameter.optDouble(fieldName, 0));
    }

    @Override
    public String getQuery(String fieldName, JSONObject parameter) {
        // Missing or non-numeric input is queried as 0.0, as it is stored; NaN is no SQL literal.
        return String.valueOf(parameter.optDouble(fieldName, 0));
    }
}
