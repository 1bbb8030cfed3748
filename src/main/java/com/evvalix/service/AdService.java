package com.evvalix.service;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * Loads the native ads shown on the quiz and result screens.
 */
public class AdService {

    private AdService() {
    }

    /**
     * Asks the given ad view to load an ad. A null view (a layout without an ad slot) is ignored.
     */
    public static void showNative(NativeExpressAdView adView) {
        if (adView == null) {
            return;
        }
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
}
