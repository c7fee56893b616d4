package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for the GPU image filter library's filter of this name (see GPUImage). */
public class GPUImageVignetteFilter extends GPUImageFilter {
    /**
     * All four arguments are dropped, while the library's filter keeps them.
     */
    public GPUImageVignetteFilter(android.graphics.PointF center, float[] color, float start, float end) {
    }
}
