/*
 * Tests the two-photo editor. It checks that touching a photo view selects its slot and, while the
 * slot is empty, opens the picker, and that the "add" markers show exactly which windows of the
 * current frame are still empty. It also checks that tools act only on the selected slot, that
 * stickers can be added, dragged and deleted, that back closes panels before leaving, and that
 * Next captures both photos. Slot contents are read from the editor's private fields by
 * reflection.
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
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class DualEditorTest extends AppDriver {

    static EditDualFrameActivity editor(int frame) {
        EditDualFrameActivity editor = openEditor(true, frame, EditDualFrameActivity.class);
        // Granting the image permission lets a touch on an empty slot open the picker straight
        // away instead of first asking for permission.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        return editor;
    }

    static void fillSlot(EditDualFrameActivity editor, int photoView, String slotField) throws Exception {
        SingleEditorTest.touch(editor.findViewById(photoView), MotionEvent.ACTION_DOWN, 5, 5);
        pickPhoto(editor, photo(slotField));
        // Decoding the picked photo is asynchronous, so the test waits for the slot field to be
        // set.
        waitUntil(() -> ReflectionHelpers.getField(editor, slotField) != null);
    }

    /**
     * Checks all ten markers: the named ones must be VISIBLE and every other one GONE.
     */
    static void assertShown(Activity editor, int... markers) {
        int[] all = {R.id.ivaad1, R.id.ivaadTop1, R.id.ivaadBottom1, R.id.ivaadLeft1, R.id.ivaadRight1,
                R.id.ivadd2, R.id.ivaddTop2, R.id.ivaddBottom2, R.id.ivaadLeft2, R.id.ivaadRight2};
        for (int marker : all) {
            boolean named = false;
            for (int shown : markers) {
                named |= shown == marker;
            }
            assertEquals(named ? View.VISIBLE : View.GONE, editor.findViewById(marker).getVisibility());
        }
    }

    @Test
    public void touchingAnEmptySlotPicksItsPhotoAndACancelLetsItPickAgain() throws Exception {
        EditDualFrameActivity editor = editor(0);
        // On frame 0 each empty slot shows one centre marker.
        assertShown(editor, R.id.ivaad1, R.id.ivadd2);
        fillSlot(editor, R.id.ivPhto, "photo1Bitmap");
        assertShown(editor, R.id.ivadd2);
        SingleEditorTest.touch(editor.findViewById(R.id.ivPhto), MotionEvent.ACTION_DOWN, 5, 5);
        // Touching a slot that already has a photo starts no picker request.
        assertNull(albumRequest(editor));

        SingleEditorTest.touch(editor.findViewById(R.id.ivPhto2), MotionEvent.ACTION_DOWN, 5, 5);
        // A cancelled pick must leave the slot empty and still pickable, which the fillSlot call
        // below proves by touching it again.
        shadowOf(editor).receiveResult(albumRequest(editor), Activity.RESULT_CANCELED, null);
        fillSlot(editor, R.id.ivPhto2, "photo2Bitmap");
        assertShown(editor);
        assertNotNull(bitmapOf(editor.findViewById(R.id.ivPhto2)));
    }

    @Test
    public void anotherFrameShowsItsMarkersWhileASlotIsEmpty() throws Exception {
        EditDualFrameActivity editor = editor(0);
        fillSlot(editor, R.id.ivPhto, "photo1Bitmap");
        // Opens the frame list; frame 0 keeps photo 1 and shows the empty second window's marker
        // at its bottom.
        editor.findViewById(R.id.llframe).performClick();
        RecyclerView frames = editor.findViewById(R.id.mRecycleview);
        tapItem(frames, 0);
        waitUntil(() -> editor.findViewById(R.id.ivPhto).getVisibility() == View.VISIBLE);
        assertShown(editor, R.id.ivaddBottom2);
        ImageView frame = editor.findViewById(R.id.ivFrame);
        assertEquals(Color.rgb(0, 105, 92), bitmapOf(frame).getPixel(1, 1));
    }

    @Test
    public void toolsActOnTheSelectedSlotsPhoto() throws Exception {
        EditDualFrameActivity editor = editor(0);
        editor.findViewById(R.id.llflip).performClick();
        // The flip and hue tools report a missing photo with differently cased texts, and both are
        // checked literally.
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.e_hue).performClick();
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());

        fillSlot(editor, R.id.ivPhto, "photo1Bitmap");
        fillSlot(editor, R.id.ivPhto2, "photo2Bitmap");
        // Selects slot 1 so that the tools act on photo 1.
        SingleEditorTest.touch(editor.findViewById(R.id.ivPhto), MotionEvent.ACTION_DOWN, 5, 5);
        ImageView photo1 = editor.findViewById(R.id.ivPhto);
        ImageView photo2 = editor.findViewById(R.id.ivPhto2);
        editor.findViewById(R.id.llbrightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llAdjust).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbarBrightness)).setProgress(50);
        // Brightness sets a colour filter on the selected view only.
        assertNotNull(photo1.getColorFilter());
        assertNull(photo2.getColorFilter());
        ((SeekBar) editor.findViewById(R.id.seekbarContast)).setProgress(20);
        // Contrast also works through the colour filter, so the shown bitmap is still the slot's
        // own bitmap.
        assertSame(ReflectionHelpers.getField(editor, "photo1Bitmap"), bitmapOf(photo1));

        editor.findViewById(R.id.llflip).performClick();
        Bitmap flipped = bitmapOf(photo1);
        // After a horizontal flip the left edge shows the blue half, and the flipped bitmap
        // replaces the slot's bitmap.
        assertEquals(Color.BLUE, flipped.getPixel(1, flipped.getHeight() / 2));
        assertSame(flipped, ReflectionHelpers.getField(editor, "photo1Bitmap"));
        editor.findViewById(R.id.effect_none).performClick();
        // The "none" effect shows the slot's base bitmap again, while photo 2 was never flipped
        // and is still red on the left.
        assertSame(ReflectionHelpers.getField(editor, "photo1BaseBitmap"), bitmapOf(photo1));
        assertEquals(Color.RED, bitmapOf(photo2).getPixel(1, bitmapOf(photo2).getHeight() / 2));
    }

    @Test
    public void stickersAreAddedSelectedAndDeleted() {
        EditDualFrameActivity editor = editor(0);
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        editor.findViewById(R.id.llsticker).performClick();
        tapItem(editor.findViewById(R.id.rv_sticker), 2);
        // The new sticker is added as the last child of the canvas.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_MOVE, x - 50, y + 20);
        float[] corners = ReflectionHelpers.callInstanceMethod(sticker, "corners");
        // After the drag the first corner lies 48 px left of the finger, so the sticker followed
        // the move.
        assertEquals(x - 50 - 48, corners[0], 0.5);
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_UP, x - 50, y + 20);
        // A touch on the first corner removes the sticker from the canvas.
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertEquals(-1, canvas.indexOfChild(sticker));
    }

    @Test
    public void backClosesPanelsInOrderThenLeavesAndNextCapturesBothPhotos() throws Exception {
        EditDualFrameActivity editor = editor(0);
        fillSlot(editor, R.id.ivPhto, "photo1Bitmap");
        fillSlot(editor, R.id.ivPhto2, "photo2Bitmap");
        editor.findViewById(R.id.llsticker).performClick();
        editor.onBackPressed();
        // The first back press only closes the open bottom panel.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        assertFalse(editor.isFinishing());

        // Next captures the canvas into the cache under "FrameFinal" and starts the frame editor.
        shadowOf(editor).clickMenuItem(R.id.next);
        next(editor, EditFrameActivity.class);
        Bitmap captured = CoffeeCupFrameApplication.getInstance().getCachedBitmap("FrameFinal");
        View canvas = editor.findViewById(R.id.rlMain);
        int y = canvas.getHeight() / 2;
        // Each window of the frame shows its photo's left (red) side.
        assertEquals(Color.RED, captured.getPixel(canvas.getWidth() / 10, y));
        // A point 6/10 across lies in the second window.
        assertEquals(Color.RED, captured.getPixel(canvas.getWidth() * 6 / 10, y));
        editor.onBackPressed();
        // With no panel open, back finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
