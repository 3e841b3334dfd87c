/*
 * Hosts the love-frame editor. onCreate shows a CropResultFragment in R.id.Container and publishes
 * itself in the static activity field, which BackgroundAdapter uses to reach the download service
 * and register its receiver. Back presses are routed through the fragment's static state: an open
 * panel recorded in CropResultFragment.Counter is closed first. Only when no panel is open does a
 * Yes/No dialog offer to drop the edits and return to DefaultActivity. Low memory also ends the
 * screen and returns to DefaultActivity.
 */
package com.zallatra.artworkselfie.LovePhotoFrame.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.LovePhotoFrame.CropResultFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;

public class LoveFrameActivity extends AppCompatActivity {
    /**
     * Set in onCreate and static so that adapters without the activity instance can call
     * getSystemService and registerReceiver on it; it holds the most recently created instance.
     */
    public static AppCompatActivity activity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_frame);
        // Assigned before the fragment is added, so anything the fragment's adapters do already
        // finds it set.
        activity = this ;
        new AddOptimization(this);

        CropResultFragment mainFragment = new CropResultFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.Container, mainFragment).commit();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();
        // Under memory pressure the editor is left entirely rather than trimmed: control moves to
        // DefaultActivity and this activity finishes, so unsaved edits are lost.
        Intent i = new Intent(this, DefaultActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Launches this activity with the given uri as the intent's data; nothing in this class reads
     * that data back.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, LoveFrameActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {


        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.Container);
        FragmentManager fm = getSupportFragmentManager();

        // Only CropResultFragment gets custom handling; any other fragment in the container falls
        // through to the default back behavior.
        if (fragment instanceof CropResultFragment) {

            // While DialogAddCounter equals 1 the press is swallowed: no panel closes and no
            // dialog opens.
            if (CropResultFragment.DialogAddCounter != 1) {
                // Counter names the open panel, with 0 meaning none. Each case hands that panel
                // and the main-menu view to flyOut and resets Counter to 0, so the next press
                // reaches the dialog. For example, 7 closes color_recycler, and 3 through 6 all
                // close LL_Backgrounds. A nonzero value outside 1..7 only resets the button icon.
                if (CropResultFragment.Counter != 0) {
                    CropResultFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                    switch (CropResultFragment.Counter) {
                        case 1:
                            CropResultFragment.flyOut(CropResultFragment.Theme_recycler_view, CropResultFragment.MainMenu);
                            CropResultFragment.Counter = 0;
                            break;

                        case 2:
                            CropResultFragment.flyOut(CropResultFragment.fragment_Blur, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;

                        case 3:
                            CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;

                        case 4:
                            CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;

                        case 5:
                            CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;

                        case 6:
                            CropResultFragment.flyOut(CropResultFragment.LL_Backgrounds, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;
                        case 7:
                            CropResultFragment.flyOut(CropResultFragment.color_recycler, CropResultFragment.LL_MainMenu);
                            CropResultFragment.Counter = 0;
                            break;
                    }
                } else {

                    // With no panel open, ask before discarding. No just dismisses the dialog,
                    // while Yes finishes this activity and opens DefaultActivity; both call
                    // AddOptimization.loadADAudiounce first.
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Are you sure?")
                            .setContentText("You want to Reset All Changes ...!")
                            .setCancelText("No")
                            .setConfirmText("Yes")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {


                                    AddOptimization.loadADAudiounce();
                                    sDialog.cancel();

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    System.gc();
                                    AddOptimization.loadADAudiounce();
                                    finish();
                                    startActivity(new Intent(LoveFrameActivity.this, DefaultActivity.class));
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            })
                            .show();
                }
            }
        } else {
            super.onBackPressed();
        }

    }


}
