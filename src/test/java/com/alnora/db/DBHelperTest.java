/*
 * Tests DBHelper against the test App's schema: table "t" with a column of each Type plus _id and
 * a blob, and two preference tables. It checks a save and findOne round trip and isExist. It also
 * checks updates and increments, count, sum and LIKE filtering, and sorted paging. It covers
 * delete, raw SQL and clear, how String and JSON batch inserts handle a failing row, and a version
 * raise that rebuilds one table while keeping another table's rows.
 */
package com.alnora.db;

import static org.junit.Assert.*;

import android.content.ContentValues;

import com.alnora.AwtApplication;
import com.evvalix.entity.Quiz;

import java.util.Arrays;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DBHelperTest.App.class)
public class DBHelperTest {

    /** Table "t" with every Type; preferences "p" and "pb" (blob). */
    public static class App extends AwtApplication {
        /**
         * Passes true as the third Field argument for every name except "v".
         */
        static Field f(String name, Type type) { return new Field(name, type, !name.equals("v")); }
        static final Field[] P = {f("b", Type.BOOLEAN), f("i", Type.INTEGER), f("l", Type.LONG), f("d", Type.DOUBLE),
                f("s", Type.TEXT), f("v", Type.VARCHAR)};
        protected String getDBName() { return "t.db"; }
        protected int getDBVersion() { return 1; }
        protected Table[] getTables() {
            // Copies P into an array of 8 whose last two slots get _id and the blob column.
            Field[] all = Arrays.copyOf(P, 8);
            all[6] = f("_id", Type.INTEGER);
            all[7] = f("bl", Type.BLOB);
            return new Table[]{new Table("t", all)};
        }
        protected Table[] getPreferences() {
            return new Table[]{new Table("p", P), new Table("pb", new Field[]{f("bl", Type.BLOB)})};
        }
    }

    /** Rows i = 0..n-1, v = even or odd. */
    public static boolean fill(DBHelper db, int n) {
        String[][] values = new String[n][];
        // For example, i = 3 gives {"3", "odd"}.
        for (int i = 0; i < n; i++) values[i] = new String[]{"" + i, i % 2 == 0 ? "even" : "odd"};
        return db.bulkInsert("t", new String[]{"i", "v"}, values);
    }

    private final DBHelper db = ((App) RuntimeEnvironment.getApplication()).getDbHelper();

    /**
     * Joins key k's value from each object with spaces, for example "7 6 5 4 3".
     */
    private static String is(JSONArray a, String k) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length(); i++) sb.append(a.optJSONObject(i).opt(k)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void rowsOfEveryTypeAreWrittenFoundAndRemoved() throws Exception {
        byte[] bytes = {1, 2, 3};
        // 1L << 40 is 1099511627776, which needs a LONG column to survive.
        JSONObject row = new JSONObject().put("b", true).put("i", 7).put("l", 1L << 40).put("d", 2.5)
                .put("s", "O'Neil").put("v", "x").put("bl", bytes);
        // The first row in a fresh table gets id 1, which shows up as "_id":1 below.
        long id = db.save("t", row);
        JSONObject got = db.findOne("t", new Query("_id", id));
        // The blob is taken out first because a byte array does not compare by content inside the
        // JSON string.
        assertArrayEquals(bytes, (byte[]) got.remove("bl"));
        assertEquals("{\"b\":true,\"i\":7,\"l\":1099511627776,\"d\":2.5,\"s\":\"O'Neil\",\"v\":\"x\",\"_id\":1}", got.toString());
        assertTrue(db.isExist("t", new String[]{"s", "i", "b", "d", "l"}, row));
        assertFalse(db.isExist("t", "i", new JSONObject().put("i", 8)));
        // "O" does not match "O'Neil", so isExist compares whole values, not prefixes.
        assertFalse(db.isExist("t", "s", new JSONObject().put("s", "O")));

        // Three updates: the first sets i to 9 through the row's _id, the second sets s to "z"
        // where i=9, and the third adds 2 to i and -1 to l. That gives 11 and 1099511627775.
        db.update("t", got.put("i", 9));
        ContentValues cv = new ContentValues();
        cv.put("s", "z");
        db.update("t", cv, "i=?", new String[]{"9"});
        db.increaseUpdate("t", new String[]{"i", "l"}, new int[]{2, -1}, new Query[]{new Query("_id", id)});
        got = db.findOne("t", new Query[]{new Query("s", "z"), new Query("b", true)});
        assertEquals("11 1099511627775", got.get("i") + " " + got.get("l"));

        assertTrue(fill(db, 12));
        // fill adds 12 rows to the saved one, giving 13. "dd" matches the 6 odd rows (the saved
        // row has v = "x"), and the even i sum to 0+2+4+6+8+10 = 30.
        assertEquals("13 6 30", db.count("t") + " " + db.count("t", new Query[]{new LikeQuery("v", "dd")}) + " "
                + db.sum("t", "i", new Query[]{new Query("v", "even")}));
        // DESC order is 11 11 10 9 8 7 …, so page index 1 of size 5 skips the first five rows.
        assertEquals("7 6 5 4 3", is(db.getList("t", new Sort("i", Sort.DESC), new Page(5, 1)), "i"));
        // The first page of two even rows in DESC order is 10 and 8.
        assertEquals("10 8", is(db.getList("t", new Query("v", "even"), new Sort("i", Sort.DESC), new Page(2, 0)), "i"));
        // The highest _id is the last filled row, i = 11, which is odd.
        assertEquals("odd", db.findOne("t", null, new Sort[]{new Sort("_id", Sort.DESC)}).get("v"));

        // Deleting the 6 odd rows leaves 7, and the raw update renames one of them to "y".
        db.delete("t", new Query[]{new Query("v", "odd")});
        db.executeSQL("update t set v='y' where i=0");
        String counts = db.count("t") + " " + db.count("t", new Query[]{new Query("v", "y")});
        db.clear("t");
        assertEquals("7 1 0", counts + " " + db.count("t"));
    }

    @Test
    public void failedRowRollsBackStringBatchNotJsonBatch() throws Exception {
        // A duplicate _id fails the String batch; it returns false and no row of it stays.
        assertFalse(db.bulkInsert("t", new String[]{"_id", "v"}, new String[][]{{"1", "a"}, {"1", "b"}}));
        assertEquals(0, db.count("t"));
        // In the JSON batch only the duplicate _id 5 row is dropped, and the rows before and after
        // it are kept.
        db.bulkInsert("t", Arrays.asList(new JSONObject().put("_id", 5).put("v", "a"),
                new JSONObject().put("_id", 5).put("v", "b"), new JSONObject().put("v", "c")));
        assertEquals("a c", is(db.getList("t", null, new Sort("_id", Sort.ASC)), "v"));
    }

    @Test
    public void versionRaiseRunsOnUpgradeAndKeepsOtherRows() throws Exception {
        Table o = new Table("o", new Field[]{App.f("_id", Type.INTEGER), App.f("n", Type.TEXT)});
        // Version 1 creates both tables and puts one row in each.
        DBHelper v1 = new DBHelper(RuntimeEnvironment.getApplication(), "up.db", 1, new Table[]{Quiz.getSchema(), o});
        v1.save("o", new JSONObject().put("n", "keep"));
        v1.executeSQL("insert into quiz(status,seq,type,input,answer,explain) values(1,1,1,20,'a','e')");
        assertEquals(1, v1.count("quiz"));
        v1.close();
        // Reopening at version 2 with an extra table runs the upgrade: quiz is left empty, "o"
        // keeps its row and "added" exists with no rows.
        DBHelper v2 = new DBHelper(RuntimeEnvironment.getApplication(), "up.db", 2, new Table[]{Quiz.getSchema(), o,
                new Table("added", new Field[]{App.f("_id", Type.INTEGER)})});
        assertEquals("0 keep 0", v2.count("quiz") + " " + v2.getList("o", null).optJSONObject(0).get("n") + " "
                + v2.count("added"));
        v2.close();
    }
}
