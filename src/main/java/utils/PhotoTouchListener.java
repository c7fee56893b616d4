/*
 * Moves an editor's photo view with one finger and scales it with two, by changing the view's
 * translation and scale. A one-finger drag adds the change in raw screen position since the last
 * event. A pinch scales the view relative to its scale and finger spacing at the moment the second
 * finger landed, within 0.2 to 8. Every touch down first notifies the editor activity. The gesture
 * state is kept in fields of this instance and shared by every view it is attached to.
 */
package utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fenrolia.coffee.cup.photo.frames.R;
import com.fenrolia.coffeephotoframe.EditDualFrameActivity;
import com.fenrolia.coffeephotoframe.EditSingleFrameActivity;

/**
 * Drag and pinch-zoom of an editor's photo view. A touch first tells the editor: the single
 * editor restores its sliders, the dual editor selects the touched photo's slot.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 8.0f;
    private final Context editor;
    /**
     * lastX is NaN after a finger lifts, which tells the next move to re-anchor rather than jump.
     */
    private float lastX, lastY, startSpacing, startScale;

    public PhotoTouchListener(Context editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (editor instanceof EditSingleFrameActivity) {
                    ((EditSingleFrameActivity) editor).restoreSliders();
                } else if (editor instanceof EditDualFrameActivity) {
                    // Any view other than ivPhto is treated as the second photo.
                    if (view.getId() == R.id.ivPhto) {
                        ((EditDualFrameActivity) editor).selectPhoto1();
                    } else {
                        ((EditDualFrameActivity) editor).selectPhoto2();
                    }
                }
                // Raw screen coordinates are used because translating the view shifts its own
                // local coordinates under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startSpacing > 0) {
                    // Example: a pinch that starts at scale 1.0 with fingers 100 px apart and
                    // spreads to 250 px gives 2.5; spreading to 1000 px would give 10, which is
                    // clamped to 8.
                    float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * spacing(event) / startSpacing));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (event.getPointerCount() == 1) {
                    // After a pointer-up the first move only records a position, so the remaining
                    // finger doesn't jump the view by the distance between the two fingers.
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpacing = 0;
                // The finger that stays down drags on from where its next move finds it.
                lastX = Float.NaN;
                break;
            default:
                break;
        }
        // Returning true consumes the down event, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Distance between the first two pointers; it is called only while at least two are down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
