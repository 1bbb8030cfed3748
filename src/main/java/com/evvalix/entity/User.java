/*
 * Tracks the user's level (type, 0 to 5) and failure count in a preference table. Values are read
 * once from the PreferenceHelper into a cached JSON object; update writes both the store and the
 * cache so later reads agree.
 */
package com.evvalix.entity;

import com.alnora.db.Field;
import com.alnora.db.Table;
import com.alnora.db.Type;
import com.alnora.preference.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class User{

	private PreferenceHelper preferenceHelper;
	private JSONObject user;
	public static final String TABLE_NAME = "scdh_user";

	public User(PreferenceHelper preferenceHelper){
		this.preferenceHelper = preferenceHelper;

	}
	public static Table getSchema(){
		return new Table(TABLE_NAME, new Field[]{new Field("fail_time", Type.INTEGER, true),
				new Field("type", Type.INTEGER, true)});
	}

	public int getType(){
		return getInstance().optInt("type",0);
	}

	public void resetFailTime(){
		update("fail_time", 0);
	}
	public void increaseFailTime(){
		JSONObject user = getInstance();
		int ft = user.optInt("fail_time",0);
		update("fail_time",ft + 1);
	}
	/**
	 * Three or more recorded failures call for a downgrade.
	 */
	public boolean needDowngrade(){
		JSONObject user = getInstance();
		int ft = user.optInt("fail_time",0);
		return ft>=3;
	}
	public boolean canUpgrade(){
		return getType()<5;
	}
	public boolean canDowngrade(){
		return getType()>0;
	}
	/**
	 * Returns false at level 5 and leaves the level unchanged; downgradeType does the same at 0.
	 */
	public boolean upgradeType() {
		if(canUpgrade()){
			int type = getType();
            update("type",type + 1);
			return true;
		}
		return false;
	}

	public boolean downgradeType() {
		if(canDowngrade()){
			int type = getType();
			update("type",type - 1);
			return true;
		}
		return false;
	}

	private void update(String key,Object value){
		preferenceHelper.update(TABLE_NAME,key,value);
		try {
			getInstance().put(key, value);
		} catch (JSONException e) {

		}
	}

	/**
	 * Loads the stored row on first use and reuses it afterwards.
	 */
	private JSONObject getInstance(){
		if(this.user == null){
			this.user = preferenceHelper.get(TABLE_NAME);
		}
		return this.user;
	}
}
