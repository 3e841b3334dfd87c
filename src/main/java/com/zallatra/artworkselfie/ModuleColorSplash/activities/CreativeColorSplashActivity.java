package com.zallatra.artworkselfie.ModuleColorSplash.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.zallatra.artworkselfie.ColorSplash.ColorSplashActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

/**
 * The colour-splash editor of a downloaded theme: ColorSplashActivity starting on the grey photo,
 * with the theme's overlay.png laid over it. Strokes bring the colour back; save goes to the
 * gallery folder and FinalImageActivity.
 */
public class CreativeColorSplashActivity extends ColorSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPrefs appPrefs = new AppPrefs(this);
        String theme = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames
                + "CreativeColorSplash/" + appPrefs.getPipId() + "/" + appPrefs.getPipName().replace(".zip", "") + "/overlay.png";
        ((ImageView) findViewById(R.id.themeOverlay)).setImageBitmap(BitmapFactory.decodeFile(theme));
        // Grey on top, so that strokes bring the colour back.
        findViewById(R.id.llinvert).performClick();
    }

    public static void startWithUri(Context context, Uri uri) {
        context.startActivity(new Intent(context, CreativeColorSplashActivity.class).setData(uri));
    }
}
