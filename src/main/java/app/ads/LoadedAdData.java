package app.ads;

// The data of a loaded ad, as handed to AdLoadCallbackBase.onSuccess.
public final class LoadedAdData {
    public final Object ad;

    public LoadedAdData(Object ad) {
        this.ad = ad;
    }
}
