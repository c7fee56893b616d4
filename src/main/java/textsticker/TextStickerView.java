/*
 * Implements a text sticker that sizes itself around its text and works with the single or dual
 * frame editor through that editor's static current-sticker field. makeCurrent swaps this view
 * into that field and deselects the previous one. onTouch then drags the view or, on a second
 * touch at a top corner, calls the editor's remove or edit method. The context must be one of
 * those two editors, since it is cast to one of them.
 */
package textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.fenrolia.coffeephotoframe.EditDualFrameActivity;
import com.fenrolia.coffeephotoframe.EditSingleFrameActivity;

/**
 * A text sticker: its text in its colour and typeface, on its background colour when it has one.
 * It handles its own touches: a touch makes it the editor's current text and a drag moves it.
 * While selected it draws its outline, a delete control (top left) and an edit control (top
 * right), which hand it to the editor to remove or to edit again.
 */
public class TextStickerView extends View implements View.OnTouchListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 8 dp inner padding around the text and a 10 dp control radius, in pixels.
     */
    private final float padding, handleRadius;
    private String text = "";
    private int backTextColor;
    private Typeface typeface;
    /**
     * Starts true, so a new sticker shows its controls until another one becomes current.
     */
    private boolean selected = true;
    private float lastX, lastY;

    public TextStickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        padding = 8 * density;
        handleRadius = 10 * density;
        textPaint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);
    }

    public void setText(String text) {
        this.text = text;
        // The size depends on the text, so a new measure is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTypefaceN(Typeface typeface) {
        this.typeface = typeface;
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public Typeface getTypeFace() {
        return typeface;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /** 0 means no background. */
    public void setBackTextColor(int color) {
        backTextColor = color;
        backPaint.setColor(color);
        invalidate();
    }

    public int getBackTextColor() {
        return backTextColor;
    }

    /** Ends the sticker's selection: its outline and controls are no longer drawn. */
    public void deselect(TextStickerView textStickerView) {
        // Acts on the given sticker, not on this one; makeCurrent passes the previous current
        // sticker.
        textStickerView.selected = false;
        textStickerView.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The requested sizes are ignored. At density 1, padding 8 and radius 10 add 36 px to each
        // dimension, so text 100 px wide gives a width of 136.
        float border = 2 * (padding + handleRadius);
        setMeasuredDimension((int) Math.ceil(textPaint.measureText(text) + border),
                (int) Math.ceil(metrics.descent - metrics.ascent + border));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the control radius so that the circles centred on the box's top corners lie
        // within the view.
        RectF box = new RectF(handleRadius, handleRadius, getWidth() - handleRadius, getHeight() - handleRadius);
        // 0 is Color.TRANSPARENT, so a fully transparent colour draws no background box.
        if (backTextColor != 0) {
            canvas.drawRoundRect(box, padding, padding, backPaint);
        }
        // ascent is negative, so subtracting it puts the baseline one ascent below the padded top,
        // keeping the tallest glyphs inside the box.
        canvas.drawText(text, box.left + padding, box.top + padding - textPaint.getFontMetrics().ascent, textPaint);
        if (selected) {
            controlPaint.setStyle(Paint.Style.STROKE);
            controlPaint.setColor(Color.WHITE);
            canvas.drawRect(box, controlPaint);
            controlPaint.setStyle(Paint.Style.FILL);
            controlPaint.setColor(Color.RED);
            canvas.drawCircle(handleRadius, handleRadius, handleRadius, controlPaint);
            controlPaint.setColor(Color.BLUE);
            canvas.drawCircle(getWidth() - handleRadius, handleRadius, handleRadius, controlPaint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Read before makeCurrent, so the first touch on an unselected sticker only
                // selects it; the controls react from the second touch.
                boolean wasSelected = selected;
                makeCurrent();
                // The controls' hit zones are the 2 × radius squares at the view's top corners; a
                // context that is not the dual editor is taken as the single editor.
                if (wasSelected && event.getY() <= 2 * handleRadius && event.getX() <= 2 * handleRadius) {
                    if (getContext() instanceof EditDualFrameActivity) {
                        ((EditDualFrameActivity) getContext()).removeTextSticker();
                    } else {
                        ((EditSingleFrameActivity) getContext()).removeTextView();
                    }
                    return true;
                }
                if (wasSelected && event.getY() <= 2 * handleRadius && event.getX() >= getWidth() - 2 * handleRadius) {
                    if (getContext() instanceof EditDualFrameActivity) {
                        ((EditDualFrameActivity) getContext()).editCurrentText();
                    } else {
                        ((EditSingleFrameActivity) getContext()).openTextEditor();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift its local coordinates between events.
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                break;
            default:
                break;
        }
        // Stored after every event, touch down included, so the first move steps from the
        // touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    /** Becomes the editor's current text, the one that it edits and removes, and shows selected. */
    private void makeCurrent() {
        TextStickerView previous;
        // The editors keep the current sticker in static fields; the context decides which
        // editor's field is used.
        if (getContext() instanceof EditDualFrameActivity) {
            previous = EditDualFrameActivity.currentTextSticker;
            EditDualFrameActivity.currentTextSticker = this;
        } else {
            previous = EditSingleFrameActivity.currentTextView;
            EditSingleFrameActivity.currentTextView = this;
        }
        if (previous != null && previous != this) {
            deselect(previous);
        }
        selected = true;
        invalidate();
    }
}
