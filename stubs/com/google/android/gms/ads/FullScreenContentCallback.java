package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's full-screen ad callback. */
public abstract class FullScreenContentCallback {
    /**
     * Only the dismiss event exists in this stub, while the SDK's callback also reports showing,
     * impressions, clicks and failure to show.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
