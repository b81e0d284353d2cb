/*
 * Robolectric tests of SplashActivity: its two-second timer that opens MainActivity and finishes
 * the splash, back cancelling that timer, and the ad ids it takes from the backend. Every test
 * points the app's HTTP at the backend first. Timing is driven by idling the main looper for two
 * seconds, not by waiting.
 */
package com.talleno.spidermanwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsMainActivityAfterTwoSeconds() throws Exception {
        AppHost.useBackend("stubs/backend/data");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Two seconds is the timer's delay; a shorter idle would leave nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backBeforeTheTimerOpensNothing() throws Exception {
        AppHost.useBackend("stubs/backend/data");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // After back, the same two seconds pass and nothing must start.
        splash.onBackPressed();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void takesTheAdIdsOfThisPackagesRecord() throws Exception {
        AppHost.useBackend("stubs/backend/data");
        // The statics are reset so the values checked can only come from this run's backend
        // answer.
        SplashActivity.adIdAssigned = 0;
        AdManager.interstitialAd = null;
        Robolectric.setupActivity(SplashActivity.class);
        // A new interstitial appears only after the ids arrive, so this waits for the whole fetch.
        AppHost.idleUntil(() -> AdManager.interstitialAd != null);

        assertEquals("ca-app-pub-0000000000000000~1000000002", SplashActivity.applicationId);
        assertEquals("ca-app-pub-0000000000000000/2000000002", SplashActivity.bannerId);
        assertEquals("ca-app-pub-0000000000000000/3000000002", SplashActivity.adUnitId);
        assertEquals("ca-app-pub-0000000000000000/3000000002", AdManager.adUnitId);
    }
}
