package com.zallatra.artworkselfie.GridContainer.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a staggered grid cell. Its height follows the image it shows.
 */
public class DynamicHeightTextView extends ImageView {
    public DynamicHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
