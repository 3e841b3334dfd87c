/*
 * Builds the first menu page from view_blue1 with six image buttons that share one click listener,
 * and offers showRatingDialog to collect a star rating. A tap fades the tapped view, then a
 * Handler runs the chosen action 500 ms later. That action either writes DefaultActivity's static
 * CropCounter and Cat and calls pickFromGallery, or switches to another activity and finishes the
 * host. Category names go into the AppPrefs instance made in onCreateView, so that method must run
 * before any click or rating callback uses appPrefs. The rating path writes a flag to AppPrefs,
 * calls CommonUtilities.openRatingPage and later sets the photo frame image again.
 */
package com.zallatra.artworkselfie.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.DownloadRatting.RatingDialog;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.Fragment.PIP.DPSTAtusPreviewFragment;
import com.zallatra.artworkselfie.PhotoFrame.activities.PhotoFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class FirstPageFragment extends Fragment implements View.OnClickListener {
    ImageView menu_BokehEffect, menu_PhotoFrame, menu_PhotoLab, menu_InstaShape, menu_Pip, menu_ProEdit;
    /**
     * Holds the last value reported by onRatingChanged. It starts at 5 to match the default rating
     * that showRatingDialog gives the dialog.
     */
    float finalratings = 5f;
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.view_blue1, container, false);

        menu_InstaShape = (ImageView) rootView.findViewById(R.id.menu_InstaShape);
        menu_Pip = (ImageView) rootView.findViewById(R.id.menu_Pip);
        menu_PhotoFrame = (ImageView) rootView.findViewById(R.id.menu_PhotoFrame);
        menu_PhotoLab = (ImageView) rootView.findViewById(R.id.menu_PhotoLab);
        menu_BokehEffect = (ImageView) rootView.findViewById(R.id.menu_BokehEffect);
        menu_ProEdit = (ImageView) rootView.findViewById(R.id.menu_ProEdit);

        menu_InstaShape.setOnClickListener(this);
        menu_Pip.setOnClickListener(this);
        menu_PhotoFrame.setOnClickListener(this);
        menu_PhotoLab.setOnClickListener(this);
        menu_BokehEffect.setOnClickListener(this);
        menu_ProEdit.setOnClickListener(this);
        appPrefs = new AppPrefs(getActivity());
        // Sets the photo frame button to menu_photoframe1 on each inflate; onSubmit sets the same
        // image again 1500 ms after a rating is sent.
        menu_PhotoFrame.setImageResource(R.drawable.menu_photoframe1);
        return rootView;
    }

    /**
     * Builds a new RatingDialog, wires in a listener, sets the default to 5 stars and shows it.
     * Results come back only through the three callbacks below.
     */
    public void showRatingDialog() {
        RatingDialog mRatingDialog = new RatingDialog(getActivity());
        RatingDialog.RatingDialogInterFace mRatingListener = new RatingDialog.RatingDialogInterFace() {
            @Override
            public void onDismiss() {
                // Dismissing only logs and leaves AppPrefs unchanged.
                Log.v("RATELISTERNER", "onDismiss ");
            }

            @Override
            public void onSubmit(float ratings) {
                Log.v("RATELISTERNER", "onSubmit " + ratings);
                // The download count preference is stored as the string "true" rather than as a
                // number. It is written before the rating page opens.
                appPrefs.setDownloadCNT("true");
                CommonUtilities.openRatingPage(getActivity());
                // Posted 1500 ms ahead. menu_PhotoFrame is the field bound in onCreateView, so the
                // view from the latest inflate is the one that gets updated.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu_PhotoFrame.setImageResource(R.drawable.menu_photoframe1);
                    }
                }, 1500);

            }

            @Override
            public void onRatingChanged(float ratings) {
                Log.v("RATELISTERNER", "onRatingChanged " + ratings);
                // Each change overwrites the field, so it holds the last value reported: after
                // moving from 5 to 4 to 3, finalratings is 3.
                finalratings = ratings;

            }
        };
        mRatingDialog.setRatingDialogListener(mRatingListener);
        mRatingDialog.setDefaultRating(5);
        mRatingDialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        Animation animAlpha;
        Handler handler;
        // Each menu item plays a short fade, then acts after the animation delay
        switch (v.getId()) {
            case R.id.menu_InstaShape:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                // A Handler without a Looper uses the current thread's looper. onClick runs on the
                // main thread, so the Runnable does too, 500 ms later.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("Insta Shape");
                        // Both static fields are written before pickFromGallery, so they are set
                        // when it runs. This button uses CropCounter 4 and Cat 8, while Pro Edit
                        // below uses 4 and 2.
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 8;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_Pip:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached after 500 ms, and getActivity() then
                        // returns null. The early return keeps startActivity, finish and
                        // overridePendingTransition from running without an activity.
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PIP");
                        Intent localIntent = new Intent(getActivity(), DPSTAtusPreviewFragment.class);
                        // The category name is stored before startActivity, so it is already in
                        // AppPrefs when the new screen starts. finish then closes the host, and
                        // overridePendingTransition must come straight after startActivity and
                        // finish for right_in and left_out to apply.
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_PhotoFrame:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoFrames");
                        // Unlike the other preview buttons on this page, this one opens
                        // PhotoFrameActivity.
                        Intent localIntent = new Intent(getActivity(), PhotoFrameActivity.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_PhotoLab:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoLab2018");
                        // PhotoLab and BokehEffect both open TypographyPreviewFragment and differ
                        // only in the category name written first.
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_BokehEffect:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("BokehPhoto");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_ProEdit:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the static CommonUtilities.FinalBitmap to null before the hand-off;
                        // the Insta Shape branch above leaves it as it is.
                        CommonUtilities.FinalBitmap = null;
                        appPrefs.setCategoryName("Pro Edit");
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 2;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            default:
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
            // If no app handles the market scheme, the exception is only printed and the tap has
            // no visible effect.
            e.printStackTrace();
        }
    }


}
