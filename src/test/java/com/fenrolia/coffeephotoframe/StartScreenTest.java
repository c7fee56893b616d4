/*
 * Checks the start screen: the title, the five entries and the native test ad, the path through
 * the interstitial to frame selection, the rate and more-apps links with their fallbacks, and the
 * back button. Several tests call checkActivities(true). After that, starting an intent that no
 * activity resolves throws ActivityNotFoundException, as on a device, which drives the app's
 * fallback paths.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends AppDriver {

    @Test
    public void showsTitleEntriesAndTheTestAd() {
        MainActivity main = launch();
        assertSame(main.getApplication(), CoffeeCupFrameApplication.getInstance());
        // The leading space is part of the expected title.
        assertEquals(" Coffee Dual Photo Frame", main.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.ivSingleFrame, R.id.ivDualFrame, R.id.ivMyCreation, R.id.ivRateApp, R.id.ivMoreApp}) {
            assertEquals(true, main.findViewById(id).isShown());
        }
        FrameLayout placeholder = main.findViewById(R.id.fl_adplaceholder);
        // The placeholder must hold exactly one view: the native ad filled from AdLoader's single
        // test ad, with that ad's headline.
        assertEquals(1, placeholder.getChildCount());
        assertEquals("Test Ad: Coffee Cup Frames", ((TextView) placeholder.findViewById(R.id.ad_headline)).getText().toString());
    }

    @Test
    public void singleAndDualPassTheInterstitialToFrameSelection() {
        MainActivity main = launch();
        main.findViewById(R.id.ivSingleFrame).performClick();
        idle();
        assertEquals("single", shadowOf(main).getNextStartedActivity().getStringExtra("category"));
        main.findViewById(R.id.ivDualFrame).performClick();
        idle();
        Intent dual = shadowOf(main).getNextStartedActivity();
        // Dual must reach SelectFrameActivity too, with category "dual".
        assertEquals(SelectFrameActivity.class.getName(), dual.getComponent().getClassName());
        assertEquals("dual", dual.getStringExtra("category"));
        // After adsFail(), the single entry must still open frame selection with its category.
        adsFail();
        main.findViewById(R.id.ivSingleFrame).performClick();
        idle();
        assertEquals("single", shadowOf(main).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void rateAppFallsBackToTheWebLink() {
        MainActivity main = launch();
        main.findViewById(R.id.ivRateApp).performClick();
        // With activity checks off, the market link is started as it is.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Only a browser is there: nothing takes the market link.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser is registered for the web link only. Once checks are on, the market intent
        // fails and the app must start the web link instead.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.ivRateApp).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsOpensTheStoreSearchOrToasts() {
        MainActivity main = launch();
        main.findViewById(R.id.ivMoreApp).performClick();
        // The store search opens while checks are off. With checks on and nothing to resolve it,
        // the same click must start nothing and show "Activity not found".
        assertEquals("https://play.google.com/store/search?q=pub:Example+Studio&c=apps", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.ivMoreApp).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStartsTheHomeScreen() {
        MainActivity main = launch();
        main.onBackPressed();
        // Back must start a MAIN intent in the HOME category.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
    }
}
