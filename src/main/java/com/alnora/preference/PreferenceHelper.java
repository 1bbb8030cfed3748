/*
 * Stores JSON objects in private SharedPreferences files named after tables, which are looked up
 * by name. save and get pass each of the table's fields either an editor or the preferences,
 * together with the JSON. update writes one typed value directly and does not consult the table.
 */
package com.alnora.preference;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alnora.db.Field;
import com.alnora.db.Table;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreferenceHelper {

	private Map<String, Table> tableMap;
	private Context ctx;

	public PreferenceHelper(Application app, Table[] tables) {
		ctx = app.getApplicationContext();
		// Tables are keyed by name; when two share a name, the later one in the array replaces the
		// earlier.
		tableMap = new HashMap<String, Table>(tables.length);
		for (Table table : tables) {
			tableMap.put(table.getName(), table);
		}
	}

	public void save(String tableName, JSONObject json) {
		SharedPreferences info = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = info.edit();

		// A name that was not passed to the constructor yields null here, so getFields throws
		// NullPointerException.
		Table table = tableMap.get(tableName);
		Field[] fields = table.getFields();
		for (Field f : fields) {
			f.setValue(editor, json);
		}
		editor.commit();
	}

	public JSONObject get(String tableName) {
		SharedPreferences info = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		Table table = tableMap.get(tableName);
		Field[] fields = table.getFields();
		JSONObject json = new JSONObject();
		for (Field f : fields) {
			f.setValue(info, json);
		}
		return json;
	}

	public void update(String tableName, String key, Object value) {
		SharedPreferences userInfo = ctx.getSharedPreferences(tableName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userInfo.edit();
		if (value instanceof String) {
			editor.putString(key, (String)value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer)value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long)value);
		} else if (value instanceof Double) {
			// A Double is stored as its raw IEEE 754 bits in a long, so readers must convert it
			// back with Long.longBitsToDouble.
			editor.putLong(key, Double.doubleToRawLongBits((Double)value));
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean)value);
		}
		// A value of any other type, null included, matches no branch, and the commit then writes
		// nothing.
		editor.commit();
	}
}
