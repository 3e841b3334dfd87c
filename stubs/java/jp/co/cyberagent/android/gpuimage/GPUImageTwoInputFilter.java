// Stand-in for GPUImage: a blend of the image with a second bitmap, which is stretched to the
// image's size (the shaders sample both at the same normalised coordinates).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap overlay;

    public void setBitmap(Bitmap bitmap) {
        overlay = bitmap;
    }

    /** Blends one pixel, its channels in 0..1 as {r, g, b, a}, with the overlay's pixel. */
    abstract float[] blend(float[] base, float[] overlay);

    @Override
    public Bitmap apply(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] base = pixels(image);
        if (overlay == null) {
            return bitmap(base, width, height);
        }
        int[] over = pixels(Bitmap.createScaledBitmap(overlay, width, height, true));
        for (int i = 0; i < base.length; i++) {
            float[] out = blend(channels(base[i]), channels(over[i]));
            base[i] = Math.round(clamp(out[3]) * 255) << 24 | Math.round(clamp(out[0]) * 255) << 16
                    | Math.round(clamp(out[1]) * 255) << 8 | Math.round(clamp(out[2]) * 255);
        }
        return bitmap(base, width, height);
    }

    private static float[] channels(int color) {
        return new float[]{(color >> 16 & 0xff) / 255f, (color >> 8 & 0xff) / 255f, (color & 0xff) / 255f, (color >>> 24) / 255f};
    }

    static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
