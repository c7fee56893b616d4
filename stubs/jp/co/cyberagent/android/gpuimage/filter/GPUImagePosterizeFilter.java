package jp.co.cyberagent.android.gpuimage.filter;

/** Stand-in for the GPU image filter library's filter of this name (see GPUImage). */
public class GPUImagePosterizeFilter extends GPUImageFilter {
    /**
     * The level count is dropped, while the library's filter keeps it.
     */
    public GPUImagePosterizeFilter(int colorLevels) {
    }
}
