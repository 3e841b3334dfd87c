// Stand-in for GPUImage's view: shows its image with the filter applied (computed on the CPU).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap filtered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    /** Takes a copy of the image, as the real view uploads it at once. */
    public void setImage(Bitmap bitmap) {
        image = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        render();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        render();
    }

    private void render() {
        filtered = image == null ? null : filter == null ? image : filter.apply(image);
        setImageBitmap(filtered);
    }

    /** The filtered image at the view's size, on black around it, or as it is before layout. */
    public Bitmap capture() throws InterruptedException {
        if (filtered == null || getWidth() == 0 || getHeight() == 0) {
            return filtered;
        }
        Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        draw(canvas);
        return shot;
    }
}
