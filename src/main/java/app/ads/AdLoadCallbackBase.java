package app.ads;

import com.google.android.gms.ads.internal.client.zze;

// Receives the outcome of one ad request: loaded, failed, or ignored.
public abstract class AdLoadCallbackBase {
    public abstract void onSuccess(LoadedAdData loadedAdData);

    public abstract void onFailure(zze adError);

    public abstract void onRequestIgnored(int reason);
}
