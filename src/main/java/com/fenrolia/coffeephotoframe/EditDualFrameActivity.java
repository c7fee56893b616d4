/*
 * Runs an editor for a two-photo frame. It loads the frame image named in the intent, shows "add
 * photo" markers that match the frame's layout code, and fills each of the two photo slots from a
 * picked image. The selectedPhoto field picks the target slot for picking, filters, flip and the
 * brightness and contrast bars, while pending and pending2 record which slot still lacks a photo.
 * Image stickers, text stickers and a replacement frame chosen from a Firebase list are all placed
 * in one container. Next draws that container into a bitmap, caches it through the application
 * singleton, and starts EditFrameActivity.
 */
package com.fenrolia.coffeephotoframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenrolia.coffee.cup.photo.frames.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import sticker.StickerView;
import textedit.ColorFilterHelper;
import textedit.SpaceItemDecoration;
import textedit.TextEditorFragment;
import textsticker.TextStickerView;
import utils.AppConstants;
import utils.PhotoTouchListener;

import com.google.android.gms.ads.AdRequest;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import pl.aprilapps.easyimage.EasyImage;
import pl.aprilapps.easyimage.MediaFile;
import pl.aprilapps.easyimage.MediaSource;

public class EditDualFrameActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Holds the frame image, both photo views, the markers and every sticker. saveFrame resizes
     * this view and draws it, so anything added here ends up in the saved picture.
     */
    private RelativeLayout frameContainer;
    private ImageView frameImage;
    /**
     * Rebuilt from scratch on every Firebase data change in loadFrames. It is null until the first
     * callback arrives.
     */
    private ArrayList<ModelFrame> frameList;

    /**
     * The two photo slots. Slot 1 is photo1View and slot 2 is photo2View, and selectedPhoto
     * decides which one an edit goes to.
     */
    ImageView photo1View, photo2View;
    /**
     * "Add photo" markers. A name ending in 1 belongs to slot 1 and one ending in 2 to slot 2.
     * Which pair is visible depends on the frame's layout code, and applyBitmap hides all five of
     * a slot's markers once that slot has a photo.
     */
    ImageView overlay1, overlay2, overlayTop1, overlayTop2, overlayBottom1, overlayBottom2;
    ImageView overlayLeft1, overlayLeft2, overlayRight1, overlayRight2;

    private ImageView iv_EffectsBtn, iv_BrightnessBtn;
    private ImageView iv_TextBtn, iv_FrameBtn, iv_GalleryBtn;
    private LinearLayout effects_LL, text_LL, sticker_LL, brightness_LL, flip_LL, frame_LL, gallery_LL;
    private TextView txt_frame, txt_gallery, txt_flip, txt_brightness, txt_sticker, txt_effects, txt_text;
    private RelativeLayout Adjust_layout;
    private ImageView iv_StickerBtn, iv_FlipBtn;
    private RecyclerView mRecycleView;
    /**
     * URI string of the last picked image. loadPhoto loads it into whichever slot selectedPhoto
     * names at that moment.
     */
    private String imagePath;
    private SeekBar brightnessSeekBar, contrastSeekBar;
    private HorizontalScrollView Effects_Scroll;
    /**
     * Last brightness progress for each slot. When the user switches slots, the shared seek bar is
     * set back to these values.
     */
    int brightness1, brightness2;
    /**
     * Last contrast progress for each slot, kept the same way as the brightness values.
     */
    int contrast1, contrast2;
    private LinearLayout bottom_layout;
    /**
     * The bitmap Glide last delivered for a pick. The view shows this bitmap itself, while the
     * slot field keeps a separate copy.
     */
    private Bitmap pickedBitmap;
    /**
     * The working bitmap of each slot. applyFilter and the contrast bar render from these, and
     * flip replaces them. A non-null value is the test used throughout for "this slot has a
     * photo".
     */
    private Bitmap photo1Bitmap, photo2Bitmap;
    /**
     * Set to the same bitmap as the matching working field at pick time. Flip replaces the working
     * field but not this one, so "effect none" shows the image as first picked.
     */
    private Bitmap photo1BaseBitmap, photo2BaseBitmap;
    /**
     * URL of the frame last chosen from the frame list.
     */
    private String frame_url;
    /**
     * Layout code that chooses which markers appear around the first frame. onCreate overwrites
     * the "c" default with the "dir" intent extra.
     */
    private String dir = "c";

    ProgressBar loadingBar;

    /**
     * Order of the image stickers. The last entry counts as the top sticker in onBringToFront.
     */
    private ArrayList<View> stickerList;

    /**
     * Stays -1 until a slot is chosen. Code that tests only for 1 and otherwise uses an else
     * branch (setPhotoBitmap, applyFilter, applyBitmap, flip, brightness) treats -1 the same as 2.
     */
    private int selectedPhoto = -1; // 1 = first photo, 2 = second photo
    /**
     * Static, so it lives beyond this instance. onBackPressed clears it before leaving, and
     * onDestroy clears it as well.
     */
    public static TextStickerView currentTextSticker;
    /**
     * The image sticker currently in edit mode. It is null until the first sticker is added, and
     * clearStickerSelection turns off its edit mode without dropping the reference.
     */
    private StickerView mCurrentEditStickerView;
    /**
     * Set to "dual" at the end of onCreate.
     */
    public static String folderName;
    /**
     * Created anew on each effect button press and dismissed by a delayed handler one second
     * later.
     */
    ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    // true while the matching photo still has to be picked
    boolean pending = true, pending2 = true;

    /**
     * Centers the container in its parent and gives it an exact pixel size. It also stores that
     * size in the application singleton and asks for a new layout pass. saveFrame calls it with
     * the size of the drawing cache.
     */
    private void resizeFrame(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.frameContainer.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.width = width;
        layoutParams.height = height;
        CoffeeCupFrameApplication.getInstance().setFrameSize(width, height);
        this.frameContainer.setLayoutParams(layoutParams);
        this.frameContainer.requestLayout();
    }

    /**
     * The resource id resId is used only when bitmap is null.
     */
    private void addSticker(final int resId, Bitmap bitmap) {
        // Builds a sticker view that fills the container and wires up its delete, bring-to-front
        // and select callbacks. It then adds the view to the container and to stickerList, and
        // selects it, so the sticker that was selected before leaves edit mode.
        final StickerView stickerView = new StickerView(EditDualFrameActivity.this);
        if (bitmap == null) {
            stickerView.setImageResource(resId);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // The sticker is removed from both the list and the container so that the two stay
                // in step.
                stickerList.remove(stickerView);
                frameContainer.removeView(stickerView);
            }
            @Override
            public void onBringToFront(StickerView stickerView) {
                // bottom sticker view
                int bottomIndex = stickerList.indexOf(stickerView);
                // The last entry of stickerList counts as the top sticker, so nothing moves.
                if (bottomIndex == stickerList.size() - 1) { // top
                    return;
                }
                // Only the list order changes here. For example, with stickers [A, B, C], bringing
                // A forward gives [B, C, A]. The container's child order is left as it was.
                View bottomSticker = stickerList.remove(bottomIndex);
                stickerList.add(stickerList.size(), bottomSticker);
            }
            @Override
            public void onSelect(StickerView stickerView) {
                // mCurrentEditStickerView is non-null here, because selectSticker set it when this
                // sticker was added. No sticker can be tapped before at least one has been added.
                mCurrentEditStickerView.setInEdit(false);
                mCurrentEditStickerView = stickerView;
                mCurrentEditStickerView.setInEdit(true);
            }
        });
        // MATCH_PARENT gives the sticker view the whole frame area as its drawing and touch
        // region.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameContainer.addView(stickerView, layoutParams);
        stickerList.add(stickerView);
        // Selecting the new sticker switches off edit mode on the previously selected one.
        selectSticker(stickerView);
    }

    /**
     * Asks the app's permission helper. It is used only on versions below Q in
     * checkPermissionAndPick.
     */
    private boolean hasMediaPermission() {
        return AppConstants.getInstance(this).hasPermission();
    }


    /**
     * Reverses the list in place rather than making a copy.
     */
    private void reverseFrameList(List<ModelFrame> list) {
        Collections.reverse(list);
    }
    /**
     * Builds a new bitmap of the same size through an identity matrix. applyBitmap uses this to
     * give a slot its own working bitmap, separate from the one shown in the view.
     */
    public static Bitmap cloneBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Type 1 mirrors top to bottom with preScale(1, -1), and type 2 mirrors left to right with
     * preScale(-1, 1). For example, type 2 on a 640x480 bitmap returns a mirrored 640x480 bitmap.
     * Any other type returns null. This file only uses type 2.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1, -1);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            case 2:
                matrix.preScale(-1, 1);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return null;
    }

    /**
     * Resolves a drawable by its name at runtime. It returns 0 when the package has no drawable of
     * that name.
     */
    private int getDrawableResId(String name) {
        return getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * Slides a panel in from the right edge. The x offset goes from one parent width to 0 over 500
     * ms with an accelerating curve.
     */
    private Animation createSlideInAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Posted with a one-second delay by buttonClicked.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * A touch on the container itself ends sticker editing. It returns false, so the event is not
     * consumed.
     */
    private boolean onFrameTouch(View view, MotionEvent e) {
        clearStickerSelection();
        return false;
    }

    /**
     * Runs after SaveBitmapTask has cached the final bitmap. It clears every menu highlight and
     * then opens the next screen.
     */
    private void goToEditFrame() {
        highlightMenu(null);
        Intent intent = new Intent(this, EditFrameActivity.class);
        startActivity(intent);
    }
    /**
     * Snapshot of the current text sticker's style and text. editCurrentText fills it in, and the
     * getters below expose it.
     */
    int textColor;
    int backTextColor;
    String textString;
    Typeface textTypeFace;

    /**
     * Only stores the values. The text sticker itself is not touched here.
     */
    private void storeTextState(final int txtColor, final int backTextClr, final Typeface font,
                                final String text) {
        textColor = txtColor;
        textString = text;
        textTypeFace = font;
        backTextColor = backTextClr;
    }


    /**
     * If the panel is visible, slides it out and resets the icon and label of the button passed
     * in; only the brightness, effects, sticker and frame buttons are reset here. If the panel is
     * hidden, slides it in. Highlighting a shown panel's button is left to the caller.
     */
    private void toggleMenuPanel(View panelView, View activeMenuButton) {
        if (panelView.getVisibility() == View.VISIBLE) {
            // Hide the panel if it's already visible
            panelView.startAnimation(createSlideOutAnimation());
            // The view becomes GONE at once, while the slide-out animation already started still
            // plays on it.
            panelView.setVisibility(View.GONE);
            if (activeMenuButton == brightness_LL) {
                iv_BrightnessBtn.setImageResource(R.drawable.unselectedadjust);
                txt_brightness.setTextColor(getResources().getColor(R.color.white));
            } else if (activeMenuButton == effects_LL) {
                iv_EffectsBtn.setImageResource(R.drawable.unselectedeffect);
                txt_effects.setTextColor(getResources().getColor(R.color.white));
            } else if (activeMenuButton == sticker_LL) {
                iv_StickerBtn.setImageResource(R.drawable.unselectedsticker);
                txt_sticker.setTextColor(getResources().getColor(R.color.white));
            } else if (activeMenuButton == frame_LL) {
                iv_FrameBtn.setImageResource(R.drawable.unselectedframe);
                txt_frame.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            panelView.startAnimation(createSlideInAnimation());
            panelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the FishBun album for exactly one image, with no camera and no detail view. The choice
     * comes back in onActivityResult under FishBun.FISHBUN_REQUEST_CODE as a Uri list in the
     * "intent_path" extra.
     */
    private void openImagePicker() {
        FishBun.with(this)
                .setImageAdapter(new GlideAdapter())
                .setIsUseDetailView(false)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(4)
                .setActionBarColor(
                        ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                        ContextCompat.getColor(getApplicationContext(), R.color.colorAccent),
                        false)
                .setActionBarTitleColor(Color.parseColor("#ffffff"))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(false)
                .setCamera(false)
                .setReachLimitAutomaticClose(false)
                .setAllViewTitle("All")
                .setActionBarTitle("Image Library")
                .textOnImagesSelectionLimitReached("Do not select more then one")
                .textOnNothingSelected("Nothing Selected")
                .startAlbum();
    }

    private void showTextEditor(final boolean fromEdit) {
        // Adds the editor fragment into fl_texteditorfragment and puts it on the back stack, so
        // exitTextEditor can remove it with popBackStack. fromEdit is true when an existing text
        // sticker is being changed.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_texteditorfragment,
                TextEditorFragment.newInstance(fromEdit)).addToBackStack(
                TextEditorFragment.class.getName()).commit();
    }

    /**
     * The reverse of createSlideInAnimation: the x offset goes from 0 to one parent width over 500
     * ms.
     */
    private Animation createSlideOutAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
    /**
     * On Q and above the helper is always asked. Below Q it is asked only when hasMediaPermission
     * is false. If requestPermissions returns true, the picker is not opened here and rewardEnabled
     * stays false.
     */
    private void checkPermissionAndPick() {
        // rewardEnabled is cleared before asking the helper, and set again only when
        // deferImagePick returns false and the picker is opened straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!hasMediaPermission()) {
                CoffeeCupFrameApplication.rewardEnabled = false;
                if (AppConstants.getInstance(this).deferImagePick(this)) return;
                CoffeeCupFrameApplication.rewardEnabled = true;
            }
        } else {
            CoffeeCupFrameApplication.rewardEnabled = false;
            if (AppConstants.getInstance(this).deferImagePick(this)) return;
            CoffeeCupFrameApplication.rewardEnabled = true;
        }
        openImagePicker();
    }

    /**
     * Does nothing when the view is not visible. That lets callers close every other panel without
     * first checking which one is open.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the current text sticker out of its selected state. This is done before a new text
     * sticker is added or the frame is saved.
     */
    private void commitTextSticker() {
        if (currentTextSticker != null) {
            currentTextSticker.deselect(currentTextSticker);
        }
    }
    /**
     * Only the view of the selected slot changes; photo1Bitmap and photo2Bitmap keep their
     * contents. Filters therefore do not stack: choosing sepia and then emboss shows emboss
     * applied to the unfiltered working bitmap.
     */
    private void setPhotoBitmap(Bitmap b) {
        if (selectedPhoto == 1) {
            photo1View.setImageBitmap(b);
        } else {
            photo2View.setImageBitmap(b);
        }
    }
    private void saveFrame() {
        // Sticker and text selection are dropped before drawing, so the captured image is taken
        // with nothing in edit mode.
        clearStickerSelection();
        commitTextSticker();

        // Turning the cache off and then on discards any earlier cache. getDrawingCache then
        // builds a fresh one at the container's current size.
        frameContainer.setDrawingCacheEnabled(false);
        frameContainer.setDrawingCacheEnabled(true);
        Bitmap b = frameContainer.getDrawingCache();
        // This gives the layout params concrete pixel values. The width and height read below are
        // then real sizes rather than the negative MATCH_PARENT or WRAP_CONTENT constants.
        resizeFrame(b.getWidth(), b.getHeight());

        // A hint to collect garbage before a large allocation. For example, a 1080x1080 ARGB_8888
        // bitmap takes 4 bytes per pixel, which is 4,665,600 bytes.
        System.gc();
        try {
            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(frameContainer.getLayoutParams().width,
                    frameContainer.getLayoutParams().height,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Lays the container out at its current bounds so that draw paints its children in
            // their present positions.
            frameContainer.layout(frameContainer.getLeft(), frameContainer.getTop(),
                    frameContainer.getRight(), frameContainer.getBottom());
            frameContainer.draw(c);
            // Caching happens in the background. The next screen opens from onPostExecute.
            new SaveBitmapTask().execute(bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all seven menu buttons back to their unselected icon and white label, then marks the
     * one given. null leaves everything unselected. The brightness button is marked when
     * Adjust_layout is passed, not brightness_LL.
     */
    private void highlightMenu(View view) {
        // Always reset all to unselected first
        iv_BrightnessBtn.setImageResource(R.drawable.unselectedadjust);
        iv_EffectsBtn.setImageResource(R.drawable.unselectedeffect);
        iv_StickerBtn.setImageResource(R.drawable.unselectedsticker);
        iv_FrameBtn.setImageResource(R.drawable.unselectedframe);
        iv_GalleryBtn.setImageResource(R.drawable.unselectedgallery);
        iv_FlipBtn.setImageResource(R.drawable.unselectedflip);
        iv_TextBtn.setImageResource(R.drawable.unselectedtext);

        txt_frame.setTextColor(getResources().getColor(R.color.white));
        txt_gallery.setTextColor(getResources().getColor(R.color.white));
        txt_flip.setTextColor(getResources().getColor(R.color.white));
        txt_brightness.setTextColor(getResources().getColor(R.color.white));
        txt_sticker.setTextColor(getResources().getColor(R.color.white));
        txt_text.setTextColor(getResources().getColor(R.color.white));
        txt_effects.setTextColor(getResources().getColor(R.color.white));

        // Now highlight the one that's active
        if (view != null) {
            if (view == flip_LL) {
                iv_FlipBtn.setImageResource(R.drawable.selectedflip);
                txt_flip.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == Adjust_layout) {
                iv_BrightnessBtn.setImageResource(R.drawable.selectedadjust);
                txt_brightness.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == effects_LL) {
                iv_EffectsBtn.setImageResource(R.drawable.selectedeffect);
                txt_effects.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == sticker_LL) {
                iv_StickerBtn.setImageResource(R.drawable.selectedsticker);
                txt_sticker.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == frame_LL) {
                iv_FrameBtn.setImageResource(R.drawable.selectedframe);
                txt_frame.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == gallery_LL) {
                iv_GalleryBtn.setImageResource(R.drawable.selectedgallery);
                txt_gallery.setTextColor(getResources().getColor(R.color.yellow));
            } else if (view == text_LL) {
                iv_TextBtn.setImageResource(R.drawable.selectedtext);
                txt_text.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
    }


    /**
     * Keeps at most one image sticker in edit mode. The old one is switched off before the new one
     * is stored and switched on.
     */
    private void selectSticker(StickerView stickerView) {
        if (mCurrentEditStickerView != null) {
            mCurrentEditStickerView.setInEdit(false);
        }
        mCurrentEditStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * A new adapter is built on every Firebase update, so the list always shows the latest
     * frameList.
     */
    private void setupFrameList() {
        FrameAdapter adapter = new FrameAdapter(frameList);
        mRecycleView.setAdapter(adapter);
    }

    /**
     * Applies the editor's values to the current text sticker and does nothing when there is none.
     * Text color and background color are always applied. The typeface is applied only when it is
     * non-null, and the text is replaced only when the color is non-zero.
     */
    public void updateTextSticker(int color, int backTextclr, Typeface typeface, String text) {
        if (currentTextSticker != null) {
            currentTextSticker.setTextColor(color);
            if (typeface != null) {
                currentTextSticker.setTypefaceN(typeface);
            }
            currentTextSticker.setBackTextColor(backTextclr);
            if (color != 0) {
                currentTextSticker.setText(text);
            }
        }
    }

    /**
     * Shows the drawable names from AppConstants.getStickers as thumbnails. Tapping one adds it to
     * the frame as an image sticker.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> stickerNames;

        StickerAdapter(ArrayList<String> arrayList) {
            stickerNames = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false);
            return new StickerAdapter.StickerViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof StickerAdapter.StickerViewHolder) {
                StickerAdapter.StickerViewHolder stickerViewHolder = (StickerAdapter.StickerViewHolder) viewHolder;
                String name = stickerNames.get(position);
                // The name is resolved to a resource id at bind time. An unknown name gives 0.
                int resId = getResources()
                        .getIdentifier(getPackageName() + ":drawable/" + name, null, null);
                // Both callbacks only hide the spinner and return false, so Glide still puts the
                // result or the error into the thumbnail.
                Glide.with(EditDualFrameActivity.this)
                        .load(resId)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                stickerViewHolder.loadingBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                stickerViewHolder.loadingBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(stickerViewHolder.thumbnail);
            }
        }

        @Override
        public int getItemCount() {
            return stickerNames.size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ProgressBar loadingBar;

            StickerViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.img_display);
                loadingBar = view.findViewById(R.id.progressbar);
                thumbnail.setOnClickListener(this::onImageClicked);
            }

            private void onImageClicked(View view) {
                // The name is read again at click time from the holder's current position, so it
                // matches whatever item the holder now shows.
                int resId = getDrawableResId(stickerNames.get(getAdapterPosition()));
                addSticker(resId, null);
            }
        }
    }

    /**
     * Creates a text sticker and makes it the current one. A text color of 0 becomes Color.WHITE,
     * and a background color of 0 keeps the view's default. The previous text sticker is
     * deselected before the new one is added, and the view handles its own touches.
     */
    public void addTextSticker(int textColor, int backTextclr, Typeface typeface, String text) {
        TextStickerView textStickerView = new TextStickerView(EditDualFrameActivity.this);
        textStickerView.setText(text);
        if (typeface != null) {
            textStickerView.setTypefaceN(typeface);
        }
        if (backTextclr != 0) {
            textStickerView.setBackTextColor(backTextclr);
        }
        textStickerView.setTextColor(textColor == 0 ? Color.WHITE : textColor);
        commitTextSticker();
        textStickerView.setOnTouchListener(textStickerView);
        frameContainer.addView(textStickerView);
        currentTextSticker = textStickerView;
    }

    /**
     * Renders the filter at the given level onto the bitmap passed in and shows the result in the
     * selected slot's view. The argument is not stored anywhere. The contrast bar calls this with
     * its progress as the level: progress 40 becomes level 40.0f.
     */
    public void applyFilterWithLevel(FilterUtils.FilterType type, float level, Bitmap bitmap) {
        GPUImage fb = null;
        if (bitmap != null) {
            fb = new GPUImage(EditDualFrameActivity.this);
            fb.setImage(bitmap);
            fb.setFilter(FilterUtils.createFilterWithValue(EditDualFrameActivity.this, type, level));
            // GPUImage renders synchronously here, so the result is in the view before this method
            // returns.
            setPhotoBitmap(fb.getBitmapWithFilterApplied());
        } else {
            Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same path as applyFilterWithLevel, but the filter uses FilterUtils' default strength. The
     * source is always the working bitmap of the selected slot, and -1 is treated as slot 2.
     */
    public void applyFilter(FilterUtils.FilterType type) {
        GPUImage fb = null;
        if (selectedPhoto == 1) {
            if (photo1Bitmap != null) {
                fb = new GPUImage(EditDualFrameActivity.this);
                fb.setImage(photo1Bitmap);
                fb.setFilter(FilterUtils.createFilter(EditDualFrameActivity.this, type));
                setPhotoBitmap(fb.getBitmapWithFilterApplied());
            } else {
                Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (photo2Bitmap != null) {
                fb = new GPUImage(EditDualFrameActivity.this);
                fb.setImage(photo2Bitmap);
                fb.setFilter(FilterUtils.createFilter(EditDualFrameActivity.this, type));
                setPhotoBitmap(fb.getBitmapWithFilterApplied());
            } else {
                Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes slot 1 the active slot. If it already has a photo, its saved bar values are restored;
     * the bar listeners fire when a value changes, which re-applies brightness and contrast to
     * slot 1. While pending is true, all panels are closed and the picker opens.
     */
    public void selectPhoto1() {
        selectedPhoto = 1;
        clearStickerSelection();
        if (photo1Bitmap != null) {
            brightnessSeekBar.setProgress(brightness1);
            contrastSeekBar.setProgress(contrast1);
        }
        if (pending) {
            hideView(mRecycleView);
            hideView(Effects_Scroll);
            hideView(bottom_layout);
            hideView(Adjust_layout);
            highlightMenu(null);
            checkPermissionAndPick();
            // pending is cleared as soon as the picker opens. onActivityResult sets it back to
            // true if the pick does not succeed and the slot is still empty, so the next tap opens
            // the picker again.
            pending = false;
        }
    }

    /**
     * Slot 2 counterpart of selectPhoto1. It uses brightness2, contrast2 and pending2.
     */
    public void selectPhoto2() {
        selectedPhoto = 2;
        clearStickerSelection();
        if (photo2Bitmap != null) {
            brightnessSeekBar.setProgress(brightness2);
            contrastSeekBar.setProgress(contrast2);
        }
        if (pending2) {
            hideView(mRecycleView);
            hideView(Effects_Scroll);
            hideView(bottom_layout);
            hideView(Adjust_layout);
            highlightMenu(null);
            checkPermissionAndPick();
            pending2 = false;
        }
    }

    /**
     * Returns the values stored by the last editCurrentText call. They stay at their defaults
     * until that has run.
     */
    public int getBackTextColor() {
        return backTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTextString() {
        return textString;
    }

    /**
     * Registers a lasting listener on the frames node, ordered by key. Every data change rebuilds
     * frameList and the adapter. A cancelled read is ignored, so the list stays as it was.
     */
    public void loadFrames() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child(AppConstants.framesNode)
                .orderByKey()
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A new list object is used on each update. Adapters built earlier keep
                        // pointing to the old list.
                        frameList = new ArrayList<>();
                        List<ModelFrame> firebaseModel = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            firebaseModel.add(snapshot.getValue(ModelFrame.class));
                        }
                        // With no entry, frameList stays empty and the frame panel shows nothing.
                        // Otherwise the entries are shown in reverse order.
                        if (firebaseModel.size() > 0) {
                            // Key order is reversed before display. For example, keys a, b, c are
                            // shown as c, b, a.
                            reverseFrameList(firebaseModel);
                            frameList.addAll(firebaseModel);
                        }
                        setupFrameList();
                    }
                });
    }

    /**
     * Handles the effect buttons. It requires an active slot and at least one photo in either
     * slot. If the active slot itself is empty, applyFilter shows its own toast. The progress
     * dialog closes after a fixed second, however long the filter took.
     */
    public void buttonClicked(View view) {
        if ((selectedPhoto == 1 || selectedPhoto == 2) && (photo1Bitmap != null || photo2Bitmap != null)) {
            progressDialog = new ProgressDialog(EditDualFrameActivity.this);
            progressDialog.setMessage("Applying Effect");
            progressDialog.show();
            if (view.getId() == R.id.effect_none) {
                // "Effect none" puts the base bitmap back into the view. The working bitmap is
                // left unchanged.
                setPhotoBitmap(selectedPhoto == 1 ? photo1BaseBitmap : photo2BaseBitmap);
            } else {
                // Each button id maps to one FilterUtils type. An id with no match gives null, and
                // then no filter runs.
                FilterUtils.FilterType type;
                if (view.getId() == R.id.e_amatorka) {
                    type = FilterUtils.FilterType.LOOKUP_AMATORKA;
                } else if (view.getId() == R.id.e_colorbalance) {
                    type = FilterUtils.FilterType.COLOR_BALANCE;
                } else if (view.getId() == R.id.e_contrast) {
                    type = FilterUtils.FilterType.CONTRAST;
                } else if (view.getId() == R.id.e_emboss) {
                    type = FilterUtils.FilterType.EMBOSS;
                } else if (view.getId() == R.id.e_exposure) {
                    type = FilterUtils.FilterType.EXPOSURE;
                } else if (view.getId() == R.id.e_falsecolor) {
                    type = FilterUtils.FilterType.FALSE_COLOR;
                } else if (view.getId() == R.id.e_gamma) {
                    type = FilterUtils.FilterType.GAMMA;
                } else if (view.getId() == R.id.e_haze) {
                    type = FilterUtils.FilterType.HAZE;
                } else if (view.getId() == R.id.e_hightlightshadow) {
                    type = FilterUtils.FilterType.LEVELS_FILTER_MIN;
                } else if (view.getId() == R.id.e_hue) {
                    type = FilterUtils.FilterType.HUE;
                } else if (view.getId() == R.id.e_kuwahra) {
                    type = FilterUtils.FilterType.KUWAHARA;
                } else if (view.getId() == R.id.e_monochrome) {
                    type = FilterUtils.FilterType.MONOCHROME;
                } else if (view.getId() == R.id.e_posterize) {
                    type = FilterUtils.FilterType.POSTERIZE;
                } else if (view.getId() == R.id.e_saturation) {
                    type = FilterUtils.FilterType.SATURATION;
                } else if (view.getId() == R.id.e_sepia) {
                    type = FilterUtils.FilterType.SEPIA;
                } else if (view.getId() == R.id.e_sharpness) {
                    type = FilterUtils.FilterType.SHARPEN;
                } else if (view.getId() == R.id.e_tonecurve) {
                    type = FilterUtils.FilterType.TONE_CURVE;
                } else if (view.getId() == R.id.e_vintage) {
                    type = FilterUtils.FilterType.VIGNETTE;
                } else {
                    type = null;
                }
                if (type != null) {
                    applyFilter(type);
                }
            }
            // Handler() here is bound to the main thread's looper, because this method runs from a
            // click.
            new Handler().postDelayed(this::dismissProgressDialog, 1000);
        } else {
            Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
        }
    }

    public Typeface getTextTypeface() {
        return textTypeFace;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            AppConstants.getInstance(this).handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                @Override
                public void onMediaFilesPicked(MediaFile[] results, MediaSource requestSource) {
                    if (results.length > 0) {
                        // Only results for request code 34962 are loaded into a slot. Other codes
                        // are ignored.
                        if (requestCode == 34962) {
                            imagePath = Uri.fromFile(results[0].getFile()).toString();
                            if (imagePath != null) {
                                // Both bars are reset to 0 before loading. Their listeners store 0
                                // for the active slot when the value changes.
                                brightnessSeekBar.setProgress(0);
                                contrastSeekBar.setProgress(0);
                                loadPhoto();
                            }
                        }

                    } else {
                        Toast.makeText(EditDualFrameActivity.this, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource requestSource) {
                    error.printStackTrace();
                }

                @Override
                public void onCanceled(MediaSource requestSource) {

                }
            });

            if (requestCode == FishBun.FISHBUN_REQUEST_CODE &&
                    resultCode == RESULT_OK) {
                // FishBun returns the chosen images as a Uri list under "intent_path". Only the
                // first one is used.
                ArrayList<Uri> pickedUris = data.getParcelableArrayListExtra("intent_path");
                if (pickedUris.size() > 0) {
                    imagePath = pickedUris.get(0).toString();
                    if (imagePath != null) {
                        brightnessSeekBar.setProgress(0);
                        contrastSeekBar.setProgress(0);
                        loadPhoto();
                    }
                }
            }
        } else {
            // After a cancel, the slot goes back to pending only if it still has no photo. A slot
            // that already has a photo keeps it.
            if (selectedPhoto == 1) {
                if (photo1Bitmap == null) {
                    pending = true;
                }
            } else if (selectedPhoto == 2) {
                if (photo2Bitmap == null) {
                    pending2 = true;
                }
            }
        }
        iv_GalleryBtn.setImageResource(R.drawable.unselectedgallery);
        txt_gallery.setTextColor(getResources().getColor(R.color.white));
    }



    @SuppressLint("StaticFieldLeak")
    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            try {
                CoffeeCupFrameApplication.getInstance().clearCache();
                CoffeeCupFrameApplication.getInstance().cacheBitmap("FrameFinal", params[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            goToEditFrame();
        }
    }

    @Override
    public void onBackPressed() {
        highlightMenu(null);
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        if (Adjust_layout.getVisibility() == View.VISIBLE) {
            hideView(Adjust_layout);
            return;
        }
        if (Effects_Scroll.getVisibility() == View.VISIBLE) {
            hideView(Effects_Scroll);
            return;
        }
        if (bottom_layout.getVisibility() == View.VISIBLE) {
            hideView(bottom_layout);
            return;
        }
        if (mRecycleView.getVisibility() == View.VISIBLE) {
            hideView(mRecycleView);
            return;
        }
        if (frag instanceof TextEditorFragment) {
            exitTextEditor();
        } else {
            // The static text sticker reference is cleared before leaving so it does not outlive
            // this screen.
            currentTextSticker = null;
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        clearStickerSelection();
        switch (v.getId()) {
            case R.id.llframe:
                // Toggle Frame Panel
                highlightMenu(frame_LL);
                hideView(Effects_Scroll);
                hideView(bottom_layout);
                hideView(Adjust_layout);
                toggleMenuPanel(mRecycleView, frame_LL);
                break;

            case R.id.llbrightness:
                // Toggle Brightness Panel
                if (selectedPhoto == 1 && photo1Bitmap != null) {
                    brightnessSeekBar.setProgress(brightness1);
                    contrastSeekBar.setProgress(contrast1);
                    toggleMenuPanel(Adjust_layout, brightness_LL);
                    highlightMenu(Adjust_layout);
                } else if (selectedPhoto != 1 && photo2Bitmap != null) {
                    brightnessSeekBar.setProgress(brightness2);
                    contrastSeekBar.setProgress(contrast2);
                    toggleMenuPanel(Adjust_layout, brightness_LL);
                    highlightMenu(Adjust_layout);
                } else {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                }
                hideView(mRecycleView);
                hideView(bottom_layout);
                hideView(Effects_Scroll);
                break;

            case R.id.llgallery:
                // Open Gallery
                highlightMenu(gallery_LL);
                hideView(mRecycleView);
                hideView(bottom_layout);
                hideView(Effects_Scroll);
                hideView(Adjust_layout);
                // The pick lands in the slot named by selectedPhoto. With no slot chosen yet (-1),
                // it goes to slot 2.
                checkPermissionAndPick();
                break;

            case R.id.llfilter:
                // Toggle Effects Filter Panel
                highlightMenu(effects_LL);
                hideView(mRecycleView);
                hideView(bottom_layout);
                hideView(Adjust_layout);
                toggleMenuPanel(Effects_Scroll, effects_LL);
                break;

            case R.id.llsticker:
                // Toggle Stickers Panel
                highlightMenu(sticker_LL);
                hideView(mRecycleView);
                hideView(Effects_Scroll);
                hideView(Adjust_layout);
                toggleMenuPanel(bottom_layout, sticker_LL);
                break;

            case R.id.llflip:
                // Flip Active Photo
                if (selectedPhoto == 1 && photo1Bitmap != null) {
                    // The flip reads the bitmap currently shown, so a visible filter is baked into
                    // the new working bitmap. Brightness is a view color filter and is not part of
                    // it. The flipped bitmap then becomes the working bitmap.
                    Bitmap bitmap = ((BitmapDrawable)photo1View.getDrawable()).getBitmap();
                    photo1View.setImageBitmap(flipBitmap(bitmap, 2));
                    photo1Bitmap = ((BitmapDrawable) photo1View.getDrawable()).getBitmap();
                } else if (selectedPhoto != 1 && photo2Bitmap != null) {
                    Bitmap b = ((BitmapDrawable)photo2View.getDrawable()).getBitmap();
                    photo2View.setImageBitmap(flipBitmap(b, 2));
                    photo2Bitmap = ((BitmapDrawable) photo2View.getDrawable()).getBitmap();
                } else {
                    Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                    // Returning early skips closing the panels and the flip highlight.
                    return;
                }
                hideView(Effects_Scroll);
                hideView(bottom_layout);
                hideView(Adjust_layout);
                hideView(mRecycleView);
                highlightMenu(flip_LL);
                break;

            case R.id.lltext:
                // Text Panel
                highlightMenu(text_LL);
                hideView(mRecycleView);
                hideView(bottom_layout);
                hideView(Adjust_layout);
                hideView(Effects_Scroll);
                // The text editor fragment opens on top of the screen. New text stickers come back
                // through addTextSticker and edits through updateTextSticker.
                showTextEditor(false);
                return;

            default:
                break;
        }
    }

    // Brightness is applied as a color filter on the view, contrast re-renders the bitmap
    private void setupSeekBarListeners() {
        // Brightness never changes a bitmap; it only swaps the view's color filter. Every change
        // is stored for the active slot.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedPhoto == 1) {
                    brightness1 = progress;
                    photo1View.setColorFilter(ColorFilterHelper.createBrightnessFilter(progress));
                } else {
                    brightness2 = progress;
                    photo2View.setColorFilter(ColorFilterHelper.createBrightnessFilter(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Each contrast change re-renders the whole working bitmap on the UI thread and replaces
        // whatever filter was showing.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedPhoto == 1) {
                    contrast1 = progress;
                    applyFilterWithLevel(FilterUtils.FilterType.CONTRAST, progress, photo1Bitmap);
                } else {
                    contrast2 = progress;
                    applyFilterWithLevel(FilterUtils.FilterType.CONTRAST, progress, photo2Bitmap);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_main);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        frameContainer = findViewById(R.id.rlMain);
        frameImage = findViewById(R.id.ivFrame);
        photo1View = findViewById(R.id.ivPhto);
        photo2View = findViewById(R.id.ivPhto2);

        overlay1 = findViewById(R.id.ivaad1);
        overlay2 = findViewById(R.id.ivadd2);
        overlayTop1 = findViewById(R.id.ivaadTop1);
        overlayTop2 = findViewById(R.id.ivaddTop2);
        overlayBottom1 = findViewById(R.id.ivaadBottom1);
        overlayBottom2 = findViewById(R.id.ivaddBottom2);
        overlayLeft1 = findViewById(R.id.ivaadLeft1);
        overlayLeft2 = findViewById(R.id.ivaadLeft2);
        overlayRight1 = findViewById(R.id.ivaadRight1);
        overlayRight2 = findViewById(R.id.ivaadRight2);

        iv_EffectsBtn = findViewById(R.id.ivEffects);
        iv_BrightnessBtn = findViewById(R.id.ivbrightness);
        brightnessSeekBar = findViewById(R.id.seekbarBrightness);
        contrastSeekBar = findViewById(R.id.seekbarContast);
        iv_TextBtn = findViewById(R.id.ivText);
        iv_FrameBtn = findViewById(R.id.ivframetools);
        iv_GalleryBtn = findViewById(R.id.ivgallery);
        effects_LL = findViewById(R.id.llfilter);
        text_LL = findViewById(R.id.lltext);
        sticker_LL = findViewById(R.id.llsticker);
        brightness_LL = findViewById(R.id.llbrightness);
        flip_LL = findViewById(R.id.llflip);
        frame_LL = findViewById(R.id.llframe);
        gallery_LL = findViewById(R.id.llgallery);

        txt_frame = findViewById(R.id.txt_frame);
        txt_gallery = findViewById(R.id.txt_gallery);
        txt_flip = findViewById(R.id.txt_flips);
        txt_brightness = findViewById(R.id.txt_brightness);
        txt_sticker = findViewById(R.id.txt_sticker);
        txt_text = findViewById(R.id.txt_text);
        txt_effects = findViewById(R.id.txt_effects);

        Adjust_layout = findViewById(R.id.llAdjust);
        Effects_Scroll = findViewById(R.id.scrollEffects);
        bottom_layout = findViewById(R.id.ll_bottomview);
        loadingBar = findViewById(R.id.progressbarmain);
        Intent intent = getIntent();
        // "Drawable" is the frame image that Glide loads. "dir" is its layout code and replaces
        // the "c" default.
        String imageName = intent.getStringExtra("Drawable");
        dir = intent.getStringExtra("dir");

        Glide.with(this)
                .load(imageName)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingBar.setVisibility(View.GONE);
                        // show the "add photo" markers that fit the frame's layout
                        switch (dir) {
                            case "bb":
                                overlayBottom1.setVisibility(View.VISIBLE);
                                overlayBottom2.setVisibility(View.VISIBLE);
                                break;
                            case "bc":
                                overlayBottom1.setVisibility(View.VISIBLE);
                                overlay2.setVisibility(View.VISIBLE);
                                break;
                            case "bt":
                                overlayBottom1.setVisibility(View.VISIBLE);
                                overlayTop2.setVisibility(View.VISIBLE);
                                break;
                            case "cb":
                                overlay1.setVisibility(View.VISIBLE);
                                overlayBottom2.setVisibility(View.VISIBLE);
                                break;
                            case "cl":
                                overlay1.setVisibility(View.VISIBLE);
                                overlayRight2.setVisibility(View.VISIBLE);
                                break;
                            case "cr":
                                overlay1.setVisibility(View.VISIBLE);
                                overlayLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "ct":
                                overlay1.setVisibility(View.VISIBLE);
                                overlayTop2.setVisibility(View.VISIBLE);
                                break;
                            case "lc":
                                overlayLeft1.setVisibility(View.VISIBLE);
                                overlay2.setVisibility(View.VISIBLE);
                                break;
                            case "lr":
                                overlayLeft1.setVisibility(View.VISIBLE);
                                overlayLeft2.setVisibility(View.VISIBLE);
                                break;
                            case "rl":
                                overlayRight1.setVisibility(View.VISIBLE);
                                overlayRight2.setVisibility(View.VISIBLE);
                                break;
                            case "tb":
                                overlayTop1.setVisibility(View.VISIBLE);
                                overlayBottom2.setVisibility(View.VISIBLE);
                                break;
                            case "tc":
                                overlayTop1.setVisibility(View.VISIBLE);
                                overlay2.setVisibility(View.VISIBLE);
                                break;
                            case "tt":
                                overlayTop1.setVisibility(View.VISIBLE);
                                overlayTop2.setVisibility(View.VISIBLE);
                                break;
                            case "c":
                                overlay1.setVisibility(View.VISIBLE);
                                overlay2.setVisibility(View.VISIBLE);
                                break;
                        }
                        return false;
                    }
                })
                .into(frameImage);

        // Each photo view gets its own touch handler instance.
        photo1View.setOnTouchListener(new PhotoTouchListener(this));
        photo2View.setOnTouchListener(new PhotoTouchListener(this));

        RecyclerView stickersRecyclerView = findViewById(R.id.rv_sticker);
        iv_StickerBtn = findViewById(R.id.ivSticker);
        iv_FlipBtn = findViewById(R.id.ivFlip);
        mRecycleView = findViewById(R.id.mRecycleview);
        // Touches on the empty parts of the container end sticker editing through onFrameTouch.
        frameContainer.setOnTouchListener(this::onFrameTouch);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.HORIZONTAL,
                false);
        mRecycleView.setLayoutManager(frameLayoutManager);

        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.HORIZONTAL,
                false);
        stickersRecyclerView.setLayoutManager(stickerLayoutManager);

        // The sticker list is fixed and built once from AppConstants. The frame list gets its
        // adapter later, from loadFrames.
        StickerAdapter stickerAdapter = new StickerAdapter(AppConstants.getStickers());
        stickersRecyclerView.setAdapter(stickerAdapter);
        int spacings = getResources().getDimensionPixelSize(R.dimen.two);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spacings);
        stickersRecyclerView.addItemDecoration(itemDecoration);
        // The frame list stays hidden until the Frame button toggles it.
        mRecycleView.setVisibility(View.GONE);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(spacings));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Toast.makeText(EditDualFrameActivity.this, "Processing...", Toast.LENGTH_SHORT).show();

        setupSeekBarListeners();

        text_LL.setOnClickListener(this);
        effects_LL.setOnClickListener(this);
        sticker_LL.setOnClickListener(this);
        brightness_LL.setOnClickListener(this);
        flip_LL.setOnClickListener(this);
        frame_LL.setOnClickListener(this);
        gallery_LL.setOnClickListener(this);
        // stickerList must exist before addSticker runs. Stickers are added only from user
        // clicks, which come after onCreate.
        stickerList = new ArrayList<>();

        // The frame list fills in asynchronously. Until the first callback, mRecycleView has no
        // adapter.
        loadFrames();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "1");
        bundle.putString("item_name", "Dual");
        mFirebaseAnalytics.logEvent("select_content", bundle);

        // Set after every other setup step in onCreate has run.
        folderName = "dual";
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_next, which provides the Next item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_next, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not hold this screen's view after destruction.
        currentTextSticker = null;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like Back. Next closes every panel, then draws and saves the frame. The
        // method returns true for every item.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.next:
                hideView(mRecycleView);
                hideView(Adjust_layout);
                hideView(bottom_layout);
                hideView(Effects_Scroll);
                saveFrame();
                break;
            default:
                break;
        }
        return true;
    }

    public void removeTextSticker() {
        // Takes the current text sticker out of the container and forgets it. It does nothing when
        // there is none.
        if (currentTextSticker != null) {
            frameContainer.removeView(currentTextSticker);
            currentTextSticker = null;
        }
    }

    public void clearStickerSelection() {
        // Only edit mode is switched off. The reference is kept, which onSelect relies on when the
        // next sticker is tapped.
        if (mCurrentEditStickerView != null) {
            mCurrentEditStickerView.setInEdit(false);
        }
    }

    public void exitTextEditor() {
        // Sets the fullscreen flag on the window, then removes the editor fragment added by
        // showTextEditor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStack();
    }

    public void loadPhoto() {
        // Loads imagePath as a bitmap at a requested size of 640x480 and hands the result to
        // applyBitmap on the UI thread. Any exception from the load or the wait is caught and
        // printed.
        try {
            Glide.with(getApplicationContext()).asBitmap()
                    .load(imagePath)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            runOnUiThread(() -> applyBitmap(resource));
                            return false;
                        }

                        // The image fills whichever slot selectedPhoto names when it arrives. The
                        // view shows the loaded bitmap, while the slot stores a copy as both its
                        // working and base bitmap. The slot's markers are hidden and its pending
                        // flag cleared, so tapping the slot no longer opens the picker.
                        private void applyBitmap(Bitmap bitmap) {
                            pickedBitmap = bitmap;
                            if (pickedBitmap != null) {
                                if (selectedPhoto == 1) {
                                    photo1Bitmap = cloneBitmap(pickedBitmap);
                                    photo1BaseBitmap = photo1Bitmap;
                                    photo1View.setImageBitmap(pickedBitmap);
                                    overlay1.setVisibility(View.GONE);
                                    overlayTop1.setVisibility(View.GONE);
                                    overlayBottom1.setVisibility(View.GONE);
                                    overlayLeft1.setVisibility(View.GONE);
                                    overlayRight1.setVisibility(View.GONE);
                                    pending = false;
                                } else {
                                    photo2Bitmap = cloneBitmap(pickedBitmap);
                                    photo2BaseBitmap = photo2Bitmap;
                                    photo2View.setImageBitmap(pickedBitmap);
                                    overlay2.setVisibility(View.GONE);
                                    overlayTop2.setVisibility(View.GONE);
                                    overlayBottom2.setVisibility(View.GONE);
                                    overlayLeft2.setVisibility(View.GONE);
                                    overlayRight2.setVisibility(View.GONE);
                                    pending2 = false;
                                }
                            }
                        }
                    })
                    .submit(640, 480).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the current text sticker's colors, typeface and text into the snapshot fields, then
     * opens the editor in edit mode. It does nothing when no text sticker is current.
     */
    public void editCurrentText() {
        if (currentTextSticker != null) {
            storeTextState(
                    currentTextSticker.getTextColor(),
                    currentTextSticker.getBackTextColor(),
                    currentTextSticker.getTypeFace(),
                    currentTextSticker.getText());
            showTextEditor(true);
        }
    }

    /**
     * Shows each ModelFrame's thumbnail from getFthumburl. Tapping an entry loads its full image
     * from getUrl into frameImage and redraws the markers from its getDir code.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<ModelFrame> frameModels;
        LayoutInflater inflater;

        private FrameAdapter(ArrayList<ModelFrame> frameModels) {
            this.frameModels = frameModels;
            if (inflater == null)
                inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = inflater.inflate(R.layout.displayview, parent, false);
            return new FrameViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            ModelFrame frame = frameModels.get(position);
            // Holders are reused. Clearing the old image and showing the spinner stops the
            // previous frame's thumbnail from appearing while the new one loads.
            holder.thumbnail.setImageBitmap(null);
            holder.loadingBar.setVisibility(View.VISIBLE);

            Glide.with(EditDualFrameActivity.this).load(frame.getFthumburl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.loadingBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the thumbnail. The listener only
                            // hides the spinner.
                            holder.loadingBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return frameModels.size();
        }

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ProgressBar loadingBar;

            private FrameViewHolder(View view) {
                super(view);
                loadingBar = view.findViewById(R.id.progressbar);
                thumbnail = view.findViewById(R.id.img_display);
                // The whole item view is clickable, not only the thumbnail.
                view.setOnClickListener(this::onFrameClicked);
            }

            private void onFrameClicked(View view) {
                // The photo views and all markers are hidden until the new frame image loads. They
                // are shown again when it loads or fails. The entry is read once, at the click.
                final ModelFrame frame = frameModels.get(getAdapterPosition());
                frame_url = frame.getUrl();
                EditDualFrameActivity.this.loadingBar.setVisibility(View.VISIBLE);
                overlayTop1.setVisibility(View.GONE);
                overlayTop2.setVisibility(View.GONE);
                overlay1.setVisibility(View.GONE);
                overlay2.setVisibility(View.GONE);
                overlayBottom1.setVisibility(View.GONE);
                overlayBottom2.setVisibility(View.GONE);
                overlayLeft1.setVisibility(View.GONE);
                overlayLeft2.setVisibility(View.GONE);
                overlayRight1.setVisibility(View.GONE);
                overlayRight2.setVisibility(View.GONE);
                photo1View.setVisibility(View.GONE);
                photo2View.setVisibility(View.GONE);
                Glide.with(EditDualFrameActivity.this)
                        .load(frame_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                EditDualFrameActivity.this.loadingBar.setVisibility(View.GONE);
                                photo1View.setVisibility(View.VISIBLE);
                                photo2View.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                EditDualFrameActivity.this.loadingBar.setVisibility(View.GONE);
                                photo1View.setVisibility(View.VISIBLE);
                                photo2View.setVisibility(View.VISIBLE);
                                // The layout code comes from the clicked entry. The dir field
                                // keeps the value from the intent.
                                String frameDir = frame.getDir();
                                // markers are only needed while a photo is still missing
                                if (pending || pending2) {
                                    // Codes with no case show no markers here either.
                                    switch (frameDir) {
                                        case "bb":
                                            overlayBottom1.setVisibility(View.VISIBLE);
                                            overlayBottom2.setVisibility(View.VISIBLE);
                                            break;
                                        case "bc":
                                            overlayBottom1.setVisibility(View.VISIBLE);
                                            overlay2.setVisibility(View.VISIBLE);
                                            break;
                                        case "bt":
                                            overlayBottom1.setVisibility(View.VISIBLE);
                                            overlayTop2.setVisibility(View.VISIBLE);
                                            break;
                                        case "cb":
                                            overlay1.setVisibility(View.VISIBLE);
                                            overlayBottom2.setVisibility(View.VISIBLE);
                                            break;
                                        case "cl":
                                            overlay1.setVisibility(View.VISIBLE);
                                            overlayRight2.setVisibility(View.VISIBLE);
                                            break;
                                        case "cr":
                                            overlay1.setVisibility(View.VISIBLE);
                                            overlayLeft2.setVisibility(View.VISIBLE);
                                            break;
                                        case "ct":
                                            overlay1.setVisibility(View.VISIBLE);
                                            overlayTop2.setVisibility(View.VISIBLE);
                                            break;
                                        case "lc":
                                            overlayLeft1.setVisibility(View.VISIBLE);
                                            overlay2.setVisibility(View.VISIBLE);
                                            break;
                                        case "lr":
                                            overlayLeft1.setVisibility(View.VISIBLE);
                                            overlayLeft2.setVisibility(View.VISIBLE);
                                            break;
                                        case "rl":
                                            overlayRight1.setVisibility(View.VISIBLE);
                                            overlayRight2.setVisibility(View.VISIBLE);
                                            break;
                                        case "tb":
                                            overlayTop1.setVisibility(View.VISIBLE);
                                            overlayBottom2.setVisibility(View.VISIBLE);
                                            break;
                                        case "tc":
                                            overlayTop1.setVisibility(View.VISIBLE);
                                            overlay2.setVisibility(View.VISIBLE);
                                            break;
                                        case "tt":
                                            overlayTop1.setVisibility(View.VISIBLE);
                                            overlayTop2.setVisibility(View.VISIBLE);
                                            break;
                                        case "c":
                                            overlay1.setVisibility(View.VISIBLE);
                                            overlay2.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    // a slot that has its photo keeps its markers hidden
                                    if (!pending) {
                                        // Example: pending true, pending2 false, code "ct". The
                                        // switch shows overlay1 and overlayTop2, then this step's
                                        // slot 2 loop hides overlayTop2, so only overlay1 stays
                                        // visible.
                                        for (View marker : new View[]{overlay1, overlayTop1, overlayBottom1, overlayLeft1, overlayRight1}) {
                                            marker.setVisibility(View.GONE);
                                        }
                                    }
                                    if (!pending2) {
                                        for (View marker : new View[]{overlay2, overlayTop2, overlayBottom2, overlayLeft2, overlayRight2}) {
                                            marker.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .into(frameImage);
            }
        }
    }
}
