/*
 * Maps each photo effect to a configured GPUImage filter. A 0 to 100 level is turned linearly into
 * the chosen filter's parameter range by range, and createFilter fixes that level at 50. Callers
 * set the returned filter on a GPUImage to render the effect.
 */
package com.fenrolia.coffeephotoframe;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/** The photo effects and the GPU image filter behind each. */
public class FilterUtils {

    /**
     * Declaration order is the order in which the filter screen lists the effects, since it reads
     * values().
     */
    public enum FilterType {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE,
        LEVELS_FILTER_MIN, HUE, KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        TONE_CURVE, VIGNETTE
    }

    /** The effect at its middle level. */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        // At 50 every range lands on its midpoint: EXPOSURE, HAZE and SHARPEN get 0, SATURATION 1,
        // HUE 180 and VIGNETTE an end of 0.75.
        return createFilterWithValue(context, type, 50);
    }

    /**
     * The effect at a slider level from 0 to 100, spread over the filter's own range; level 0 of
     * CONTRAST leaves the contrast as it is. Effects without a level ignore it.
     */
    public static GPUImageFilter createFilterWithValue(Context context, FilterType type, float level) {
        // Any type not named below, TONE_CURVE included, falls to the default tone curve filter.
        switch (type) {
            case LOOKUP_AMATORKA:
                return new GPUImageLookupFilter(range(level, 0.0f, 1.0f));
            case CONTRAST:
                return new GPUImageContrastFilter(range(level, 1.0f, 4.0f));
            case EMBOSS:
                return new GPUImageEmbossFilter(range(level, 0.0f, 4.0f));
            case EXPOSURE:
                return new GPUImageExposureFilter(range(level, -10.0f, 10.0f));
            case GAMMA:
                return new GPUImageGammaFilter(range(level, 0.0f, 3.0f));
            case HAZE:
                return new GPUImageHazeFilter(range(level, -0.3f, 0.3f), 0.0f);
            case HUE:
                return new GPUImageHueFilter(range(level, 0.0f, 360.0f));
            case KUWAHARA:
                // The cast truncates: level 50 gives 1 + 7 × 0.5 = 4.5, so radius 4, and only
                // level 100 reaches 8.
                return new GPUImageKuwaharaFilter((int) range(level, 1.0f, 8.0f));
            case MONOCHROME:
                // The fixed array is the tint colour as red, green, blue and alpha; the level sets
                // only the intensity.
                return new GPUImageMonochromeFilter(range(level, 0.0f, 1.0f), new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case POSTERIZE:
                // Level 50 gives 25.5, truncated to 25 colour levels; level 0 gives 1.
                return new GPUImagePosterizeFilter((int) range(level, 1.0f, 50.0f));
            case SATURATION:
                return new GPUImageSaturationFilter(range(level, 0.0f, 2.0f));
            case SEPIA:
                return new GPUImageSepiaToneFilter(range(level, 0.0f, 2.0f));
            case SHARPEN:
                return new GPUImageSharpenFilter(range(level, -4.0f, 4.0f));
            case VIGNETTE:
                // A centred black vignette starting at 0.3; the level moves only its end, between
                // 0.5 and 1.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, range(level, 0.5f, 1.0f));
            case COLOR_BALANCE:
                return new GPUImageColorBalanceFilter();
            case FALSE_COLOR:
                return new GPUImageFalseColorFilter();
            case LEVELS_FILTER_MIN:
                return new GPUImageLevelsFilter();
            default:
                return new GPUImageToneCurveFilter();
        }
    }

    /**
     * Linear interpolation with no clamping: level 25 over -10 to 10 gives -10 + 20 × 0.25 = -5,
     * and a level above 100 goes past end.
     */
    private static float range(float level, float start, float end) {
        return start + (end - start) * level / 100.0f;
    }
}
