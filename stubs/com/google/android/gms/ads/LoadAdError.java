// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (outside code): the error
// handed to a load callback, reduced to its code and message.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
