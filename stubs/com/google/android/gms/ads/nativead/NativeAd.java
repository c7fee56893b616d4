package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** Stand-in for the mobile ads SDK's native ad: the assets of one ad, as AdLoader hands them on. */
public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final Image icon;
    private final Double starRating;
    private final String advertiser;

    public NativeAd(String headline, String callToAction, Image icon, Double starRating, String advertiser) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.icon = icon;
        this.starRating = starRating;
        this.advertiser = advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * There is nothing to release, so this does nothing, while the SDK's destroy frees the ad's
     * resources.
     */
    public void destroy() {
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
