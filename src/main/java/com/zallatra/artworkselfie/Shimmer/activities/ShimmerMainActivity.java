package com.zallatra.artworkselfie.Shimmer.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerCropResultFragment2;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerPreviewFragment;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerResultFragment2;

/**
 * The shimmer editor's host: the brush step, then the result, in R.id.MainContainer. While the
 * result shows, the shimmer list is placed in its download panel. Back goes through the result's
 * panels, and from the brush step asks before going home.
 */
public class ShimmerMainActivity extends AppCompatActivity {
    public static Activity activity;
    /** The shimmer's overlay and blend images, which the result step loads. */
    public static Bitmap bmpOverlay, bmpBlend;
    private final ShimmerPreviewFragment shimmers = new ShimmerPreviewFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        activity = this;
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(final FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof ShimmerResultFragment2) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            fm.beginTransaction().replace(R.id.DownloadFragment, shimmers).commitAllowingStateLoss();
                        }
                    });
                }
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof ShimmerResultFragment2 && shimmers.isAdded()) {
                    fm.beginTransaction().remove(shimmers).commitAllowingStateLoss();
                }
            }
        }, false);
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new ShimmerCropResultFragment2()).commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ShimmerResultFragment2) {
            ShimmerResultFragment2.ManageBackPress();
        } else {
            DefaultActivity.confirmReset(this);
        }
    }
}
