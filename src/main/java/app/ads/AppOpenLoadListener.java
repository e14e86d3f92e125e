/*
 * Adapts load results from AdLoadCallbackBase to an AppOpenAd load callback: a success wraps the
 * loaded data and ad unit ID in an AppOpenAdWrapper and passes it on, and a failure passes on the
 * LoadAdError taken from the incoming error.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.client.zze;

public final class AppOpenLoadListener extends AdLoadCallbackBase {
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final String adUnitId;

    @Override
    public final void onSuccess(LoadedAdData loadedAdData) {
        // With a null callback, both success and failure are dropped silently.
        if (loadCallback != null) {
            AppOpenAdWrapper ad = new AppOpenAdWrapper(loadedAdData, adUnitId);
            loadCallback.onAdLoaded(ad);
        }
    }

    @Override
    public final void onFailure(zze adError) {
        if (loadCallback != null) {
            LoadAdError error = adError.zzb();
            loadCallback.onAdFailedToLoad(error);
        }
    }

    /**
     * Ignored requests are not reported to the callback.
     */
    @Override
    public final void onRequestIgnored(int i) {
    }

    public AppOpenLoadListener(AppOpenAd.AppOpenAdLoadCallback loadCb, String adUnitId) {
        this.loadCallback = loadCb;
        this.adUnitId = adUnitId;
    }
}
