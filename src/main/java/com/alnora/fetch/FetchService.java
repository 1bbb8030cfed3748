/*
 * Loads text from a URL and hands it to a Parser along with a JsonAdapter, and can serve it from
 * and save it to the application's cache service. When enableCache has been called before fetch,
 * fetch tries the cache first, and a hit parses at once and skips the network. Otherwise, if the
 * activity reports a connection, fetch shows a loading image and requests the URL, retrying on
 * failure. On success it runs the caller's callback, stores non-blank content in the cache and
 * hides the loading image.
 */
package com.alnora.fetch;

import android.view.View;
import android.widget.ImageView;

import com.alnora.AwtApplication;
import com.alnora.AwtFragmentActivity;
import com.alnora.CacheCallback;
import com.alnora.Callback;
import com.alnora.R;
import com.alnora.adapter.JsonAdapter;
import com.alnora.http.HttpRestClient;
import com.alnora.service.CacheService;
import com.alnora.util.AnimUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Fetch content either from cache or network
 */
public class FetchService {
    private AwtFragmentActivity ctx;
    private boolean cached;
    private String cacheKey;

    private JsonAdapter adapter;
    private Parser parser;
    private String url;
    private String encoding;

    public FetchService(AwtFragmentActivity ctx,
                        String url,
                        Parser parser,
                        JsonAdapter adapter)
    {
        this(ctx,url,parser,adapter,"UTF-8");
    }
    public FetchService(AwtFragmentActivity ctx,
                        String url,
                        Parser parser,
                        JsonAdapter adapter,
                        String encoding){
        this.ctx=ctx;

        this.url=url;
        this.cached = false;
        this.parser = parser;
        this.adapter = adapter;
        this.encoding=encoding;
    }

    public void enableCache(String cacheKey)
    {
        this.cached=true;
        this.cacheKey=cacheKey;
    }

    public void fetch(final View rootView){
        fetch(rootView,null);
    }
    public void fetch(final View rootView,
                      final Callback success)
    {
        final CacheService cacheService = AwtApplication.getCacheService();
        if(cached)
        {
            // Cache reads and writes always use UTF-8, whatever the encoding field holds, because
            // that field only decodes network bytes.
            String content = cacheService.getFromCache(cacheKey,"UTF-8",-1L);
            if(content!=null)
            {
                parser.parse(content,adapter);
                if(success!=null)
                {
                    success.process();
                }
                return;
            }
        }
        final ImageView loadingImage =(ImageView) rootView.findViewById(R.id.loading);
        // When checkInternet reports no connection, nothing is fetched and the success callback
        // never runs.
        final boolean hasNetwork = ctx.checkInternet(rootView);
        if(hasNetwork) {
            AnimUtil.showLoading(loadingImage);
            fetchFromNetwork(new CacheCallback(){


                @Override
                public void process(String object) {
                    if(success!=null)
                    {
                        success.process();
                    }
                    // Blank or null content is never cached, so an empty body cannot later become
                    // a cache hit.
                    if(cached && object!=null && object.trim().length()>0)
                    {
                        cacheService.addToCache(cacheKey,object,"UTF-8",-1L);
                    }
                    loadingImage.setVisibility(View.INVISIBLE);
                }
            },0);
        }
    }
    private void fetchFromNetwork(final CacheCallback success,final int retryTimes){
        // The first call passes 0 and each failure recurses with one more, so at most six requests
        // (0 through 5) are made before the method gives up without calling success.
        if(retryTimes>5)
        {
            return;
        }
        HttpRestClient.getInstance().rawGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // Bytes are decoded with the configured encoding, UTF-8 when the shorter
                    // constructor is used. Any exception from decoding, parsing or the callback is
                    // printed and swallowed, so a failure here neither retries nor reaches the
                    // caller.
                    String content = new String(bytes,encoding);
                    parser.parse(content,adapter);
                    if(success!=null) {
                        success.process(content);
                    }
                }catch (Throwable t){t.printStackTrace();}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                fetchFromNetwork(success,retryTimes
                        +1);
            }
        });

    }
}
