/*
 * Base for Robolectric tests that drive the app the way a user would, through real activity
 * launches. Before each test it resets static singletons and flags, so every test starts like a
 * fresh process. The helpers launch the app's launcher activity, follow the intents it starts into
 * new activities, tap list items, walk through frame selection into an editor, write test photos,
 * and feed picker results back. Waiting idles the main looper in small steps until a condition
 * holds or 15 seconds pass. Native graphics mode gives real pixels, so tests can check colours.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import utils.AppConstants;

/** Drives the app as a user would, from its launcher activity, under Robolectric. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppDriver {
    static final Context CONTEXT = RuntimeEnvironment.getApplication();

    /** Each test is a new start of the app's process, whose static state starts anew. */
    @Before
    public void startTheProcess() {
        // Registers the media provider under the "media" authority so that the app's media queries
        // resolve in tests.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // These fields are private, so reflection is the only way to clear them between tests.
        ReflectionHelpers.setStaticField(AppConstants.class, "instance", null);
        ReflectionHelpers.setStaticField(AppConstants.class, "loadingDialog", null);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", null);
        CoffeeCupFrameApplication.showInterstitial = true;
        // The static current-text references would otherwise still point at views of an earlier
        // test's activity.
        EditSingleFrameActivity.currentTextView = null;
        EditDualFrameActivity.currentTextSticker = null;
    }

    /** From now on every interstitial fails to load, as it does when the ad service can't be had. */
    static void adsFail() {
        // The replacement reports loading and then failure at once, on the caller's thread; the
        // next test's setup clears it again.
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "instance", new InterstitialAdManager() {
            @Override
            public void showAd(Activity activity, AdCallback callback, boolean showLoading, boolean showWhenLoaded) {
                callback.onAdLoading();
                callback.onAdFailed();
            }
        });
    }

    /** Runs the main looper, frame by frame, until the condition holds (Glide decodes off it). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round advances 20 ms of main-looper time, running posted tasks, including
            // results that background decoding posts back.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short real sleep gives background threads time to finish their work.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        // Runs main-looper work that is queued or due within the next 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the manifest's launcher activity. */
    static MainActivity launch() {
        Intent launcher = CONTEXT.getPackageManager().getLaunchIntentForPackage(CONTEXT.getPackageName());
        // Fails if the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(MainActivity.class, launcher);
    }

    /** Waits for the app to start the activity, then starts it as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Drains every intent the activity has started, keeping the last one for the wanted
            // class; the others are dropped from the queue.
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        // Robolectric only records a started intent, so the activity has to be built here from
        // that intent.
        return start(activityClass, started[0]);
    }

    static void tapItem(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        View thumbnail = item.findViewById(R.id.img_display);
        (thumbnail != null && thumbnail.hasOnClickListeners() ? thumbnail : item).performClick();
        idle();
    }

    /** Launcher, then the entry, the interstitial and frame selection, then a frame of the list. */
    static <T extends Activity> T openEditor(boolean dual, int frame, Class<T> editorClass) {
        MainActivity main = launch();
        main.findViewById(dual ? R.id.ivDualFrame : R.id.ivSingleFrame).performClick();
        idle();
        SelectFrameActivity select = next(main, SelectFrameActivity.class);
        tapItem(select.findViewById(R.id.rvList), frame);
        T editor = next(select, editorClass);
        // The editor is ready once its frame image has loaded.
        waitUntil(() -> ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable() != null);
        return editor;
    }

    /** A photo file: red on its left half, blue on its right, so that a flip shows. */
    static Uri photo(String name) throws Exception {
        // A 200x100 bitmap; the clip limits the blue fill to x 100 to 200.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        File file = new File(CONTEXT.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact red and blue survive the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The request with this code that was started for a result last, or null. */
    static Intent requested(Activity activity, int requestCode) {
        Intent request = null;
        // Drains the whole queue of results requests, so a later call sees only requests started
        // after this one.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == requestCode) {
                request = started.intent;
            }
        }
        return request;
    }

    /** The album picker's request (code 27) that was started last, or null. */
    static Intent albumRequest(Activity activity) {
        return requested(activity, 27);
    }

    /** Follows the album picker's request as the system picker would answer it with the photo. */
    static void pickPhoto(Activity editor, Uri photo) {
        Intent albumRequest = albumRequest(editor);
        // Runs the picker library's album screen with the editor's request, as the system would
        // start it.
        Activity album = Robolectric.buildActivity(com.sangcomz.fishbun.AlbumActivity.class, albumRequest).setup().get();
        Intent systemPicker = shadowOf(album).getNextStartedActivityForResult().intent;
        // The album screen hands off to the system chooser; the chooser's answer is fed back as if
        // the photo were picked.
        assertEquals(Intent.ACTION_CHOOSER, systemPicker.getAction());
        shadowOf(album).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(photo));
        // The album screen's result is passed on to the editor under the editor's own request.
        shadowOf(editor).receiveResult(albumRequest, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Null when the view shows no drawable or one that is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
