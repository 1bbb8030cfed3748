package com.alnora.db;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.alnora.AwtApplication;
import com.evvalix.entity.Quiz;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class DBHelperTest {

    /** An app of the framework's own: table "t" with every Type, preferences "p" and "pb". */
    public static class App extends AwtApplication {
        static Field f(String n, Type t) { return new Field(n, t, n.equals("_id") || n.equals("v") ? false : true); }
        static final Field[] P = {f("b", Type.BOOLEAN), f("i", Type.INTEGER), f("l", Type.LONG),
                f("d", Type.DOUBLE), f("s", Type.TEXT), f("v", Type.VARCHAR)};
        protected String getDBName() { return "t.db"; }
        protected int getDBVersion() { return 1; }
        protected Table[] getTables() {
            Field[] all = Arrays.copyOf(P, 8);
            all[6] = f("_id", Type.INTEGER);
            all[7] = f("bl", Type.BLOB);
            return new Table[]{new Table("t", all)};
        }
        protected Table[] getPreferences() {
            return new Table[]{new Table("p", P), new Table("pb", new Field[]{f("bl", Type.BLOB)})};
        }
    }

    private final DBHelper db = ((App) RuntimeEnvironment.getApplication()).getDbHelper();

    private static String is(JSONArray a, String k) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) sb.append(a.optJSONObject(i).opt(k)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void everyTypeRoundTripsAndRowsAreWrittenFoundCountedAndRemoved() throws Exception {
        byte[] bytes = {1, 2, 3};
        JSONObject row = new JSONObject().put("b", true).put("i", 7).put("l", 1L << 40).put("d", 2.5)
                .put("s", "O'Neil").put("v", "x").put("bl", bytes);
        long id = db.save("t", row);
        JSONObject got = db.findOne("t", new Query("_id", id));
        assertTrue(got.getBoolean("b"));
        assertEquals(7, got.getInt("i"));
        assertEquals(1L << 40, got.getLong("l"));
        assertEquals(2.5, got.getDouble("d"), 0);
        assertEquals("O'Neil", got.getString("s"));
        assertEquals("x", got.getString("v"));
        assertArrayEquals(bytes, (byte[]) got.get("bl"));

        assertTrue(db.isExist("t", new String[]{"s", "i", "b", "d", "l"}, row));
        assertFalse(db.isExist("t", "i", new JSONObject().put("i", 8)));
        assertFalse(db.isExist("t", "s", new JSONObject().put("s", "O")));

        db.update("t", got.put("i", 9));
        ContentValues cv = new ContentValues();
        cv.put("s", "z");
        db.update("t", cv, "i=?", new String[]{"9"});
        db.increaseUpdate("t", new String[]{"i", "l"}, new int[]{2, -1}, new Query[]{new Query("_id", id)});
        got = db.findOne("t", new Query[]{new Query("s", "z"), new Query("b", true)});
        assertEquals(11, got.getInt("i"));
        assertEquals((1L << 40) - 1, got.getLong("l"));

        String[][] values = new String[12][];
        for (int i = 0; i < 12; i++) values[i] = new String[]{String.valueOf(i), i % 2 == 0 ? "even" : "odd"};
        assertTrue(db.bulkInsert("t", new String[]{"i", "v"}, values));
        assertEquals(13, db.count("t"));
        assertEquals(6, db.count("t", new Query[]{new LikeQuery("v", "dd")}));
        assertEquals(0 + 2 + 4 + 6 + 8 + 10, db.sum("t", "i", new Query[]{new Query("v", "even")}));
        assertEquals("7 6 5 4 3", is(db.getList("t", new Sort("i", Sort.DESC), new Page(5, 1)), "i"));
        assertEquals("10 8", is(db.getList("t", new Query("v", "even"), new Sort("i", Sort.DESC), new Page(2, 0)), "i"));
        assertEquals("odd", db.findOne("t", null, new Sort[]{new Sort("_id", Sort.DESC)}).getString("v"));

        db.delete("t", new Query[]{new Query("v", "odd")});
        assertEquals(7, db.count("t"));
        db.executeSQL("update t set v='y' where i=0");
        assertEquals(1, db.count("t", new Query[]{new Query("v", "y")}));
        db.clear("t");
        assertEquals(0, db.count("t"));
        assertNull(db.findOne("t", new Query("i", 0)));
    }

    @Test
    public void failedRowRollsBackTheStringBatchButIsSkippedInTheJsonBatch() throws Exception {
        assertFalse(db.bulkInsert("t", new String[]{"_id", "v"}, new String[][]{{"1", "a"}, {"1", "b"}}));
        assertEquals(0, db.count("t"));
        db.bulkInsert("t", Arrays.asList(new JSONObject().put("_id", 5).put("v", "a"),
                new JSONObject().put("_id", 5).put("v", "b"), new JSONObject().put("v", "c")));
        assertEquals("a c", is(db.getList("t", null, new Sort("_id", Sort.ASC)), "v"));
    }

    @Test
    public void versionRaiseRunsEachTablesOnUpgradeAndKeepsOtherRows() throws Exception {
        Table other = new Table("o", new Field[]{new Field("_id", Type.INTEGER, false), new Field("n", Type.TEXT, true)});
        DBHelper v1 = new DBHelper(RuntimeEnvironment.getApplication(), "up.db", 1, new Table[]{Quiz.getSchema(), other});
        v1.save("o", new JSONObject().put("n", "keep"));
        v1.executeSQL("insert into quiz(status,seq,type,input,answer,explain) values(1,1,1,20,'a','e')");
        assertEquals(1, v1.count(Quiz.TABLE_NAME));
        v1.close();
        Table added = new Table("added", new Field[]{new Field("_id", Type.INTEGER, false)});
        DBHelper v2 = new DBHelper(RuntimeEnvironment.getApplication(), "up.db", 2,
                new Table[]{Quiz.getSchema(), other, added});
        assertEquals(0, v2.count(Quiz.TABLE_NAME));
        assertEquals("keep", v2.findOne("o", new Query("_id", 1)).getString("n"));
        assertEquals(0, v2.count("added"));
        v2.close();
    }
}
