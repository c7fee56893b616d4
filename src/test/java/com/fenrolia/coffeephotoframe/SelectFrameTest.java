/*
 * Checks that choosing a frame on the selection screen opens the matching editor. With
 * openEditor's first argument false the single editor opens, and with true the dual one. Position
 * 1 is expected to give the asset named ...2.png, and the dual editor is expected to receive that
 * frame's "dir" value as well.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectFrameTest extends AppDriver {

    @Test
    public void aSingleFrameOpensTheSingleEditorShowingIt() {
        EditSingleFrameActivity editor = openEditor(false, 1, EditSingleFrameActivity.class);
        assertEquals("file:///android_asset/frames/single2.png", editor.getIntent().getStringExtra("Drawable"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivSinglePhto).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.progressbarmain).getVisibility());
    }

    @Test
    public void aDualFrameOpensTheDualEditorWithTheMarkersOfItsDir() {
        EditDualFrameActivity editor = openEditor(true, 1, EditDualFrameActivity.class);
        assertEquals("file:///android_asset/frames/dual2.png", editor.getIntent().getStringExtra("Drawable"));
        assertEquals("tb", editor.getIntent().getStringExtra("dir"));
        int[] markers = {R.id.ivaad1, R.id.ivaadTop1, R.id.ivaadBottom1, R.id.ivaadLeft1, R.id.ivaadRight1,
                R.id.ivadd2, R.id.ivaddTop2, R.id.ivaddBottom2, R.id.ivaadLeft2, R.id.ivaadRight2};
        for (int marker : markers) {
            // For dir "tb", only the first photo's top marker and the second photo's bottom marker
            // should be VISIBLE. The other eight markers must be GONE.
            boolean named = marker == R.id.ivaadTop1 || marker == R.id.ivaddBottom2;
            assertEquals(named ? View.VISIBLE : View.GONE, editor.findViewById(marker).getVisibility());
        }
    }
}
