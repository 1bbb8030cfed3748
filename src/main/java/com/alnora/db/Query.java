/*
 * One equality condition. Its toString is the SQL fragment that DBHelper joins with "and".
 */
package com.alnora.db;

import android.database.DatabaseUtils;

/**
 * 查询类
 */
public class Query {
    protected String name;
    protected Object value;

    public Query(String name, Object value){
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        // Strings are quoted and escaped, Booleans become 1 or 0, and anything else uses
        // String.valueOf. So Query("age",3) gives "age=3", and a null value gives "name=null".
        String value = "";
        if(this.value instanceof String){
            value = DatabaseUtils.sqlEscapeString((String) this.value);
        }else if(this.value instanceof Boolean){
            Boolean b = (Boolean)this.value;
            value = b ? "1" : "0";
        }else{
            value = String.valueOf(this.value);
        }

        return name + "=" + value;
    }
}
