/*
 * Hosts `ResultFragment` in `MainContainer`. It publishes itself in the static `activity` field,
 * which `BackgroundAdapter` uses for its DownloadManager and its receiver registration. `bmpBlend`
 * carries the background bitmap that the adapter picks. Back presses go to `ResultFragment` while
 * that fragment is showing.
 */
package com.zallatra.artworkselfie.PhotoBlender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;

public class PhotoBlenderActivity extends FragmentActivity
{
    public static FragmentActivity activity;
    public static Bitmap bmpBlend=null;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_result_activity);
        // Assigned before the fragment is created, so the fragment and its adapter can use it as
        // soon as they start.
        activity=this;
        new AddOptimization(PhotoBlenderActivity.this);
        AddOptimization.loadADAudiounce();
        final ResultFragment mainFragment = new ResultFragment();

        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.MainContainer, mainFragment).commit();
    }

    public static void startWithUri(final Context context, final Uri _uri)
    {
        final Intent intent = new Intent(context, PhotoBlenderActivity.class);
        // The Uri is carried as the intent's data.
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {

        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);

        // While `ResultFragment` is showing, `super` is not called, so back navigation is left
        // entirely to `ManageBackPress`.
        if (frag instanceof ResultFragment) {
            ResultFragment.ManageBackPress();
        } else {
            super.onBackPressed();
        }

    }

}
