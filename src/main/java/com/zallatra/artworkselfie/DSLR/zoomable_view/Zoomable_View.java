package com.zallatra.artworkselfie.DSLR.zoomable_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The DSLR editor's zoom and pan holder, the same as the colour-splash editor's.
 */
public class Zoomable_View extends com.zallatra.artworkselfie.ColorSplash.zoomable_view.Zoomable_View {
    public Zoomable_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
