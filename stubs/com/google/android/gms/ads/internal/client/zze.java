// Stand-in for Google Mobile Ads' internal ad error carrier com.google.android.gms.ads.internal.client.zze
// (outside code): holds an error code and message; zzb() turns them into a LoadAdError.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.LoadAdError;

public final class zze {
    public final int code;
    public final String message;

    public zze(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LoadAdError zzb() {
        return new LoadAdError(code, message);
    }
}
