// Stand-in for GPUImage: screen blend, 1 - (1 - overlay) x (1 - base) on every channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    @Override
    float[] blend(float[] base, float[] overlay) {
        float[] out = new float[4];
        for (int c = 0; c < 4; c++) {
            out[c] = 1f - (1f - overlay[c]) * (1f - base[c]);
        }
        return out;
    }
}
