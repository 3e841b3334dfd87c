package com.zallatra.artworkselfie.ModuleCreative.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.ModuleCreative.fragments.CreativeEffectMainFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

/**
 * The creative editor's host. It rebuilds from AppPrefs (CategoryName, PipName) and the picked
 * photo, since the item grids restart it with a plain intent. Counter is 1 while the item strip
 * is open; back closes it, then asks before going home.
 */
public class TypoPhotoFrameActivity extends AppCompatActivity {
    public static String CategoryName = "";
    public static int Counter = 0;
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        activity = this;
        CategoryName = new AppPrefs(this).getCategoryName();
        Counter = 0;
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new CreativeEffectMainFragment()).commit();
    }

    @Override
    public void onBackPressed() {
        if (Counter != 0) {
            CreativeEffectMainFragment.closeStrip();
        } else {
            DefaultActivity.confirmReset(this);
        }
    }
}
