/*
 * Builds a page of six image buttons from the view_blue5 layout and sends every tap through one
 * onClick switch keyed on the view id. Each tap starts the anim_alpha animation on the tapped
 * view, then posts a Runnable that a Handler runs 500 ms later. The delayed actions are of three
 * kinds: setting DefaultActivity's static CropCounter and Cat before calling pickFromGallery,
 * calling DefaultActivity.getImages, or opening a store page through getApp. State reaches other
 * screens through the category name stored in AppPrefs and through DefaultActivity's static
 * fields.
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
import com.zallatra.artworkselfie.NewCollage.ImagePicker.Config;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

public class FifthPageFragment extends Fragment implements View.OnClickListener {
    /**
     * Bound in onCreateView, and each one has this fragment as its click listener.
     */
    ImageView menu_ColorSplash, menu_CreativeFrames, menu_Collage, menu_AD1, menu_AD2, menu_AD3;
    /**
     * Created in onCreateView from the host activity. onClick depends on it, which is fine because
     * no tap can arrive before the views exist.
     */
    AppPrefs appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;

        rootView = inflater.inflate(R.layout.view_blue5, container, false);

        menu_ColorSplash = (ImageView) rootView.findViewById(R.id.menu_ColorSplash);
        menu_CreativeFrames = (ImageView) rootView.findViewById(R.id.menu_CreativeFrames);
        menu_Collage = (ImageView) rootView.findViewById(R.id.menu_Collage);
        menu_AD1 = (ImageView) rootView.findViewById(R.id.menu_AD1);
        menu_AD2 = (ImageView) rootView.findViewById(R.id.menu_AD2);
        menu_AD3 = (ImageView) rootView.findViewById(R.id.menu_AD3);

        menu_ColorSplash.setOnClickListener(this);
        menu_CreativeFrames.setOnClickListener(this);
        menu_Collage.setOnClickListener(this);
        menu_AD1.setOnClickListener(this);
        menu_AD2.setOnClickListener(this);
        menu_AD3.setOnClickListener(this);
        appPrefs = new AppPrefs(getActivity());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Animation animAlpha;
        Handler handler;
        // Each menu item plays a short fade, then acts after the animation delay
        switch (v.getId()) {
            case R.id.menu_ColorSplash:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                // A Handler built without a Looper uses the calling thread's looper. onClick runs
                // on the main thread, so the Runnable runs there too, 500 ms after the tap.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The category name, CropCounter 1 and Cat 7 are all written before
                        // pickFromGallery is called, so they are in place when that static method
                        // runs. Other pages use other pairs, such as CropCounter 4 with Cat 8.
                        appPrefs.setCategoryName("Crazy");
                        DefaultActivity.CropCounter = 1;
                        DefaultActivity.Cat = 7;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_CreativeFrames:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the Runnable fires, and
                        // getActivity() then returns null. Returning early keeps startActivity and
                        // finish from running with no activity.
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("CreativePhotoFrames");
                        Intent localIntent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        // overridePendingTransition applies right_in and left_out only when it is
                        // called straight after startActivity and finish, so these three calls
                        // must keep this order.
                        startActivity(localIntent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_Collage:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A new default Config is built on each tap, and this branch sets no
                        // category name.
                        DefaultActivity.getImages(new Config());
                    }
                }, 500);
                break;

            case R.id.menu_AD1:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // getApp calls the fragment's startActivity, which needs the fragment to
                        // be attached, and the null check above guards that. The other two ad
                        // buttons repeat this pattern with different package ids.
                        getApp("com.informative.creativephotoart");
                    }
                }, 500);
                break;

            case R.id.menu_AD2:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getApp("com.photolab.photoeffects");
                    }
                }, 500);
                break;

            case R.id.menu_AD3:
                animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getApp("com.colorsplash.photoeditoreffects");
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
            // When no installed app handles the market scheme, the exception is caught and only
            // its stack trace is printed, so the screen stays as it was.
            e.printStackTrace();
        }
    }


}
