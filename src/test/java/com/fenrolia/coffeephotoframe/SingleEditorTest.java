/*
 * Exercises the single-frame editor through its views: the gallery permission gate and photo pick,
 * dragging and pinching the photo, swapping frames, the adjust, effect and flip tools, stickers,
 * and back and next navigation. editorWithPhoto, touch and twoFingers are shared setup, and
 * TextStickerTest reuses touch. Private state (currentBitmap, baseBitmap, brightness,
 * stickerViews, inEdit) is read and set by reflection. Renaming those fields therefore breaks
 * these tests when they run, not when they compile.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class SingleEditorTest extends AppDriver {

    /**
     * Grants READ_MEDIA_IMAGES before tapping the gallery entry, so the click goes straight to the
     * picker. It then waits until currentBitmap is set, so callers start with a photo in place.
     */
    static EditSingleFrameActivity editorWithPhoto() throws Exception {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.llgallery).performClick();
        pickPhoto(editor, photo("single"));
        waitUntil(() -> ReflectionHelpers.getField(editor, "currentBitmap") != null);
        return editor;
    }

    /**
     * Sends one single-pointer event whose down time and event time are the same. x and y are
     * taken in the view's own coordinates.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void galleryPassesThePermissionGateThenShowsThePhotoUnderTheFrame() throws Exception {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        editor.findViewById(R.id.llgallery).performClick();
        // Without the grant, the click only requests READ_MEDIA_IMAGES and makes no album request.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(albumRequest(editor));

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.findViewById(R.id.llgallery).performClick();
        pickPhoto(editor, photo("gallery"));
        ImageView photo = editor.findViewById(R.id.ivSinglePhto);
        waitUntil(() -> ReflectionHelpers.getField(editor, "currentBitmap") != null && bitmapOf(photo) != null);
        // The pixel at x 1, mid-height is expected red, the colour the picked photo has there.
        assertEquals(Color.RED, bitmapOf(photo).getPixel(1, bitmapOf(photo).getHeight() / 2));
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        // A lower child index is drawn first, so the photo must come before the frame for the
        // frame to overlay it.
        assertTrue(canvas.indexOfChild(photo) < canvas.indexOfChild(editor.findViewById(R.id.ivFrame)));
    }

    /**
     * Builds a two-pointer event: pointer ids 0 and 1, both at y 20, at x 20 and x 20 + spacing.
     * So spacing is the distance between the fingers.
     */
    static void twoFingers(View view, int action, float spacing) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 20 + i * spacing;
            at[i].y = 20;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void touchingThePhotoRestoresTheSlidersThenDragsAndPinchZoomsIt() throws Exception {
        EditSingleFrameActivity editor = editorWithPhoto();
        SeekBar brightness = editor.findViewById(R.id.seekbarBrightness);
        brightness.setProgress(60);
        // Stores 25 in the field while the slider shows 60, so the check below proves that
        // touching the photo copies the field back into the slider.
        ReflectionHelpers.setField(editor, "brightness", 25);
        View photo = editor.findViewById(R.id.ivSinglePhto);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(25, brightness.getProgress());
        // Down at (10,10) and move to (40,30): the photo is expected to translate by the delta, 30
        // and 20.
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);
        // Second finger down. ACTION_POINTER_DOWN carries pointer index 1 in the action's index
        // bits.
        twoFingers(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        // The fingers spread from 100 to 250 apart, so the expected scale is 250 / 100 = 2.5.
        twoFingers(photo, MotionEvent.ACTION_MOVE, 250);
        assertEquals(2.5, photo.getScaleX(), 0.01);
        assertEquals(2.5, photo.getScaleY(), 0.01);
    }

    @Test
    public void anotherFrameOfTheListReplacesTheFrame() {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        ImageView frame = editor.findViewById(R.id.ivFrame);
        // Frame 0 starts brown at (5,5). Tapping item 0 of the editor's own frame list should turn
        // that pixel green, so the test polls until the new frame is drawn.
        assertEquals(Color.rgb(121, 85, 72), bitmapOf(frame).getPixel(5, 5));
        editor.findViewById(R.id.llframe).performClick();
        RecyclerView frames = editor.findViewById(R.id.mRecycleview);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(2, frames.getAdapter().getItemCount());
        tapItem(frames, 0);
        waitUntil(() -> bitmapOf(frame) != null && bitmapOf(frame).getPixel(5, 5) == Color.rgb(46, 125, 50));
        // Replacing the frame must leave the photo view shown.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivSinglePhto).getVisibility());
    }

    @Test
    public void withoutAPhotoTheToolsAskForOne() {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        editor.findViewById(R.id.llbrightness).performClick();
        // The tools differ in case ("Set Image First" against "Set image first"), so each message
        // is matched exactly.
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.findViewById(R.id.llAdjust).getVisibility());
        // Cleared so the flip check cannot pass on the brightness toast.
        ShadowToast.reset();
        editor.findViewById(R.id.llflip).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.e_sepia).performClick();
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slidersEffectsAndFlipActOnThePhoto() throws Exception {
        EditSingleFrameActivity editor = editorWithPhoto();
        ImageView photo = editor.findViewById(R.id.ivSinglePhto);
        editor.findViewById(R.id.llbrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llAdjust).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbarBrightness)).setProgress(40);
        // The brightness slider is expected to act through a colour filter on the view.
        assertNotNull(photo.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.seekbarContast)).setProgress(30);
        Bitmap current = ReflectionHelpers.getField(editor, "currentBitmap");
        // After the contrast change, the view must show the very bitmap held in currentBitmap.
        assertSame(current, bitmapOf(photo));

        editor.findViewById(R.id.e_sepia).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        editor.findViewById(R.id.effect_none).performClick();
        // Choosing "none" puts baseBitmap back in the view.
        assertSame(ReflectionHelpers.getField(editor, "baseBitmap"), bitmapOf(photo));
        // SystemClock.sleep advances Robolectric's clock by a second, and idle() then runs what
        // has become due, so the dialog's delayed close can happen before the check.
        SystemClock.sleep(1000);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        editor.findViewById(R.id.llflip).performClick();
        // After the flip, (10,50) is expected blue, and the flipped bitmap must be both shown and
        // stored as currentBitmap.
        assertEquals(Color.BLUE, bitmapOf(photo).getPixel(10, 50));
        assertSame(bitmapOf(photo), ReflectionHelpers.getField(editor, "currentBitmap"));
    }

    @Test
    public void stickersAreAddedSelectedMovedBroughtToFrontAndDeleted() {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        editor.findViewById(R.id.llsticker).performClick();
        RecyclerView stickers = editor.findViewById(R.id.rv_sticker);
        tapItem(stickers, 0);
        tapItem(stickers, 1);
        // Each tap on the sticker list appends a StickerView to the canvas, so the last two
        // children are the two stickers, and the newest one becomes current.
        StickerView first = (StickerView) canvas.getChildAt(canvas.getChildCount() - 2);
        StickerView second = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertSame(second, editor.currentStickerView);
        // Both stickers are touched at the canvas centre, where the test expects each sticker to
        // lie after it is added.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;

        touch(second, MotionEvent.ACTION_DOWN, x, y);
        // Dragging the second sticker 100 px right takes it off the centre, so the next touch at
        // the centre reaches the first.
        touch(second, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(second, MotionEvent.ACTION_UP, x + 100, y);
        touch(first, MotionEvent.ACTION_DOWN, x, y);
        touch(first, MotionEvent.ACTION_UP, x, y);
        // Selecting the first sticker must make it current, move it to the top of the canvas and
        // clear inEdit on the second.
        assertSame(first, editor.currentStickerView);
        assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
        assertFalse(ReflectionHelpers.<Boolean>getField(second, "inEdit"));

        // corners is called by reflection. Its first two values are used as a point where a touch
        // removes the sticker from both the canvas and stickerViews.
        float[] corners = ReflectionHelpers.callInstanceMethod(first, "corners");
        touch(first, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertEquals(-1, canvas.indexOfChild(first));
        assertEquals(1, ReflectionHelpers.<java.util.List<?>>getField(editor, "stickerViews").size());
        // A canvas touch where the dragged sticker now lies makes it current again.
        touch(canvas, MotionEvent.ACTION_DOWN, x + 100, y);
        assertSame(second, editor.currentStickerView);
    }

    @Test
    public void backClosesTheOpenPanelThenLeavesAndNextOpensTheFrameEditor() throws Exception {
        EditSingleFrameActivity editor = openEditor(false, 0, EditSingleFrameActivity.class);
        editor.findViewById(R.id.llframe).performClick();
        // With the frame list open, the first back press only hides the list and the activity
        // keeps running.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.mRecycleview).getVisibility());
        assertFalse(editor.isFinishing());
        View canvas = editor.findViewById(R.id.rlMain);
        shadowOf(editor).clickMenuItem(R.id.next);
        next(editor, EditFrameActivity.class);
        // Next is expected to cache a capture of the canvas under "FrameFinal", at the canvas's
        // width, in the application instance.
        Bitmap captured = CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal");
        assertEquals(canvas.getWidth(), captured.getWidth());
        // With no panel open, back finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
