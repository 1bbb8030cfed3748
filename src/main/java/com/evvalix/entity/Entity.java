/*
 * Base for database-backed entities holding a shared helper and table name.
 */
package com.evvalix.entity;

import com.alnora.db.DBHelper;

public abstract class Entity {

	protected DBHelper dbHelper;
	
	public Entity(DBHelper dbHelper){
		this.dbHelper = dbHelper;
	}
	public abstract String getTableName();
}
