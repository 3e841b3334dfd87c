// Stand-in for GPUImage: tone curves from a Photoshop .acv file (the RGB curve and the red, green
// and blue curves), each a cubic spline through its points, applied to every pixel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    /** For each curve (RGB, red, green, blue) the change it makes to each value 0..255. */
    private final int[][] deltas = new int[4][256];

    public void setFromCurveFileInputStream(InputStream input) {
        try {
            DataInputStream in = new DataInputStream(input);
            in.readShort();
            int curves = in.readShort();
            for (int curve = 0; curve < curves; curve++) {
                int count = in.readShort();
                float[] xs = new float[count];
                float[] ys = new float[count];
                for (int i = 0; i < count; i++) {
                    ys[i] = in.readShort();
                    xs[i] = in.readShort();
                }
                if (curve < 4) {
                    deltas[curve] = spline(xs, ys);
                }
            }
            in.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The natural cubic spline through the points, as value - input for each input 0..255. */
    static int[] spline(float[] x, float[] y) {
        int n = x.length;
        int[] delta = new int[256];
        if (n < 2) {
            return delta;
        }
        float[] second = new float[n];
        float[] u = new float[n];
        for (int i = 1; i < n - 1; i++) {
            float sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            float p = sig * second[i - 1] + 2;
            second[i] = (sig - 1) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        second[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        for (int v = 0; v < 256; v++) {
            float value;
            if (v <= x[0]) {
                value = y[0];
            } else if (v >= x[n - 1]) {
                value = y[n - 1];
            } else {
                int k = 0;
                while (v > x[k + 1]) {
                    k++;
                }
                float h = x[k + 1] - x[k];
                float a = (x[k + 1] - v) / h;
                float b = (v - x[k]) / h;
                value = a * y[k] + b * y[k + 1] + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            }
            delta[v] = Math.round(Math.max(0, Math.min(255, value))) - v;
        }
        return delta;
    }

    /**
     * The library's filter has no apply method; its shader reads each channel from a lookup
     * texture built from these same deltas.
     */
    @Override
    public Bitmap apply(Bitmap image) {
        int[] pixels = pixels(image);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = curve(p >> 16 & 0xff, 1);
            int g = curve(p >> 8 & 0xff, 2);
            int b = curve(p & 0xff, 3);
            pixels[i] = (p & 0xff000000) | r << 16 | g << 8 | b;
        }
        return bitmap(pixels, image.getWidth(), image.getHeight());
    }

    private int curve(int value, int channel) {
        return Math.max(0, Math.min(255, value + deltas[channel][value] + deltas[0][value]));
    }
}
