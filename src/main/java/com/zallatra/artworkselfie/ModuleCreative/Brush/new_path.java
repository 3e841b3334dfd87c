/*
 * Holds a Path together with the Paint that belongs to it, as two public fields set once by the
 * constructor.
 */
package com.zallatra.artworkselfie.ModuleCreative.Brush;

import android.graphics.Paint;
import android.graphics.Path;

public class new_path {

    public Path path;
    public Paint p;

    public new_path(Path path, Paint p) {
        this.path = path;
        this.p = p;
    }
}
