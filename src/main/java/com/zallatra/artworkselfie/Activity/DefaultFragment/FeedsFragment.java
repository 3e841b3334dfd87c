/*
 * Builds the feed screen: a banner pager at the top that advances itself every eight seconds, a
 * set of category tags, and a staggered grid of images listed in the local database and loaded
 * over the network. onCreateView sets up the Facebook SDK and the helpers, then calls init to wire
 * the banner and findControls to wire the tags and grid, in that order. All of this runs inside
 * one try block, so a failure part way leaves the inflated layout returned as it stands. Tag taps
 * and grid taps both pass the user's choice to the next activity by writing it into AppPrefs
 * before starting it; the Intents carry no extras. The banner Timer started in init is cancelled
 * in onDestroyView.
 */
package com.zallatra.artworkselfie.Activity.DefaultFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Adapter.WithBannerPagerAdapter;
import com.zallatra.artworkselfie.Bean.ExtraImageBeen;
import com.zallatra.artworkselfie.ExtraImageData.ExtraImageCategoryActivity;
import com.zallatra.artworkselfie.ExtraImageData.ExtraImageDetailActivity;
import com.zallatra.artworkselfie.GridContainer.StaggeredGridView;
import com.zallatra.artworkselfie.GridContainer.util.DynamicHeightTextView;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class FeedsFragment extends Fragment implements View.OnClickListener {

    StaggeredGridView grid_view;
    /**
     * Category tag views, found and given this fragment as click listener in findControls; onClick
     * tells them apart by view id.
     */
    TextView ImgTag1, ImgTag3, ImgTag4, ImgTag5, ImgTag6, ImgTag7, ImgTag8, ImgTag9, ImgTag10;
    DatabaseAdapter databaseAdapter;
    /**
     * Rows read from the database in findControls. The grid adapter keeps a reference to this same
     * list and reads it by position in getView.
     */
    ArrayList<ExtraImageBeen> arrayList;

    ViewPager mPager;
    AppPrefs appPrefs;
    /**
     * Index of the next banner page to show. It is read and written only inside the Update
     * runnable, which always runs on the main thread through the Handler.
     */
    int currentPage = 0;
    /**
     * Created in init and cancelled in onDestroyView; it stays null if onCreateView failed before
     * init ran.
     */
    Timer swipeTimer;
    /**
     * Drawable ids of the banner pages, handed to the pager adapter; its length is also the point
     * where currentPage wraps back to 0.
     */
    int[] array = {R.drawable.pager1,  R.drawable.pager2,R.drawable.pager3, R.drawable.pager4, R.drawable.pager5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feeds, container, false);

        try {
            // These calls come first in the try block, so if any of them throws, init and
            // findControls are skipped and the layout is returned unwired.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            appPrefs = new AppPrefs(getActivity());
            databaseAdapter = new DatabaseAdapter(getActivity());
            // Must exist before findControls runs, because findControls adds the database rows to
            // it.
            arrayList = new ArrayList<>();

            init(rootView);
            findControls(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void findControls(View rootView) {
        ImgTag1 = (TextView) rootView.findViewById(R.id.ImgTag1);
        ImgTag10 = (TextView) rootView.findViewById(R.id.ImgTag10);
        ImgTag3 = (TextView) rootView.findViewById(R.id.ImgTag3);
        ImgTag4 = (TextView) rootView.findViewById(R.id.ImgTag4);
        ImgTag5 = (TextView) rootView.findViewById(R.id.ImgTag5);
        ImgTag6 = (TextView) rootView.findViewById(R.id.ImgTag6);
        ImgTag7 = (TextView) rootView.findViewById(R.id.ImgTag7);
        ImgTag8 = (TextView) rootView.findViewById(R.id.ImgTag8);
        ImgTag9 = (TextView) rootView.findViewById(R.id.ImgTag9);

        grid_view = (StaggeredGridView) rootView.findViewById(R.id.grid_view);

        ImgTag1.setOnClickListener(this);
        ImgTag3.setOnClickListener(this);

        ImgTag4.setOnClickListener(this);
        ImgTag5.setOnClickListener(this);
        ImgTag6.setOnClickListener(this);

        ImgTag7.setOnClickListener(this);
        ImgTag8.setOnClickListener(this);
        ImgTag9.setOnClickListener(this);
        ImgTag10.setOnClickListener(this);

        // Loads the rows once per view creation; an empty result leaves the grid empty and raises
        // no error.
        arrayList.addAll(databaseAdapter.getAllExtraImageRandomCategory());

        // The adapter is built on an empty internal list and gets its rows only through add, so
        // its count equals arrayList's size and each getView position matches the same index in
        // arrayList.
        CardPreviewAdapter rcAdapter = new CardPreviewAdapter(getActivity(), R.id.txt_line1, arrayList);
        for (ExtraImageBeen data : arrayList) {
            rcAdapter.add(data);
        }

        grid_view.setAdapter(rcAdapter);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int DisplayHight = display.getHeight();
        // Sets the grid to the full display height in pixels, not the space left below the banner
        // and tags.
        grid_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayHight));

    }

    private void init(View rootView) {
        mPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int w = display.getWidth();

        // The banner height is 75% of the screen width in integer math, with the multiply done
        // before the divide; a 1080 px wide screen gives 1080*75/100 = 810 px.
        mPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (w * 75 / 100)));
        mPager.setAdapter(new WithBannerPagerAdapter(getActivity(),array));

        CircleIndicator indicator = (CircleIndicator) rootView.findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // auto-advance the banner pager every 8 seconds
        final Handler handler = new Handler();
        // Runs on the main thread via the Handler. With 5 pages the first tick shows page 0 and
        // sets currentPage to 1; after page 4 is shown, currentPage is 5, so the next tick resets
        // it to 0 and the cycle restarts.
        final Runnable Update = new Runnable() {
            public void run() {
                try {
                    if (currentPage == array.length) {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage++, true);
                } catch (EmptyStackException e) {
                    e.printStackTrace();
                }
            }
        };
        swipeTimer = new Timer();
        // TimerTask runs on the Timer's own background thread, so it only posts Update to the
        // Handler, which was created on the main thread in onCreateView; the pager is changed from
        // that thread. The first tick comes after 8000 ms, then one every 8000 ms.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 8000, 8000);

    }

    /**
     * Stops the banner timer with the view; onCreateView starts a new one with the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when an exception in onCreateView skipped init.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // A new main-thread Handler for each tap, used to delay the navigation until the tap
        // animation has played.
        Handler handler = new Handler();
        switch (v.getId()) {

            // Each tag case follows the same steps: play the alpha animation on the tapped view,
            // then after 500 ms store a fixed category name in AppPrefs and open
            // ExtraImageCategoryActivity with a slide transition.
            case R.id.ImgTag1: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                // The 500 ms delay lets the fade animation show before the new activity covers the
                // screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delay ends, the fragment may have been detached, and
                        // getActivity would then be null; returning here avoids building an Intent
                        // with no context.
                        if (getActivity() == null) {
                            return;
                        }

                        // The category is handed over through AppPrefs, not through the Intent, so
                        // it must be written before startActivity.
                        appPrefs.setCategoryName("Portrait");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            // Same steps as ImgTag1, with the category Sunset.
            case R.id.ImgTag10: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        appPrefs.setCategoryName("Sunset");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag3: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Black And White");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag4: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Nature");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag5: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Sexy For Me");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag6: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Fruit");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag7: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Colors");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag8: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        appPrefs.setCategoryName("Summer Time");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            case R.id.ImgTag9: {
                Animation animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                v.startAnimation(animAlpha);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }


                        appPrefs.setCategoryName("Earth");
                        Intent localIntent = new Intent(getActivity(), ExtraImageCategoryActivity.class);
                        startActivity(localIntent);
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }, 500);


                break;
            }
            // Taps on other views do nothing.
            default:
                break;
        }

    }

    /**
     * Grid adapter: getView binds one row per cell, loads that row's image into the cell and, on
     * tap, stores the row's details in AppPrefs before opening ExtraImageDetailActivity.
     */
    public class CardPreviewAdapter extends ArrayAdapter<ExtraImageBeen> {


        private final String TAG = "SampleAdapter";

        /**
         * Caches one height ratio per position, so a cell keeps the same ratio each time it is
         * bound again while scrolling.
         */
        private final SparseArray<Double> sPositionHeightRatios = new SparseArray<>();
        private final LayoutInflater mLayoutInflater;
        private final Random mRandom;
        /**
         * Background colour resource ids, chosen by position modulo the list size; all five
         * entries are the same colour.
         */
        private final ArrayList<Integer> mBackgroundColors;
        private Context context;
        private ArrayList<ExtraImageBeen> arrayList;
        /**
         * Built in the constructor, but the click handler in getView writes through the fragment's
         * appPrefs field.
         */
        public AppPrefs objPrefs;

        public CardPreviewAdapter(Context context, int textViewResourceId,
                                  ArrayList<ExtraImageBeen> extraImageBeenList) {

            // No list goes to the superclass, so the adapter's count comes only from the caller's
            // add calls, while image data is read from the arrayList field by the same position.
            super(context, textViewResourceId);
            mLayoutInflater = LayoutInflater.from(context);
            this.context = context;
            objPrefs = new AppPrefs(context);
            mRandom = new Random();
            this.arrayList = extraImageBeenList;
            mBackgroundColors = new ArrayList<>();
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
            mBackgroundColors.add(R.color.black);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // A null convertView means no view can be reused: inflate one and store its child
            // lookups in a ViewHolder tag. A recycled view reuses its holder, so every field below
            // must be set again for the new position.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.list_item_sample, parent, false);
                vh = new ViewHolder();
                vh.txtLineOne = (DynamicHeightTextView) convertView.findViewById(R.id.txt_line1);
                vh.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);
                vh.LL_progressBar = (LinearLayout) convertView.findViewById(R.id.LL_Progress);
                vh.horizontalProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar2);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The ratio for this position is written to the log here.
            double positionHeight = getPositionRatio(position);
            // Wraps the position into the colour list; for example, position 7 with 5 colours
            // gives index 7 % 5 = 2, while positions 0 to 4 are used as they are.
            int backgroundIndex = position >= mBackgroundColors.size() ?
                    position % mBackgroundColors.size() : position;
            convertView.setBackgroundResource(mBackgroundColors.get(backgroundIndex));

            Log.d(TAG, "getView position:" + position + " h:" + positionHeight);


            // Set on every bind because a recycled cell may come from any earlier position.
            vh.download_icon.setVisibility(View.VISIBLE);


            try {
                // The image URL is ExtraImageURL, then the trimmed category with spaces written as
                // %20, then a slash and the trimmed directory name; category "Black And White"
                // with dir "a.jpg" gives the prefix plus "Black%20And%20White/a.jpg". The Picasso
                // callbacks are empty, so load failures leave the cell as it is.
                Picasso.with(context).load(CommonUtilities.ExtraImageURL +
                        arrayList.get(position).getCategoryName().trim().
                                replaceAll(" ", "%20") + "/" + arrayList.get(position).getDirName().trim()).
                        into(vh.txtLineOne, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener is set on each bind so that it captures the current position, not the
            // position the recycled view had before.
            vh.txtLineOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets a static flag in CommonUtilities and stores the directory, category and
                    // full image URL in AppPrefs. The URL is rebuilt from the values just stored,
                    // so the two setters must run before setIsExtraURL.
                    CommonUtilities.ExtraImageTag = "ExtraImageTag";
                    appPrefs.setPipName(arrayList.get(position).getDirName());
                    appPrefs.setCategoryName(arrayList.get(position).getCategoryName());
                    appPrefs.setIsExtraURL(CommonUtilities.ExtraImageURL +
                            appPrefs.getCategoryName().replaceAll(" ", "%20") + "/" +
                            appPrefs.getPipName());

                    Intent localIntent = new Intent(getActivity(), ExtraImageDetailActivity.class);
                    startActivity(localIntent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });

            return convertView;
        }

        /**
         * Returns the cached ratio for a position, creating and storing a new random one on the
         * first request.
         */
        private double getPositionRatio(final int position) {
            double ratio = sPositionHeightRatios.get(position, 0.0);
            // if not yet done generate and stash the ratio for this position
            if (ratio == 0) {
                ratio = getRandomHeightRatio();
                sPositionHeightRatios.append(position, ratio);
                Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
            }
            return ratio;
        }

        private double getRandomHeightRatio() {
            // nextDouble is in [0, 1), so the result is in [1.0, 1.5); for example, 0.6 gives 0.6
            // / 2.0 + 1.0 = 1.3.
            return (mRandom.nextDouble() / 2.0) + 1.0; // ratio in the range 1.0 - 1.5
        }


        /**
         * Holds the child views found once at inflation, so rebinding a recycled cell needs no new
         * findViewById calls.
         */
        public class ViewHolder {

            DynamicHeightTextView txtLineOne;
            public ImageView download_icon;
            ProgressBar horizontalProgressBar;
            public LinearLayout LL_progressBar;


        }
    }
}
