/*
 * Supplies the view held by its AdViewHolder as the ViewSupplier result.
 */
package app.ads;

import android.view.View;

public final class AdViewSupplier implements ViewSupplier {
    public final AdViewHolder holder;

    @Override
    public final Object getView() {
        // The field is read on each call, so later changes to the holder's view show up.
        View view = this.holder.view;
        NullChecks.checkNotNull(view);
        return view;
    }

    public AdViewSupplier(AdViewHolder holder) {
        this.holder = holder;
    }
}
