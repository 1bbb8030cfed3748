/*
 * Abstract base holding the DBHelper passed in; subclasses name their table via getTableName.
 */
package com.alnora;

import com.alnora.db.DBHelper;

/**
 * 实体
 */
public abstract class Entity {

    protected DBHelper dbHelper;

    public Entity(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * 表名
     *
     * @return 表名
     */
    public abstract String getTableName();
}
