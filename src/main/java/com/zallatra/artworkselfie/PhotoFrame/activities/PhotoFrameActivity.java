/*
 * Shows the photo frame categories held in CommonUtilities.photoFrameadapterArrayList as a
 * vertical list, under a progress overlay that flies out once setup ends. onCreate sets up the
 * database adapter, preferences, Facebook SDK, ad settings and AddOptimization, then posts
 * LoadData 500 ms later on a main-thread Handler. LoadData shows the overlay, has SimilerTheme
 * build the list on the UI thread, and then calls flyIn to animate the overlay away. The back key
 * and the low-memory callback both leave for DefaultActivity with the same slide transition.
 */
package com.zallatra.artworkselfie.PhotoFrame.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.PhotoFrame.adapter.PhotoFrameAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class PhotoFrameActivity extends AppCompatActivity
{
    /**
     * Set to the newest instance in onCreate; onBackPressed uses it as the Intent's context.
     */
    public static AppCompatActivity activity;
    FrameLayout FL_Progress;
    AppPrefs appPrefs;
    DatabaseAdapter databaseAdapter;

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        Intent i = new Intent(PhotoFrameActivity.this,
                DefaultActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame_fragment_photo_frame1);
        // Assigned before the try block, so it is set even when a later setup step throws.
        activity = this;

        try
        {
            databaseAdapter = new DatabaseAdapter(this);
            appPrefs = new AppPrefs(this);

            //Analytics load
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            FL_Progress = (FrameLayout) findViewById(R.id.FL_Progress);

            new AddOptimization(this);
            AddOptimization.loadADAudiounce();

            final Handler handler = new Handler();

            // The list is not built in onCreate itself; it waits 500 ms, then LoadData runs, with
            // onPreExecute showing FL_Progress first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LoadData().execute();
                }
            }, 500);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public class LoadData extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FL_Progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Object... param) {

            // No work happens off the main thread here: the background step only posts
            // SimilerTheme to the UI thread, since creating and attaching the RecyclerView adapter
            // must happen there, and then returns null.
            runOnUiThread(new Runnable() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void run() {
                    SimilerTheme();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground returns, and hides the overlay through
            // flyIn.
            flyIn(FL_Progress);
        }
    }

    /**
     * Plays progress_fly_out on the view; when it ends, the listener is dropped, the animation
     * cleared and the view set GONE so the overlay no longer covers the list.
     */
    private void flyIn(View flyInView) {
        Animation fly_out = AnimationUtils.loadAnimation(this, R.anim.progress_fly_out);
        
        flyInView.startAnimation(fly_out);
        fly_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fly_out.setAnimationListener(null);
                flyInView.clearAnimation();
                flyInView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the shared category list to the vertical RecyclerView through PhotoFrameAdapter; any
     * exception here is printed and the list is left without an adapter.
     */
    private void SimilerTheme()
    {
        try
        {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.category_theme_recyclerView);
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager1);
            recyclerView.setHasFixedSize(true);
            final PhotoFrameAdapter categoryAdapter = new PhotoFrameAdapter(PhotoFrameActivity.this, CommonUtilities.photoFrameadapterArrayList);
            recyclerView.setAdapter(categoryAdapter); // set the Adapter to RecyclerView
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
        Intent cat = new Intent(activity, DefaultActivity.class);
        startActivity(cat);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
