/*
 * Shows the app's home menu: a grid of image buttons over a background image that cycles through
 * four drawables, with each tap leading to one editing feature. onCreateView initializes the
 * Facebook SDK, looks up each button, makes this fragment its click listener, creates the AppPrefs
 * instance and starts the background cycle; onDestroyView cancels that cycle. onClick fades the
 * tapped view and then, 500 ms later, does one of three things. It may store a category in
 * AppPrefs, start a preview activity and finish the host. It may instead set DefaultActivity's
 * static crop count and category code and ask it to pick from the gallery, or open a store page
 * through getApp. The cycle and every click action are posted to Handlers made on the main thread,
 * so they all run there.
 */
package com.zallatra.artworkselfie.Activity.DefaultFragment;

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

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.CreativeSplashPreviewFragment;
import com.zallatra.artworkselfie.Fragment.PIP.DPSTAtusPreviewFragment;
import com.zallatra.artworkselfie.Fragment.magic.MagicEffectPreviewFragment;
import com.zallatra.artworkselfie.ModuleStickers.StickerActivity;
import com.zallatra.artworkselfie.NewCollage.ImagePicker.Config;
import com.zallatra.artworkselfie.PhotoFrame.activities.PhotoFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

/**
 * One listener serves every menu button, and onClick tells the buttons apart by view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Menu buttons looked up from fragment_main in onCreateView, where each gets this fragment as
     * its click listener; they stay null until that method has run.
     */
    ImageView menu_Pip, menu_InstaShape, menu_PhotoFrame, menu_PhotoFilterOld, menu_ProEdit;
    ImageView menu_ColorSplash, menu_Typo, menu_Lens, menu_PhotoEffect, menu_DSLR, menu_Sketch;
    ImageView menu_3DWater, menu_Crazy, menu_InstaSplash, menu_PhotoLib, menu_LoveSplash, menu_PhotoBlend;
    ImageView menu_Sticker, menu_LovePhoto, menu_PhotoFilter, menu_Shimmer, menu_LightLikes, menu_InstaSquare;
    /**
     * Background view whose drawable and scale animation are replaced on each tick of the cycle.
     */
    ImageView ImageMainBack;
    ImageView menu_BokehEffect;
    ImageView menu_CreativeFrames, menu_ColorSplash1, menu_Collage;
    /**
     * The three buttons whose taps go to getApp rather than to a screen of this app.
     */
    ImageView menu_AD1, menu_AD2, menu_AD3;
    /**
     * Created in onCreateView from the host activity and read by the delayed click runnables,
     * which run only after the view exists.
     */
    AppPrefs appPrefs;
    /**
     * Backgrounds the cycle steps through in order; the tick wraps counter back to 0 after the
     * last index, so entries can be added or removed here without touching the tick.
     */
    int[] img = {R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4};

    /**
     * Runs the background cycle on the UI thread, where the fragment is made. onDestroyView drops
     * its pending tick, so each view of the fragment runs one cycle.
     */
    final Handler cycleHandler = new Handler();

    // Cycles the background image periodically, alternating scale-up and scale-down animations
    public void changeImage() {
        // Each call posts exactly one tick 4900 ms ahead, and the tick calls changeImage again.
        // onCreateView starts it once, so one tick is pending at a time and the background changes
        // about every 4.9 seconds until onDestroyView removes it.
        cycleHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Advances counter with wrap-around before use: with four drawables it goes 1,
                    // 2, 3, 0, 1 and so on. Since counter starts at 0, the first tick shows b2,
                    // not b1.
                    if (counter < img.length - 1) {
                        counter++;
                    } else {
                        counter = 0;
                    }
                    // The new drawable is set before the animation starts, so the scale effect
                    // plays on the new image rather than the old one.
                    ImageMainBack.setImageResource(img[counter]);
                    // upDownFlag alternates the direction. It starts true, so the first tick loads
                    // scale_up and sets it false, the second loads scale_down and sets it true,
                    // and so on. The static animation field is overwritten on every tick.
                    if (upDownFlag) {
                        animation = AnimationUtils.loadAnimation(DefaultActivity.mContext, R.anim.scale_up);
                        upDownFlag = false;
                    } else {
                        upDownFlag = true;
                        animation = AnimationUtils.loadAnimation(DefaultActivity.mContext, R.anim.scale_down);
                    }
                    // None of the three callbacks does anything; the next tick comes from the
                    // re-post below, not from the end of this animation.
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {

                        }
                    });
                    // Starting a new animation on the view replaces the one still running from the
                    // previous tick or from onCreateView.
                    ImageMainBack.startAnimation(animation);
                    // The re-post comes after the image and animation are applied. If anything
                    // above throws, the catch only prints the trace and this call is skipped, so
                    // the cycle stops for this view.
                    changeImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 4900);
    }

    /**
     * Static, so every instance of the fragment shares it; onCreateView and each tick replace it
     * with the animation they are about to start.
     */
    private static Animation animation;
    /**
     * true means the next tick scales up; every tick flips it.
     */
    boolean upDownFlag = true;
    /**
     * Index into img of the drawable the last tick showed; it is 0 before any tick has run.
     */
    int counter = 0;

    /**
     * Loads alpha_out right away but starts it on v only 4000 ms later, through a Handler of its
     * own. onDestroyView does not clear that Handler, so the post still fires after the view is
     * gone.
     */
    private void setAlphaAnimation(final View v) {
        final Animation alphaAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                v.startAnimation(alphaAnimation);
            }
        }, 4000);
    }

    /**
     * Inflates fragment_main, looks up and wires the buttons, then starts the background.
     * changeImage schedules the first tick 4900 ms out, while a scale_up plays on the current
     * image straight away. All setup sits in one try, so an exception at any step leaves the later
     * buttons unbound and without listeners, yet the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try {

            // The SDK is initialized with the host activity before activateApp records the
            // activation. Then the test device id from CommonUtilities is registered with the ad
            // settings.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            // Each lookup is followed by setOnClickListener on the same view, so a missing id in
            // the layout throws here and ends the setup early.
            ImageMainBack = (ImageView) rootView.findViewById(R.id.ImageMainBack);
            menu_InstaShape = (ImageView) rootView.findViewById(R.id.menu_InstaShape);
            menu_Pip = (ImageView) rootView.findViewById(R.id.menu_Pip);
            menu_PhotoFrame = (ImageView) rootView.findViewById(R.id.menu_PhotoFrame);
            menu_PhotoFilterOld = (ImageView) rootView.findViewById(R.id.menu_PhotoFilterOld);
            menu_BokehEffect = (ImageView) rootView.findViewById(R.id.menu_BokehEffect);
            menu_ProEdit = (ImageView) rootView.findViewById(R.id.menu_ProEdit);
            menu_InstaShape.setOnClickListener(this);
            menu_Pip.setOnClickListener(this);
            menu_PhotoFrame.setOnClickListener(this);
            menu_PhotoFilterOld.setOnClickListener(this);
            menu_BokehEffect.setOnClickListener(this);
            menu_ProEdit.setOnClickListener(this);
            menu_ColorSplash = (ImageView) rootView.findViewById(R.id.menu_ColorSplash);
            menu_Typo = (ImageView) rootView.findViewById(R.id.menu_Typo);
            menu_Lens = (ImageView) rootView.findViewById(R.id.menu_Lens);
            menu_PhotoEffect = (ImageView) rootView.findViewById(R.id.menu_PhotoEffect);
            menu_DSLR = (ImageView) rootView.findViewById(R.id.menu_DSLR);
            menu_Sketch = (ImageView) rootView.findViewById(R.id.menu_Sketch);
            menu_ColorSplash.setOnClickListener(this);
            menu_Typo.setOnClickListener(this);
            menu_Lens.setOnClickListener(this);
            menu_PhotoEffect.setOnClickListener(this);
            menu_DSLR.setOnClickListener(this);
            menu_Sketch.setOnClickListener(this);
            menu_3DWater = (ImageView) rootView.findViewById(R.id.menu_3DWater);
            menu_Crazy = (ImageView) rootView.findViewById(R.id.menu_Crazy);
            menu_InstaSplash = (ImageView) rootView.findViewById(R.id.menu_InstaSplash);
            menu_PhotoLib = (ImageView) rootView.findViewById(R.id.menu_PhotoLib);
            menu_LoveSplash = (ImageView) rootView.findViewById(R.id.menu_LoveSplash);
            menu_PhotoBlend = (ImageView) rootView.findViewById(R.id.menu_PhotoBlend);
            menu_3DWater.setOnClickListener(this);
            menu_Crazy.setOnClickListener(this);
            menu_InstaSplash.setOnClickListener(this);
            menu_PhotoLib.setOnClickListener(this);
            menu_LoveSplash.setOnClickListener(this);
            menu_PhotoBlend.setOnClickListener(this);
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
            menu_ColorSplash1 = (ImageView) rootView.findViewById(R.id.menu_ColorSplash1);
            menu_CreativeFrames = (ImageView) rootView.findViewById(R.id.menu_CreativeFrames);
            menu_Collage = (ImageView) rootView.findViewById(R.id.menu_Collage);
            menu_AD1 = (ImageView) rootView.findViewById(R.id.menu_AD1);
            menu_AD2 = (ImageView) rootView.findViewById(R.id.menu_AD2);
            menu_AD3 = (ImageView) rootView.findViewById(R.id.menu_AD3);
            menu_ColorSplash1.setOnClickListener(this);
            menu_CreativeFrames.setOnClickListener(this);
            menu_Collage.setOnClickListener(this);
            menu_AD1.setOnClickListener(this);
            menu_AD2.setOnClickListener(this);
            menu_AD3.setOnClickListener(this);
            appPrefs = new AppPrefs(getActivity());
            // changeImage runs before the initial animation is assigned; its first tick is 4900 ms
            // away, so the scale_up assigned below is the one that plays now.
            changeImage();
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
            ImageMainBack.startAnimation(animation);
        } catch (Exception e) {

            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Passing null removes every pending tick of cycleHandler, which ends the background cycle for
     * this view. The Handlers made in onClick and setAlphaAnimation are separate instances, so
     * their delayed runnables can still run after this; that is why many click runnables check
     * getActivity() first.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cycleHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every branch follows one pattern: play anim_alpha on the tapped view, then run the action
     * 500 ms later on a Handler made for this tap. There are three kinds of action. One stores a
     * category (and, for the splash buttons, a pip id) in AppPrefs and starts a preview activity,
     * finishing the host. Another sets DefaultActivity.CropCounter and DefaultActivity.Cat and
     * calls pickFromGallery. The third opens a store page through getApp. An id with no case does
     * nothing.
     */
    @Override
    public void onClick(final View view) {
        // A new Handler for each tap, kept only in this local, so nothing else can cancel its
        // pending runnable; a second quick tap posts a second action.
        final Handler handler = new Handler();
        switch (view.getId()) {
            case R.id.menu_Sticker:
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 500 ms after the tap and calls getActivity() several times, so
                        // it does nothing once the fragment has left its activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Starts the next screen, then finishes the host so Back from that screen
                        // does not return here. overridePendingTransition has to come right after
                        // startActivity or finish for the right_in and left_out slide to apply to
                        // this switch.
                        Intent intent = new Intent(getActivity(), StickerActivity.class);
                        startActivity(intent);

                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_LovePhoto:
                Animation animAlphaLovePhoto = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaLovePhoto);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The category is written to AppPrefs before the intent is sent, so it is
                        // already stored when the next screen starts. Several buttons below open
                        // the same TypographyPreviewFragment class and differ only in this string.
                        appPrefs.setCategoryName("LovePhotoFrames");
                        // The class is launched with startActivity, so it has to be an Activity
                        // subclass declared in the manifest, whatever its name says.
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_PhotoFilter:
                Animation animAlphaPhotoFilter = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoFilter);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoFilters");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_Shimmer:
                Animation animAlphaShimmer = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaShimmer);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("Shimmer");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_LightLikes:
                Animation animAlphaLightLikes = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaLightLikes);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("LightLeaks");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_InstaSquare:
                Animation animAlphaInstaSquare = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaInstaSquare);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Gallery route: the category is stored first, then the static CropCounter
                        // and Cat on DefaultActivity are set before pickFromGallery runs. These
                        // values and the category are what tell the gallery buttons apart;
                        // InstaSquare uses count 4 and code 1.
                        appPrefs.setCategoryName("InstaSquare");
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 1;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_PhotoFilterOld:
                Animation animAlphaPhotoFilterOld = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoFilterOld);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the shared static FinalBitmap before a new pick. Of the gallery
                        // routes, only this one and Pro Edit clear it.
                        CommonUtilities.FinalBitmap = null;
                        appPrefs.setCategoryName("Photo Filter");
                        DefaultActivity.CropCounter = 1;
                        DefaultActivity.Cat = 10;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_BokehEffect:
                Animation animAlphaBokehEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaBokehEffect);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("BokehPhoto");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_InstaShape:
                Animation animAlphaInstaShape = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaInstaShape);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("Insta Shape");
                        // Same crop count as InstaSquare, but with its own category string and Cat
                        // code 8.
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 8;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_PhotoFrame:
                Animation animAlphaPhotoFrame = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoFrame);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoFrames");
                        // Photo frames open PhotoFrameActivity rather than a preview class, but
                        // the category is still stored before the launch, as in the other screen
                        // routes.
                        Intent intent = new Intent(getActivity(), PhotoFrameActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_Pip:
                Animation animAlphaPip = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPip);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PIP");
                        Intent intent = new Intent(getActivity(), DPSTAtusPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_ProEdit:
                Animation animAlphaProEdit = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaProEdit);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtilities.FinalBitmap = null;
                        appPrefs.setCategoryName("Pro Edit");
                        // Pro Edit also clears FinalBitmap above, then uses count 4 with Cat 2.
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 2;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_ColorSplash:
                Animation animAlphaColorSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaColorSplash);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The three splash buttons all store category ColorSplash and open
                        // CreativeSplashPreviewFragment; only the pip id differs: Vistrom here,
                        // Lomo and Vintage below. The two writes come in a different order in each
                        // branch, but both finish before the launch.
                        appPrefs.setPipId("Vistrom");
                        appPrefs.setCategoryName("ColorSplash");
                        Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_InstaSplash:
                Animation animAlphaInstaSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaInstaSplash);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("ColorSplash");
                        appPrefs.setPipId("Lomo");
                        Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_LoveSplash:
                Animation animAlphaLoveSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaLoveSplash);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setPipId("Vintage");
                        appPrefs.setCategoryName("ColorSplash");
                        Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;

            case R.id.menu_Typo:
                Animation animAlphaTypo = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaTypo);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("Typography");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_Lens:
                Animation animAlphaLens = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaLens);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("LensFlare");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_PhotoEffect:
                Animation animAlphaPhotoEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoEffect);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoEffects");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_DSLR:
                Animation animAlphaDSLR = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaDSLR);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("DSLR");
                        // DSLR uses count 4 with Cat 9, the same count as InstaSquare, Insta Shape
                        // and Pro Edit.
                        DefaultActivity.CropCounter = 4;
                        DefaultActivity.Cat = 9;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_3DWater:
                Animation animAlpha3DWater = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlpha3DWater);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("3DWater");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_Crazy:
                Animation animAlphaCrazy = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaCrazy);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("Crazy");
                        // Crazy stores count 2 with Cat 3. menu_ColorSplash1 below stores the same
                        // category string but count 1 and Cat 7, so only the static fields
                        // separate those two routes.
                        DefaultActivity.CropCounter = 2;
                        DefaultActivity.Cat = 3;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_PhotoBlend:
                Animation animAlphaPhotoBlend = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoBlend);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("PhotoBlender");

                        // PhotoBlender uses count 1 with Cat 5; the empty line between the prefs
                        // write and the static fields changes nothing in the order.
                        DefaultActivity.CropCounter = 1;
                        DefaultActivity.Cat = 5;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_PhotoLib:
                Animation animAlphaPhotoLib = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoLib);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("MagicEffect");
                        // MagicEffect opens MagicEffectPreviewFragment, and no other button leads
                        // there.
                        Intent intent = new Intent(getActivity(), MagicEffectPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
            case R.id.menu_Sketch:
                Animation animAlphaSketch = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaSketch);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appPrefs.setCategoryName("ColorSketch");
                        // Color sketch uses count 1 with Cat 4.
                        DefaultActivity.CropCounter = 1;
                        DefaultActivity.Cat = 4;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;

            case R.id.menu_ColorSplash1:
                Animation animAlphaColorSplash1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaColorSplash1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses the Crazy category string but with count 1 and Cat 7, unlike the
                        // menu_Crazy branch.
                        appPrefs.setCategoryName("Crazy");
                        DefaultActivity.CropCounter = 1;
                        DefaultActivity.Cat = 7;
                        DefaultActivity.pickFromGallery();
                    }
                }, 500);
                break;
            case R.id.menu_CreativeFrames:
                Animation animAlphaCreativeFrames = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaCreativeFrames);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("CreativePhotoFrames");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);

                break;
            case R.id.menu_Collage:
                Animation animAlphaCollage = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaCollage);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Collage sets neither AppPrefs nor the crop fields; it passes a newly
                        // built Config to DefaultActivity.getImages.
                        DefaultActivity.getImages(new Config());
                    }
                }, 500);
                break;

            case R.id.menu_AD1:
                Animation animAlphaAD1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaAD1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // The ad buttons check the activity first because getApp calls
                        // startActivity on this fragment; the three branches differ only in the
                        // package id they pass.
                        getApp("com.informative.creativephotoart");
                    }
                }, 500);
                break;
            case R.id.menu_AD2:
                Animation animAlphaAD2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaAD2);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      if (getActivity() == null) {
                          return;
                      }
                      // Same flow as the first ad button, with a different package id.
                      getApp("com.photolab.photoeffects");
                    }
                }, 500);
                break;
            case R.id.menu_AD3:
                Animation animAlphaAD3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaAD3);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      if (getActivity() == null) {
                          return;
                      }
                      // Same flow again; none of the three ad branches writes AppPrefs or finishes
                      // the host, so the menu stays open behind the store page.
                      getApp("com.colorsplash.photoeditoreffects");
                    }
                }, 500);
                break;
            // Handled like the other preview buttons: the category PhotoLab2018 is stored, then
            // TypographyPreviewFragment starts and the host finishes.
            case R.id.menu_PhotoLab:
                Animation animAlphaPhotoLab = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                view.startAnimation(animAlphaPhotoLab);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("PhotoLab2018");
                        Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);
                break;
        }
    }

    // Opens the given package's page in the Play Store app, when one is installed
    public void getApp(String pack){
        String url = "market://details?id="+pack;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException. The catch only prints it, so the tap has no visible
            // effect and the menu stays as it was.
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
