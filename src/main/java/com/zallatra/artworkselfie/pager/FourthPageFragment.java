/*
 * Builds the fourth menu page from view_blue4 with six image buttons that all report to one
 * onClick switch on the view id. A tap starts the anim_alpha fade on that view and posts a
 * Runnable that acts 500 ms later. Five buttons switch to another activity and finish the host,
 * four of them after writing a category name to AppPrefs. The InstaSquare button instead sets
 * DefaultActivity's static CropCounter and Cat and calls pickFromGallery. appPrefs is created in
 * onCreateView, so that method has to run before any tap.
 */
package com.zallatra.artworkselfie.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.ModuleStickers.StickerActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

public class FourthPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in onCreateView. The field order differs from the binding order, which does not matter
     * because each view is looked up by id.
     */
    ImageView menu_Sticker, menu_LovePhoto, menu_PhotoFilter, menu_Shimmer, menu_InstaSquare, menu_LightLikes;
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.view_blue4, container, false);

        menu_Sticker = (ImageView) rootView.findViewById(R.id.menu_Sticker);
        menu_LovePhoto = (ImageView) rootView.findViewById(R.id.menu_LovePhoto);
        menu_PhotoFilter = (ImageView) rootView.findViewById(R.id.menu_PhotoFilter);
        menu_Shimmer = (ImageView) rootView.findViewById(R.id.menu_Shimmer);
        menu_LightLikes = (ImageView) rootView.findViewById(R.id.menu_LightLikes);
        menu_InstaSquare = (ImageView) rootView.findViewById(R.id.menu_InstaSquare);

        menu_Sticker.setOnClickListener(this);
        menu_LovePhoto.setOnClickListener(this);
        menu_PhotoFilter.setOnClickListener(this);
        menu_Shimmer.setOnClickListener(this);
        menu_LightLikes.setOnClickListener(this);
        menu_InstaSquare.setOnClickListener(this);
        // Built from getActivity(), which is non-null here because the fragment is attached while
        // onCreateView runs.
        appPrefs = new AppPrefs(getActivity());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Animation animAlpha;
        Handler handler;
        // Each menu item plays a short fade, then acts after the animation delay
        switch (v.getId()) {
            case R.id.menu_Sticker:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                // A Handler with no Looper attaches to the calling thread. onClick runs on the
                // main thread, so the Runnable runs there after 500 ms.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the delay the fragment may be detached, and getActivity() then
                        // returns null. Returning early keeps the Intent, finish and transition
                        // calls from running with no activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Unlike the other buttons on this page, this branch starts its activity
                        // without writing a category name first, so AppPrefs keeps whatever name
                        // was stored before.
                        Intent localIntent = new Intent(getActivity(), StickerActivity.class);
                        startActivity(localIntent);
                        // finish closes the host after the new activity is launched.
                        // overridePendingTransition must follow startActivity and finish directly
                        // for right_in and left_out to take effect.
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_LovePhoto:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The category is stored before startActivity, so it is already in
                        // AppPrefs when TypographyPreviewFragment starts. LovePhoto, PhotoFilter,
                        // Shimmer and LightLikes all open that class and differ only in this
                        // string.
                        appPrefs.setCategoryName("LovePhotoFrames");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_PhotoFilter:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoFilters");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_Shimmer:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("Shimmer");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_LightLikes:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("LightLeaks");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_InstaSquare:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // CropCounter 4 and Cat 1 are written before pickFromGallery, so both are
                        // set when it runs. Other pages pass other pairs, such as 4 and 8 for
                        // Insta Shape.
                        appPrefs.setCategoryName("InstaSquare");
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 1;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            default:
                // An id with no case here falls through to default and does nothing.
                break;
        }

    }

    // Opens the store page of the given package, when an app handles the market scheme
    public void getApp(String app) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + app));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the market scheme, the exception is caught and its stack trace
            // printed, and the tap leaves the screen as it was.
            e.printStackTrace();
        }
    }


}
