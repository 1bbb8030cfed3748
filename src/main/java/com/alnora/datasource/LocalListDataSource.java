/*
 * Fills a ListView from a local table page by page. fetch clears any existing adapter, loads the
 * first page through DBHelper with the current queries and sorts, and hands it to the
 * ListDataHandler, which installs a new adapter. With pagination on, an endless scroll listener
 * then loads later pages and appends them. Queries and sorts are read at each load, so changing
 * them affects the next fetch or page.
 */
package com.alnora.datasource;

import android.content.Context;
import android.widget.ListView;

import com.alnora.PreCallback;
import com.alnora.adapter.JsonAdapter;
import com.alnora.databinding.ListDataHandler;
import com.alnora.databinding.ListViewProcessor;
import com.alnora.db.DBHelper;
import com.alnora.db.Page;
import com.alnora.db.Query;
import com.alnora.db.Sort;

import org.json.JSONArray;

public class LocalListDataSource {

    /**
     * Rows per page, used for the first page and for each page the scroll listener loads.
     */
    public static final int PAGE_SIZE_VALUE = 10;
    private String tableName;
    private Query[] queries;
    private Sort[] sorts;
    private Context ctx;
    private ListView listView;
    private ListDataHandler handler;
    private DBHelper dbHelper;
    private ListViewProcessor processor;
    private boolean pagination;
    private PreCallback noDataCallback;

    public LocalListDataSource(String tableName, Context ctx, DBHelper dbHelper, ListView listView, ListDataHandler handler) {
        this(tableName, ctx, dbHelper, listView, handler, null);
    }

    public LocalListDataSource(String tableName, Context ctx, DBHelper dbHelper, ListView listView, ListDataHandler handler, ListViewProcessor processor) {
        this.tableName = tableName;
        this.listView = listView;
        this.handler = handler;
        this.processor = processor;
        this.dbHelper = dbHelper;
        this.ctx = ctx;
        this.pagination = true; //default value
    }

    public void setNoDataCallback(PreCallback noDataCallback) {
        this.noDataCallback = noDataCallback;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public void setQueries(Query[] queries) {
        this.queries = queries;
    }

    public Sort[] getSorts() {
        return sorts;
    }

    public void setSorts(Sort[] sorts) {
        this.sorts = sorts;
    }

    public ListView getListView() {
        return listView;
    }

    public void refresh() {
        JsonAdapter adapter = handler.getJsonAdapter(listView);
        adapter.notifyDataSetChanged();
    }

    public void fetch() {
        JsonAdapter adapter = handler.getJsonAdapter(listView);
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            // Removing the adapter makes handle build a fresh one, so the multi-row setting is
            // applied again and old rows are not appended to.
            listView.setAdapter(null);
        }

        Page page = null;
        if (pagination) {
            // The first page is number 0, with PAGE_SIZE_VALUE rows; later numbers come from the
            // scroll listener.
            page = new Page(PAGE_SIZE_VALUE, 0);
        }

        // preProcess runs before the query, and process runs only when the first page comes back
        // empty.
        if (noDataCallback != null) {
            noDataCallback.preProcess();
        }
        JSONArray jsonArray = dbHelper.getLists(tableName, queries, sorts, page);
        handler.handle(ctx, jsonArray, listView, processor);
        if (noDataCallback != null && jsonArray.length() == 0) {
            noDataCallback.process();
        }

        if (pagination) {
            listView.setOnScrollListener(new EndlessScrollListener(new EndlessScrollListener.LoadingNextPage() {
                @Override
                public void load(int pageNumber) {

                    // Later pages skip the no-data callback and go through handle, which appends
                    // them to the existing adapter.
                    Page page = new Page(PAGE_SIZE_VALUE, pageNumber);

                    JSONArray jsonArray = dbHelper.getLists(tableName, queries, sorts, page);
                    handler.handle(ctx, jsonArray, listView, processor);
                }
            }));
        }
    }
}
