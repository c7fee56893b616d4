/*
 * Holds app-wide names and a single process-wide instance that is bound to the application
 * context. The instance gates image picks on the read-images permission and passes activity
 * results to its EasyImage helper. Callers call deferImagePick first and open the picker only when
 * it returns false. The static helpers fit a bitmap inside a box and keep at most one loading
 * dialog, held in a static field, so that showing a new dialog always closes the old one.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import pl.aprilapps.easyimage.EasyImage;

/**
 * App-wide constants (database nodes, the gallery folder, the sticker names) and helpers: the read
 * permission gate, the picker helper and the loading dialog.
 */
public class AppConstants {
    public static final String FOLDER_NAME = "CoffeeCupFrames";
    public static final String BORDER_PATH = "Border";
    public static final String OVERLAY_PATH = "Overlay";
    public static final String SCRATCHES_PATH = "Scratches";
    /**
     * The database node of the current category's frames, which the editors' frame lists read.
     * SelectFrameActivity sets it for the category it shows.
     */
    public static String framesNode = "SingleFrames";

    /**
     * This code comes back with the permission result to the activity's
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_IMAGES = 101;
    /**
     * Only the first caller's context is used; later calls return this instance whatever context
     * they pass.
     */
    private static AppConstants instance;
    /**
     * Static, so one dialog is shared across activities; it keeps its activity referenced until it
     * is dismissed.
     */
    private static ProgressDialog loadingDialog;
    private final Context context;
    private final EasyImage easyImage = new EasyImage();

    private AppConstants(Context context) {
        // The application context outlives every activity, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppConstants getInstance(Context context) {
        if (instance == null) {
            instance = new AppConstants(context);
        }
        return instance;
    }

    /** The names of the sticker drawables, in the order the sticker list shows them. */
    public static ArrayList<String> getStickers() {
        // A new list on every call, so a caller may change it without affecting the next caller.
        return new ArrayList<>(Arrays.asList("sticker_heart", "sticker_star", "sticker_cup", "sticker_leaf"));
    }

    public boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, readImagesPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the read permission when it is missing and returns true: the pick is deferred, and
     * the caller opens the picker only when this returns false.
     */
    public boolean deferImagePick(Activity activity) {
        if (hasPermission()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{readImagesPermission()}, REQUEST_READ_IMAGES);
        return true;
    }

    private static String readImagesPermission() {
        // Android 13 (TIRAMISU) and later read images with READ_MEDIA_IMAGES; older versions need
        // READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /** Hands an activity result on to the picker helper, which answers its own requests only. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, EasyImage.Callbacks callbacks) {
        easyImage.handleActivityResult(requestCode, resultCode, data, activity, callbacks);
    }

    /** Fits the bitmap inside maxWidth x maxHeight, keeping its aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio decides, and the bitmap can grow as well as shrink: 400x100 into
        // 200x300 gives min(0.5, 3) = 0.5, so 200x50; 100x100 into 320x250 gives 2.5, so 250x250.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Each side is kept at least 1 pixel, because createScaledBitmap rejects a zero width or
        // height.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Shows one loading dialog in the given dialog theme, replacing any that is still open. */
    public static void showLoadingDialog(Activity activity, int theme) {
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(activity, theme);
        loadingDialog.setMessage("Loading Ad...");
        // Back can't close it, so only dismissLoadingDialog removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when it was not showing, so the old activity is not kept.
        loadingDialog = null;
    }
}
