/*
 * Wraps one SQLite database, opened through DBOpenHelper, behind JSON-based insert, update,
 * delete, count, sum and select helpers. The constructor indexes the Table definitions by name,
 * and every method that converts between JSONObject, ContentValues and Cursor looks its table up
 * there and walks that table's Field list. Conditions arrive as Query objects and orderings as
 * Sort objects, whose toString output is pasted straight into the SQL text that count, sum,
 * delete, increaseUpdate and getLists build. Calling close shuts the open helper. The array-based
 * bulkInsert also closes the database it used when it finishes.
 */
package com.alnora.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据库相关操作
 */
public class DBHelper {

    /**
     * Maps each table name to its definition. Any table name passed to a method that reads fields
     * must be one of the names given to the constructor.
     */
    private Map<String, Table> tableMap;
    private DBOpenHelper openHelper;

    public DBHelper(Application app, String dbName, int dbVersion,Table[] tables) {
        openHelper = new DBOpenHelper(app.getApplicationContext(), dbName, dbVersion, tables);
        // If two tables share a name, the later one in the array replaces the earlier one here.
        tableMap = new HashMap<String, Table>(tables.length);
        for(Table table : tables){
            tableMap.put(table.getName(), table);
        }
    }

    /**
     * 批量插入
     * @param tableName : table name
     * @param fields : fields to insert
     * @param values : values
     * @return success returns, or returns false
     */
    public boolean bulkInsert(String tableName, String[] fields, String[][] values){
        boolean result = true;
        SQLiteDatabase db = null;
        try{
            db = openHelper.getWritableDatabase();
            // For fields {"a","b"} this builds "insert into t(a,b) values(?,?)".
            StringBuilder sql = new StringBuilder();
            StringBuilder placeholders = new StringBuilder();
            sql.append("insert into ").append(tableName).append("(");
            for(int i=0;i<fields.length;i++){
                sql.append(fields[i]);
                placeholders.append("?");
                if(i != fields.length -1){
                    sql.append(",");
                    placeholders.append(",");
                }
            }
            sql.append(") values(");
            sql.append(placeholders);
            sql.append(")");
            String insertString = sql.toString();
            assert db != null;
            // The statement is compiled once and rebound for each row. Values bind by position
            // from index 1, so each row should hold one string per field. A null element makes
            // bindString throw, which the catch below turns into a false result.
            SQLiteStatement stat = db.compileStatement(insertString);
            assert stat != null;
            db.beginTransaction();
            for(String[] row : values){
                int index = 1;
                for(String element : row){
                    stat.bindString(index++, element);
                }

                // executeInsert returns -1 when the row was not inserted. That stops the loop, so
                // the transaction is not marked successful.
                if(stat.executeInsert() < 0){
                    result = false;
                    break;
                }
            }
            // a failed insert leaves the transaction to be rolled back
            if(result){
                db.setTransactionSuccessful();
            }
        }catch(Exception ex){
            result = false;
            ex.printStackTrace();
        }finally{
            if(db != null){
                try{
                    // endTransaction commits only if setTransactionSuccessful ran. The database is
                    // then closed, so this method leaves no open connection behind.
                    db.endTransaction();
                    db.close();
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the new row id from insert, or -1 if nothing was inserted.
     */
    public long save(String table, JSONObject values){
        long result = -1;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        ContentValues contentValues = createContentValues(table, values);
        if(database != null){
            result = database.insert(table, null, contentValues);
        }
        return result;
    }

    /**
     * Inserts every object inside one transaction. If a SQLException escapes, the loop stops
     * before setTransactionSuccessful, so endTransaction rolls back all rows inserted by this
     * call.
     */
    public void bulkInsert(String table, List<JSONObject> values){
        SQLiteDatabase database = openHelper.getWritableDatabase();
        try{
            database.beginTransaction();
            for(JSONObject value : values){
                ContentValues contentValues = createContentValues(table, value);
                database.insert(table, null, contentValues);
            }
            database.setTransactionSuccessful();
        }catch(SQLException ex){
        }finally{
            database.endTransaction();
        }
    }


    /**
     * Builds the values for one row by letting each Field of the table copy its own key from the
     * JSON.
     */
    public ContentValues createContentValues(String table, JSONObject values){
        ContentValues contentValues = new ContentValues();
        Table t = tableMap.get(table);
        Field[] fields = t.getFields();
        for(Field field : fields){
            // Every non-_id field is always copied. _id is copied only when the JSON holds a
            // non-null _id. For example, {"name":"a"} yields no _id entry, which leaves the id to
            // SQLite on insert.
            if(!"_id".equals(field.getName()) || !values.isNull("_id")){
                field.setValue(contentValues, values);
            }
        }
        return contentValues;
    }

    /**
     * The number of rows that database.update reports is not used, so the returned value stays
     * true.
     */
    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs){
        boolean result = true;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        if(database != null){
            database.update(table, values, whereClause, whereArgs);
        }

        return result;
    }

    public boolean update(String table, JSONObject object){
        ContentValues values = createContentValues(table, object);
        // Matches the row by its _id. If the object has no _id, optString gives "" and the where
        // clause compares against an empty string.
        return update(table, values, "_id=?", new String[]{
                object.optString("_id")
        });
    }

    public boolean increaseUpdate(String table, String[] field,int[] increaseFields, Query[] queries){
        boolean result = true;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        if(database != null){
            StringBuilder sb = new StringBuilder();
            for(int i=0;i<field.length;i++){
                String f = field[i];
                // For fields {"count","total"} and increments {1,5}, this produces
                // "count=count+1,total=total+5".
                sb.append(f).append("=").append(f).append("+").append(increaseFields[i]);
                if(i != field.length -1){
                    sb.append(",");
                }
            }
            StringBuilder sql = new StringBuilder(String.format("update %s set %s where ", table, sb.toString()));
            // "where" is always written, so queries must hold at least one entry for the statement
            // to be complete.
            appendQuery(sql, queries);
            database.execSQL(sql.toString());
        }
        return result;
    }

    public boolean isExist(String table,String remoteIdKey, JSONObject values){
        return isExist(table, new String[]{remoteIdKey}, values);
    }

    public boolean isExist(String table,String[] remoteIdKey, JSONObject values){
        boolean result = false;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        assert database != null;

        // Counts rows whose key columns equal the JSON values, for example "select count(_id) from
        // t where k1=v1 and k2=v2". Each value's SQL text comes from the matching Field's
        // getQuery.
        StringBuilder sql = new StringBuilder(String.format("select count(_id) from %s where ", table));
        appendQuery(table, remoteIdKey, values, sql);
        Cursor cursor = database.rawQuery(sql.toString(), null);
        try{
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            result = count > 0;
        }finally{
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    public int count(String table){
        return count(table, null);
    }

    public int count(String table, Query[] queries){
        int result = 0;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        assert database != null;

        // A null queries array leaves out the where clause and counts the whole table. A non-null
        // array must not be empty.
        StringBuilder sql = new StringBuilder(String.format("select count(_id) from %s ", table));
        if(queries != null){
            sql.append(" where ");
            appendQuery(sql, queries);
        }
        Cursor cursor = database.rawQuery(sql.toString(), null);
        try{
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }finally{
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    public int sum(String table,String field, Query[] queries){
        int result = 0;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        assert database != null;

        // The total is read with getInt, so the sum is taken from the cursor as an int.
        StringBuilder sql = new StringBuilder(String.format("select sum(%s) from %s ", field, table));
        if(queries != null){
            sql.append(" where ");
            appendQuery(sql, queries);
        }
        Cursor cursor = database.rawQuery(sql.toString(), null);
        try{
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }finally{
            if(cursor !=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes every row, because null queries means no where clause.
     */
    public boolean clear(String table){
        return delete(table, null);
    }

    public boolean delete(String table, Query[] queries){
        boolean result = true;
        SQLiteDatabase database = openHelper.getWritableDatabase();
        assert database != null;
        StringBuilder sql = new StringBuilder(String.format("delete from %s ", table));
        if(queries != null){
            sql.append(" where ");
            appendQuery(sql, queries);
        }
        database.execSQL(sql.toString());
        return result;
    }

    public void executeSQL(String sql){
        SQLiteDatabase database = openHelper.getWritableDatabase();
        assert database != null;
        database.execSQL(sql);
    }

    public JSONObject findOne(String table, Query query){
        return findOne(table, new Query[]{
                query
        });
    }

    /**
     * No limit is added to the SQL. Every matching row is converted and only the first is
     * returned, or null when there are none.
     */
    public JSONObject findOne(String table, Query[] queries){
        JSONArray jsonArray = getLists(table, queries, null, null);
        return jsonArray.length() != 0 ? jsonArray.optJSONObject(0) : null;
    }

    public JSONObject findOne(String table, Query[] queries, Sort[] sort){
        JSONArray jsonArray = getLists(table, queries, sort, null);
        return jsonArray.length() != 0 ? jsonArray.optJSONObject(0) : null;
    }



    public JSONArray getList(String table, Query[] queries){
        return getLists(table, queries, null, null);
    }

    public JSONArray getList(String table, Query query, Sort sort){
        return getLists(table,
                query != null ? new Query[]{query} : null,
                sort != null ? new Sort[]{sort} : null,
                null);
    }

    public JSONArray getList(String table, Query query, Sort sort, Page page){
        return getLists(table,
                query != null ? new Query[]{query} : null,
                sort != null ? new Sort[]{sort} : null, page);
    }

    /**
     * The sort is always wrapped in an array, unlike the overloads above, which turn a null sort
     * into no ordering.
     */
    public JSONArray getList(String table, Sort sort, Page page){
        return getLists(table, null,
                new Sort[]{sort}, page);
    }

    /**
     * Appends clauses in SQL order: where (conditions joined by "and"), then order by (joined by
     * commas), then the page's string form last.
     */
    public JSONArray getLists(String table, Query[] queries, Sort[] sorts, Page page){
        StringBuilder sql = new StringBuilder(String.format("select * from %s ", table));
        if(queries != null){
            sql.append(" where ");
            appendQuery(sql, queries);
        }
        if(sorts != null){
            sql.append(" order by ");
            appendSort(sql, sorts);
        }
        if(page != null){
            sql.append(" ").append(page);
        }

        return rawQuery(table, sql.toString());
    }

    /**
     * Converts every result row using the fields of the named table, not the columns of the SQL.
     * The query should therefore return columns named like that table's fields.
     */
    public JSONArray rawQuery(String table, String sql){
        JSONArray jsonArray;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        assert database != null;
        Cursor cursor = database.rawQuery(sql, null);
        jsonArray = new JSONArray();
        try{
            while(cursor.moveToNext()){
                JSONObject object = new JSONObject();
                Table t = tableMap.get(table);
                Field[] fields = t.getFields();
                for(Field field : fields){
                    field.setValue(cursor, object);
                }
                jsonArray.put(object);
            }
        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return jsonArray;
    }

    /**
     * Two queries give " a='x' and  b=1". Each Query renders its own escaped or converted value.
     */
    private void appendQuery(StringBuilder builder, Query[] queries){
        for(int i=0;i<queries.length;i++){
            builder.append(" ").append(queries[i]);
            if(i != (queries.length - 1)){
                builder.append(" and ");
            }
        }
    }
    /**
     * Joins each "name asc" or "name desc" entry with commas.
     */
    private void appendSort(StringBuilder builder, Sort[] sorts){
        for(int i=0;i<sorts.length;i++){
            builder.append(" ").append(sorts[i]);
            if(i != (sorts.length -1)){
                builder.append(",");
            }
        }
    }
    /**
     * Unlike the Query-based overload, this form takes each value's SQL text from the JSON through
     * the table's Field for that key. Each key must name a field of the table.
     */
    private void appendQuery(String table, String[] fields, JSONObject values, StringBuilder builder){
        Table t = tableMap.get(table);
        for(int i=0;i< fields.length;i++){
            Field field = t.getField(fields[i]);
            builder.append(String.format(" %s=%s", fields[i], field.getQuery(values)));
            if(i != (fields.length -1)){
                builder.append(" and ");
            }
        }
    }

    /**
     * Closes the helper's connection. Later calls reopen it through getWritableDatabase or
     * getReadableDatabase.
     */
    public void close(){
        if(openHelper != null){
            openHelper.close();
        }
    }
}
