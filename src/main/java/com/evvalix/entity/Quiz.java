/*
 * Stores exam questions in the quiz table and hands them out one at a time. initDB loads JSON
 * lines from an asset, deriving a question type from the input kind and giving each a random seq;
 * get returns the lowest-seq new question of the type mapped from a position, scaling its time by
 * level. updateQuizToOld retires a used question and resetQuizStatus recycles it with a fresh seq
 * when a type runs dry. The static helpers read input kind, answers and choices from the question
 * JSON.
 */
package com.evvalix.entity;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import com.alnora.db.DBHelper;
import com.alnora.db.Field;
import com.alnora.db.Query;
import com.alnora.db.Sort;
import com.alnora.db.Table;
import com.alnora.db.Type;
import com.alnora.util.RandomUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quiz extends Entity {


    public static final String TABLE_NAME = "quiz";

    public static final int STATUS_NEW = 1;//新题
    public static final int STATUS_OLD = 2;//老题

    /**
     * Input kinds stored in the input field; initDB accepts only chinese, tip9, tip12 and choice.
     */
    public static final int INPUT_HWR_NUMBER = 10;
    public static final int INPUT_HWR_LETTER = 11;
    public static final int INPUT_HWR_CHINESE = 12;
    public static final int INPUT_HWR_TIP9 = 13;
    public static final int INPUT_HWR_TIP12 = 14;
    public static final int INPUT_CHOICE = 20;

	public Quiz(DBHelper dbHelper){
		super(dbHelper);

	}

    public static Table getSchema(){
        return new Table(TABLE_NAME
                ,new Field[]{
                new Field("_id", Type.INTEGER, false)
                ,new Field("status", Type.INTEGER, false)//1-新题，2-老题
                ,new Field("seq", Type.INTEGER, false)
                ,new Field("type", Type.INTEGER, false)
                ,new Field("score", Type.INTEGER, true)
                ,new Field("time", Type.INTEGER, true)
                ,new Field("text", Type.LONG_VARCHAR, true)
                ,new Field("hwr_header", Type.MID_VARCHAR, true)
                ,new Field("input", Type.INTEGER, false)
                ,new Field("choices", Type.LONG_VARCHAR, true)
                ,new Field("answer", Type.MID_VARCHAR, false)
                ,new Field("explain", Type.LONG_VARCHAR, false)
        }){
            // On a version change the table is emptied rather than migrated; an empty table is
            // what makes TxApplication reload quiz.txt.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if(db!=null) {
                    db.execSQL(String.format("delete from %s ",Quiz.TABLE_NAME));
                }
            }
        };
    }

    public static boolean isInputNumber(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_HWR_NUMBER;
    }
    public static boolean isInputLetter(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_HWR_LETTER;
    }
    public static boolean isInputTip9(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_HWR_TIP9;
    }
    public static boolean isInputTip12(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_HWR_TIP12;
    }
    public static boolean isInputHwr(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_HWR_CHINESE;
    }
    public static boolean isInputChoice(JSONObject quiz) {
        return quiz.optInt("input",0)==INPUT_CHOICE;
    }
    /**
     * Only the first alternative is measured; a missing answer yields 0.
     */
    public static int getHwrAnswerLength(JSONObject quiz){

        String ans[][] = getHwrAnswer(quiz);
        return ans.length>0?ans[0].length:0;
    }
    /**
     * Splits answer on ':' into alternatives, each split into single characters. Example: "ab:cd"
     * gives [[a,b],[c,d]]. A missing answer gives one empty alternative.
     */
    public static String[][] getHwrAnswer(JSONObject item){
        String answersString = item.optString("answer");
        String[] all = answersString.split(":");
        String[][] preAns = new String[all.length][];
        for(int j=0;j<all.length;j++){
            String ans = all[j];
            String[] preAn = new String[ans.length()];
            for (int i=0;i<ans.length();i++){
                preAn[i] = String.valueOf(ans.charAt(i));
            }
            preAns[j] = preAn;
        }
        return preAns;
    }
    public static String[] getChoices(JSONObject item) {
        String choice = item.optString("choices");
        String[] choiceArray = choice.split("@@@");
        return choiceArray;
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	public int count(){
		return dbHelper.count(TABLE_NAME);
	}
	
	public void initDB(AssetManager assetManager,String word){
		List<JSONObject> lessonList = new ArrayList<JSONObject>();
		// The asset is read as GBK text, one JSON quiz per line, and closed on every path.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(word),"GBK"))) {
			LineNumberReader read = new LineNumberReader(br);
			String line = null;
			while ((line = read.readLine()) != null) {
				try {
					JSONObject item = new JSONObject(line);

					int type;
                    int inputType = item.optInt("input");
                    switch (inputType){
                        // Chinese answers of one or two characters become type 4, longer or empty
                        // ones type 2.
                        case INPUT_HWR_CHINESE:{
                            String answer = item.optString("answer","");
                            if(answer.length()==1||answer.length()==2) {
                                type = 4;
                            } else {
                                type = 2;
                            }
                            break;
                        }
                        case INPUT_HWR_TIP9:
                            type = 0;
                            break;
                        case INPUT_HWR_TIP12:
                            type = 1;
                            break;
                        case INPUT_CHOICE:
                            type = 5;
                            break;
                        // Number and letter input land here; this exception is neither a
                        // JSONException nor an IOException, so it aborts the whole load and
                        // nothing is inserted.
                        default:throw new IllegalStateException("unknown input type:"+inputType);

                    }

                    // Every loaded question starts new, worth 10, with a random seq so ascending
                    // seq order shuffles them.
                    item.put("status", STATUS_NEW);
                    item.put("seq", RandomUtil.randInt(0, 10000));
                    item.put("type",type);
                    item.put("score",10);
					lessonList.add(item);
				} catch (JSONException e) {
                    e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Inserts in one bulk call; an empty or unreadable asset inserts nothing.
		if(lessonList.size()>0)
			dbHelper.bulkInsert(TABLE_NAME, lessonList);
	}
	public JSONObject get(int position,int level){
		// No question gets type 3 at load time, so position 3 reads type 2, and positions above 5
		// read choice type 5; positions 0 to 5 otherwise map to themselves.
		int type = position;
		if (position==3) {
			type = 2;
		} else if (position>5) {
			type = 5;
		}
		Query queries[] = {new Query("type",type),new Query("status",STATUS_NEW)};
		Sort sorts[] = {new Sort("seq", Sort.ASC)};
		JSONObject item = dbHelper.findOne(TABLE_NAME,queries,sorts);
		
		if(item==null){//if all new quizzes were used, reset them for reuse
            // Every question of the type is marked new again with a new seq, then the lookup
            // repeats.
            JSONArray quizArr = dbHelper.getLists(TABLE_NAME,new Query[]{new Query("type",type)},null,null);
            for(int i=0;i<quizArr.length();i++){
                JSONObject quiz = quizArr.optJSONObject(i);
                if(quiz != null){
                    resetQuizStatus(quiz);
                }
            }
            item = dbHelper.findOne(TABLE_NAME, queries, sorts);
        }
        // Still empty means the table has no question of this type at all.
        if(item==null)
            throw new IllegalStateException("can't find quiz at position:"+position);

        // Each level cuts time by 15%, floored at 10. Example: time 60 at level 2 gives 60 ×
        // 0.7225 = 43.35, truncated to 43; a missing time gives 10.
        double ratio = 1;
        if(level>0){//not level 0,we need shorten the exam time
		    ratio = Math.pow(0.85,level);
		}
		int oldTime = item.optInt("time",0);
		int newTime = (int)(oldTime*ratio);
		if(newTime<10)
			newTime = 10;
		try {
			item.put("time",newTime);
		} catch (JSONException e) {
			
		}
		
		return item;
	}

    /**
     * Marks the question used so get skips it until its type is reset.
     */
    public  void updateQuizToOld(JSONObject item) {
        ContentValues value = new ContentValues();
        value.put("status",STATUS_OLD);
        dbHelper.update(TABLE_NAME, value,"_id=?",new String[]{item.optString("_id")});
    }

    public void resetQuizStatus(JSONObject item) {
        ContentValues value = new ContentValues();
        value.put("seq", RandomUtil.randInt(0, 10000));
        value.put("status",STATUS_NEW);
        dbHelper.update(TABLE_NAME,value,"_id=?",new String[]{item.optString("_id")});
    }

}
