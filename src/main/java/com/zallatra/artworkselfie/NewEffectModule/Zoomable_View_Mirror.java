package com.zallatra.artworkselfie.NewEffectModule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the mirror layout's halves; the layout keeps its zoom off.
 */
public class Zoomable_View_Mirror extends FrameLayout {
    public boolean enablezoom;

    public Zoomable_View_Mirror(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
