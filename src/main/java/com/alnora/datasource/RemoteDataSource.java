/*
 * Downloads one JSON object from a URL and binds it into an activity's views through a
 * DataHandler. When caching is enabled, a fresh enough cached copy stored under the URL is bound
 * without any request. Otherwise the response is fetched through HttpRestClient, and processEvent
 * fires the download callback, stores the JSON in the cache and binds it.
 */
package com.alnora.datasource;

import android.app.Activity;

import com.alnora.AwtApplication;
import com.alnora.databinding.DataHandler;
import com.alnora.databinding.ViewProcessor;
import com.alnora.http.HttpRestClient;
import com.alnora.http.JsonResponseHandler;
import com.alnora.service.CacheService;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataSource {

    private String url;
    private Activity ctx;
    private DataHandler handler;
    private ViewProcessor processor;
    private com.alnora.Callback downloadComplete;

    private boolean cached = false;
    private String responseEncoding;
    /**
     * Cache lifetime passed to the cache service: 300000 by default, replaced by enableCache.
     */
    private long cacheExpired = 300000L;

    public RemoteDataSource(String url, Activity ctx, DataHandler handler, ViewProcessor processor) {
        this.url = url;
        this.ctx = ctx;
        this.handler = handler;
        this.processor = processor;
    }

    public RemoteDataSource(String url, Activity ctx, DataHandler handler) {
        this(url, ctx, handler, null);
    }

    /**
     * Turns on both the cache lookup before a request and the cache write after a successful one,
     * with the given lifetime.
     */
    public void enableCache(long expired) {
        this.cached = true;
        this.cacheExpired = expired;
    }

    public void setDownloadComplete(com.alnora.Callback downloadComplete) {
        this.downloadComplete = downloadComplete;
    }

    public void fetch() {
        loadFromServer(processor);
    }

    private void loadFromServer(ViewProcessor processor) {
        final String relativeUrl = url;

        if (cached) {
            CacheService cacheService = AwtApplication.getCacheService();

            // Without an encoding, the cache is read and written as UTF-8.
            if (responseEncoding == null) {
                responseEncoding = "UTF-8";
            }
            String cachedJson = cacheService.getFromCache(relativeUrl, responseEncoding, cacheExpired);
            if (cachedJson != null) {
                if (downloadComplete != null) {
                    downloadComplete.process();
                }

                // A cached string that does not parse is only logged, and the method still returns
                // without sending a request.
                try {
                    handler.fetch(ctx, new JSONObject(cachedJson), processor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return;
            }
        }

        HttpRestClient.getInstance().get(url, null,
                new JsonResponseHandler(ctx) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject rawJson) {
                        RemoteDataSource.this.processEvent(rawJson, relativeUrl, processor);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray rawJson) {
                        // An array answer is used only when it has exactly one element; if that
                        // element is not an object, processEvent gets null and only the download
                        // callback runs.
                        if (rawJson.length() == 1) {
                            JSONObject jsonObj = rawJson.optJSONObject(0);
                            RemoteDataSource.this.processEvent(jsonObj, relativeUrl, processor);
                        }
                    }
                });
    }

    /**
     * The download callback fires first, even for null input; the object is then cached under the
     * URL and bound, and both steps are skipped for null.
     */
    private void processEvent(JSONObject rawJson, String relativeUrl, ViewProcessor processor) {
        if (downloadComplete != null) {
            downloadComplete.process();
        }

        if (cached && rawJson != null) {
            if (responseEncoding == null) {
                responseEncoding = "UTF-8";
            }
            AwtApplication.getCacheService().addToCache(relativeUrl, rawJson.toString(), responseEncoding, cacheExpired);
        }

        if (rawJson != null) {
            handler.fetch(ctx, rawJson, processor);
        }
    }
}
