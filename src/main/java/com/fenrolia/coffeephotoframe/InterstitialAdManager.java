/*
 * Wraps the Google Mobile Ads interstitial load and show into one call with a four-event callback,
 * served by a single lazily created shared instance. Each showAd call requests a fresh ad, and the
 * caller's callback hears loading, loaded, dismissed or failed in the order the ad's life runs.
 */
package com.fenrolia.coffeephotoframe;

import android.app.Activity;

import com.fenrolia.coffee.cup.photo.frames.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Loads and shows an interstitial ad, telling the caller each step so that its flow goes on. */
public class InterstitialAdManager {
    /**
     * Created on the first getInstance call and kept for the process; the class holds no other
     * state.
     */
    private static InterstitialAdManager instance;

    public interface AdCallback {
        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdLoading();

        void onAdDismissed();

        void onAdFailed();
    }

    /**
     * synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * With showLoading the caller hears onAdLoading first (to show its loading dialog). A loaded
     * ad is reported, then shown when showWhenLoaded is set; its dismissal calls onAdDismissed.
     */
    public void showAd(Activity activity, AdCallback callback, boolean showLoading, boolean showWhenLoaded) {
        if (showLoading) {
            // Called synchronously before the request is sent, so the caller's loading UI is up
            // before any load result arrives.
            callback.onAdLoading();
        }
        // The load runs asynchronously: showAd returns at once, and results come back through the
        // anonymous callback.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        callback.onAdLoaded(interstitialAd);
                        if (showWhenLoaded) {
                            // The dismissal callback is attached before show so that it is in
                            // place when the ad closes; without showWhenLoaded the caller gets the
                            // ad object and no onAdDismissed.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    callback.onAdDismissed();
                                }
                            });
                            interstitialAd.show(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On a failed load nothing is shown and onAdDismissed is never called, so
                        // callers have to continue their flow from onAdFailed.
                        callback.onAdFailed();
                    }
                });
    }
}
