/*
 * Keeps one shared interstitial ad for the app. initAds must run first: it creates the ad, picks
 * its unit id and starts the first load. showAd then shows the ad if it is ready and attaches a
 * listener that reloads the ad after it closes. When the caller is MainActivity, the listener also
 * opens the wallpaper grid, either after the ad closes or when a load fails before any close.
 */
package com.talleno.spidermanwallpaper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager{

    /**
     * Created by initAds and read by showAd and its listener, so showAd relies on initAds having
     * run.
     */
    public static InterstitialAd interstitialAd;
    public static String adLabel = "EXAMPLE";
    /**
     * Default unit id, used only when SplashActivity.adUnitId is empty or null.
     */
    public static String adUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static int adFlag = 1;
    public static AdRequest adRequest;
    public static String adLogTag = "AdsLog";


    public static void initAds(final Context context) {
        interstitialAd = new InterstitialAd(context);

        Log.v("SplashActivityids", SplashActivity.adUnitId);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the default above.
        if (!TextUtils.isEmpty(SplashActivity.adUnitId)) {
            adUnitId = SplashActivity.adUnitId;
        }
        interstitialAd.setAdUnitId(adUnitId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.d(adLogTag, "Send New Ads Request................ :) ");
    }

    public static void showAd(final Context context) {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                Log.w(adLogTag, "Ads Is Show................ :) ");
            } else {
                if (MainActivity.counter == 1) {
                }
                // With adType 5 the toast shows at once when no ad is ready; otherwise onAdClosed
                // shows it, so it appears in both cases.
                if (SplashActivity.adType == 5) {
                    Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
                }
            }
            // The listener is set after show() and replaces any earlier one, so its callbacks act
            // for this call's context.
            interstitialAd.setAdListener(new AdListener() {
                // Set once the shown ad closes: the reload that follows opens no second grid.
                boolean closed;

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A MainActivity caller still gets the grid when the awaited load fails and no
                    // ad has closed yet.
                    if (context instanceof MainActivity && !closed) {
                        Intent intent = new Intent(context, allwallpaper.class);
                        context.startActivity(intent);
                    }

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    closed = true;
                    // Starts the next load with the shared request, so a later showAd can find a
                    // loaded ad.
                    interstitialAd.loadAd(adRequest);
                    Log.v("isenteredhere", "yes");
                    if (context instanceof MainActivity) {
                        Intent intent = new Intent(context, allwallpaper.class);
                        context.startActivity(intent);
                    }
                    if (SplashActivity.adType == 5) {
                        Toast.makeText(context, "Successfully Saved", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAdLeftApplication() {

                }
            });
        } catch (Exception e) { }
    }
}
