package com.alnora.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表结构
 */
public class Table {

    private String name;
    private Field[] fields;

    public Table(String name, Field[] fields){
        this.name = name;
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public Field[] getFields() {
        return fields;
    }

    /**
     * Returns the declared field with this name, or null when the table has none.
     */
    public Field getField(String name){
        for(Field field : fields){
            if(field.getName().equals(name)){
                return field;
            }
        }
        return null;
    }

    /**
     * Called by DBOpenHelper on a version change, after the table is made sure to exist. Does
     * nothing by default.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
}
