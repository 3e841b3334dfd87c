/*
 * Hosts the collage editor. On create it inflates the layout, stores itself in the static fields
 * activity and context, and puts a fresh NewCollageMainFragment into ClgMainContainer.
 * BackgroundAdapter reads NewCollageActivity.activity to reach the DownloadManager and to register
 * its receiver. Back presses are steered by the fragment's static Counter: a nonzero value closes
 * the open sub-panel, and zero asks before discarding the collage and going to DefaultActivity.
 * Low memory ends the activity.
 */
package com.zallatra.artworkselfie.NewCollage.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.NewCollage.Fragment.NewCollageMainFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

public class NewCollageActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance, so static callers reach whichever editor ran
     * onCreate last.
     */
    public static AppCompatActivity activity;
    public static Context context;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clg_activity_collage);
        context = this;

        activity = this;
        // The instance is not kept, so only the constructor's side effects on this activity
        // matter.
        new AddOptimization(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        NewCollageMainFragment collegeMainFragment = new NewCollageMainFragment();
        // This runs on every onCreate, including recreation, so any restored fragment in the
        // container is replaced by a new one.
        fragmentManager.beginTransaction().replace(R.id.ClgMainContainer, collegeMainFragment).commit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On low memory the editor asks for a collection and then closes instead of trying to keep
        // its state.
        System.gc();

        finish();
    }

    @Override
    public void onBackPressed() {
        // The custom handling applies only while the main collage fragment fills the container;
        // any other fragment gets the default back behaviour.
        Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.ClgMainContainer);

        if (fragment1 instanceof NewCollageMainFragment) {
            // Counter names the open sub-panel: 1 theme list, 2 blur, 3 background images, 4
            // colors, 5 masks. Each case restores the next icon, flies that panel out in favour of
            // the menu and resets Counter to 0, so the next back press reaches the dialog. Nonzero
            // values outside 1–5 match no case and do nothing.
            if(NewCollageMainFragment.Counter != 0)
            {
                switch (NewCollageMainFragment.Counter){
                    case 1:
                        NewCollageMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.Theme_recycler_view, NewCollageMainFragment.LL_MainMenu);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    case 2:
                        NewCollageMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.fragment_Blur, NewCollageMainFragment.LL_MainMenu);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    case 3:
                        NewCollageMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.background_image_recycler, NewCollageMainFragment.LL_MainMenu);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    case 4:
                        NewCollageMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.color_recycler, NewCollageMainFragment.LL_MainMenu);
                        NewCollageMainFragment.Counter = 0;
                        break;
                    case 5:
                        NewCollageMainFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        // Unlike the other cases, the mask panel returns to MainMenu rather than
                        // LL_MainMenu.
                        NewCollageMainFragment.flyOut(NewCollageMainFragment.Mask_recycler_view, NewCollageMainFragment.MainMenu);
                        NewCollageMainFragment.Counter = 0;
                        break;
                }
            }
            else{

                // With no panel open, back asks for confirmation. No only dismisses the dialog and
                // leaves the user in the editor.
                new SweetAlertDialog(NewCollageActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                                                }
                        ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                                      @Override
                                                      public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                          // finish() only schedules teardown, so the lines
                                                          // after it still run. They empty the shared bitmap
                                                          // and uri lists so the next collage starts with
                                                          // nothing selected, then open DefaultActivity with a
                                                          // slide transition.
                                                          System.gc();
                                                          finish();
                                                          CommonUtilities.bitmapArrayList.clear();
                                                          CommonUtilities.image_uris.clear();
                                                          startActivity(new Intent(NewCollageActivity.this, DefaultActivity.class));
                                                          overridePendingTransition(R.anim.right_in,
                                                                  R.anim.left_out);
                                                      }
                                                  }
                        )
                        .show();
            }
        }
        else
            super.onBackPressed();
    }

}
