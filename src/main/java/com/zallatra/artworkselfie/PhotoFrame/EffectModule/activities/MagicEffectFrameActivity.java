package com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.FrameDetailFragment;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.FrameMagicEffectMainFragment;
import com.zallatra.artworkselfie.R;

/**
 * The photo-frame editor's host: FrameMagicEffectMainFragment in R.id.MainContainer, with the
 * frame detail and frame grids stacked over it. Back pops them, closes the frame list, and at the
 * editor asks before going home.
 */
public class MagicEffectFrameActivity extends AppCompatActivity {
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        activity = this;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.MainContainer, new FrameMagicEffectMainFragment()).commit();
    }

    /** The cropped photo's Uri travels as the intent's data. */
    public static void startWithUri(Context context, Uri uri) {
        context.startActivity(new Intent(context, MagicEffectFrameActivity.class).setData(uri));
    }

    @Override
    public void onBackPressed() {
        if (FrameDetailFragment.DialogAddCounter == 1) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (FrameMagicEffectMainFragment.Counter != 0) {
            FrameMagicEffectMainFragment.closeFrames();
        } else {
            DefaultActivity.confirmReset(this);
        }
    }
}
