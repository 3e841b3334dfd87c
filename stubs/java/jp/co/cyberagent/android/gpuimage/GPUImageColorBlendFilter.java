// Stand-in for GPUImage: colour blend, the overlay's hue and saturation at the base's luminosity,
// mixed in by the overlay's alpha; the base's alpha stays.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    private static float lum(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }

    private static float[] setLum(float[] c, float l) {
        float d = l - lum(c);
        float[] out = {c[0] + d, c[1] + d, c[2] + d};
        float lum = lum(out);
        float min = Math.min(out[0], Math.min(out[1], out[2]));
        float max = Math.max(out[0], Math.max(out[1], out[2]));
        for (int i = 0; i < 3; i++) {
            if (min < 0) {
                out[i] = lum + (out[i] - lum) * lum / (lum - min);
            }
            if (max > 1) {
                out[i] = lum + (out[i] - lum) * (1 - lum) / (max - lum);
            }
        }
        return out;
    }

    @Override
    float[] blend(float[] base, float[] overlay) {
        float[] coloured = setLum(overlay, lum(base));
        float[] out = new float[4];
        for (int c = 0; c < 3; c++) {
            out[c] = base[c] * (1 - overlay[3]) + coloured[c] * overlay[3];
        }
        out[3] = base[3];
        return out;
    }
}
