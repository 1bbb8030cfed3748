/*
 * Matches values that contain the text, for example "ab" becomes name like '%ab%'.
 */
package com.alnora.db;

import android.database.DatabaseUtils;

/**
 * 类似查询
 */
public class LikeQuery extends Query {

    public LikeQuery(String name, String value) {
        super(name, value);
    }

    @Override
    public String toString() {
        return name + " like " + DatabaseUtils.sqlEscapeString("%" + value + "%");
    }
}
