/*
 * Hosts the mirror editor: onCreate places CollageFragment9 in R.id.MainContainer and keeps itself
 * as a static context so showProgress can be called without an instance; back goes to
 * DefaultActivity.confirmReset instead of closing.
 */
package com.zallatra.artworkselfie.NewEffectModule.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.NewEffectModule.fragments.CollageFragment9;
import com.zallatra.artworkselfie.R;

/**
 * The mirror and shape editor's host: the photo in layout 9 (two masked halves), in
 * R.id.MainContainer. Back asks before going home.
 */
public class NewMirrorMainActivity extends AppCompatActivity {
    public static ProgressDialog dia;
    /**
     * Static for showProgress; holds the most recently created activity.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        mContext = this;
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new CollageFragment9()).commit();
    }

    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        // Not cancelable, so it stays until code dismisses dia.
        dia.setCancelable(false);
        dia.show();
    }

    @Override
    public void onBackPressed() {
        DefaultActivity.confirmReset(this);
    }
}
