/*
 * Builds colour filters from a 4×5 colour matrix.
 */
package textedit;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterHelper {

    /** A colour filter that adds the brightness value to each colour channel; 0 changes nothing. */
    public static ColorMatrixColorFilter createBrightnessFilter(int brightness) {
        // Each row adds the offset in its fifth column, and results are clamped to 0 to 255:
        // brightness 30 turns a red of 240 into 255 and a red of 100 into 130, while alpha keeps
        // its value.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(matrix);
    }
}
