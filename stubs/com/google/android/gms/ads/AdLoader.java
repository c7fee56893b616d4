package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the mobile ads SDK's native ad loader. No ad server is asked: loadAd hands one
 * test ad to the forNativeAd listener on the main thread, as the SDK delivers a loaded ad.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void loadAd(AdRequest adRequest) {
        NativeAd testAd = new NativeAd("Test Ad: Coffee Cup Frames", "Install",
                new NativeAd.Image(new ColorDrawable(Color.rgb(111, 78, 55))), 4.5, "Test advertiser");
        new Handler(Looper.getMainLooper()).post(() -> nativeAdListener.onNativeAdLoaded(testAd));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        /**
         * Both arguments are ignored here, unlike the SDK.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /**
         * Dropped here, so its callbacks never run, whereas the SDK calls them.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
