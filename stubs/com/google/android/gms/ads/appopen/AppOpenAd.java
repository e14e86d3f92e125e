// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd (outside code): the
// app-open ad type and its load callback, whose methods do nothing unless overridden.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }
}
