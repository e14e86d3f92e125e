package app.ads;

import com.google.android.gms.ads.appopen.AppOpenAd;

// An app-open ad built from loaded ad data, keeping the ad unit it was loaded for.
public final class AppOpenAdWrapper extends AppOpenAd {
    public final LoadedAdData loadedAdData;
    public final String adUnitId;

    public AppOpenAdWrapper(LoadedAdData loadedAdData, String adUnitId) {
        this.loadedAdData = loadedAdData;
        this.adUnitId = adUnitId;
    }
}
