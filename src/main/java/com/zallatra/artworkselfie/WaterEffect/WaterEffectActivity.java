package com.zallatra.artworkselfie.WaterEffect;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.R;

/**
 * The 3D water editor's host: WaterMainFragment in R.id.Container. Back asks before going home,
 * except while a download's dialog is open.
 */
public class WaterEffectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new WaterMainFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        if (WaterMainFragment.DialogAddCounter != 1) {
            DefaultActivity.confirmReset(this);
        }
    }
}
