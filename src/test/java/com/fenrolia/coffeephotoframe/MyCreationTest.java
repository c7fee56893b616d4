/*
 * Checks the saved-creations list. The first test saves twice from an EditFrameActivity, opens the
 * list from the start screen, taps an entry and checks what SaveActivity receives. The second test
 * opens the list with nothing saved. openMyCreations is the shared route in: launch the start
 * screen, click its creations entry and follow the activity that click starts.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest extends AppDriver {

    /**
     * Returns the activity started by the start screen's ivMyCreation click. Both tests here reach
     * the list this way.
     */
    static MyCreationActivity openMyCreations() {
        MainActivity main = launch();
        main.findViewById(R.id.ivMyCreation).performClick();
        return next(main, MyCreationActivity.class);
    }

    @Test
    public void listsTheSavedFramesAndOpensOne() {
        EditFrameActivity editor = FrameEditorTest.frameEditor();
        // Saved twice, with idle() after each save, so the list below has two entries to count.
        shadowOf(editor).clickMenuItem(R.id.save);
        idle();
        shadowOf(editor).clickMenuItem(R.id.save);
        idle();
        MyCreationActivity creations = openMyCreations();
        RecyclerView list = creations.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        tapItem(list, 1);
        SaveActivity saved = next(creations, SaveActivity.class);
        Intent open = saved.getIntent();
        // Opening an entry from this list marks the save screen with "Yes" under isfrom_gallery.
        assertEquals("Yes", open.getStringExtra("isfrom_gallery"));
        File[] files = FrameEditorTest.savedFrames();
        Arrays.sort(files);
        // Newest first: the second entry is the first frame saved.
        assertEquals(Uri.fromFile(files[0]), open.getParcelableExtra("filepath123"));
        // The image may appear after the activity starts, so this polls for a drawable instead of
        // asserting at once.
        waitUntil(() -> ((ImageView) saved.findViewById(R.id.ivImage)).getDrawable() != null);
    }

    @Test
    public void withNothingSavedTheListIsEmpty() {
        assertEquals(0, ((RecyclerView) openMyCreations().findViewById(R.id.rvList)).getAdapter().getItemCount());
    }
}
