/*
 * Drives one full launch of the app under Robolectric on a 360x640 dp, xhdpi screen, then dumps
 * what the home screen shows. The test builds an AppHost, launches, waits for DefaultActivity,
 * prints the content view tree through the recursive print helper, and draws the decor view into
 * an ARGB bitmap that it saves as a PNG. The host is stopped in a finally block, so it is released
 * even when the wait, the drawing or the file write fails. main lets the same test run outside
 * Maven and exits 0 only when JUnit reports success.
 */
package com.zallatra.artworkselfie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a device would: the content stand-in server, then the
 * LAUNCHER activity, run through to the home screen. Prints the screen's view tree and writes a
 * screenshot to target/app.png. Run with `mvn -q test -Dtest=RunApp` (plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    public static void main(String[] args) {
        // JUnitCore runs every @Test in this class, and the exit status mirrors the result so a
        // script can check it.
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        try {
            host.launch();
            // The limit is 120 000 ms, twice the 60 000 ms the start tests allow. The returned
            // activity is the home screen whose window is dumped below.
            Activity home = host.runUntilShown(DefaultActivity.class, 120_000);
            View root = home.getWindow().getDecorView();
            // The dump starts at android.R.id.content, so the system decor above the app's layout
            // is left out of the printout, while the screenshot still covers the whole decor view.
            print(root.findViewById(android.R.id.content), "");
            // The size comes from the decor view's laid-out width and height. At xhdpi each dp is
            // two pixels, so a full-screen decor is 720x1280.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The shot.file system property overrides the path. The relative default resolves
            // against the working directory, and its folder must already exist because
            // FileOutputStream does not create parent folders.
            File file = new File(System.getProperty("shot.file", "target/app.png"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            host.stop();
        }
    }

    private static void print(View view, String indent) {
        // Ids of 0 or below, such as View.NO_ID (-1), print nothing, because getResourceEntryName
        // would throw for them.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A line looks like '  TextView #title "Hi" [720x96] (hidden)'. The hidden suffix appears
        // for both INVISIBLE and GONE.
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " [" + view.getWidth() + "x" + view.getHeight() + "]" + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // Children are printed depth-first in child index order, and each level is indented two
        // more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
