/*
 * Drives the text tool in both editors. Each test loops over single and then dual, with a fresh
 * editor on each pass. openTextTool clicks the text entry and fills the TextEditorFragment hosted
 * in fl_texteditorfragment. add confirms it, expects that fragment gone, and returns the newest
 * canvas child when it is a TextStickerView. Palette positions pick colours: 7 is expected to give
 * RED and 4 GREEN. textStickers counts what is left on the canvas, so the removal and close tests
 * can check that nothing lingers.
 */
package com.fenrolia.coffeephotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrolia.coffee.cup.photo.frames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import textedit.TextEditorFragment;
import textsticker.TextStickerView;

/** The text tool, in both editors. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerTest extends AppDriver {
    /**
     * The colours that palette positions 7 and 4 are expected to give.
     */
    static final int RED = Color.parseColor("#EC1A25"), GREEN = Color.parseColor("#00C04E");

    static AppCompatActivity editor(boolean dual) {
        Class<? extends AppCompatActivity> editorClass = dual ? EditDualFrameActivity.class : EditSingleFrameActivity.class;
        return openEditor(dual, 0, editorClass);
    }

    static View textEditor(AppCompatActivity editor) {
        Fragment fragment = editor.getSupportFragmentManager().findFragmentById(R.id.fl_texteditorfragment);
        // Null when the container holds no TextEditorFragment. add and the close test use this to
        // check that the tool has shut.
        return fragment instanceof TextEditorFragment ? fragment.getView() : null;
    }

    static View openTextTool(AppCompatActivity editor, String text) {
        editor.findViewById(R.id.lltext).performClick();
        // idle() comes before the lookup so that the fragment's view is there to fill.
        idle();
        View textEditor = textEditor(editor);
        ((EditText) textEditor.findViewById(R.id.etForText)).setText(text);
        return textEditor;
    }

    static void tapColour(View textEditor, int position) {
        RecyclerView colours = textEditor.findViewById(R.id.rvnormaltbgText);
        // The colour row may not be bound yet, so this waits until a holder exists at that
        // position before clicking its imageView.
        waitUntil(() -> colours.findViewHolderForAdapterPosition(position) != null);
        colours.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
    }

    static TextStickerView add(AppCompatActivity editor, View textEditor) {
        textEditor.findViewById(R.id.ivAddTextSticker).performClick();
        idle();
        // Confirming must remove the fragment before the sticker is looked for.
        assertNull(textEditor(editor));
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        View last = canvas.getChildAt(canvas.getChildCount() - 1);
        // Null when the last child is not a text sticker, so a failed add shows up as a null in
        // the caller.
        return last instanceof TextStickerView ? (TextStickerView) last : null;
    }

    static int textStickers(AppCompatActivity editor) {
        ViewGroup canvas = editor.findViewById(R.id.rlMain);
        int count = 0;
        // Counts only the canvas's direct children that are TextStickerViews.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            count += canvas.getChildAt(i) instanceof TextStickerView ? 1 : 0;
        }
        return count;
    }

    /**
     * A down and an up at one point make a tap. idle() lets whatever the tap posts run before the
     * caller checks.
     */
    static void touch(TextStickerView sticker, float x, float y) {
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_DOWN, x, y);
        SingleEditorTest.touch(sticker, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    @Test
    public void addsTheTypedTextInTheChosenColourOrOnIt() {
        for (boolean dual : new boolean[]{false, true}) {
            AppCompatActivity editor = editor(dual);
            View textEditor = openTextTool(editor, "Coffee");
            // Without the background check, position 7 colours the text itself and the background
            // stays 0.
            tapColour(textEditor, 7);
            TextStickerView plain = add(editor, textEditor);
            assertEquals("Coffee", plain.getText());
            assertEquals(RED, plain.getTextColor());
            assertEquals(0, plain.getBackTextColor());

            textEditor = openTextTool(editor, "Time");
            // With the background check on, the picked colour goes behind the text, and the text
            // turns white.
            textEditor.findViewById(R.id.txt_backgroundCheck).performClick();
            tapColour(textEditor, 4);
            TextStickerView onColour = add(editor, textEditor);
            assertEquals(Color.WHITE, onColour.getTextColor());
            assertEquals(GREEN, onColour.getBackTextColor());
            Bitmap drawn = Bitmap.createBitmap(onColour.getWidth(), onColour.getHeight(), Bitmap.Config.ARGB_8888);
            onColour.draw(new Canvas(drawn));
            // Sampled at mid-width, a third of the height up from the bottom, at a point expected
            // to show background rather than glyph.
            assertEquals(GREEN, drawn.getPixel(onColour.getWidth() / 2, onColour.getHeight() - onColour.getHeight() / 3));
        }
    }

    @Test
    public void theFontTabListsTheBundledFontsAndSetsTheTypeface() {
        for (boolean dual : new boolean[]{false, true}) {
            AppCompatActivity editor = editor(dual);
            View textEditor = openTextTool(editor, "Latte");
            textEditor.findViewById(R.id.ivFont).performClick();
            assertEquals(View.VISIBLE, textEditor.findViewById(R.id.rlFont).getVisibility());
            RecyclerView fonts = textEditor.findViewById(R.id.rvAssestText);
            // Three bundled fonts. Item 1 is DejaVuSerif, and the sticker must take the very
            // Typeface object set on the text field.
            assertEquals(3, fonts.getAdapter().getItemCount());
            tapItem(fonts, 1);
            assertEquals("DejaVuSerif", ((TextView) fonts.findViewHolderForAdapterPosition(1).itemView).getText().toString());
            Typeface serif = ((EditText) textEditor.findViewById(R.id.etForText)).getTypeface();
            assertNotNull(serif);
            assertSame(serif, add(editor, textEditor).getTypeFace());
        }
    }

    @Test
    public void aTextStickerMovesAndEditingItRefillsTheEditorAndUpdatesIt() {
        for (boolean dual : new boolean[]{false, true}) {
            AppCompatActivity editor = editor(dual);
            View textEditor = openTextTool(editor, "Mocha");
            tapColour(textEditor, 7);
            TextStickerView sticker = add(editor, textEditor);
            float left = sticker.getX(), top = sticker.getY();
            // Moving from (60,30) to (90,45) is a shift of 30 and 15, which the sticker's position
            // must follow.
            SingleEditorTest.touch(sticker, MotionEvent.ACTION_DOWN, 60, 30);
            SingleEditorTest.touch(sticker, MotionEvent.ACTION_MOVE, 90, 45);
            SingleEditorTest.touch(sticker, MotionEvent.ACTION_UP, 90, 45);
            assertEquals(left + 30, sticker.getX(), 0.01);
            assertEquals(top + 15, sticker.getY(), 0.01);
            // A tap near the top-right corner opens the sticker for editing and refills the field
            // with its text and colour.
            touch(sticker, sticker.getWidth() - 5, 5);
            textEditor = textEditor(editor);
            EditText text = textEditor.findViewById(R.id.etForText);
            assertEquals("Mocha", text.getText().toString());
            assertEquals(RED, text.getCurrentTextColor());
            text.setText("Espresso");
            // Confirming updates the same sticker in place, so the canvas still holds one text
            // sticker.
            add(editor, textEditor);
            assertEquals("Espresso", sticker.getText());
            assertEquals(1, textStickers(editor));
        }
    }

    @Test
    public void removingATextStickerTakesItOffAndClosingAddsNothing() {
        for (boolean dual : new boolean[]{false, true}) {
            AppCompatActivity editor = editor(dual);
            TextStickerView sticker = add(editor, openTextTool(editor, "Cup"));
            // A tap near the top-left corner removes the sticker from the canvas.
            touch(sticker, 5, 5);
            assertEquals(0, textStickers(editor));

            View textEditor = openTextTool(editor, "Saucer");
            // Closing discards the typed text: the fragment goes and no sticker is added.
            textEditor.findViewById(R.id.llTextClose).performClick();
            idle();
            assertNull(textEditor(editor));
            assertEquals(0, textStickers(editor));
        }
    }
}
