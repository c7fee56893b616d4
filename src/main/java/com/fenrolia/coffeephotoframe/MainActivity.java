/*
 * Acts as the home screen, with tiles for single frames, dual frames, saved creations, rating the
 * app and more apps, plus a native ad slot. A single or dual tap records the choice in two flags
 * and then goes through showInterstitialThenProceed. Depending on the static flag, either the
 * interstitial callbacks or a direct call reach proceedToFrameSelection, which reads and clears
 * the choice and opens SelectFrameActivity with a "category" extra. onCreate starts the native ad
 * load, onAdLoaded stores and renders the ad, and onDestroy releases it.
 */
package com.fenrolia.coffeephotoframe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrolia.coffee.cup.photo.frames.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Objects;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import utils.AppConstants;

public class MainActivity extends AppCompatActivity {
    NativeAd nativeAd;
    FrameLayout adPlaceholder;
    ImageView dualFrameView;
    ImageView moreAppView;
    ImageView myCreationView;
    ImageView rateAppView;
    ImageView singleFrameView;
    /**
     * Both flags are set only by the tile taps, which always leave at most one of them true.
     */
    private boolean singleSelected = false;
    private boolean dualSelected = false;


    private void onSingleClick(View view) {
        singleSelected = true;
        dualSelected = false;
        showInterstitialThenProceed();
    }

    private void onDualClick(View view) {
        singleSelected = false;
        dualSelected = true;
        showInterstitialThenProceed();
    }

    private void onRateAppClick(View view) {

        // Tries the Play Store app through the market scheme first and falls back to the web
        // listing when no activity can handle that URI.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    private void onMoreAppClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:Example+Studio&c=apps"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can open the search URL.
            Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_LONG).show();
        }

    }

    private void onMyCreationClick(View view) {
        openMyCreation();
    }

    private void onAdLoaded(NativeAd unifiedNativeAd) {
        // Kept in a field so onDestroy can release the ad.
        nativeAd = unifiedNativeAd;
        populateNativeAd(unifiedNativeAd);
    }

    private void proceedToFrameSelection() {
        if (dualSelected) {
            // Each flag is cleared before opening the screen, so a later callback for the same tap
            // finds neither flag set and opens nothing; if neither flag is set, the call does
            // nothing at all.
            dualSelected = false;
            openSelectFrame("dual");
        } else if (singleSelected) {
            singleSelected = false;
            openSelectFrame("single");
        }
    }

    private void populateNativeAd(NativeAd nativeAdLoaded) {
        View adLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.unifiednativeads, null, false);
        NativeAdView adView = adLayout.findViewById(R.id.ad_view);
        // The placeholder text stays visible only while no ad has loaded, which is also all that
        // remains when loading fails.
        adView.findViewById(R.id.txtplaceholderview).setVisibility(View.GONE);
        // Asset views must be registered before setNativeAd below so the SDK can attach clicks and
        // impressions to them.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // Fails fast with a NullPointerException if the inflated layout lacks one of the expected
        // asset views.
        Objects.requireNonNull(adView.getHeadlineView());
        ((TextView) adView.getHeadlineView()).setText(nativeAdLoaded.getHeadline());
        Objects.requireNonNull(adView.getCallToActionView());
        ((Button) adView.getCallToActionView()).setText(nativeAdLoaded.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        NativeAd.Image icon = nativeAdLoaded.getIcon();
        if (icon == null) {
            Objects.requireNonNull(adView.getIconView());
            // A missing icon uses GONE, so the icon's space collapses, whereas a missing rating or
            // advertiser below uses INVISIBLE and keeps its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getIconView());
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAdLoaded.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView());
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStarRatingView());
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAdLoaded.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAdLoaded.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView());
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getAdvertiserView());
            ((TextView) adView.getAdvertiserView()).setText(nativeAdLoaded.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAdLoaded);
        // Appends the filled layout to the placeholder; each loaded ad adds one more child.
        adPlaceholder.addView(adLayout);
    }

    private void loadNativeAd() {
        // The ad unit id comes from string resources, and the loaded ad is passed to onAdLoaded.
        AdLoader.Builder builder = new AdLoader.Builder(this, MainActivity.this.getResources().getString(R.string.native_ad_unit_id));

        builder.forNativeAd(unifiedNativeAd -> onAdLoaded(unifiedNativeAd));
        builder.withAdListener(new AdListener() {
            // Failures are ignored, so the slot keeps its placeholder.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public void openMyCreation() {
        // Opens MyCreationActivity with no extras.
        startActivity(new Intent(this, MyCreationActivity.class));
    }

    public void openSelectFrame(String str) {
        Intent intent = new Intent(this, SelectFrameActivity.class);
        // SelectFrameActivity receives "single" or "dual" under the "category" key.
        intent.putExtra("category", str);
        startActivity(intent);
    }

    /**
     * With the flag off, navigation is immediate; otherwise onAdDismissed or onAdFailed moves on
     * to frame selection.
     */
    public void showInterstitialThenProceed() {
        if (CoffeeCupFrameApplication.showInterstitial) {
            InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdCallback() {
                @Override
                public void onAdLoaded(InterstitialAd googleInterstitialAd) {
                    // The loading dialog is dismissed once the ad has loaded, and again when it is
                    // dismissed or fails, so no path leaves it open.
                    AppConstants.dismissLoadingDialog();
                }

                @Override
                public void onAdLoading() {
                    AppConstants.showLoadingDialog(MainActivity.this, 3);
                }

                @Override
                public void onAdDismissed() {
                    AppConstants.dismissLoadingDialog();
                    CoffeeCupFrameApplication.showInterstitial = true;
                    MainActivity.this.proceedToFrameSelection();
                }

                @Override
                public void onAdFailed() {
                    AppConstants.dismissLoadingDialog();
                    MainActivity.this.proceedToFrameSelection();
                }
            }, true, true);
        } else {
            proceedToFrameSelection();
        }
    }

    // Move the app to the background instead of closing it
    @Override
    public void onBackPressed() {
        // Launching the home screen as a new task moves this activity to the background, and it is
        // not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.start_activity);
        // Each creation logs a select_content event with item_id "a".
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The action bar shows only this fixed title, with the up and home affordances turned off.
        getSupportActionBar().setTitle(" Coffee Dual Photo Frame");
        dualFrameView = findViewById(R.id.ivDualFrame);
        singleFrameView = findViewById(R.id.ivSingleFrame);
        myCreationView = findViewById(R.id.ivMyCreation);
        rateAppView = findViewById(R.id.ivRateApp);
        moreAppView = findViewById(R.id.ivMoreApp);
        // adPlaceholder must be assigned before loadNativeAd, because populateNativeAd adds the ad
        // view into it.
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        Bundle params = new Bundle();
        params.putString("item_id", "a");
        firebaseAnalytics.logEvent("select_content", params);
        singleFrameView.setOnClickListener(view -> onSingleClick(view));
        dualFrameView.setOnClickListener(view -> onDualClick(view));
        rateAppView.setOnClickListener(view -> onRateAppClick(view));
        moreAppView.setOnClickListener(view -> onMoreAppClick(view));
        myCreationView.setOnClickListener(view -> onMyCreationClick(view));
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the stored native ad, if one loaded, when the activity is destroyed.
        NativeAd unifiedNativeAd = nativeAd;
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
    }

}
