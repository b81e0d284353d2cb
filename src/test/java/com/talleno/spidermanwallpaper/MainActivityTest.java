/*
 * Robolectric tests of MainActivity: its grid of promoted apps from the backend, the tap that
 * opens an app's store page, and the Start button with and without a loaded interstitial. The
 * tests read started activities from the shadow, so each pop sees the next start. The interstitial
 * case replaces AdManager's static interstitial with one that says it is loaded and keeps the
 * listener it is given, so the test can close the ad itself.
 */
package com.talleno.spidermanwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startBackend() throws Exception {
        AppHost.useBackend("stubs/backend/data");
    }

    @Test
    public void showsThePromotedAppsButThisOneAndOpensTheTappedOnesStorePage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final GridView grid = main.findViewById(R.id.grid_apps);
        AppHost.idleUntil(() -> grid.getAdapter() != null);

        // Six apps remain once the entry whose caption is this app's package has been dropped.
        assertEquals(6, grid.getAdapter().getCount());
        for (HotApp app : main.apps) {
            assertEquals(false, app.getCaption().equals(main.getPackageName()));
        }
        // Position 2 of the list is Green Puzzle, so its package is the id in the expected link.
        grid.performItemClick(null, 2, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.greenpuzzle",
                store.getDataString());
    }

    @Test
    public void startWithNoInterstitialLoadedOpensTheGrid() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AdManager.initAds(main);

        // The ads SDK here never fills, so the interstitial is not loaded and Start opens the grid
        // directly.
        main.findViewById(R.id.btn_start).performClick();

        assertEquals(allwallpaper.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithAnInterstitialLoadedOpensTheGridOnceWhenItCloses() {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AdManager.initAds(main);
        final AdListener[] shown = new AdListener[1];
        // Reports itself loaded and captures the listener set on it, which is what
        // AdManager.showAd registers before showing.
        AdManager.interstitialAd = new InterstitialAd(main) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void setAdListener(AdListener adListener) {
                super.setAdListener(adListener);
                shown[0] = adListener;
            }
        };

        main.findViewById(R.id.btn_start).performClick();
        // While the ad is up nothing has started; the grid opens only from the close callback.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shown[0].onAdClosed();
        // Runs any work posted from onAdClosed before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(allwallpaper.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second pop is null, proving the grid was opened exactly once.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
