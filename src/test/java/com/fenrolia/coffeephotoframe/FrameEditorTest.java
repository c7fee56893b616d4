/*
 * Tests the frame editor reached by Next from a photo editor. It shows the captured frame scaled
 * to fit the screen and can flip it. Overlay, scratch and border lists apply or remove a layer,
 * and sliders set the layer's alpha. The filters screen gets and returns the frame through the
 * application's bitmap cache. Save writes a PNG into the app's DCIM folder before SaveActivity
 * opens; a failed write shows a toast and no screen, and a failed ad still opens it.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;
import com.fenrolia.coffeephotoframe.filters.Filters_Act;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest extends AppDriver {

    static EditFrameActivity frameEditor(Activity photoEditor) {
        // Next captures the photo editor's canvas and starts the frame editor.
        shadowOf(photoEditor).clickMenuItem(R.id.next);
        return next(photoEditor, EditFrameActivity.class);
    }

    static EditFrameActivity frameEditor() {
        return frameEditor(openEditor(false, 0, EditSingleFrameActivity.class));
    }

    static File[] savedFrames() {
        // listFiles returns null when the folder does not exist.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstants.FOLDER_NAME).listFiles();
    }

    @Test
    public void showsTheCapturedFrameScaledToTheScreenAndFlipsIt() throws Exception {
        EditFrameActivity editor = frameEditor(SingleEditorTest.editorWithPhoto());
        ImageView frame = editor.findViewById(R.id.ivFrame);
        View layers = editor.findViewById(R.id.rlMain);
        Bitmap scaled = ReflectionHelpers.getField(editor, "currentBitmap");
        // The bitmap cache counts kilobytes, not entries.
        LruCache<String, Bitmap> cache = ReflectionHelpers.getStaticField(CoffeeCupFrameApplication.class, "bitmapCache");
        // Example: a 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes and counts 8100 in the cache.
        assertEquals(CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal").getByteCount() / 1024, cache.size());
        // The layer container is sized to the scaled bitmap, so every layer lines up with the
        // frame.
        assertEquals(scaled.getWidth(), layers.getLayoutParams().width);
        assertEquals(scaled.getHeight(), layers.getLayoutParams().height);
        assertTrue(layers.getLayoutParams().height <= editor.getResources().getDisplayMetrics().heightPixels);
        Bitmap before = scaled.copy(Bitmap.Config.ARGB_8888, false);
        int y = before.getHeight() / 2, x = before.getWidth() / 4;

        editor.findViewById(R.id.llflip).performClick();
        Bitmap flipped = bitmapOf(frame);
        // A horizontal flip moves the pixel at x to width - 1 - x on the same row.
        assertEquals(before.getPixel(x, y), flipped.getPixel(before.getWidth() - 1 - x, y));
        editor.findViewById(R.id.llflip).performClick();
        // A second flip gives back the original pixels.
        assertTrue(before.sameAs(bitmapOf(frame)));
    }

    @Test
    public void scalingFitsTheFrameInsideTheScreenKeepingItsShape() {
        // The width limits the first case (scale 0.5) and the height the second (2.5), so a small
        // bitmap is enlarged.
        Bitmap wide = AppConstants.scaleBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200, 300);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = AppConstants.scaleBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 320, 250);
        assertEquals(250, tall.getWidth());
        assertEquals(250, tall.getHeight());
    }

    @Test
    public void eachLayerListAppliesRemovesAndFadesItsLayer() {
        EditFrameActivity editor = frameEditor();
        int[][] tabs = {{R.id.lloverlay, R.id.mRecycleviewOverlay, R.id.ivFrameOverlay, R.id.seekbarOverlay},
                {R.id.llScratches, R.id.mRecycleviewScratches, R.id.ivFrameScratches, R.id.seekbarScratches},
                {R.id.llBorder, R.id.mRecycleviewBorder, R.id.ivFrameBorder, 0}};
        for (int[] tab : tabs) {
            editor.findViewById(tab[0]).performClick();
            RecyclerView list = editor.findViewById(tab[1]);
            ImageView layer = editor.findViewById(tab[2]);
            // Each list has three items: item 0 removes the layer and item 2 applies one.
            assertEquals(3, list.getAdapter().getItemCount());
            tapItem(list, 2);
            assertEquals(View.VISIBLE, layer.getVisibility());
            waitUntil(() -> layer.getDrawable() != null);
            // The border list has no slider, marked by 0.
            if (tab[3] != 0) {
                // A new layer starts at alpha 76 out of 255; the slider at 100 gives full alpha,
                // 255.
                assertEquals(76, layer.getImageAlpha());
                ((SeekBar) editor.findViewById(tab[3])).setProgress(100);
                assertEquals(255, layer.getImageAlpha());
            }
            tapItem(list, 0);
            assertEquals(View.GONE, layer.getVisibility());
        }
    }

    @Test
    public void theFiltersScreenReturnsItsResultThroughTheCache() {
        EditFrameActivity editor = frameEditor();
        editor.findViewById(R.id.llfilter).performClick();
        Intent[] filtersRequest = new Intent[1];
        // Request code 50 is the filters screen's request, started once the frame is ready.
        waitUntil(() -> (filtersRequest[0] = requested(editor, 50)) != null);
        Intent request = filtersRequest[0];
        Filters_Act filters = start(Filters_Act.class, request);
        Bitmap shown = bitmapOf(filters.findViewById(R.id.ivImage));
        // The filters screen shows the cached bitmap itself, not a copy passed in the intent.
        assertSame(CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal"), shown);
        tapItem(filters.findViewById(R.id.rvList), 1);
        shadowOf(filters).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        assertNotNull(shadowOf(filters).getResultIntent());
        shadowOf(editor).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // The editor reads the result back from the cache under the same key.
        assertSame(CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal"), bitmapOf(editor.findViewById(R.id.ivFrame)));

        Filters_Act cancelled = start(Filters_Act.class, request);
        // Back on the filters screen returns RESULT_CANCELED.
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void saveWritesThePngThenShowsItInSaveActivity() {
        EditFrameActivity editor = frameEditor();
        View layers = editor.findViewById(R.id.rlMain);
        // The PNG is written before SaveActivity starts, at the layer container's width.
        shadowOf(editor).clickMenuItem(R.id.save);
        File[] saved = savedFrames();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals(layers.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        SaveActivity saveActivity = next(editor, SaveActivity.class);
        // SaveActivity is told the image did not come from the gallery and is given the saved
        // file's Uri.
        assertEquals("No", saveActivity.getIntent().getStringExtra("isfrom_gallery"));
        assertNotNull(saveActivity.getIntent().<Uri>getParcelableExtra("filepath123"));
        waitUntil(() -> ((ImageView) saveActivity.findViewById(R.id.ivImage)).getDrawable() != null);
    }

    @Test
    public void aFailedWriteShowsNoSaveScreenAndAFailedAdStillShowsIt() throws Exception {
        EditFrameActivity editor = frameEditor();
        // A file holds the folder's name, so the image can't be written.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), AppConstants.FOLDER_NAME);
        // Creates DCIM so the blocking file can be made.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        shadowOf(editor).clickMenuItem(R.id.save);
        idle();
        // No activity was started, and a toast is shown instead.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("please try again", ShadowToast.getTextOfLatestToast());

        assertTrue(folder.delete());
        adsFail();
        // With ads failing, save must still go on to SaveActivity, and only this second save
        // leaves a file.
        shadowOf(editor).clickMenuItem(R.id.save);
        SaveActivity saveActivity = next(editor, SaveActivity.class);
        assertEquals(1, savedFrames().length);
        assertNotNull(saveActivity.getIntent().<Uri>getParcelableExtra("filepath123"));
    }

    @Test
    public void backClosesTheOpenPanelThenLeaves() {
        EditFrameActivity editor = frameEditor();
        editor.findViewById(R.id.llScratches).performClick();
        editor.onBackPressed();
        // The first back press only closes the scratches panel.
        assertEquals(View.GONE, editor.findViewById(R.id.llScratchesView).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
