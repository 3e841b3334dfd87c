/*
 * Hosts a CropResultFragment in R.id.Container and is opened by startWithUri with an image Uri as
 * intent data. Back presses read CropResultFragment's static DialogAddCounter and Counter. While
 * DialogAddCounter is 1, back is ignored; a nonzero Counter closes the open panel and returns to
 * the main level; Counter 0 asks whether to reset and go to DefaultActivity. Layout, low-memory
 * exit and the static activity field follow PhotoFilterActivity.
 */
package com.zallatra.artworkselfie.ModulePIP.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

public class PipFrameActivity extends AppCompatActivity {

    AppPrefs appPrefs;
    /**
     * Static reference to the latest created instance, set in onCreate.
     */
    public static AppCompatActivity activity;
    ArrayList<ShimmerBean> arrayList;
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Same low-memory exit as the filter stage: a collection request, then DefaultActivity
        // without the reset confirmation.
        System.gc();

        Intent localIntent = new Intent(this, DefaultActivity.class);
        startActivity(localIntent);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        activity = PipFrameActivity.this;

        arrayList = new ArrayList<ShimmerBean>();
        appPrefs = new AppPrefs(this);
        new AddOptimization(this);

        CropResultFragment mainFragment = new CropResultFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps any fragment already in the container, including one restored on
        // recreation, for a fresh CropResultFragment.
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();
    }
    public static void startWithUri(Context context, Uri _uri) {
        // Unlike PhotoFilterActivity.startWithUri, this does not clear
        // CommonUtilities.FinalBitmap; the image is passed only as the Uri in the intent's data.
        Intent intent = new Intent(context, PipFrameActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }
    /**
     * Separate from CropResultFragment.Counter, which onBackPressed reads and writes.
     */
    public  static  int Counter=0;
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        getSupportFragmentManager();
        if(fragment instanceof CropResultFragment)
        {
            // While DialogAddCounter is 1, back does nothing at all: no panel closes, no dialog
            // appears, and the activity stays.
            if(CropResultFragment.DialogAddCounter!=1)
            {
            if(CropResultFragment.Counter !=0)
            {

                // The icon is reset before the switch, so a Counter above 7, which matches no
                // case, still changes the icon but leaves Counter and the panels as they are.
                CropResultFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                switch (CropResultFragment.Counter)
                {
                    // Every panel here is one level deep, so each case returns Counter to 0.
                    // Levels 3 to 6 share the LL_Backgrounds panel, and level 1 pairs
                    // Theme_recycler_view with MainMenu rather than LL_MainMenu.
                    case 1:
                        CropResultFragment.flyOut(CropResultFragment.Theme_recycler_view, CropResultFragment.MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 2:
                        CropResultFragment.flyOut(CropResultFragment.fragment_Blur, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 3:
                        CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 4:
                        CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 5:
                        CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 6:
                        CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;
                    case 7:
                        CropResultFragment.flyOut(CropResultFragment.color_recycler, CropResultFragment.LL_MainMenu);
                        CropResultFragment.Counter=0;
                        break;

                }
            }
            else
            {
                // At level 0 back offers a reset: No dismisses the dialog, and Yes finishes this
                // stage and opens DefaultActivity.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                finish();

                                // Collection is requested after finish and before DefaultActivity
                                // is started.
                                System.gc();
                                startActivity(new Intent(PipFrameActivity.this, DefaultActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();


            }
            }
        }
        else
        {
            // Any other fragment in the container gets the default back handling.
            super.onBackPressed();
        }
    }
}
