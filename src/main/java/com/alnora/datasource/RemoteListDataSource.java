/*
 * Fills a ListView from a REST URL that returns a JSON array, with optional pagination, caching,
 * loading indicators, pull-to-refresh and status callbacks. fetch clears the adapter's rows and
 * requests the first page; with pagination on, it also installs a scroll listener that requests
 * later pages. loadFromServer serves a page from the cache when a fresh copy exists. Otherwise it
 * checks connectivity, shows the loading indicators for the first page and sends the request.
 * Array answers are cached and appended through the ListDataHandler, while other answers only hide
 * the indicators and reach noDataCallback.
 */
package com.alnora.datasource;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnora.AwtApplication;
import com.alnora.CheckCallback;
import com.alnora.PreCallback;
import com.alnora.adapter.JsonAdapter;
import com.alnora.databinding.ListDataHandler;
import com.alnora.databinding.ListViewProcessor;
import com.alnora.http.HttpRestClient;
import com.alnora.http.JsonResponseHandler;
import com.alnora.http.RestUrl;
import com.alnora.service.CacheService;
import com.alnora.util.AnimUtil;
import com.baoyz.widget.PullRefreshLayout;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteListDataSource {

    /**
     * Rows per page requested through RestUrl.page, for the first page and every later one.
     */
    public static final int PAGE_SIZE_VALUE = 20;
    private String url;
    private Context ctx;
    private ListView listView;
    private ListDataHandler handler;
    private ListViewProcessor processor;
    private boolean pagination;
    private com.alnora.Callback downloadComplete;
    private com.alnora.Callback handleComplete;
    private PreCallback noDataCallback;
    private ImageView loadingImage;
    private PullRefreshLayout pullRefreshLayout;
    private CheckCallback checkInternet;
    /**
     * Caching is off until enableCache is called; an entry is keyed by the hash of the full page
     * URL, so each page is stored separately.
     */
    private boolean cached = false;
    private String responseEncoding;
    /**
     * Lifetime passed to the cache service on reads and writes: 300000 unless enableCache sets
     * another.
     */
    private long cacheExpired = 300000L;
    private com.alnora.Callback scrollCallback;

    public RemoteListDataSource(String url, Context ctx, ListView listView, ListDataHandler handler, ListViewProcessor processor) {
        this.url = url;
        this.ctx = ctx;
        this.handler = handler;
        this.processor = processor;
        this.listView = listView;
        // Pagination is read when fetch runs, so setPagination must come before fetch to take
        // effect.
        this.pagination = true; //default value
    }

    public RemoteListDataSource(String url, Context ctx, ListView listView, ListDataHandler handler) {
        this(url, ctx, listView, handler, null);
    }

    public void enableCache(long expired) {
        this.cached = true;
        this.cacheExpired = expired;
    }

    /**
     * Encoding used to read and write cached JSON; if left null, it becomes UTF-8 at first use.
     */
    public void setResponseEncoding(String responseEncoding) {
        this.responseEncoding = responseEncoding;
    }

    /**
     * Runs before each later page is requested by the scroll listener, but not for the first page.
     */
    public void setScrollCallback(com.alnora.Callback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public PreCallback getNoDataCallback() {
        return noDataCallback;
    }

    public void setNoDataCallback(PreCallback noDataCallback) {
        this.noDataCallback = noDataCallback;
    }

    /**
     * Consulted before each network request; when it returns false, no request is sent.
     */
    public void setCheckInternet(CheckCallback checkInternet) {
        this.checkInternet = checkInternet;
    }

    public void setLoadingImage(ImageView loadingImage) {
        this.loadingImage = loadingImage;
    }

    /**
     * Registers this source as the refresh listener, so a pull runs a full fetch from page 0; the
     * layout must not be null.
     */
    public void setPullRefreshLayout(PullRefreshLayout pullRefreshLayout) {
        this.pullRefreshLayout = pullRefreshLayout;
        this.pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                fetch();
            }
        });
    }

    public void setDownloadComplete(com.alnora.Callback downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    /**
     * Called after array data has been bound, on both the cache path and the network path.
     */
    public void setHandleComplete(com.alnora.Callback handleComplete) {
        this.handleComplete = handleComplete;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    /**
     * Replaces the base URL, which the scroll listener also reads for later pages, and fetches
     * again from page 0.
     */
    public void refresh(String url) {
        this.url = url;
        fetch();
    }

    public void fetch() {
        // The adapter stays attached after clear, so handle appends the new page into it rather
        // than building a new one.
        JsonAdapter adapter = handler.getJsonAdapter(listView);
        if (adapter != null) {
            adapter.clear();
        }

        // preProcess runs on every fetch; with no URL set, noUrl is reported and nothing is
        // requested.
        if (noDataCallback != null) {
            noDataCallback.preProcess();
            if (this.url == null) {
                noDataCallback.noUrl();
                return;
            }
        }

        String firstPageLink = this.url;
        if (pagination) {
            // With pagination, the first request is for page 0 of PAGE_SIZE_VALUE rows, built by
            // RestUrl.page; otherwise the bare URL is requested once.
            firstPageLink = RestUrl.page(this.url, PAGE_SIZE_VALUE, 0);
        }

        // Only the first page shows the loading indicators; later pages pass false.
        loadFromServer(true, firstPageLink, listView, processor);

        if (pagination) {
            // Each fetch installs a new listener, which replaces the previous one on the ListView.
            listView.setOnScrollListener(new EndlessScrollListener(new EndlessScrollListener.LoadingNextPage() {
                @Override
                public void load(int pageNumber) {
                    if (scrollCallback != null) {
                        scrollCallback.process();
                    }

                    String link = RestUrl.page(url, PAGE_SIZE_VALUE, pageNumber);
                    loadFromServer(false, link, listView, processor);
                }
            }));
        }
    }

    private void loadFromServer(boolean showLoading, String relativeUrl, ListView listView, ListViewProcessor processor) {
        // The key uses String.hashCode of the page URL, so the same URL always maps to the same
        // key; for "ab" the hash is 97*31+98 = 3105, giving "key_3105".
        final String cacheKey = "key_" + relativeUrl.hashCode();

        if (cached) {
            CacheService cacheService = AwtApplication.getCacheService();

            if (responseEncoding == null) {
                responseEncoding = "UTF-8";
            }

            String cachedJson = cacheService.getFromCache(cacheKey, responseEncoding, cacheExpired);
            // A cache hit replays the success path without the network: downloadComplete, binding,
            // handleComplete, then the empty-list check. The internet check is skipped, and the
            // loading indicators are only hidden, which ends a pull.
            if (cachedJson != null) {
                hideLoading();

                if (downloadComplete != null) {
                    downloadComplete.process();
                }

                try {
                    // An unparseable cached string is logged, and the rest of the hit path still
                    // runs.
                    handler.handle(ctx, new JSONArray(cachedJson), listView, processor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (handleComplete != null) {
                    handleComplete.process();
                }

                // The empty check uses the adapter's total count, so on a later page it fires only
                // when the whole list is empty.
                if (noDataCallback != null && handler.getJsonAdapter(listView).getCount() == 0) {
                    noDataCallback.process();
                }

                return;
            } else {
                // On a cache miss, a failed internet check aborts before any loading indicator is
                // shown, and ends a pull.
                if (checkInternet != null && !checkInternet.check()) {
                    hideLoading();
                    return;
                }
            }
        } else {
            // Without caching, the internet check always runs first; a failure hides the
            // indicators and sends no request.
            if (checkInternet != null && !checkInternet.check()) {
                hideLoading();
                return;
            }
        }

        // The indicators go up only once the cache and internet checks have passed without
        // returning.
        if (showLoading) {

            if (loadingImage != null) {
                AnimUtil.showLoading(loadingImage);
            }

            if (pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(true);
            }
        }

        //showLoading for next page is optional
        HttpRestClient.getInstance().get(relativeUrl, null,
                new JsonResponseHandler(ctx) {
                    // Every non-array outcome hides the loading indicators. A coded answer is
                    // forwarded to the matching noDataCallback method, if one is set; a failure
                    // shows the connection error.
                    @Override
                    protected void handleFailure(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        showServerOrConnectError();
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    protected void onError(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onError(jsonObject);
                        }
                    }

                    @Override
                    protected void onExist(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onExist(jsonObject);
                        }
                    }

                    @Override
                    protected void onNoRight(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onNoRight(jsonObject);
                        }
                    }

                    @Override
                    protected void onSessionError(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onSessionError(jsonObject);
                        }
                    }

                    @Override
                    protected void onNonExist(JSONObject jsonObject) {
                        RemoteListDataSource.this.hideLoading();
                        if (noDataCallback != null) {
                            noDataCallback.onNonExist(jsonObject);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray rawJson) {
                        if (downloadComplete != null) {
                            downloadComplete.process();
                        }

                        RemoteListDataSource.this.hideLoading();
                        // Only network array answers are cached; the object answers above never
                        // reach the cache.
                        if (cached && rawJson != null) {
                            if (responseEncoding == null) {
                                responseEncoding = "UTF-8";
                            }
                            AwtApplication.getCacheService().addToCache(cacheKey, rawJson.toString(), responseEncoding, cacheExpired);
                        }
                        // handle appends this page to the adapter, or builds one when the list has
                        // none; a null array binds nothing.
                        handler.handle(ctx, rawJson, listView, processor);
                        ListAdapter adapter = handler.getJsonAdapter(listView);
                        // Unlike on the cache path, here the empty check runs before
                        // handleComplete.
                        int adapterCount = adapter.getCount();
                        if (noDataCallback != null && adapterCount == 0) {
                            noDataCallback.process();
                        }

                        if (handleComplete != null) {
                            handleComplete.process();
                        }
                    }
                });
    }

    /**
     * Hides the image with GONE and stops a pull's refreshing state; each indicator is touched
     * only if it was set.
     */
    private void hideLoading() {
        if (loadingImage != null) {
            loadingImage.setVisibility(View.GONE);
        }

        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }
    }
}
