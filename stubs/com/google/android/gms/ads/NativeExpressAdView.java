/*
 * Stand-in for com.google.android.gms.ads.NativeExpressAdView of the Google Mobile Ads SDK
 * (play-services-ads), written for this project. A plain FrameLayout that layouts can hold; loading
 * shows nothing real, it only records that an ad was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    private boolean loaded;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Records the request; no ad is fetched. */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** True once loadAd was called. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Nothing runs in the background, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
