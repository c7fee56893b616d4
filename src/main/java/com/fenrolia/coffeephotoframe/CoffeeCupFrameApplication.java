/*
 * Holds process-wide state for the app: a static instance handle, static ad flags, the chosen
 * frame size and a shared in-memory bitmap cache. onCreate sets up both the instance and the
 * cache, so getInstance and every cache method depend on it having run first. On Android N and
 * later, it also reflectively disables the StrictMode check on file URI exposure, and a failure
 * there is only logged.
 */
package com.fenrolia.coffeephotoframe;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.util.LruCache;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CoffeeCupFrameApplication extends Application {
    /**
     * Static and only built in onCreate, so it is null before then; keys are caller-chosen
     * strings, and the least recently used bitmaps are evicted once the total KiB exceeds the
     * limit.
     */
    private static LruCache<String, Bitmap> bitmapCache;


    /**
     * Read by MainActivity to decide whether to show an interstitial before frame selection; its
     * ad dismiss callback sets it back to true.
     */
    public static boolean showInterstitial = true;
    public static boolean adsEnabled = false;
    /**
     * Assigned in onCreate; getInstance returns null before the Application has been created.
     */
    private static CoffeeCupFrameApplication instance;
    public static boolean rewardEnabled = true;


    int frameWidth = 0;
    int frameHeight = 0;
    int selectedFrame = 0;

    public static CoffeeCupFrameApplication getInstance() {
        return instance;

    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // LruCache.put rejects a null key or bitmap with a NullPointerException, and a repeated
        // key replaces the earlier bitmap.
        bitmapCache.put(key, bitmap);

    }

    public void clearCache() {
        // Drops every entry, so later getCachedBitmap calls return null until bitmaps are cached
        // again.
        bitmapCache.evictAll();
    }

    public ArrayList<Integer> getColorPalette() {
        // A new list is built on each call, so callers may change it without affecting others; it
        // holds 23 colours in this fixed order.
        ArrayList<Integer> colorPalette = new ArrayList();
        colorPalette.add(Color.parseColor("#FFFFFF"));
        colorPalette.add(Color.parseColor("#5D5D5D"));
        colorPalette.add(Color.parseColor("#000000"));
        colorPalette.add(Color.parseColor("#007CF9"));
        colorPalette.add(Color.parseColor("#00C04E"));
        colorPalette.add(Color.parseColor("#ffC939"));
        colorPalette.add(Color.parseColor("#ff7527"));
        colorPalette.add(Color.parseColor("#EC1A25"));
        colorPalette.add(Color.parseColor("#FF127A"));
        colorPalette.add(Color.parseColor("#C800F6"));
        colorPalette.add(Color.parseColor("#DDACFA"));
        colorPalette.add(Color.parseColor("#FF8BC1"));
        colorPalette.add(Color.parseColor("#FF9499"));
        colorPalette.add(Color.parseColor("#FFC08F"));
        colorPalette.add(Color.parseColor("#FFDE6F"));
        colorPalette.add(Color.parseColor("#5AFFC1"));
        colorPalette.add(Color.parseColor("#8EC9FC"));
        colorPalette.add(Color.parseColor("#00458A"));
        colorPalette.add(Color.parseColor("#006333"));
        colorPalette.add(Color.parseColor("#614D12"));
        colorPalette.add(Color.parseColor("#823A0F"));
        colorPalette.add(Color.parseColor("#690509"));
        colorPalette.add(Color.parseColor("#6D0230"));
        return colorPalette;
    }

    public Bitmap getCachedBitmap(String key) {
        // Returns null when the key was never cached or has since been evicted.
        return bitmapCache.get(key);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Allow file:// URIs to be handed to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Converts the VM heap limit from bytes to KiB and gives the cache one eighth of it; for
        // example, a 256 MiB limit is 262144 KiB, which yields a 32768 KiB cache.
        final int iMaxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int iCacheSize = iMaxMemory / 8;
        try {
            // sizeOf counts each bitmap in KiB, the unit of this limit.
            bitmapCache = new LruCache<String, Bitmap>(iCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Example: a 1000x1000 ARGB_8888 bitmap has 4000000 bytes, so it counts as
                    // 3906 KiB against the limit.
                    return bitmap.getByteCount() / 1024;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
