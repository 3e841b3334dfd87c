// Stand-in for GPUImage: applies its filters one after another.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    /**
     * The library's group has no apply method; it renders its filters in turn on the GPU.
     */
    @Override
    public Bitmap apply(Bitmap image) {
        Bitmap out = image;
        for (GPUImageFilter filter : filters) {
            out = filter.apply(out);
        }
        return out;
    }
}
