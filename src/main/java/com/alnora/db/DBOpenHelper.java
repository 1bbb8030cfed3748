package com.alnora.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建与升级数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private Table[] tables;

    public DBOpenHelper(Context context, String dbName, int version, Table[] tables) {
        super(context, dbName, null, version);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for(Table table : tables){
            db.execSQL(createSQL(table));
        }
    }

    /**
     * Tables new in this version are created first, so each table's onUpgrade always finds its
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for(Table table : tables){
            db.execSQL(createSQL(table));
            table.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * For example, "create table if not exists t(_id integer primary key autoincrement,name text
     * not null)". _id is a key that SQLite assigns, since inserts leave it out.
     */
    private String createSQL(Table table){
        StringBuilder sql = new StringBuilder("create table if not exists ");
        sql.append(table.getName()).append("(");
        Field[] fields = table.getFields();
        for(int i=0;i<fields.length;i++){
            if("_id".equals(fields[i].getName())){
                sql.append("_id integer primary key autoincrement");
            }else{
                sql.append(fields[i]);
            }
            if(i != fields.length -1){
                sql.append(",");
            }
        }
        sql.append(")");
        return sql.toString();
    }
}
