package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Stand-in for the GPU image filter library, which renders through OpenGL ES 2.0 and refuses to
 * start where there is none (as under Robolectric). It is a renderer, so this plain stand-in
 * renders nothing: the filtered image is the image that it was given.
 */
public class GPUImage {
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Nothing renders the filter here. */
    public void setFilter(GPUImageFilter filter) {
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }
}
