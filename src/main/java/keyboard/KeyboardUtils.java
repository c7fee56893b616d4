/*
 * Detects soft keyboard visibility by watching global layout passes of the activity's content view
 * and reporting each change to one listener.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Tells the listener whenever the soft keyboard shows or hides, judged from the window's
     * visible height: the keyboard counts as shown while it covers more than 15% of the screen.
     */
    public static void setKeyboardListener(Activity activity, KeyboardVisibilityListener listener) {
        View content = activity.findViewById(android.R.id.content);
        // The layout listener is never removed, so it runs for as long as the content view lives.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // null until the first layout, so the first pass always reports the current state;
            // after that only changes are reported.
            private Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                content.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = content.getRootView().getHeight();
                // Example: a root height of 2000 with a visible bottom of 1400 leaves 600 px
                // covered, above 300, so the keyboard counts as visible.
                boolean visible = screenHeight - visibleFrame.bottom > screenHeight * 0.15;
                if (wasVisible == null || visible != wasVisible) {
                    wasVisible = visible;
                    listener.onVisibilityChanged(visible);
                }
            }
        });
    }
}
