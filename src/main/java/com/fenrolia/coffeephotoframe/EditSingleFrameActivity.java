/*
 * A single-photo frame editor. It loads the photo named by the "imageUri" extra into ivPhoto and
 * the frame named by the "Drawable" extra into ivFrame, and both sit inside rlMain, where stickers
 * and text stickers are also added. Tool taps go through onClick, which clears the tool highlight,
 * hides the other sliding panels and opens one panel or action. The bitmap produced by loadImage
 * (currentBitmap) gates flip, adjust and effects, and every filter or contrast preview is rendered
 * again from it. The "next" menu item draws rlMain into a new bitmap, caches it on the application
 * object from an AsyncTask, then starts EditFrameActivity.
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
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter;
import com.fenrolia.coffee.cup.photo.frames.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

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

/**
 * Panels are View fields toggled between VISIBLE and GONE. Tool icons and labels are swapped
 * between selected and unselected looks by resetToolSelection and toggleToolPanel.
 */
public class EditSingleFrameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tool bar icons. Each one has a selected and an unselected drawable that resetToolSelection
     * and toggleToolPanel switch between.
     */
    private ImageView ivFrame, ivEffect, ivBrighntess, ivText, ivFrameTool, ivGallery,
            ivSticker, ivFlip;
    /**
     * Tool bar labels. They are white when idle, and resetToolSelection turns the active one
     * yellow.
     */
    private TextView txtFrame, txtGallery, txtFlips, txtEffects, txtSticker, txtText,
            txtBrightness;

    /**
     * The adjust panel that holds the brightness and contrast seek bars. resetToolSelection also
     * uses it as the key for highlighting the brightness tool.
     */
    private RelativeLayout llAdjust;
    /**
     * The llXxx views are the tool bar buttons that onClick listens to. ll_bottomview is the
     * sticker picker panel.
     */
    private LinearLayout llTxt, llFilterMain, llStickerMain, llBrightness, llFlip, llFrame,
            llGallery, ll_bottomview;

    private SeekBar seekbarbrghtness, seekbarcontrast;
    private HorizontalScrollView scrollEffects;

    /**
     * originalBitmap is the bitmap as Glide delivered it. currentBitmap is the source for every
     * filter and contrast preview, and flips replace it. baseBitmap is set to currentBitmap at
     * load time and is what "no effect" shows, so after a flip it still holds the unflipped image.
     */
    private Bitmap originalBitmap, currentBitmap, baseBitmap;
    private RecyclerView rvFrame;
    /**
     * imageUrl is the last frame URL chosen in the frame list. imageUri is the photo source given
     * to loadImage.
     */
    private String imageUrl, imageUri;
    /**
     * Stays null until the first Firebase data callback, and each later callback replaces it.
     */
    private ArrayList<ModelFrame> frames;
    /**
     * brightness and contrast mirror the last seek bar positions, so the sliders can be restored
     * when the adjust panel reopens. The text fields hold the style copied from the current text
     * sticker for the editor.
     */
    int brightness, contrast, textColor, backTextColor;
    String text;
    Typeface typeface;
    private RelativeLayout rlMain;
    /**
     * The sticker in edit mode, or the last one that was. It stays null until the first sticker is
     * added.
     */
    public StickerView currentStickerView;
    /**
     * Static, so it is shared across instances. It is set to null on destroy and on leaving
     * through back.
     */
    public static TextStickerView currentTextView;
    ImageView ivPhoto;
    /**
     * Stickers in the order they were added. onBringToFront moves a sticker to the end of this
     * list.
     */
    private ArrayList<View> stickerViews;
    ProgressBar progressbar;
    /**
     * Created again for each effect tap and dismissed 1000 ms after the filter call returns.
     */
    ProgressDialog progressDialog;

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // Every tool tap first takes the active sticker out of edit mode. Each branch then clears
        // the highlight, hides the panels it does not open, and toggles or runs its own tool.
        deselectSticker();
        switch (view.getId()) {
            // Adjust needs a loaded photo. Setting the sliders to the stored values can fire their
            // listeners, which apply brightness and contrast again.
            case R.id.llbrightness:
                if (currentBitmap != null) {
                    resetToolSelection(llAdjust);
                    hideView(rvFrame);
                    hideView(ll_bottomview);
                    hideView(scrollEffects);
                    toggleToolPanel(llAdjust, ivBrighntess);
                    seekbarbrghtness.setProgress(this.brightness);
                    seekbarcontrast.setProgress(this.contrast);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                return;
            // The flip mirrors the bitmap currently shown, which may be a filter preview, so that
            // preview becomes currentBitmap. Later filters then start from the flipped and
            // filtered pixels.
            case R.id.llflip:
                if (currentBitmap != null) {
                    Bitmap bitmap = ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap();
                    // Type 2 mirrors left to right. For example, in a 640-pixel-wide image, column
                    // 0 moves to column 639.
                    ivPhoto.setImageBitmap(flipBitmap(bitmap, 2));
                    currentBitmap = ((BitmapDrawable) ivPhoto.getDrawable()).getBitmap();
                    hideView(scrollEffects);
                    hideView(ll_bottomview);
                    hideView(llAdjust);
                    hideView(rvFrame);
                    // Flip has no panel, so it only gets the highlight.
                    resetToolSelection(llFlip);
                    return;
                }
                Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
                return;
            // Effects open without a photo check. buttonClicked shows the "Set image first" toast
            // when an effect is tapped with no photo.
            case R.id.llfilter:
                resetToolSelection(llFilterMain);
                hideView(rvFrame);
                hideView(ll_bottomview);
                hideView(llAdjust);
                toggleToolPanel(scrollEffects, ivEffect);
                return;
            case R.id.llframe:
                resetToolSelection(llFrame);
                hideView(scrollEffects);
                hideView(ll_bottomview);
                hideView(llAdjust);
                toggleToolPanel(rvFrame, ivFrameTool);
                return;
            // All panels are closed before the permission and picker flow, which may open another
            // screen.
            case R.id.llgallery:
                resetToolSelection(llGallery);
                hideView(rvFrame);
                hideView(ll_bottomview);
                hideView(scrollEffects);
                hideView(llAdjust);
                checkPermissionsAndPickImage();
                return;
            // ll_bottomview is the sticker panel, so it is toggled here rather than hidden.
            case R.id.llsticker:
                resetToolSelection(llStickerMain);
                hideView(rvFrame);
                hideView(scrollEffects);
                hideView(llAdjust);
                toggleToolPanel(ll_bottomview, ivSticker);
                return;
            case R.id.lltext:
                resetToolSelection(llTxt);
                hideView(rvFrame);
                hideView(ll_bottomview);
                hideView(llAdjust);
                hideView(scrollEffects);
                // false asks the fragment for a new text rather than an edit of the current one.
                showTextEditorFragment(false);
                return;
            default:
                return;
        }
    }

    private void setTextProperties(int textColor, int backTextColor, Typeface typeface, String text) {
        this.textColor = textColor;
        this.text = text;
        this.typeface = typeface;
        this.backTextColor = backTextColor;
    }

    /**
     * A null typeface keeps the view's default, a background of 0 leaves it unset, and a text
     * colour of 0 becomes white. The previous text is deselected before the new one becomes
     * currentTextView. The view handles its own touches.
     */
    public void addTextView(int textColor, int backTextColor, Typeface typeface, String text) {
        TextStickerView textStickerView = new TextStickerView(this);
        textStickerView.setText(text);
        if (typeface != null) {
            textStickerView.setTypefaceN(typeface);
        }
        if (backTextColor != 0) {
            textStickerView.setBackTextColor(backTextColor);
        }
        textStickerView.setTextColor(textColor == 0 ? Color.WHITE : textColor);
        // The old text sticker must be deselected before currentTextView is reassigned, or it
        // would keep its selected state with no reference left to clear it.
        deselectText();
        textStickerView.setOnTouchListener(textStickerView);
        // Added last, so it draws above the photo, the frame and any earlier stickers.
        rlMain.addView(textStickerView);
        currentTextView = textStickerView;
    }

    /**
     * Removes only the current text sticker. Other text stickers stay in rlMain.
     */
    public void removeTextView() {
        if (currentTextView != null) {
            rlMain.removeView(currentTextView);
            currentTextView = null;
        }
    }

    private void deselectText() {
        if (currentTextView != null) {
            currentTextView.deselect(currentTextView);
        }
    }

    /**
     * Copies the current sticker's style into the fields that the public getters return, then
     * opens the editor in edit mode. It does nothing when no text sticker is current.
     */
    public void openTextEditor() {
        if (currentTextView != null) {
            setTextProperties(currentTextView.getTextColor(), currentTextView.getBackTextColor(), currentTextView.getTypeFace(), currentTextView.getText());
            showTextEditorFragment(true);
        }
    }

    /**
     * isEdit is passed to newInstance. The fragment goes into fl_texteditorfragment,
     * which is the container onBackPressed checks.
     */
    private void showTextEditorFragment(boolean isEdit) {
        // The transaction goes on the back stack, so enterFullscreen's popBackStack removes this
        // fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_texteditorfragment, TextEditorFragment.newInstance(isEdit)).addToBackStack(TextEditorFragment.class.getName()).commit();
    }

    /**
     * Sets the fullscreen window flag and pops the top back stack entry, which closes the text
     * editor when it is the top entry.
     */
    public void enterFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportFragmentManager().popBackStack();
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * The sliders are restored only when a photo is loaded, matching the check in the adjust
     * branch of onClick.
     */
    public void restoreSliders() {
        deselectSticker();
        if (this.currentBitmap != null) {
            this.seekbarbrghtness.setProgress(this.brightness);
            this.seekbarcontrast.setProgress(this.contrast);
        }
    }

    /**
     * Hides view if it is visible and shows it otherwise. On hide, the icon passed as view2 goes
     * back to its unselected look. Tapping the same tool twice therefore shows the panel and
     * highlight, then hides both.
     */
    private void toggleToolPanel(View view, View view2) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
            TextView textView;
            if (view2 == this.ivBrighntess) {
                this.ivBrighntess.setImageResource(R.drawable.unselectedadjust);
                textView = this.txtBrightness;
            } else if (view2 == this.ivEffect) {
                this.ivEffect.setImageResource(R.drawable.unselectedeffect);
                textView = this.txtEffects;
            } else if (view2 == this.ivSticker) {
                this.ivSticker.setImageResource(R.drawable.unselectedsticker);
                textView = this.txtSticker;
            } else if (view2 == this.ivFrameTool) {
                this.ivFrameTool.setImageResource(R.drawable.unselectedframe);
                textView = this.txtFrame;
            } else {
                // Only the four panel tools have an icon to reset here. Any other view2 just hides
                // the panel.
                return;
            }
            textView.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        view.startAnimation(createSlideInAnimation());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The animation plays only when the view is visible, so panels that are already gone do not
     * flash a slide-out.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false leaves the touch unconsumed. A tap on the bare canvas only deselects the
     * active sticker.
     */
    private boolean onCanvasTouch(View view, MotionEvent motionEvent) {
        deselectSticker();
        return false;
    }

    /**
     * Puts all seven icons in their unselected look and all labels in white, then highlights the
     * one whose container matches view in yellow. Passing null just clears every highlight.
     */
    private void resetToolSelection(View view) {
        this.ivBrighntess.setImageResource(R.drawable.unselectedadjust);
        this.ivEffect.setImageResource(R.drawable.unselectedeffect);
        this.ivSticker.setImageResource(R.drawable.unselectedsticker);
        this.ivFrameTool.setImageResource(R.drawable.unselectedframe);
        this.ivGallery.setImageResource(R.drawable.unselectedgallery);
        this.ivFlip.setImageResource(R.drawable.unselectedflip);
        this.ivText.setImageResource(R.drawable.unselectedtext);
        this.txtFrame.setTextColor(getResources().getColor(R.color.white));
        this.txtGallery.setTextColor(getResources().getColor(R.color.white));
        this.txtFlips.setTextColor(getResources().getColor(R.color.white));
        this.txtBrightness.setTextColor(getResources().getColor(R.color.white));
        this.txtSticker.setTextColor(getResources().getColor(R.color.white));
        this.txtText.setTextColor(getResources().getColor(R.color.white));
        this.txtEffects.setTextColor(getResources().getColor(R.color.white));
        if (view != null) {
            TextView textView;
            if (view == this.llFlip) {
                this.ivFlip.setImageResource(R.drawable.selectedflip);
                textView = this.txtFlips;
            } else if (view == this.llAdjust) {
                this.ivBrighntess.setImageResource(R.drawable.selectedadjust);
                textView = this.txtBrightness;
            } else if (view == this.llFilterMain) {
                this.ivEffect.setImageResource(R.drawable.selectedeffect);
                textView = this.txtEffects;
            } else if (view == this.llStickerMain) {
                this.ivSticker.setImageResource(R.drawable.selectedsticker);
                textView = this.txtSticker;
            } else if (view == this.llFrame) {
                this.ivFrameTool.setImageResource(R.drawable.selectedframe);
                textView = this.txtFrame;
            } else if (view == this.llGallery) {
                this.ivGallery.setImageResource(R.drawable.selectedgallery);
                textView = this.txtGallery;
            } else if (view == this.llTxt) {
                this.ivText.setImageResource(R.drawable.selectedtext);
                textView = this.txtText;
            } else {
                return;
            }
            textView.setTextColor(getResources().getColor(R.color.yellow));
        }
    }

    /**
     * preScale(1, 1) leaves the matrix as identity, so the result has the source's size and
     * pixels.
     */
    public static Bitmap copyBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Type 1 negates y for a vertical flip, type 2 negates x for a horizontal flip, and any other
     * type returns null. createBitmap applies the matrix and keeps the source's width and height.
     */
    public static Bitmap flipBitmap(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type != 2) {
            return null;
        } else {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main2);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // requireNonNull throws if the theme provides no action bar after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Photo Frame");

        // Allow file:// URIs to be passed to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The method is looked up by reflection. Any failure is printed, and startup
                // continues.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        this.ivFrame = (ImageView) findViewById(R.id.ivFrame);
        this.ivPhoto = (ImageView) findViewById(R.id.ivSinglePhto);
        this.ivEffect = (ImageView) findViewById(R.id.ivEffects);
        this.ivBrighntess = (ImageView) findViewById(R.id.ivbrightness);
        this.seekbarbrghtness = (SeekBar) findViewById(R.id.seekbarBrightness);
        this.seekbarcontrast = (SeekBar) findViewById(R.id.seekbarContast);
        this.ivText = (ImageView) findViewById(R.id.ivText);
        this.ivFrameTool = (ImageView) findViewById(R.id.ivframetools);
        this.ivGallery = (ImageView) findViewById(R.id.ivgallery);
        this.scrollEffects = (HorizontalScrollView) findViewById(R.id.scrollEffects);
        this.ll_bottomview = (LinearLayout) findViewById(R.id.ll_bottomview);
        this.progressbar = (ProgressBar) findViewById(R.id.progressbarmain);
        this.llFilterMain = (LinearLayout) findViewById(R.id.llfilter);
        this.llTxt = (LinearLayout) findViewById(R.id.lltext);
        this.llStickerMain = (LinearLayout) findViewById(R.id.llsticker);
        this.llBrightness = (LinearLayout) findViewById(R.id.llbrightness);
        this.llFlip = (LinearLayout) findViewById(R.id.llflip);
        this.llFrame = (LinearLayout) findViewById(R.id.llframe);
        this.llGallery = (LinearLayout) findViewById(R.id.llgallery);
        this.txtFrame = (TextView) findViewById(R.id.txt_frame);
        this.txtGallery = (TextView) findViewById(R.id.txt_gallery);
        this.txtFlips = (TextView) findViewById(R.id.txt_flips);
        this.txtBrightness = (TextView) findViewById(R.id.txt_brightness);
        this.txtSticker = (TextView) findViewById(R.id.txt_sticker);
        this.txtText = (TextView) findViewById(R.id.txt_text);
        this.txtEffects = (TextView) findViewById(R.id.txt_effects);
        this.llAdjust = (RelativeLayout) findViewById(R.id.llAdjust);
        // Touches on the photo go to PhotoTouchListener, which is given this activity.
        this.ivPhoto.setOnTouchListener(new PhotoTouchListener(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_sticker);
        this.ivSticker = (ImageView) findViewById(R.id.ivSticker);
        this.ivFlip = (ImageView) findViewById(R.id.ivFlip);
        this.rvFrame = (RecyclerView) findViewById(R.id.mRecycleview);
        // Touching rlMain outside any child that consumes the touch deselects the active sticker.
        this.rlMain.setOnTouchListener((view, motionEvent) -> onCanvasTouch(view, motionEvent));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        this.rvFrame.setLayoutManager(linearLayoutManager);
        // The sticker and frame lists both scroll horizontally and share the same item spacing,
        // taken from R.dimen.two.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        // The sticker list is built from drawable names, and each name is turned into a resource
        // id when it is bound.
        recyclerView.setAdapter(new StickerAdapter(AppConstants.getStickers()));
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
        // The frame list starts hidden, so the first frame tool tap slides it in.
        this.rvFrame.setVisibility(View.GONE);
        this.rvFrame.addItemDecoration(new SpaceItemDecoration(dimensionPixelSize));
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        Toast.makeText(this, "Processing...", Toast.LENGTH_SHORT).show();
        // Brightness is a colour filter on ivPhoto and is not baked into any bitmap. It survives
        // filter previews and is captured when rlMain is drawn on save.
        this.seekbarbrghtness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness = progress;
                EditSingleFrameActivity.this.ivPhoto.setColorFilter(ColorFilterHelper.createBrightnessFilter(brightness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Each contrast change renders again from currentBitmap, so it replaces any effect preview
        // on screen rather than stacking on it.
        this.seekbarcontrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                contrast = progress;
                // The integer slider value is passed through as a float level. For example,
                // progress 40 becomes 40.0f.
                applyContrast(FilterUtils.FilterType.CONTRAST, contrast);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.llTxt.setOnClickListener(this);
        this.llFilterMain.setOnClickListener(this);
        this.llStickerMain.setOnClickListener(this);
        this.llBrightness.setOnClickListener(this);
        this.llFlip.setOnClickListener(this);
        this.llFrame.setOnClickListener(this);
        this.llGallery.setOnClickListener(this);
        Intent intent = getIntent();
        // "Drawable" carries the frame URL and "imageUri" the photo source.
        String frameUrl = intent.getStringExtra("Drawable");
        this.imageUri = intent.getStringExtra("imageUri");
        loadImage();
        // The photo stays hidden until the frame finishes loading. If the frame fails, the toast
        // shows and the photo remains hidden.
        this.ivPhoto.setVisibility(View.GONE);
        // Returning false from both callbacks lets Glide put the result or the error into ivFrame
        // itself.
        Glide.with(this).load(frameUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(EditSingleFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                EditSingleFrameActivity.this.ivPhoto.setVisibility(View.VISIBLE);
                EditSingleFrameActivity.this.progressbar.setVisibility(View.GONE);
                return false;
            }
        }).into(this.ivFrame);
        // Must exist before any sticker is added, because addSticker appends to it.
        this.stickerViews = new ArrayList<>();
        loadFramesFromFirebase();
        // Sets the static folder name on EditDualFrameActivity each time this screen is created.
        EditDualFrameActivity.folderName = "single";
    }

    /**
     * Colour and background are always applied, but the text is replaced only when the colour is
     * nonzero.
     * Nothing happens without a current text view.
     */
    public void applyTextStyle(int textColor, int backTextColor, Typeface typeface, String text) {
        if (currentTextView != null) {
            currentTextView.setTextColor(textColor);
            if (typeface != null) {
                currentTextView.setTypefaceN(typeface);
            }
            currentTextView.setBackTextColor(backTextColor);
            // A colour of 0 means the text itself is not updated, though colour 0 and the
            // background are still applied.
            if (textColor != 0) {
                currentTextView.setText(text);
            }
        }
    }

    /**
     * frames stays null, and rvFrame has no adapter, until this callback delivers data. The
     * callback that receives error does nothing. Children are read as ModelFrame and reversed.
     * Every data callback builds a new list and a new adapter.
     */
    public void loadFramesFromFirebase() {
        // addValueEventListener keeps listening, so each change to the frames node rebuilds the
        // list and the adapter.
        FirebaseDatabase.getInstance().getReference().child(AppConstants.framesNode).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                EditSingleFrameActivity.this.frames = new ArrayList<>();
                List arrayList = new ArrayList();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each child is mapped to a ModelFrame by Firebase's bean mapping.
                    arrayList.add((ModelFrame) child.getValue(ModelFrame.class));
                }
                if (arrayList.size() > 0) {
                    // orderByKey gives ascending keys, and the reverse makes them descending. For
                    // example, keys a, b, c are listed as c, b, a.
                    EditSingleFrameActivity.this.reverseFrames(arrayList);
                    EditSingleFrameActivity.this.frames.addAll(arrayList);
                }
                // Runs even when the list is empty, so rvFrame gets an adapter with zero items.
                EditSingleFrameActivity.this.setupFrameRecycler();
            }
        });
    }

    private void setupFrameRecycler() {
        rvFrame.setAdapter(new FrameAdapter(frames));
    }

    private void reverseFrames(List<ModelFrame> list) {
        Collections.reverse(list);
    }

    /**
     * Builds a new GPUImage for each call, applies the valued filter to currentBitmap, and shows
     * the result as a preview only, leaving currentBitmap unchanged.
     */
    public void applyContrast(FilterUtils.FilterType filterType, float level) {
        if (this.currentBitmap != null) {
            GPUImage filterBuilder = new GPUImage(this);
            filterBuilder.setImage(this.currentBitmap);
            filterBuilder.setFilter(FilterUtils.createFilterWithValue(this, filterType, level));
            setPreviewBitmap(filterBuilder.getBitmapWithFilterApplied());
            return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Always starts from currentBitmap, so effects do not stack. Choosing sepia and then emboss
     * shows emboss alone.
     */
    public void applyFilter(FilterUtils.FilterType filterType) {
        if (this.currentBitmap != null) {
            GPUImage filterBuilder = new GPUImage(this);
            filterBuilder.setImage(this.currentBitmap);
            filterBuilder.setFilter(FilterUtils.createFilter(this, filterType));
            setPreviewBitmap(filterBuilder.getBitmapWithFilterApplied());
            return;
        }
        Toast.makeText(getApplicationContext(), "Set Image First", Toast.LENGTH_SHORT).show();
    }

    /**
     * Pins rlMain to a fixed pixel size, centred in its parent. The same width and height are
     * stored on the application object before the relayout.
     */
    private void resizeCanvas(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rlMain.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.width = width;
        layoutParams.height = height;
        // The application object records the size before the layout pass runs.
        CoffeeCupFrameApplication.getInstance().setFrameSize(width, height);
        this.rlMain.setLayoutParams(layoutParams);
        this.rlMain.requestLayout();
    }

    public void loadImage() {
        try {
            // asBitmap with submit(640, 480) asks Glide for a bitmap sized to those bounds. get()
            // waits for the request to finish, and a failed load surfaces as an exception that the
            // catch prints after onLoadFailed has shown its toast.
            Glide.with(getApplicationContext()).asBitmap().load(this.imageUri).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    Toast.makeText(EditSingleFrameActivity.this.getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // The fields and the ImageView are updated on the UI thread because the
                    // listener may be called on another thread.
                    EditSingleFrameActivity.this.runOnUiThread(() -> applyBitmap(bitmap));
                    // Returning false lets the submitted future complete with the bitmap as usual.
                    return false;
                }

                private void applyBitmap(Bitmap bitmap) {
                    EditSingleFrameActivity.this.originalBitmap = bitmap;
                    // A null result leaves the previous bitmaps and display unchanged.
                    if (EditSingleFrameActivity.this.originalBitmap != null) {
                        EditSingleFrameActivity.this.currentBitmap = EditSingleFrameActivity.copyBitmap(EditSingleFrameActivity.this.originalBitmap);
                        // baseBitmap refers to the same bitmap as currentBitmap here. Only a later
                        // flip makes them differ.
                        EditSingleFrameActivity.this.baseBitmap = EditSingleFrameActivity.this.currentBitmap;
                        // The original is displayed, and its pixels match currentBitmap at this
                        // point.
                        EditSingleFrameActivity.this.ivPhoto.setImageBitmap(EditSingleFrameActivity.this.originalBitmap);
                    }
                }
            }).submit(640, 480).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the ImageView changes. currentBitmap stays the source for the next filter.
     */
    private void setPreviewBitmap(Bitmap bitmap) {
        this.ivPhoto.setImageBitmap(bitmap);
    }

    /**
     * Receives the tapped effect view. It needs a loaded photo, and otherwise it only shows a
     * toast.
     */
    public void buttonClicked(View view) {
        if (this.currentBitmap != null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage("Applying Effect");
            this.progressDialog.show();
            FilterUtils.FilterType filterType;
            // "None" shows baseBitmap, the bitmap set at load time, which also drops any flip from
            // the display.
            if (view.getId() == R.id.effect_none) {
                setPreviewBitmap(baseBitmap);
            } else {
                if (view.getId() == R.id.e_amatorka) {
                    filterType = FilterUtils.FilterType.LOOKUP_AMATORKA;
                } else if (view.getId() == R.id.e_colorbalance) {
                    filterType = FilterUtils.FilterType.COLOR_BALANCE;
                } else if (view.getId() == R.id.e_contrast) {
                    filterType = FilterUtils.FilterType.CONTRAST;
                } else if (view.getId() == R.id.e_emboss) {
                    filterType = FilterUtils.FilterType.EMBOSS;
                } else if (view.getId() == R.id.e_exposure) {
                    filterType = FilterUtils.FilterType.EXPOSURE;
                } else if (view.getId() == R.id.e_falsecolor) {
                    filterType = FilterUtils.FilterType.FALSE_COLOR;
                } else if (view.getId() == R.id.e_gamma) {
                    filterType = FilterUtils.FilterType.GAMMA;
                } else if (view.getId() == R.id.e_haze) {
                    filterType = FilterUtils.FilterType.HAZE;
                } else if (view.getId() == R.id.e_hightlightshadow) {
                    filterType = FilterUtils.FilterType.LEVELS_FILTER_MIN;
                } else if (view.getId() == R.id.e_hue) {
                    filterType = FilterUtils.FilterType.HUE;
                } else if (view.getId() == R.id.e_kuwahra) {
                    filterType = FilterUtils.FilterType.KUWAHARA;
                } else if (view.getId() == R.id.e_monochrome) {
                    filterType = FilterUtils.FilterType.MONOCHROME;
                } else if (view.getId() == R.id.e_posterize) {
                    filterType = FilterUtils.FilterType.POSTERIZE;
                } else if (view.getId() == R.id.e_saturation) {
                    filterType = FilterUtils.FilterType.SATURATION;
                } else if (view.getId() == R.id.e_sepia) {
                    filterType = FilterUtils.FilterType.SEPIA;
                } else if (view.getId() == R.id.e_sharpness) {
                    filterType = FilterUtils.FilterType.SHARPEN;
                } else if (view.getId() == R.id.e_tonecurve) {
                    filterType = FilterUtils.FilterType.TONE_CURVE;
                } else if (view.getId() == R.id.e_vintage) {
                    filterType = FilterUtils.FilterType.VIGNETTE;
                } else {
                    // An unmatched id applies nothing, but the dialog is still shown and then
                    // dismissed on schedule.
                    filterType = null;
                }
                if (filterType != null) {
                    applyFilter(filterType);
                }
            }
            // The filter runs synchronously before this line, so the dismissal is timed from when
            // the filter finishes.
            new Handler().postDelayed(() -> dismissProgressDialog(), 1000);
            return;
        }
        Toast.makeText(getApplicationContext(), "Set image first", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the dialog from the latest effect tap.
     */
    private void dismissProgressDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * Below API 29 deferImagePick is consulted only without the permission; with it the picker
     * opens straight away. From API 29 deferImagePick is always consulted.
     * rewardEnabled is false while it runs and stays false when it defers; it becomes true when it
     * declines and the picker opens here.
     */
    private void checkPermissionsAndPickImage() {
        if (android.os.Build.VERSION.SDK_INT < 29) {
            if (!hasStoragePermission()) {
                CoffeeCupFrameApplication.rewardEnabled = false;
                if (!AppConstants.getInstance(this).deferImagePick(this)) {
                    CoffeeCupFrameApplication.rewardEnabled = true;
                } else {
                    return;
                }
            }
        } else {
            CoffeeCupFrameApplication.rewardEnabled = false;
            if (AppConstants.getInstance(this).deferImagePick(this)) {
                return;
            }
            CoffeeCupFrameApplication.rewardEnabled = true;
        }
        // Reached with permission below API 29, or when deferImagePick declines.
        openImagePicker();
    }

    private boolean hasStoragePermission() {
        return AppConstants.getInstance(this).hasPermission();
    }

    private void openImagePicker() {
        // Opens the FishBun album for exactly one image, with no camera, a 4-column grid and 2 or
        // 4 album columns. The pick comes back through onActivityResult with FISHBUN_REQUEST_CODE
        // and the "intent_path" list.
        FishBun.with(this).setImageAdapter(new GlideAdapter()).setIsUseDetailView(false).setMaxCount(1).setMinCount(1).setPickerSpanCount(4).setActionBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), false).setActionBarTitleColor(Color.parseColor("#ffffff")).setAlbumSpanCount(2, 4).setButtonInAlbumActivity(false).setCamera(false).setReachLimitAutomaticClose(false).setAllViewTitle("All").setActionBarTitle("Image Library").textOnImagesSelectionLimitReached("Do not select more then one").textOnNothingSelected("Nothing Selected").startAlbum();
    }

    /**
     * The body runs only on RESULT_OK; any other result just resets the gallery icon. There are
     * two paths. The AppConstants handler's callback loads the first file, but only for request
     * 34962. For request 27, the "intent_path" list is read directly. The first path resets both
     * sliders before reloading, the second only brightness.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            AppConstants.getInstance(this).handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                @Override
                public void onMediaFilesPicked(MediaFile[] files, MediaSource source) {
                    // An empty pick shows the not-found toast whatever the request code.
                    if (files.length > 0) {
                        if (requestCode == 34962) {
                            imageUri = Uri.fromFile(files[0].getFile()).toString();
                            if (imageUri != null) {
                                EditSingleFrameActivity.this.seekbarbrghtness.setProgress(0);
                                EditSingleFrameActivity.this.seekbarcontrast.setProgress(0);
                                EditSingleFrameActivity.this.loadImage();
                            }
                        }
                    } else {
                        Toast.makeText(EditSingleFrameActivity.this, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onImagePickerError(Throwable error, MediaSource source) {
                    error.printStackTrace();
                }

                @Override
                public void onCanceled(MediaSource source) {
                }
            });
            // The FishBun result is handled separately from the AppConstants handler above.
            if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == RESULT_OK) {
                List<Uri> pickedUris = data.getParcelableArrayListExtra("intent_path");
                // imageUri is assigned inside the condition, so it changes only when at least one
                // URI came back.
                if (pickedUris.size() > 0
                        && (this.imageUri = pickedUris.get(0).toString()) != null) {
                    this.seekbarbrghtness.setProgress(0);
                    // Glide shows the new photo at once while loadImage reloads the bitmap fields
                    // that filters use.
                    Glide.with(this).load(this.imageUri).into(this.ivPhoto);
                    loadImage();
                }
            }
        }
        // Runs for every result, including cancelled ones, so the gallery tool never stays
        // highlighted.
        this.ivGallery.setImageResource(R.drawable.unselectedgallery);
    }

    /**
     * Slides a panel in from one parent width to the right (fromX 1.0) to its resting place (0.0)
     * over 500 ms. The vertical position does not move.
     */
    private Animation createSlideInAnimation() {
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    /**
     * The reverse of the slide-in, moving from the resting place to one parent width to the right
     * over 500 ms. AccelerateInterpolator makes the motion start slowly and speed up.
     */
    private Animation createSlideOutAnimation() {
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        return translateAnimation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        // Returning the superclass result keeps its menu handling along with the inflated menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Being static, the field would otherwise keep this activity's view alive after destroy.
        currentTextView = null;
    }

    @Override
    public void onBackPressed() {
        // Each back press clears the tool highlight and closes one layer, in this order: the
        // adjust panel, the effects list, the sticker panel, the frame list, then the text editor
        // fragment. It leaves the screen only when none of these is open.
        resetToolSelection(null);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        if (llAdjust.getVisibility() == View.VISIBLE) {
            hideView(llAdjust);
            return;
        }
        if (scrollEffects.getVisibility() == View.VISIBLE) {
            hideView(scrollEffects);
        } else {
            if (ll_bottomview.getVisibility() == View.VISIBLE) {
                hideView(ll_bottomview);
            } else {
                if (rvFrame.getVisibility() == View.VISIBLE) {
                    hideView(rvFrame);
                    return;
                } else if (fragment instanceof TextEditorFragment) {
                    // Pops the text editor fragment and also sets the fullscreen window flag.
                    enterFullscreen();
                    return;
                } else {
                    // Cleared before finishing, so the static field does not keep a view from this
                    // screen.
                    currentTextView = null;
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home is routed to onBackPressed. "next" closes every panel before saving. Returning
        // true for every item keeps the superclass from seeing any of them.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.next) {
                hideView(rvFrame);
                hideView(llAdjust);
                hideView(ll_bottomview);
                hideView(scrollEffects);
                saveFrame();
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * A null bitmap means resId is a drawable id. Each sticker fills rlMain, is appended to
     * stickerViews and becomes the one being edited.
     */
    private void addSticker(int resId, Bitmap bitmap) {
        // Stickers are inserted above the photo, frame and any earlier children of rlMain.
        StickerView stickerView = new StickerView(this);
        if (bitmap == null) {
            stickerView.setImageResource(resId);
        } else {
            stickerView.setBitmap(bitmap);
        }
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the list and the layout. currentStickerView is not
                // changed here.
                EditSingleFrameActivity.this.stickerViews.remove(stickerView);
                EditSingleFrameActivity.this.rlMain.removeView(stickerView);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the sticker to the end of the list unless it is already last. For example,
                // bringing A forward in [A, B, C] gives [B, C, A].
                int indexOf = EditSingleFrameActivity.this.stickerViews.indexOf(stickerView);
                if (indexOf == EditSingleFrameActivity.this.stickerViews.size() - 1) {
                    return;
                }
                View frontSticker = EditSingleFrameActivity.this.stickerViews.remove(indexOf);
                EditSingleFrameActivity.this.stickerViews.add(EditSingleFrameActivity.this.stickerViews.size(), frontSticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                // currentStickerView is never null here, because addSticker sets it to the new
                // sticker and every sticker comes from addSticker.
                EditSingleFrameActivity.this.currentStickerView.setInEdit(false);
                EditSingleFrameActivity.this.currentStickerView = stickerView;
                EditSingleFrameActivity.this.currentStickerView.setInEdit(true);
            }
        });
        this.rlMain.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setCurrentSticker(stickerView);
    }

    /**
     * Leaves the reference in place, so currentStickerView still names the last selected sticker.
     */
    public void deselectSticker() {
        if (this.currentStickerView != null) {
            this.currentStickerView.setInEdit(false);
        }
    }

    /**
     * At most one sticker is in edit mode: the previous one is cleared before the new one is set.
     */
    private void setCurrentSticker(StickerView stickerView) {
        if (this.currentStickerView != null) {
            this.currentStickerView.setInEdit(false);
        }
        this.currentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    private void saveFrame() {
        // Stickers and text are taken out of edit mode before capture.
        deselectSticker();
        deselectText();
        // The drawing cache gives rlMain's current rendered size. resizeCanvas then pins the
        // layout to that exact size before the layout params are read below.
        this.rlMain.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.rlMain.getDrawingCache();
        resizeCanvas(drawingCache.getWidth(), drawingCache.getHeight());
        System.gc();
        try {
            // A blank ARGB_8888 bitmap at 4 bytes per pixel. A 1080 x 1200 canvas, for example,
            // needs 5,184,000 bytes.
            Bitmap createBitmap = Bitmap.createBitmap(this.rlMain.getLayoutParams().width, this.rlMain.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            // The view is laid out again at its current bounds, then draw paints the photo with
            // its brightness filter, the frame, the stickers and the text into the bitmap.
            this.rlMain.layout(this.rlMain.getLeft(), this.rlMain.getTop(), this.rlMain.getRight(), this.rlMain.getBottom());
            this.rlMain.draw(canvas);
            new SaveFrameTask().execute(createBitmap);
        } catch (Exception e) {
            // On an exception the trace is printed and the editor is not opened.
            e.printStackTrace();
        }
    }

    /**
     * Returns values stored by setTextProperties in openTextEditor. They stay at 0 or null until
     * the first edit.
     */
    public int getTextColor() {
        return this.textColor;
    }

    public String getText() {
        return this.text;
    }

    public int getBackTextColor() {
        return this.backTextColor;
    }

    /**
     * Binds drawable names from AppConstants.getStickers. Each name is resolved to a resource id
     * with getIdentifier("package:drawable/name").
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> stickers;

        StickerAdapter(ArrayList<String> arrayList) {
            this.stickers = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayview, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof StickerViewHolder) {
                StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
                // Both callbacks hide the row's spinner and return false, so Glide still sets the
                // image or the error into the row.
                Glide.with(EditSingleFrameActivity.this).load(EditSingleFrameActivity.this.getResources().getIdentifier(EditSingleFrameActivity.this.getPackageName() + ":drawable/" + this.stickers.get(position), null, null)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        stickerViewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        stickerViewHolder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(stickerViewHolder.image);
            }
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            ProgressBar progressBar;

            StickerViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.img_display);
                this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                // A tap adds the tapped row's drawable as a new sticker with a null bitmap, so
                // addSticker treats the id as a drawable resource.
                this.image.setOnClickListener(view2 -> onImageClick(view2));
            }

            private void onImageClick(View view) {
                StickerAdapter.this.getActivity().addSticker(StickerAdapter.this.getActivity().getDrawableId(StickerAdapter.this.stickers.get(getAdapterPosition())), null);
            }
        }

        final EditSingleFrameActivity getActivity() {
            return EditSingleFrameActivity.this;
        }
    }

    /**
     * Runs the cache write off the UI thread, then opens the frame editor.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveFrameTask extends AsyncTask<Bitmap, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            try {
                // The cache is cleared before the new result is stored under "FrameFinal".
                CoffeeCupFrameApplication.getInstance().clearCache();
                CoffeeCupFrameApplication.getInstance().cacheBitmap("FrameFinal", bitmaps[0]);
                return true;
            } catch (Exception unused) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean stored) {
            // EditFrameActivity is started whether the cache write returned true or false.
            EditSingleFrameActivity.this.openFrameEditor();
        }
    }

    /**
     * Lists frame thumbnails from Firebase. Tapping a row loads that frame's full URL into
     * ivFrame.
     */
    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ModelFrame> frames;
        LayoutInflater inflater;

        class FrameViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            ImageView thumbnail;

            private FrameViewHolder(View view) {
                super(view);
                this.progressBar = view.findViewById(R.id.progressbar);
                this.thumbnail = view.findViewById(R.id.img_display);
                view.setOnClickListener(view2 -> onItemClick(view2));
            }

            private void onItemClick(View view) {
                // The chosen URL is stored on the activity and then loaded from that field.
                FrameAdapter.this.getActivity().imageUrl = frames.get(getAdapterPosition()).getUrl();
                progressbar.setVisibility(View.VISIBLE);
                // The photo is hidden and the spinner shown until ThumbnailLoadListener restores
                // them on success or failure.
                ivPhoto.setVisibility(View.GONE);
                Glide.with(EditSingleFrameActivity.this).load(imageUrl).listener(new ThumbnailLoadListener(this)).into(ivFrame);
            }

            EditSingleFrameActivity getActivity() {
                return FrameAdapter.this.getActivity();
            }
        }

        @Override
        public int getItemCount() {
            return this.frames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FrameViewHolder(this.inflater.inflate(R.layout.displayview, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FrameViewHolder viewHolder = (FrameViewHolder) holder;
            ModelFrame modelFrame = this.frames.get(position);
            // The old bitmap is cleared and the spinner shown because recycled holders would
            // otherwise show the previous row's thumbnail while the new one loads.
            viewHolder.thumbnail.setImageBitmap(null);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(EditSingleFrameActivity.this).load(modelFrame.getFthumburl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(viewHolder.thumbnail);
        }

        private FrameAdapter(ArrayList<ModelFrame> arrayList) {
            this.frames = arrayList;
            // The field is always null in the constructor, so the inflater is fetched from the
            // application context once per adapter.
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) EditSingleFrameActivity.this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            }
        }

        final EditSingleFrameActivity getActivity() {
            return EditSingleFrameActivity.this;
        }
    }

    /**
     * Builds the fully qualified "package:drawable/name" form. getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int getDrawableId(String name) {
        return getResources().getIdentifier(getPackageName() + ":drawable/" + name, null, null);
    }

    /**
     * No extras are sent. The rendered frame is passed through the application cache entry
     * "FrameFinal" that SaveFrameTask wrote.
     */
    private void openFrameEditor() {
        resetToolSelection(null);
        startActivity(new Intent(this, EditFrameActivity.class));
    }
}
