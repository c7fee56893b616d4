/*
 * Implements a movable, resizable and rotatable bitmap sticker drawn through one Matrix that maps
 * image coordinates onto the view. setBitmap and onSizeChanged centre the image once the view has
 * a size. onTouchEvent picks delete, resize or drag on touch down and updates the matrix on each
 * move, and onDraw renders the image and, in edit, the outline and handles at the mapped corners.
 * The owner must set an operation listener before touches arrive, since it is called without a
 * check.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker over the frame. It fills its parent and draws its image where the user moved
 * it; in edit it also draws its outline, a delete handle (top left) and a resize/rotate handle
 * (bottom right). Touches outside the image and its handles fall through to the views below.
 */
public class StickerView extends View {
    /**
     * The gesture in progress, chosen on touch down and cleared on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels; touches count as hitting a handle within 1.5 times this.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * placed makes the centring happen once per bitmap, so later size changes keep the user's
     * moves.
     */
    private boolean placed, inEdit;
    private int mode = NONE;
    /**
     * Previous touch point, updated after every event so that each move uses the step since the
     * last one.
     */
    private float lastX, lastY;
    private StickerOperationListener operationListener;

    public interface StickerOperationListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** The image starts centred in the view at its own size. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        placeImage();
    }

    private void placeImage() {
        // Waits for a laid-out width, since a bitmap may be set before layout. Example: a 1000×800
        // view and a 400×200 bitmap give a translation of 300, 300.
        if (!placed && bitmap != null && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    public void setOperationListener(StickerOperationListener listener) {
        operationListener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // Each side runs from a corner to the next; % 8 wraps the last side from bottom
                // left back to top left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], outlinePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    /** The image's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back through the inverse lets the hit test treat the rotated, scaled
        // image as a plain rectangle.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean onHandle(float x, float y, float handleX, float handleY) {
        // Example: at density 2 the radius is 24 px, and a touch within 36 px of the handle centre
        // counts.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false lets the touch fall through to the views below.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so where it overlaps the image a tap
                // deletes.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                } else {
                    // Missing both the image and the handles declines the gesture, so its later
                    // events go to other views.
                    return false;
                }
                // Raises this view above its siblings, so the selected sticker draws and receives
                // touches on top.
                bringToFront();
                operationListener.onBringToFront(this);
                operationListener.onSelect(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scales and turns the image about its centre as the handle moves around it.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    double lastDistance = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    // Guards against division by zero when the last point lies exactly on the
                    // centre. Example: centre (500, 400), last touch (600, 400), new touch (500,
                    // 600): distances 100 and 200 give scale 2, and the angle goes from 0 to 90
                    // degrees, a 90-degree turn.
                    if (lastDistance > 0) {
                        float scale = (float) (Math.hypot(x - centre[0], y - centre[1]) / lastDistance);
                        double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
