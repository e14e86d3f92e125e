package app.ads;

import android.view.View;

// Holds the current ad view; it may be swapped, so suppliers read it on each call.
public final class AdViewHolder {
    public View view;
}
