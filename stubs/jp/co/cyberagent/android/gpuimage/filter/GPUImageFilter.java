package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for the GPU image filter library's filter (see GPUImage): a filter and its settings,
 * which nothing renders.
 */
public class GPUImageFilter {
}
