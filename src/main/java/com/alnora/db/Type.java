/*
 * Contract for a column type. It supplies the SQL type name used in column definitions and moves a
 * keyed value between JSON and a Cursor, SharedPreferences or ContentValues. It also renders the
 * SQL literal used in equality conditions. The constants are shared instances that Field
 * definitions can refer to.
 */
package com.alnora.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alnora.db.type.BlobType;
import com.alnora.db.type.BooleanType;
import com.alnora.db.type.DoubleType;
import com.alnora.db.type.IntegerType;
import com.alnora.db.type.LongType;
import com.alnora.db.type.TextType;
import com.alnora.db.type.VarcharType;

import org.json.JSONObject;

/**
 * 数据库类型
 */
public interface Type {
    public static final Type BOOLEAN = new BooleanType();
    public static final Type LONG = new LongType();
    public static final Type INTEGER = new IntegerType();
    public static final Type DOUBLE = new DoubleType();

    public static final Type TEXT = new TextType();
    public static final Type BLOB = new BlobType();
    /**
     * The four varchar constants differ only in the number passed to VarcharType.
     */
    public static final Type VARCHAR = new VarcharType(128);
    public static final Type SHORT_VARCHAR = new VarcharType(256);
    public static final Type MID_VARCHAR = new VarcharType(512);
    public static final Type LONG_VARCHAR = new VarcharType(1024);

    /**
     * Returns the type name that Field.toString places after the column name.
     */
    public String getType();

    public void setValue(Cursor cursor, String key, JSONObject json);

    public void setValue(SharedPreferences preferences, String key, JSONObject json);

    public void setPreferenceValue(SharedPreferences.Editor editor, String key, JSONObject value);

    public void setContentValue(ContentValues contentValues, String key, JSONObject values);

    /**
     * Returns the SQL text for the JSON value under key. DBHelper places it directly after "key="
     * in where clauses.
     */
    public String getQuery(String key, JSONObject json);
}
