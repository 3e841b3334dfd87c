// Stand-in for the Facebook SDK's event logger: logs nothing anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
