/*
 * Hosts the final editing stage. onCreate fills R.id.Container with an XProFinalImageFragment, and
 * two static entry points open this stage: one passes a picked image Uri as intent data, the other
 * draws an editor's view into CommonUtilities.FinalBitmap. Back presses are routed through
 * XProFinalImageFragment's static Counter, which names the panel that is open. Each case swaps
 * views with flyOut and moves Counter one level back. Only at level 0 does back ask whether to
 * discard everything and return to DefaultActivity, while onLowMemory leaves for DefaultActivity
 * at once without asking.
 */
package com.zallatra.artworkselfie.ModuleFilter.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.ModuleFilter.XProFinalImageFragment;
import com.zallatra.artworkselfie.ModuleStickers.XProStickerSupplierFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

public class PhotoFilterActivity extends AppCompatActivity {

    AppPrefs appPrefs;
    /**
     * Static reference to the latest created instance, set in onCreate; the reset dialog's confirm
     * listener uses it as the Intent context.
     */
    public static AppCompatActivity activity;
    ArrayList<ShimmerBean> arrayList;
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Requests a collection, then leaves this screen for DefaultActivity without the reset
        // confirmation that back shows, so unsaved edits are dropped.
        System.gc();

        Intent localIntent = new Intent(this, DefaultActivity.class);
        startActivity(localIntent);
        finish();
        // Called right after startActivity and finish, as Android requires, so the slide
        // transition applies to the switch to DefaultActivity.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.typo_activity_main2);
        activity = PhotoFilterActivity.this;

        arrayList = new ArrayList<ShimmerBean>();
        appPrefs = new AppPrefs(this);
        // Only constructed: the instance is not kept, so any effect comes from its constructor.
        new AddOptimization(this);

        XProFinalImageFragment mainFragment = new XProFinalImageFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace rather than add, so whatever fragment sits in R.id.Container, including one
        // restored after the activity is recreated, is swapped for a fresh XProFinalImageFragment.
        fragmentManager.beginTransaction()
                .replace(R.id.Container, mainFragment)
                .commit();
    }
    /**
     * The image Uri travels as the intent's data rather than as an extra. The picked photo, not an
     * earlier work, is what the final stage edits.
     */
    public static void startWithUri(Context context, Uri _uri) {
        // Clears the static that startWith fills, so after this call FinalBitmap is null and the
        // Uri in the intent's data is the only image handed over.
        CommonUtilities.FinalBitmap = null;
        Intent intent = new Intent(context, PhotoFilterActivity.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }
    /** Hands the editor's composition, as the view draws it, to the final stage and closes the editor. */
    public static void startWith(Activity editor, View composition) {
        // The snapshot is as large as the view's current layout: a 1080x1350 view gives a
        // 1080x1350 ARGB_8888 bitmap of about 5.8 MB at 4 bytes per pixel. A view not yet laid out
        // has width or height 0, for which createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(composition.getWidth(), composition.getHeight(), Bitmap.Config.ARGB_8888);
        composition.draw(new Canvas(bitmap));
        CommonUtilities.FinalBitmap = bitmap;
        // No data is set on this intent, so the drawn bitmap in FinalBitmap is the only image
        // handed over.
        editor.startActivity(new Intent(editor, PhotoFilterActivity.class));
        // Finishing the editor removes it from the back stack, so back from this stage cannot
        // return to it.
        editor.finish();
        editor.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Separate from XProFinalImageFragment.Counter, which is the one onBackPressed reads and
     * writes.
     */
    public  static  int Counter=0;
    public void onBackPressed()
    {
        // Only this fragment type gets the panel-by-panel handling below; any other fragment in
        // the container falls through to the default back behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.Container);
        if(fragment instanceof XProFinalImageFragment)
        {
            // Counter is the panel level, with 0 as the main menu. Nested panels return to their
            // parent level (4 to 3; 6, 7 and 8 to 5; 10 to 9; 12 to 1; 9 to 3 or 11) and show
            // ic_true, while top-level panels return to 0 and show ic_next. A value outside 1 to
            // 12 matches no case, so back then does nothing.
            if(XProFinalImageFragment.Counter !=0)
            {
                switch (XProFinalImageFragment.Counter)
                {
                    case 1:
                        // Level 1 is the filter menu; closing it returns to the main menu.
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_FilterMainMenu, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter=0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 2:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter=0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                            break;
                    case 3:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.StickerCategory, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter=0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                            break;
                    case 4:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.Sticker_recycler_view, XProFinalImageFragment.StickerCategory);
                        // Back from the sticker list lands on the sticker categories at level 3,
                        // so the button shows ic_true rather than ic_next.
                        XProFinalImageFragment.Counter=3;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                            break;
                    case 5:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_TextMainLayout, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter=0;
                        // Leaving the text panel at level 5 also hides imgTextClose; levels 6 to 8
                        // do not touch it as they return to 5.
                        XProFinalImageFragment.imgTextClose.setVisibility(View.GONE);
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 6:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.top_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter=5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 7:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.fragment_Blur, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter=5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 8:
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.Fonts_recycler_view, XProFinalImageFragment.LL_TextMainLayout);
                        XProFinalImageFragment.Counter=5;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 9:
                        // Level 9 is the download panel, and its way back depends on CategoryName.
                        // "Sticker" reloads the sticker categories through StickerCategoryData at
                        // level 3, while any other name reloads through ABCCategoryData at level
                        // 11.
                        if(XProFinalImageFragment.CategoryName.equals("Sticker"))
                        {
                            XProFinalImageFragment.flyOut(XProFinalImageFragment.DownloadFragment, XProFinalImageFragment.MainContainerArea);
                            XProFinalImageFragment.Counter=3;
                            XProFinalImageFragment.StickerCategoryData();
                            XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        }
                        else
                        {
                            XProFinalImageFragment.flyOut(XProFinalImageFragment.DownloadFragment, XProFinalImageFragment.MainContainerArea);
                            XProFinalImageFragment.Counter=11;
                            XProFinalImageFragment.ABCCategoryData();
                            XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        }
                        break;
                    case 10:
                        // Level 10 belongs to XProStickerSupplierFragment: its background view is
                        // swapped for its main layout, its data is bound again, and Counter drops
                        // to the download level 9.
                        XProFinalImageFragment.flyOut(XProStickerSupplierFragment.BackGroundFragment, XProStickerSupplierFragment.RL_SupplierMainFragment);
                        XProStickerSupplierFragment.BindData();
                        XProFinalImageFragment.Counter=9;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                    case 11:
                        // Level 11 is left the same way as level 3, straight back to the main
                        // menu.
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.StickerCategory, XProFinalImageFragment.LL_MainMenu);
                        XProFinalImageFragment.Counter=0;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                        break;
                    case 12:
                        // Level 12 is a filter submenu and returns to the filter menu at level 1.
                        XProFinalImageFragment.flyOut(XProFinalImageFragment.LL_FilterSubMenu, XProFinalImageFragment.LL_FilterMenu);
                        XProFinalImageFragment.Counter=1;
                        XProFinalImageFragment.imgButtonImage.setImageResource(R.drawable.ic_true);
                        break;
                }
            }
            else
            {

                // At level 0 no panel is open, so back offers a reset instead: Yes finishes this
                // stage and opens DefaultActivity, and No only dismisses the dialog.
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
                               startActivity(new Intent(activity, DefaultActivity.class));
                               overridePendingTransition(R.anim.right_in, R.anim.left_out);
                           }
                       })
                       .show();
            }
        }
        else
        {
            // Any other fragment in the container gets the default back handling.
            super.onBackPressed();
        }
    }
}
