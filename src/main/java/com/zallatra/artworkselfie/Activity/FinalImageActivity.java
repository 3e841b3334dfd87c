/*
 * Shows a finished work and offers to share it. The bitmap comes from the static
 * CommonUtilities.FinalBitmap, and the file path comes from the "FinalURI" extra, so the caller
 * must set both before it starts this screen.
 */
package com.zallatra.artworkselfie.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;

/**
 * Shows the saved work (CommonUtilities.FinalBitmap) and shares its file, the "FinalURI" extra.
 * Home and back go to DefaultActivity.
 */
public class FinalImageActivity extends AppCompatActivity implements View.OnClickListener {
    private String finalUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        // Holds the file path of the shown work. Share builds its stream Uri from this path.
        finalUri = getIntent().getStringExtra("FinalURI");
        ((ImageView) findViewById(R.id.imgFinal)).setImageBitmap(CommonUtilities.FinalBitmap);
        findViewById(R.id.imgButtonShare).setOnClickListener(this);
        findViewById(R.id.imgButtonHome).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgButtonShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(finalUri)));
            shareIntent.setType("*/*");
            // Adds a download line built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            // Every other registered button is Home, which leaves by the same route as back.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh hub and finishes this screen.
        DefaultActivity.goHome(this);
    }
}
