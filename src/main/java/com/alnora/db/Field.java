/*
 * Describes one column: its name, its Type and whether it may be null. Every value transfer
 * delegates to the Type, using the column name as the key in the Cursor, SharedPreferences,
 * ContentValues and JSON.
 */
package com.alnora.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 表字段
 */
public class Field {

    private String name;
    private Type type;
    private boolean nullable;

    public Field(String name, Type type, boolean nullable){
        this.name = name;
        this.type = type;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isNullable() {
        return nullable;
    }

    /**
     * 从cursor中获取对应值
     * @param cursor
     * @param json
     */
    public void setValue(Cursor cursor, JSONObject json){
        type.setValue(cursor, name, json);
    }

    public void setValue(SharedPreferences preference, JSONObject json){
        type.setValue(preference, name, json);
    }

    public void setValue(SharedPreferences.Editor editor, JSONObject json){
        type.setPreferenceValue(editor, name, json);
    }

    /**
     * 从JSONObject中获取值
     * @param contentValues
     * @param json
     */
    public void setValue(ContentValues contentValues, JSONObject json){
        type.setContentValue(contentValues, name, json);
    }

    public String getQuery(JSONObject json){
        return type.getQuery(name, json);
    }

    @Override
    public String toString() {
        // Produces a column definition such as "title <type text> not null". " not null" is added
        // only when the field is not nullable.
        StringBuilder builder = new StringBuilder(name);
        builder.append(" ").append(type.getType());
        if(!nullable){
            builder.append(" not null");
        }
        return builder.toString();
    }
}
