/*
 * Robolectric tests for the Photo Filter final stage, where a cropped photo gets filters, stickers
 * and text and is then saved to the gallery folder and shared. openPhotoFilter presets the static
 * state the Photo Filter tile uses and goes through gallery pick and crop into the editor.
 * XProFinalImageFragment.Counter records which panel is open: the values checked here are 0 for
 * the main menu, 1 filters, 2 blur, 3 sticker categories, 4 a sticker list, 5 text, 7 text size, 9
 * the download panel, 10 a chosen download, 11 the ABC list and 12 a filter item. The tests follow
 * that value through each tap and back press, and also cover the sticker shop, the gallery of
 * saved works and the reset dialog.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.FinalImageActivity;
import com.zallatra.artworkselfie.Activity.GalleryView;
import com.zallatra.artworkselfie.ModuleFilter.XProFinalImageFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.ModuleStickers.StickerActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FinalStageTest {
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /** From the start to the final stage, as the Photo Filter tile does. */
    private PhotoFilterActivity openPhotoFilter() throws Exception {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // FinalBitmap is static, so a bitmap left by an earlier test is cleared before the new
        // photo is composed.
        CommonUtilities.FinalBitmap = null;
        new AppPrefs(home).setCategoryName("Photo Filter");
        DefaultActivity.CropCounter = 1;
        DefaultActivity.Cat = 10;
        DefaultActivity.pickFromGallery();
        // Picks and crops a solid blue photo from home, and returns once the editor is showing.
        return host.pickAndCrop(home, 0xFF3366CC, PhotoFilterActivity.class);
    }

    private static File galleryFolder() {
        return new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery/");
    }

    private void downloadFirstStickerCategoryInTheFinalStage(PhotoFilterActivity editor) {
        host.click(editor.findViewById(R.id.LL_Sticker));
        // The first sticker category is not yet downloaded, so tapping it opens the download panel
        // (Counter 9).
        host.clickItem(XProFinalImageFragment.StickerCategory, 0, 0);
        assertEquals(9, XProFinalImageFragment.Counter);
        assertEquals(View.VISIBLE, XProFinalImageFragment.DownloadFragment.getVisibility());
        host.clickItem(editor.findViewById(R.id.background_category_recycler), 0, R.id.country_photo);
        // Choosing the first entry in the download list moves to Counter 10.
        assertEquals(10, XProFinalImageFragment.Counter);
        host.click(editor.findViewById(R.id.txtDownload));
        // When the download finishes, Counter returns to 9, up to 20 s.
        assertTrue(host.runUntil(() -> XProFinalImageFragment.Counter == 9, 20_000));
        // The Hearts category's banner is on disk after the download.
        assertTrue(CommonUtilities.isStickersFound("Hearts", "banner.jpg"));
    }

    @Test
    public void photoFilterAppliesFilterStickerAndTextThenSavesAndShares() throws Exception {
        PhotoFilterActivity editor = openPhotoFilter();
        ImageView imgFinal = (ImageView) editor.findViewById(R.id.imgFinal);
        FrameLayout image = (FrameLayout) editor.findViewById(R.id.FL_ImageFinal);

        host.click(editor.findViewById(R.id.LL_Filter));
        host.clickItem(XProFinalImageFragment.LL_FilterMenu, 0, 0);
        // The first filter turns the shown bitmap grey.
        assertTrue(AppHost.isGrey(((BitmapDrawable) imgFinal.getDrawable()).getBitmap()));
        // Two backs go from the filter item to the filter menu and then to the main menu.
        editor.onBackPressed();
        editor.onBackPressed();

        downloadFirstStickerCategoryInTheFinalStage(editor);
        editor.onBackPressed();
        // Back from the download panel opens the sticker categories at Counter 3.
        assertEquals(3, XProFinalImageFragment.Counter);
        host.clickItem(XProFinalImageFragment.StickerCategory, 0, 0);
        assertEquals(4, XProFinalImageFragment.Counter);
        host.clickItem(XProFinalImageFragment.Sticker_recycler_view, 0, 0);
        // The frame now holds the photo and one sticker.
        assertEquals(2, image.getChildCount());
        View sticker = image.getChildAt(1);
        // Drags from the sticker's centre to 1.5 of its height, a move of one full sticker height,
        // so its translationY equals its height to within 1 pixel.
        host.stroke(sticker, 0.5f, 0.5f, 0.5f, 1.5f);
        assertEquals(sticker.getHeight(), sticker.getTranslationY(), 1);
        editor.onBackPressed();
        editor.onBackPressed();

        host.click(editor.findViewById(R.id.LL_Text));
        ((EditText) editor.findViewById(R.id.edtText)).setText("Hello");
        // Typing adds a text view as the frame's third child and it shows the typed text.
        assertEquals("Hello", ((TextView) image.getChildAt(2)).getText().toString());
        editor.onBackPressed();
        // Back from the text panel returns to the main menu at Counter 0.
        assertEquals(0, XProFinalImageFragment.Counter);

        host.click(XProFinalImageFragment.imgButtonImage);
        FinalImageActivity saved = host.runUntilShown(FinalImageActivity.class, 10_000);
        File[] works = galleryFolder().listFiles();
        // The save writes exactly one file to the gallery folder, and the result screen gets its
        // path as FinalURI.
        assertEquals(1, works.length);
        assertEquals(works[0].getPath(), saved.getIntent().getStringExtra("FinalURI"));
        assertNotNull(((BitmapDrawable) ((ImageView) saved.findViewById(R.id.imgFinal)).getDrawable()).getBitmap());
        // The save keeps the sticker where it was dragged.
        assertTrue(AppHost.near(0xFFE53935, CommonUtilities.FinalBitmap.getPixel(image.getWidth() / 2, image.getHeight() / 2 + sticker.getHeight())));

        saved.findViewById(R.id.imgButtonShare).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the saved gallery file.
        assertEquals(Uri.fromFile(works[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void stickerShopDownloadsACategoryAndItsPhotoOpensTheStickerPanel() throws Exception {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // An earlier work opened in My Work is not what the shop's photo edits.
        AppHost.writeJpeg(new File(galleryFolder(), "earlier.jpg"), 40, 40, 0xFFAA3333, 0xFFAA3333);
        GalleryView gallery = host.start(new Intent(host.app, GalleryView.class));
        host.clickItem(gallery.findViewById(R.id.gallery_recycler), 0, 0);
        host.runUntilShown(FinalImageActivity.class, 10_000);
        home.startActivity(new Intent(home, StickerActivity.class));
        home.finish();
        StickerActivity shop = host.runUntilShown(StickerActivity.class, 10_000);
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.background_category_recycler);
        host.step();
        // The shop lists two sticker categories, with Hearts first and marked Free.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hearts", ((TextView) row.findViewById(R.id.txtThemeName)).getText().toString());
        assertEquals("Free", ((TextView) row.findViewById(R.id.free)).getText().toString());

        host.click(row.findViewById(R.id.country_photo));
        host.click(shop.findViewById(R.id.txtDownload));
        // The download panel is pushed on the shop's back stack and popped when the download
        // finishes, so an empty stack means it is done.
        assertTrue(host.runUntil(() -> shop.getSupportFragmentManager().getBackStackEntryCount() == 0, 20_000));
        host.step();
        RecyclerView shopList = (RecyclerView) shop.findViewById(R.id.background_category_recycler);
        // The downloaded row's holder, reused for the other category as a longer list does on a scroll.
        RecyclerView.ViewHolder reused = shopList.findViewHolderForAdapterPosition(0);
        // Binding the reused holder to the other category must show Free again, and binding it
        // back must show Done; a label left over from the last bind would fail one of the two
        // checks.
        shopList.getAdapter().bindViewHolder(reused, 1);
        assertEquals("Free", ((TextView) reused.itemView.findViewById(R.id.free)).getText().toString());
        shopList.getAdapter().bindViewHolder(reused, 0);
        View doneRow = reused.itemView;
        assertEquals("Done", ((TextView) doneRow.findViewById(R.id.free)).getText().toString());

        host.click(doneRow.findViewById(R.id.country_photo));
        // Tapping a downloaded category asks for a photo, and after the crop it opens the editor.
        PhotoFilterActivity editor = host.pickAndCrop(shop, 0xFF33AA66, PhotoFilterActivity.class);
        host.step();
        // The editor opens straight on the sticker categories, and it shows the new green photo,
        // not the earlier red work.
        assertEquals(3, XProFinalImageFragment.Counter);
        assertEquals(View.VISIBLE, XProFinalImageFragment.StickerCategory.getVisibility());
        assertTrue(AppHost.near(0xFF33AA66, AppHost.pixel(editor.findViewById(R.id.imgFinal), 0.5f, 0.5f)));
    }

    @Test
    public void galleryListsTheSavedWorkAndOpensIt() throws Exception {
        openPhotoFilter();
        host.click(XProFinalImageFragment.imgButtonImage);
        host.runUntilShown(FinalImageActivity.class, 10_000);
        // The single file written by the save.
        File work = galleryFolder().listFiles()[0];

        GalleryView gallery = host.start(new Intent(host.app, GalleryView.class));
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.gallery_recycler);
        // The gallery lists that one work, and opening it passes its path as FinalURI.
        assertEquals(1, list.getAdapter().getItemCount());
        host.clickItem(list, 0, 0);
        FinalImageActivity opened = host.runUntilShown(FinalImageActivity.class, 10_000);
        assertEquals(work.getPath(), opened.getIntent().getStringExtra("FinalURI"));
    }

    @Test
    public void backClosesEachPanelToItsParent() throws Exception {
        PhotoFilterActivity editor = openPhotoFilter();
        // Each pair is a menu button and the Counter value its panel sets.
        int[][] panels = {{R.id.LL_Filter, 1}, {R.id.LL_Blur, 2}, {R.id.LL_Sticker, 3}, {R.id.LL_ABC, 11}, {R.id.LL_Text, 5}};
        for (int[] panel : panels) {
            host.click(editor.findViewById(panel[0]));
            assertEquals(panel[1], XProFinalImageFragment.Counter);
            editor.onBackPressed();
            // Back from any top-level panel returns to the main menu at Counter 0.
            assertEquals(0, XProFinalImageFragment.Counter);
            assertEquals(View.VISIBLE, XProFinalImageFragment.LL_MainMenu.getVisibility());
        }
        host.click(editor.findViewById(R.id.LL_Filter));
        host.clickItem(XProFinalImageFragment.LL_FilterMenu, 1, 0);
        // A filter item sits under the filter menu, so back returns to Counter 1 and not to the
        // main menu.
        assertEquals(12, XProFinalImageFragment.Counter);
        editor.onBackPressed();
        assertEquals(1, XProFinalImageFragment.Counter);
        assertEquals(View.VISIBLE, XProFinalImageFragment.LL_FilterMenu.getVisibility());
        editor.onBackPressed();

        host.click(editor.findViewById(R.id.LL_Text));
        host.click(editor.findViewById(R.id.LL_TextSize));
        // Text size is a sub-panel of text, so back returns to 5.
        assertEquals(7, XProFinalImageFragment.Counter);
        editor.onBackPressed();
        assertEquals(5, XProFinalImageFragment.Counter);
        editor.onBackPressed();
        // Leaving the text panel hides its close button.
        assertEquals(View.GONE, XProFinalImageFragment.imgTextClose.getVisibility());

        // The download panel returns to the list it was opened from.
        host.click(editor.findViewById(R.id.LL_ABC));
        host.clickItem(XProFinalImageFragment.StickerCategory, 0, 0);
        assertEquals(9, XProFinalImageFragment.Counter);
        editor.onBackPressed();
        // The download panel was opened from the ABC list, so back returns to 11 and hides the
        // panel.
        assertEquals(11, XProFinalImageFragment.Counter);
        assertEquals(View.GONE, XProFinalImageFragment.DownloadFragment.getVisibility());
    }

    @Test
    public void resetDialogAsksAndYesGoesHome() throws Exception {
        PhotoFilterActivity editor = openPhotoFilter();
        // Back on the editor's main menu opens the reset dialog instead of closing the editor.
        editor.onBackPressed();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancel keeps the editor open.
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirm finishes the editor and returns to home.
        assertTrue(editor.isFinishing());
        host.runUntilShown(DefaultActivity.class, 10_000);
    }
}
