/*
 * Application object that lazily builds one shared Quiz store and one User, declares their
 * database and preference schemas to the base class, and fills the quiz table from the quiz.txt
 * asset on first launch when it holds no rows.
 */
package com.evvalix;

import com.alnora.AwtApplication;
import com.alnora.db.Table;
import com.evvalix.entity.Quiz;
import com.evvalix.entity.User;
import com.evvalix.exam.HwrRecognizer;

public class TxApplication extends AwtApplication {
	
	private Quiz quiz;
	private User user;
	
	public void onCreate() {
		super.onCreate();
		HwrRecognizer.setUnknownWords(getString(R.string.unknown));
		// Seeding runs only on an empty table, so existing progress rows survive restarts.
		if(getQuiz().count()==0)
			getQuiz().initDB(getAssets(),"quiz.txt");
	}

	public Quiz getQuiz() {
		if(quiz == null){
			quiz = new Quiz(getDbHelper());
		}
		return quiz;
	}

	public User getCurrentUser() {
		if(user == null){
			user = new User(getPreferenceHelper());
		}
		return user;
	}

	@Override
	protected Table[] getTables(){
		return new Table[]{Quiz.getSchema()};
	}
	@Override
	protected Table[] getPreferences(){
		return new Table[]{User.getSchema()};
	}
	@Override
	protected int getDBVersion() {
		return 4;
	}
	@Override
	protected String getDBName() {
		return "scdh.db";
	}
}
