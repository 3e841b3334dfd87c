package com.zallatra.artworkselfie.exit.services;

import android.content.Context;

/**
 * The network check of Utils, under the name the exit screens use.
 */
public class ConnectionDetector extends com.zallatra.artworkselfie.Utils.ConnectionDetector {
    public ConnectionDetector(Context context) {
        super(context);
    }
}
