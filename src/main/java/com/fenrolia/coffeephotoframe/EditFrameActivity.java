/*
 * Shows a coffee-cup frame bitmap taken from the application's bitmap cache under the key
 * "FrameFinal", lets the user layer overlay, scratches and border images on it, mirror it, or send
 * it through the filters screen, and finally saves the composed layout as a PNG. The bottom option
 * layouts route through onClick, which sets selectedType; FrameAdapter's thumbnail taps read
 * selectedType to decide which layer image to load. currentBitmap is shared by the flip action,
 * the filter round trip (cache, then Filters_Act with request code 50, then onActivityResult) and
 * setFrameBitmap. The three thumbnail lists arrive asynchronously from Firebase. Saving renders
 * mainLayout, writes it to the gallery, then shows an interstitial whose callbacks open
 * SaveActivity with the saved Uri.
 */
package com.fenrolia.coffeephotoframe;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenrolia.coffee.cup.photo.frames.R;
import com.fenrolia.coffeephotoframe.filters.Filters_Act;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import base.BaseActivity;

import display.ScreenUtils;

import textedit.SpaceItemDecoration;

import utils.AppConstants;

/**
 * Implements View.OnClickListener so the five option layouts registered at the end of onCreate all
 * share the single onClick switch below.
 */
public class EditFrameActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout overlayLayout , scratchesLayout, borderLayout;
    private LinearLayout flipLayout, filterLayout ;
    ImageView frameImage;
    ImageView overlayImage;
    ImageView scratchesImage;
    ImageView borderImage;

    ImageView flipIcon, overlayIcon, scratchesIcon, borderIcon, effectsIcon;
    RelativeLayout overlayView;
    RelativeLayout scratchesView;
    RecyclerView overlayRecycler;
    RecyclerView  borderRecycler;
    SeekBar overlaySeekBar , scratchesSeekBar;
    TextView txtEffects, txtFlips, txtOverlay, txtScratches, txtBorder;
    /**
     * The bitmap currently shown in frameImage; replaced by setFrameBitmap, by each flip and by
     * the filtered result in onActivityResult, and stays null if the cache had no "FrameFinal"
     * entry at start.
     */
    Bitmap currentBitmap = null;
    /**
     * One of "border", "scratches", "overlay" or "", set by onClick; FrameViewHolder.onClick
     * switches on it to choose which layer a thumbnail tap changes.
     */
    String selectedType = "";
    /**
     * URL of the most recently tapped thumbnail, written through getOuterActivity and read by the
     * Glide load that fills the chosen layer.
     */
    private String selectedUrl;
    RecyclerView scratchesRecycler;
    /**
     * Pixel bounds for scaling the frame, filled by initScreenSize; they must be set before
     * setFrameBitmap runs, which onCreate ensures by calling initScreenSize first.
     */
    int screenWidth, availableHeight;
    /**
     * These lists are rebuilt on every Firebase data change and stay null until the first callback
     * for their path arrives.
     */
    private ArrayList<ModelFrame> overlayFrames;
    private ArrayList<ModelFrame> scratchesFrames;
    private ArrayList<ModelFrame> borderFrames;
    /**
     * Set only by a successful saveFrame and handed to SaveActivity, so openSaveActivity must not
     * run before a save has finished.
     */
    private Uri fileUri;
    private LinearLayout topLayout;
    RelativeLayout mainLayout;
    // initialize the available height and width
    private void initScreenSize() {
        // Height left for the frame is the display height minus two toolbar-sized dimensions and
        // the status bar; for example 2000 px with dimensions rounding to 150 and 126 and a 72 px
        // status bar leaves 2000 - 348 = 1652 px.
        int statusBarHeight = ScreenUtils.INSTANCE.getStatusBarHeight(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int toolbarHeight2 = Math.round(getResources().getDimension(R.dimen.fivezero));
        int toolbarHeight3 = Math.round(getResources().getDimension(R.dimen.fourtwo));

        availableHeight = displayMetrics.heightPixels - (toolbarHeight2 + toolbarHeight3 + statusBarHeight);
        screenWidth = displayMetrics.widthPixels;
    }
    ProgressBar progressBar;
    // it will set the main layout size according to the frame bitmap width and height
    private void setMainLayoutSize(int width, int height) {


        // Gives mainLayout the exact size of the scaled frame, so the layout that saveFrame
        // renders has the frame's dimensions; requesting layout on both views makes the parent
        // re-measure with the new size.
        mainLayout.getLayoutParams().height = height;
        mainLayout.getLayoutParams().width = width;
        mainLayout.requestLayout();
        topLayout.requestLayout();
    }
    // flip the bitmap mirror effect
    public static Bitmap flipBitmap(Bitmap bitmap, int type) {
        // Type 1 pre-scales by (1, -1) for a top-to-bottom mirror and type 2 by (-1, 1) for a
        // left-to-right mirror; any other type returns null before a bitmap is created. If
        // createBitmap throws, the exception is swallowed and the input bitmap is returned
        // unchanged.
        try {  Matrix matrix = new Matrix();
            if (type == 1)
                matrix.preScale(1.0F, -1.0F);
            else
            if (type == 2) {
                matrix.preScale(-1.0F, 1.0F);
            }
            else
                return null;
            // Creates a new bitmap of the same size with the matrix applied and filtering enabled;
            // only type 2 is requested in this class.
            return Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true); }
        catch (Exception localException)

        {
        }
        return bitmap;
    }

    // create slide in animation
    private Animation createSlideInAnimation() {
        // Starts one parent width to the right and ends at its normal place, for example sliding
        // in from +1080 px on a 1080 px wide parent, over 500 ms while speeding up.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    // Toggle the view visibility with a slide animation
    private void toggleView(View view) {
        // The new visibility is decided before animating, so a visible panel slides out and a
        // hidden one slides in; calling this twice on the same view therefore closes what the
        // first call opened.
        int newVisibility = view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;

        if (newVisibility == View.GONE) {
            view.startAnimation(createSlideOutAnimation());

           }else  {
            view.startAnimation(createSlideInAnimation());
       }
        // Set the new visibility
        view.setVisibility(newVisibility);
    }
    //It will create slide out animation
    private Animation createSlideOutAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
    // Hide the view with a slide out animation if it is visible
    private void hideView(View view) {
        // Animates only panels that are currently visible, so the many hideView calls on already
        // hidden panels in onClick and onBackPressed do nothing.
        if (view.getVisibility() == View.VISIBLE) {
            view.startAnimation(createSlideOutAnimation());
            view.setVisibility(View.GONE);
        }
    }
    // Open the save activity
    private void openSaveActivity() {
        // Passes the Uri from the last save under "filepath123" and marks the launch as not from
        // the gallery with the string "No".
        Intent in = new Intent(this, SaveActivity.class);
        in.putExtra("filepath123", fileUri);
        in.putExtra("isfrom_gallery", "No");
        startActivity(in);
    }

    /**
     * Stores the bitmap through MediaStore instead of a file path: it inserts a row with the
     * display name, MIME type and a DCIM-relative folder, opens an output stream to the new Uri
     * and compresses into it. Called only on Android Q and later, where the RELATIVE_PATH column
     * exists.
     */
    private  Uri saveBitmapToGallery(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String mimeType, String displayName,String folderName) throws IOException {

        // For example a folder name of "Frames" gives the relative path "DCIM/Frames", which
        // MediaStore uses to place the new image.
        String relativeLocation = Environment.DIRECTORY_DCIM + "/" + folderName;

        File file = new File(relativeLocation);
        if (file.exists()) {
            file.mkdir();
        }

        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();
        OutputStream stream = null;
        Uri uri = null;

        try {
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = resolver.insert(contentUri, contentValues);

            stream = resolver.openOutputStream(uri);

            // Quality 100 is passed; for PNG the quality argument is ignored because the format is
            // lossless.
            bitmap.compress(format, 100, stream);

        } catch (IOException e) {
            // On a write failure the just-inserted row is removed before the exception is
            // rethrown, and the finally block still closes any opened stream.
            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }

            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }

        return uri;
    }

    // Save frame to custom folder
    private void saveFrame(String folderName) {
        // Turning the drawing cache off and back on discards any earlier cached image, so
        // getDrawingCache renders mainLayout's current contents at the size set by
        // setMainLayoutSize.
        mainLayout.setDrawingCacheEnabled(false);
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap draw = mainLayout.getDrawingCache();

        File file2;
        OutputStream fOut = null;
        try {
            // The name is unique per millisecond, for example "FrameCoffee" followed by the
            // millisecond count and ".png".
            String finalFileName = "FrameCoffee" + System.currentTimeMillis() + ".png";

            Uri savedUri;
            // Android Q and later go through MediaStore; older versions write a file directly into
            // the public DCIM folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savedUri = saveBitmapToGallery(getApplicationContext(), draw, Bitmap.CompressFormat.PNG, "image/png", finalFileName,folderName);
            } else {
                String extr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                // mkdirs creates any missing parent folders; an existing file of the same name is
                // deleted and recreated before the PNG is written.
                File myDir = new File(extr + "/" + folderName);
                myDir.mkdirs();
                file2 = new File(myDir, finalFileName);
                if (file2.exists()) {
                    file2.delete();
                }
                if (!file2.exists()) {
                    file2.createNewFile();
                }
                fOut = new FileOutputStream(file2);
                draw.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
                savedUri = Uri.fromFile(file2);
            }
            fileUri = savedUri;

            // Asks the media scanner to index the new image so it appears in gallery apps.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanFileIntent.setData(fileUri);
            sendBroadcast(scanFileIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_LONG).show();
            return;
        }
        // The save screen opens only from the ad's callbacks, after a successful save.
        showAdThenSave();
    }

    // Select the respective option
    private void updateSelection(View selectedView) {
        // Every icon and label is first reset to its unselected image and white text, then the one
        // matching selectedView is highlighted in yellow; null leaves all of them reset. Matching
        // is by object identity: overlay and scratches are matched by their panel views, border by
        // its RecyclerView and flip and effects by their icons, so callers must pass exactly those
        // objects.
        effectsIcon.setImageResource(R.drawable.iv_filter);
        overlayIcon.setImageResource(R.drawable.iv_overlay);
        scratchesIcon.setImageResource(R.drawable.iv_scratch);
        borderIcon.setImageResource(R.drawable.iv_border);
        flipIcon.setImageResource(R.drawable.iv_flip);

        txtEffects.setTextColor(getResources().getColor(R.color.white));
        txtFlips.setTextColor(getResources().getColor(R.color.white));
        txtOverlay.setTextColor(getResources().getColor(R.color.white));
        txtScratches.setTextColor(getResources().getColor(R.color.white));
        txtBorder.setTextColor(getResources().getColor(R.color.white));

        if (selectedView != null) {
            if (selectedView == flipIcon) {
                flipIcon.setImageResource(R.drawable.iv_flip2);
                txtFlips.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedView == effectsIcon) {
                effectsIcon.setImageResource(R.drawable.iv_filter2);
                txtEffects.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedView == overlayView) {
                overlayIcon.setImageResource(R.drawable.iv_overlay2);
                txtOverlay.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedView == scratchesView) {
                scratchesIcon.setImageResource(R.drawable.iv_scratch2);
                txtScratches.setTextColor(getResources().getColor(R.color.yellow));
            } else if (selectedView == borderRecycler) {
                borderIcon.setImageResource(R.drawable.iv_border2);
                txtBorder.setTextColor(getResources().getColor(R.color.yellow));
            }
        }
    }

    // set the frame bitmap and scale it in rect
    private void setFrameBitmap(Bitmap frameBitmap) {
        // A null bitmap leaves the layout, the image and currentBitmap unchanged; otherwise the
        // bitmap is scaled with screenWidth and availableHeight as bounds, and mainLayout takes
        // the scaled bitmap's width and height.
        if (frameBitmap != null) {
            Bitmap scaledBitmap = AppConstants.scaleBitmap(frameBitmap, screenWidth, availableHeight);
            setMainLayoutSize(scaledBitmap.getWidth(), scaledBitmap.getHeight());
            frameImage.setImageBitmap(scaledBitmap);
            currentBitmap = scaledBitmap;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry an Intent are handled; a cancelled filters screen
        // leaves the frame as it was.
        if (resultCode == RESULT_OK && data != null) {

            // Request code 50 matches the one SaveFrameTask uses to start Filters_Act; the
            // filtered image is read back from the same "FrameFinal" cache key, not from the
            // Intent, and mainLayout keeps the size set earlier.
            if (requestCode == 50) {
                currentBitmap = CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal");
                frameImage.setImageBitmap(currentBitmap);
                updateSelection(null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editframe_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the theme provides no action bar after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Edit Frame");

        frameImage = findViewById(R.id.ivFrame);

        overlayImage = findViewById(R.id.ivFrameOverlay);
        scratchesImage = findViewById(R.id.ivFrameScratches);
        filterLayout = findViewById(R.id.llfilter);
        flipLayout = findViewById(R.id.llflip);
        overlayLayout = findViewById(R.id.lloverlay);
        scratchesLayout = findViewById(R.id.llScratches);
        overlayView = findViewById(R.id.llOverlayView);
        overlaySeekBar = findViewById(R.id.seekbarOverlay);
        overlayRecycler = findViewById(R.id.mRecycleviewOverlay);

        borderRecycler = findViewById(R.id.mRecycleviewBorder);
        scratchesView = findViewById(R.id.llScratchesView);
        scratchesSeekBar = findViewById(R.id.seekbarScratches);
        borderImage = findViewById(R.id.ivFrameBorder);


        borderLayout = findViewById(R.id.llBorder);
        topLayout = findViewById(R.id.ll_top);

        flipIcon = findViewById(R.id.ivFlip);
        effectsIcon = findViewById(R.id.ivEffects);
        overlayIcon = findViewById(R.id.ivOverlay);
        scratchesIcon = findViewById(R.id.ivScratches);
        borderIcon = findViewById(R.id.ivBorder);
        txtEffects = findViewById(R.id.txt_effects);
        txtFlips = findViewById(R.id.txt_flips);
        txtOverlay = findViewById(R.id.txt_overlay);
        txtScratches = findViewById(R.id.txt_scratches);
        txtBorder = findViewById(R.id.txt_border);
        scratchesRecycler = findViewById(R.id.mRecycleviewScratches);
        mainLayout = findViewById(R.id.rlMain);
        progressBar = findViewById(R.id.progressbarmain);
        // Each RecyclerView gets its own LinearLayoutManager because one manager instance cannot
        // be attached to two RecyclerViews.
        LinearLayoutManager llmanheading = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        overlayRecycler.setLayoutManager(llmanheading);
        int spacing = getResources().getDimensionPixelSize(R.dimen.two);

        overlayRecycler.addItemDecoration(new SpaceItemDecoration(spacing));

        LinearLayoutManager linearmanscratches = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        scratchesRecycler.setLayoutManager(linearmanscratches);
        scratchesRecycler.addItemDecoration(new SpaceItemDecoration(spacing));

        LinearLayoutManager linearmanborder = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
        borderRecycler.setLayoutManager(linearmanborder);
        borderRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        // initScreenSize must run before setFrameBitmap because the scaling uses the bounds it
        // computes.
        initScreenSize();
        Bitmap bitmap = CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal");
        setFrameBitmap(bitmap);

        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                double alpha = 0.00;
                // The product is computed in integer arithmetic and truncated before being stored
                // as a double; for progress 30 this gives 7650 / 100 = 76, and progress 0 to 100
                // maps to alpha 0 to 255.
                alpha = progress * 255 / 100;
                int a = (int) alpha;
                overlayImage.setImageAlpha((a));
            }

            public void onStartTrackingTouch(SeekBar seekBar){
            }

            public void onStopTrackingTouch(SeekBar seekBar){

            }
        });
        // Uses the same progress-to-alpha conversion as the overlay seek bar, but for the
        // scratches layer, so 30 gives alpha 76.
        scratchesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                double alpha = 0.00;
                alpha = progress * 255 / 100;
                int a = (int) alpha;
                scratchesImage.setImageAlpha((a));
            }

            public void onStartTrackingTouch(SeekBar seekBar){
            }

            public void onStopTrackingTouch(SeekBar seekBar){

            }
        });

        // Each load registers a Firebase listener and returns at once; the recyclers get their
        // adapters only when the data arrives, so a panel opened earlier shows no thumbnails yet.
        loadBorderFrames();
        loadScratchesFrames();
        loadOverlayFrames();
        filterLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);

        borderLayout.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
        scratchesLayout.setOnClickListener(this);

    }

    // Adapter for the overlay , scratches and border recyclerviews
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<ModelFrame> frames;

        FrameAdapter(ArrayList<ModelFrame> frames) {
            this.frames = frames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.displayview, parent, false);
            return new FrameViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The list passed in is created in the Firebase callback just before the adapter, so
            // it is non-null here.
            return frames.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FrameViewHolder holder = (FrameViewHolder) viewHolder;
            ModelFrame frame = frames.get(position);

            // Thumbnails are centre-cropped; the item's spinner is hidden on both success and
            // failure, and returning false lets Glide still place the result into the thumbnail
            // view.
            Glide.with(EditFrameActivity.this )
                        .load(frame.getFthumburl())
                        .apply(new RequestOptions().centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.thumbnail);

        }

        /**
         * Listens on the thumbnail image only, so taps elsewhere in the item view do nothing.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView thumbnail;
            ProgressBar progressBar;


            FrameViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressbar);
                thumbnail = itemView.findViewById(R.id.img_display);
                thumbnail.setOnClickListener(this);
            }

            @Override
            public void onClick(View clickedView) {
                if (clickedView.getId() == R.id.img_display) {
                    EditFrameActivity.this.progressBar.setVisibility(View.VISIBLE);
                   // getAdapterPosition maps this holder back to the entry currently bound to it,
                   // whose full image URL is stored in the activity's selectedUrl field.
                   getOuterActivity().selectedUrl = frames.get(getAdapterPosition()).getUrl();
                   switch (selectedType) {
                        case "border":
                           // The border layer has no seek bar, so choosing "none" only hides the
                           // image and the spinner.
                           if (frames.get(getAdapterPosition()).getFid().equals("0")) {
                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                borderImage.setVisibility(View.GONE);
                            } else {
                                borderImage.setVisibility(View.VISIBLE);
                                Glide.with(EditFrameActivity.this)
                                        .load(selectedUrl)
                                        .apply(new RequestOptions())
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                // The activity spinner is cleared once the border
                                                // image is ready; returning false lets Glide set the
                                                // drawable into borderImage.
                                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }
                                        })
                                        .into(borderImage);
                            }
                            break;

                        case "scratches":
                            if (frames.get(getAdapterPosition()).getFid().equals("0")) {
                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                scratchesImage.setVisibility(View.GONE);
                                // Resetting progress to 0 also runs the seek bar listener, which
                                // sets the hidden layer's alpha to 0.
                                scratchesSeekBar.setProgress(0);
                            } else {
                                scratchesImage.setVisibility(View.VISIBLE);
                                Glide.with(EditFrameActivity.this)
                                        .load(selectedUrl)
                                        .apply(new RequestOptions())
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }
                                        })
                                        .into(scratchesImage);
                                // Setting progress to 30 runs the listener and sets alpha to 76 at
                                // once, while the image is still loading; the alpha belongs to the
                                // ImageView, so it applies to the image when it arrives.
                                scratchesSeekBar.setProgress(30);
                            }
                            break;

                        case "overlay":
                            if (frames.get(getAdapterPosition()).getFid().equals("0")) {
                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                overlayImage.setVisibility(View.GONE);
                                // As with scratches, progress 0 makes the listener set the hidden
                                // overlay's alpha to 0.
                                overlaySeekBar.setProgress(0);
                            } else {
                                overlayImage.setVisibility(View.VISIBLE);
                                Glide.with(EditFrameActivity.this)
                                        .load(selectedUrl)
                                        .apply(new RequestOptions())
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                EditFrameActivity.this.progressBar.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }
                                        })
                                        .into(overlayImage);
                                // Progress 30 gives the new overlay a starting alpha of 76, the
                                // same as for scratches.
                                overlaySeekBar.setProgress(30);
                            }
                            break;
                    }
                }
            }
        }
      /**
       * Returns the enclosing activity; the view holder uses it to write selectedUrl.
       */
      final EditFrameActivity getOuterActivity() {
            return EditFrameActivity.this;
        }
    }
    /**
     * A new adapter is created for each Firebase data change, so the list always shows the latest
     * snapshot; the overlay and scratches setters below do the same.
     */
    private void setBorderAdapter() {
        FrameAdapter adapter = new FrameAdapter(borderFrames);
        borderRecycler.setAdapter(adapter);
    }

    private void setOverlayAdapter() {
        FrameAdapter adapter = new FrameAdapter(overlayFrames);
        overlayRecycler.setAdapter(adapter);
    }

    private void setScratchesAdapter() {
        FrameAdapter adapter = new FrameAdapter(scratchesFrames);
        scratchesRecycler.setAdapter(adapter);
    }
    /**
     * addValueEventListener keeps listening, so onDataChange runs once for the initial data and
     * again after every later change to the border path, each time rebuilding borderFrames and the
     * adapter. Children arrive ordered by key, and cancellation errors are ignored.
     */
    public void loadBorderFrames() {
        // Load the border frames from the database
        FirebaseDatabase.getInstance().getReference().child(AppConstants.BORDER_PATH).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ModelFrame> frameList;
                // The field gets a fresh empty list before the loop, so an earlier snapshot's
                // entries never carry over.
                borderFrames = new ArrayList<>();
                    frameList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ModelFrame fid = snapshot.getValue(ModelFrame.class);
                    frameList.add(fid);
                }


                // Entries are kept only when the snapshot has at least two children; with zero or
                // one child the adapter is set with an empty list and shows nothing.
                if (frameList.size() > 1) {
                    borderFrames.addAll(frameList);
                }
                setBorderAdapter();
            }
        });
    }
    /**
     * Same pattern as loadBorderFrames, for the overlay path and the overlayFrames list.
     */
    public void loadOverlayFrames() {
         // Load the overlay frames from the database
        FirebaseDatabase.getInstance().getReference().child(AppConstants.OVERLAY_PATH).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ModelFrame> frameList;
                overlayFrames = new ArrayList<>();
                    frameList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ModelFrame fid = snapshot.getValue(ModelFrame.class);
                    frameList.add(fid);
                }

                if (frameList.size() > 1) {
                    overlayFrames.addAll(frameList);
                }
                setOverlayAdapter();
            }
        });
    }
    /**
     * Same pattern as loadBorderFrames, for the scratches path and the scratchesFrames list.
     */
    public void loadScratchesFrames() {
         // Load the scratches frames from the database
        FirebaseDatabase.getInstance().getReference().child(AppConstants.SCRATCHES_PATH).orderByKey().addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
               }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ModelFrame> frameList;
                scratchesFrames = new ArrayList<>();
                frameList = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ModelFrame fid = snapshot.getValue(ModelFrame.class);
                    frameList.add(fid);
                }

                if (frameList.size() > 1) {
                    scratchesFrames.addAll(frameList);
                }
                   setScratchesAdapter();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }


     @SuppressLint("NonConstantResourceId")
    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so it closes an open panel first. Save clears the
        // highlight and hides the scratches and overlay panels before the layout is rendered.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.save:
                updateSelection(null);
                hideView(scratchesView);
                hideView(overlayView);

                saveFrame(AppConstants.FOLDER_NAME);
                break;
        }

        // Returns true for every item, including ones not matched by the switch.
        return true;
    }

    @Override
    public void onBackPressed() {
            // Each press closes at most one panel, checked in the order overlay, scratches,
            // border; the activity is left only when none of them is visible.
            updateSelection(null);

            if (overlayView.getVisibility() == View.VISIBLE) {
                hideView(overlayView);
            } else if (scratchesView.getVisibility() == View.VISIBLE) {
                hideView(scratchesView);
            } else if (borderRecycler.getVisibility() == View.VISIBLE) {
                hideView(borderRecycler);
            } else {
                super.onBackPressed();
            }
        }
     @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Each of the three layer options sets selectedType, toggles its own panel, hides the
        // other two and highlights itself; a second tap closes the panel but leaves selectedType
        // set.
        switch (v.getId()) {
            case R.id.llScratches:
                selectedType = "scratches";
                toggleView(scratchesView);
                hideView(overlayView);
                hideView(borderRecycler);
                updateSelection(scratchesView);
                break;
            case R.id.lloverlay:
                selectedType = "overlay";
                toggleView(overlayView);
                hideView(scratchesView);
                hideView(borderRecycler);
                updateSelection(overlayView);
                break;
            case R.id.llBorder:
                selectedType = "border";
                toggleView(borderRecycler);
                hideView(overlayView);
                hideView(scratchesView);
                updateSelection(borderRecycler);
                break;

            case R.id.llflip:
                selectedType = "";
                hideView(scratchesView);
                hideView(overlayView);
                hideView(borderRecycler);
                updateSelection(flipIcon);
                // Flipping needs both a displayed drawable and a currentBitmap; type 2 mirrors
                // left to right, and since the result replaces currentBitmap, repeated taps
                // alternate between mirrored and original.
                if (frameImage != null && frameImage.getDrawable() != null && currentBitmap != null) {
                    currentBitmap = flipBitmap(currentBitmap, 2);
                    frameImage.setImageBitmap(currentBitmap);
                } else {
                    Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.llfilter:
                selectedType = "";
                hideView(scratchesView);
                hideView(overlayView);
                hideView(borderRecycler);
                // The task caches currentBitmap on a background thread and then opens Filters_Act;
                // updateSelection runs right after execute, before the task has finished.
                new SaveFrameTask().execute(currentBitmap);
                updateSelection(effectsIcon);
                break;
        }
    }



    // Caches the current bitmap and opens the filters screen
    private class SaveFrameTask extends AsyncTask<Bitmap, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            try {
                // The bitmap is stored under "FrameFinal", the key that onCreate and
                // onActivityResult read.
                CoffeeCupFrameApplication.getInstance().cacheBitmap("FrameFinal", params[0]);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {

            Intent intent = new Intent(EditFrameActivity.this, Filters_Act.class);
            startActivityForResult(intent, 50);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
       }
    /**
     * A progress dialog shows while the ad loads and is dismissed on every outcome.
     * openSaveActivity runs once the ad is closed or has failed.
     */
    public void showAdThenSave() {
        // The ad manager reports through callbacks: onAdLoading shows the loading dialog, and both
        // onAdFailed and onAdDismissed dismiss it and open SaveActivity. onAdLoaded only dismisses
        // the dialog and opens nothing, so the save screen waits for the ad to be dismissed or to
        // fail.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdCallback() {
            @Override
            public void onAdFailed() {
                AppConstants.dismissLoadingDialog();
                openSaveActivity();

            }

            @Override
            public void onAdLoading() {
                AppConstants.showLoadingDialog(EditFrameActivity.this, 3);
            }

            @Override
            public void onAdDismissed() {
                AppConstants.dismissLoadingDialog();
                // The application-wide showInterstitial flag is cleared only after the ad was
                // actually shown and closed, not when it failed.
                CoffeeCupFrameApplication.showInterstitial = false;
                openSaveActivity();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AppConstants.dismissLoadingDialog();

            }

        }, true, true);


    }


}
