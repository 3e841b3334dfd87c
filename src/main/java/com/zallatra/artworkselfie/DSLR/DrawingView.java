package com.zallatra.artworkselfie.DSLR;

import android.content.Context;

/**
 * The DSLR editor's top layer: the colour-splash drawing view, whose strokes show the blurred
 * layer behind.
 */
public class DrawingView extends com.zallatra.artworkselfie.ColorSplash.DrawingView {
    public DrawingView(Context context) {
        super(context);
    }
}
