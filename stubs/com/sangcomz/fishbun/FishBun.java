package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

/**
 * Stand-in for the album picker library, which is not served. startAlbum opens AlbumActivity
 * for request 27; it lets the user pick through the system's image picker and returns the picked
 * Uris under "intent_path". Settings that only style the library's own album screens are taken
 * and have nothing to style here.
 */
public class FishBun {
    public static final int FISHBUN_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_TITLE = "title";

    private final Activity activity;
    private int maxCount = 1;
    private String actionBarTitle;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun setImageAdapter(GlideAdapter adapter) {
        return this;
    }

    public FishBun setIsUseDetailView(boolean useDetailView) {
        return this;
    }

    public FishBun setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * The minimum is not enforced here, while the library's album does not let the user finish
     * with fewer picks.
     */
    public FishBun setMinCount(int count) {
        return this;
    }

    public FishBun setPickerSpanCount(int count) {
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBun setActionBarTitleColor(int color) {
        return this;
    }

    public FishBun setAlbumSpanCount(int portraitCount, int landscapeCount) {
        return this;
    }

    public FishBun setButtonInAlbumActivity(boolean show) {
        return this;
    }

    /**
     * The system picker alone decides whether a camera is offered, whatever this says.
     */
    public FishBun setCamera(boolean camera) {
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean close) {
        return this;
    }

    public FishBun setAllViewTitle(String title) {
        return this;
    }

    public FishBun setActionBarTitle(String title) {
        actionBarTitle = title;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_TITLE, actionBarTitle);
        activity.startActivityForResult(intent, FISHBUN_REQUEST_CODE);
    }
}
