/*
 * Checks a filter panel against a local HTTP server. Clicking the group opens the option list and
 * marks the panel as active. Picking a row copies that row's title and id into the panel and the
 * shared params, closes the list and fetches the data source again. The answered path is the one
 * that fetch is expected to request, and its single empty object becomes one list row.
 */
package com.alnora.view;

import static com.alnora.http.LocalServer.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnora.AwtFragmentActivity;
import com.alnora.AwtPreCallback;
import com.alnora.R;
import com.alnora.convert.Mapper;
import com.alnora.databinding.ListDataHandler;
import com.alnora.datasource.RemoteListDataSource;
import com.alnora.http.LocalServer;
import com.alnora.http.Param;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    private LocalServer srv;

    @After
    public void stop() {
        // The server is stopped after each test with no grace delay, so the next test can start
        // its own.
        srv.http.stop(0);
    }

    private static TextView text(AwtFragmentActivity act, int id, String s) {
        TextView v = new TextView(act);
        v.setId(id);
        v.setText(s);
        return v;
    }

    @Test
    public void pickingRowFiltersDataSource() throws Exception {
        // The answered path starts with the params t=x, then the filter name with the picked id 3,
        // then the source URL.
        srv = new LocalServer().serveAll().answer("/t/x/type/3/list/ps/20/pn/0", "[{}]");
        AwtFragmentActivity act = LocalServer.activity();
        ListView data = new ListView(act), list = new ListView(act);
        RemoteListDataSource ds = new RemoteListDataSource("/list", act, data,
                new ListDataHandler(com.evvalix.R.layout.dot, new Mapper[0]));
        // A no-data callback is set with nothing in its body.
        ds.setNoDataCallback(new AwtPreCallback(act) {
            public void process() {
            }
        });
        List<Param> params = new ArrayList<>();
        params.add(new Param("t", "x"));
        View mark = new View(act), group = new View(act);
        TextView title = new TextView(act);
        ViewFlipper flipper = new ViewFlipper(act);
        flipper.addView(new View(act));
        flipper.addView(new View(act));
        new FilterPanel("type", params, "/list", ds, mark, group, title, list, flipper).initViews();
        int selected = act.getResources().getColor(R.color.selector_title_selected);
        int normal = act.getResources().getColor(R.color.fc_sub);

        group.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(selected, title.getCurrentTextColor());
        assertEquals(1, flipper.getDisplayedChild());

        LinearLayout row = new LinearLayout(act);
        View rowMark = new View(act);
        rowMark.setId(R.id.mark_view);
        row.addView(rowMark);
        row.addView(text(act, R.id.title_text, "Cats"));
        row.addView(text(act, R.id.id, "3"));
        // The clicked row supplies the new title from its title_text, the picked value from its id
        // view, and its own mark view.
        list.performItemClick(row, 0, 0);
        assertEquals("Cats", title.getText().toString());
        assertEquals(View.INVISIBLE, rowMark.getVisibility());
        // The pick is stored as the second param, after t=x.
        assertEquals("3", params.get(1).getValue());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.INVISIBLE, mark.getVisibility());
        assertEquals(normal, title.getCurrentTextColor());
        assertEquals(0, flipper.getDisplayedChild());
        // The fetch answers on another thread, so the test waits for the adapter to appear instead
        // of reading it right away.
        await(() -> data.getAdapter() != null);
        assertEquals(1, data.getAdapter().getCount());

        group.performClick();
        // With the list open, clicking the mark closes it and sends the flipper back to its first
        // child, the same as picking a row.
        mark.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, flipper.getDisplayedChild());
    }
}
