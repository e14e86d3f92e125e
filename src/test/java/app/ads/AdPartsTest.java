/*
 * Uses Robolectric so Views can be built on an application context. The tests check that
 * AppOpenLoadListener turns a success into an AppOpenAdWrapper carrying the loaded data and unit
 * id, and turns a failure into a LoadAdError with the same message. They check that an ignored
 * request and a null callback add nothing. They also check that AdViewSupplier returns the
 * holder's view as it stands at each call, and throws NullPointerException when no view is set.
 */
package app.ads;

import static org.junit.Assert.*;

import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.client.zze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPartsTest {
    /**
     * Collects callback outcomes in arrival order, which the index checks below rely on.
     */
    List<Object> got = new ArrayList<>();
    AppOpenAd.AppOpenAdLoadCallback callback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            got.add(ad);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            got.add(error);
        }
    };
    LoadedAdData data = new LoadedAdData("ad");
    AdViewHolder holder = new AdViewHolder();

    @Test
    public void loadOutcomesReachCallbackAndSupplierGivesCurrentView() {
        AppOpenLoadListener listener = new AppOpenLoadListener(callback, "unit-1");
        listener.onSuccess(data);
        listener.onFailure(new zze(3, "no fill"));
        listener.onRequestIgnored(1);
        // Only two entries arrive, because onRequestIgnored reaches the callback with nothing.
        assertEquals(2, got.size());
        AppOpenAdWrapper ad = (AppOpenAdWrapper) got.get(0);
        assertSame(data, ad.loadedAdData);
        assertEquals("unit-1", ad.adUnitId);
        assertEquals("no fill", ((LoadAdError) got.get(1)).getMessage());

        // The supplier is built before any view is set and then returns each replacement in turn.
        // This shows it reads the holder on every call rather than once.
        AdViewSupplier supplier = new AdViewSupplier(holder);
        holder.view = new View(RuntimeEnvironment.getApplication());
        assertSame(holder.view, supplier.getView());
        holder.view = new View(RuntimeEnvironment.getApplication());
        assertSame(holder.view, supplier.getView());
    }

    @Test
    public void noCallbackDropsOutcomesAndNullViewFails() {
        // With a null callback, success and failure both return without throwing.
        AppOpenLoadListener listener = new AppOpenLoadListener(null, "unit-1");
        listener.onSuccess(data);
        listener.onFailure(new zze(3, "no fill"));
        // JUnit makes a new instance for each test, so this holder's view is still null here.
        assertThrows(NullPointerException.class, () -> new AdViewSupplier(holder).getView());
    }
}
