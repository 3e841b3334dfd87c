/*
 * Robolectric end-to-end tests of the PIP flow: the PIP home with its category rows, a category
 * grid and detail, theme download, and the editor's theme, blur, background, colour and other
 * panels. openPipHome, openFirstTheme, downloadFirstTheme and editTheme build on one another, each
 * starting from the screen the one before reaches. Downloads inside the editor go through the
 * shadowed DownloadManager. Failures are made by setting a request's status and sending the
 * completion broadcast by hand, and request counts show whether a retry really starts again. Pixel
 * checks read CropResultFragment's static views and the shared FinalBitmap handed on to the filter
 * screen.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Fragment.PIP.CategoryWisePIPPreviewFragment;
import com.zallatra.artworkselfie.Fragment.PIP.DPSTAtusPreviewFragment;
import com.zallatra.artworkselfie.Fragment.PIP.PIPDetailFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.ModulePIP.activities.PipFrameActivity;
import com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PipTest {
    private static final int PHOTO = 0xFF3366CC;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /** From the start to the PIP home, as the PIP tile does. */
    private DPSTAtusPreviewFragment openPipHome() {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // The PIP category is stored before its home starts, and the home screen is finished so
        // only the PIP home remains.
        new AppPrefs(home).setCategoryName("PIP");
        home.startActivity(new Intent(home, DPSTAtusPreviewFragment.class));
        home.finish();
        return host.runUntilShown(DPSTAtusPreviewFragment.class, 10_000);
    }

    /** The first theme of the row's category (0 Glass, 1 Heart), in its detail screen. */
    private PIPDetailFragment openFirstTheme(DPSTAtusPreviewFragment pipHome, int row) {
        RecyclerView rows = (RecyclerView) pipHome.findViewById(R.id.mainPip);
        host.step();
        host.clickItem(rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.similar_theme_recyclerView), 0, R.id.ThemePreviewImage);
        PIPDetailFragment detail = host.runUntilShown(PIPDetailFragment.class, 10_000);
        // A fresh detail shows 'Download Now' with no padding, while a downloaded one later shows
        // '  Select  ' with two spaces on each side.
        assertEquals("Download Now", ((TextView) detail.findViewById(R.id.DownloadNowText)).getText().toString());
        return detail;
    }

    /** The first theme of the row's category, downloaded in its detail screen. */
    private PIPDetailFragment downloadFirstTheme(DPSTAtusPreviewFragment pipHome, int row) {
        PIPDetailFragment detail = openFirstTheme(pipHome, row);
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("  Select  "), 20_000));
        return detail;
    }

    /**
     * Row 0 is the Glass category.
     */
    private PIPDetailFragment downloadFirstTheme(DPSTAtusPreviewFragment pipHome) {
        return downloadFirstTheme(pipHome, 0);
    }

    /** The editor of the row's first theme, downloaded, with the picked photo. */
    private PipFrameActivity editTheme(int row) throws Exception {
        PIPDetailFragment detail = downloadFirstTheme(openPipHome(), row);
        // A second tap, now in Select state, leads to photo picking.
        host.click(detail.findViewById(R.id.RL_download));
        PipFrameActivity editor = host.pickAndCrop(detail, PHOTO, PipFrameActivity.class);
        host.settle();
        return editor;
    }

    private int downloadRequests() {
        // Counts the requests recorded by the shadowed DownloadManager; the retry tests compare
        // this total before and after taps.
        return shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /** Ends the latest system download as failed, as a dropped connection does. */
    private void failLastDownload() {
        // Takes the latest request's id as the count minus one, so with two requests it fails id
        // 1. The status is set before the broadcast so the app's receiver reads a failure. The
        // step lets the broadcast be handled.
        long id = downloadRequests() - 1;
        shadowOf(shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.step();
    }

    @Test
    public void pipHomeListsCategoriesMoreOpensTheGridAndAnItemItsDetail() {
        DPSTAtusPreviewFragment pipHome = openPipHome();
        RecyclerView rows = (RecyclerView) pipHome.findViewById(R.id.mainPip);
        // Two category rows are expected: Glass first, with seven themes in its strip and in its
        // grid.
        assertEquals(2, rows.getAdapter().getItemCount());
        host.step();
        View glass = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Glass", ((TextView) glass.findViewById(R.id.txtCategoryName)).getText().toString());
        assertEquals(7, ((RecyclerView) glass.findViewById(R.id.similar_theme_recyclerView)).getAdapter().getItemCount());

        host.click(glass.findViewById(R.id.RL_TextMore));
        CategoryWisePIPPreviewFragment grid = host.runUntilShown(CategoryWisePIPPreviewFragment.class, 10_000);
        assertEquals("Glass", grid.getIntent().getStringExtra("CName"));
        RecyclerView items = (RecyclerView) grid.findViewById(R.id.mainPip);
        assertEquals(7, items.getAdapter().getItemCount());
        host.clickItem(items, 6, R.id.ThemePreviewImage);
        PIPDetailFragment detail = host.runUntilShown(PIPDetailFragment.class, 10_000);
        assertEquals("Glass7", ((TextView) detail.findViewById(R.id.ThemeCategoryName)).getText().toString());
        // The seventh theme is locked.
        assertEquals("Lock", detail.getIntent().getStringExtra("themetype"));
    }

    @Test
    public void aDownloadedFrameTakesThePickedPhotoAndTheEditorHandsItOn() throws Exception {
        DPSTAtusPreviewFragment pipHome = openPipHome();
        PIPDetailFragment detail = downloadFirstTheme(pipHome);
        host.click(detail.findViewById(R.id.RL_download));
        PipFrameActivity editor = host.pickAndCrop(detail, PHOTO, PipFrameActivity.class);
        // This wait's result is not asserted. It only gives the home and detail screens a chance
        // to finish behind the editor.
        host.runUntil(() -> pipHome.isFinishing() && detail.isFinishing(), 5_000);
        host.step();

        View image = editor.findViewById(R.id.FL_ImageFinal);
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(image, 0.5f, 0.5f)));
        // The centre holds the photo, while points 2% and 15% in from the corner hold two
        // different frame colours.
        assertTrue(AppHost.near(0xFF00ACC1, AppHost.pixel(image, 0.02f, 0.02f)));
        assertTrue(AppHost.near(0xFFFFC107, AppHost.pixel(image, 0.15f, 0.15f)));

        // Another theme downloads in place, then shows.
        host.click(editor.findViewById(R.id.LL_Themes));
        // Theme 1 is not downloaded yet, so the first tap starts one download that
        // completeDownloads finishes. After imgClose, a second tap applies it and the pip name
        // becomes Glass2.
        host.clickItem(CropResultFragment.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertEquals(1, host.completeDownloads());
        host.click(editor.findViewById(R.id.imgClose));
        host.clickItem(CropResultFragment.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        assertTrue(host.runUntil(() -> new AppPrefs(editor).getPipName().equals("Glass2"), 5_000));
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Blur));
        // Moving the slider to 60 must replace the blur view's bitmap with a different one.
        Bitmap before = ((BitmapDrawable) CropResultFragment.imgBlurView.getDrawable()).getBitmap();
        ((android.widget.SeekBar) editor.findViewById(R.id.sat_value)).setProgress(60);
        assertNotEquals(before, ((BitmapDrawable) CropResultFragment.imgBlurView.getDrawable()).getBitmap());
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // Background 0 downloads on the first tap and is applied on the second. Its centre pixel
        // then matches the background image.
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        assertEquals(1, host.completeDownloads());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        Bitmap background = ((BitmapDrawable) CropResultFragment.imgBlurView.getDrawable()).getBitmap();
        assertTrue(AppHost.near(0xFF977365, background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Color));
        host.clickItem(CropResultFragment.color_recycler, 2, R.id.imgPIPFramePreview);
        // The colour swatch at position 2 is checked exactly against the background ColorDrawable,
        // not with near.
        assertEquals(0xFFE53935, ((ColorDrawable) CropResultFragment.imgBlurView.getBackground()).getColor());
        editor.onBackPressed();
        host.settle();

        host.click(CropResultFragment.imgButtonImage);
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        assertNotNull(CommonUtilities.FinalBitmap);
        // After all the panel changes, the handed-on FinalBitmap still has the photo at its
        // centre.
        assertTrue(AppHost.near(PHOTO, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void aPartialZipLeftInTempIsFetchedAgainOnTheRetry() throws Exception {
        // Half of Glass1's stub zip is left in the PIP temp folder. The first tap ends back at
        // 'Download Now' with 'Error' shown, and the retry completes to Select.
        File partial = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "PIP/Glass/temp/Glass1.zip");
        partial.getParentFile().mkdirs();
        byte[] zip = Files.readAllBytes(new File("stubs/content/appsdata.example/admin/AppsData/PIP/Glass/Glass1.zip").toPath());
        Files.write(partial.toPath(), Arrays.copyOf(zip, zip.length / 2));
        PIPDetailFragment detail = openFirstTheme(openPipHome(), 0);
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("Download Now"), 20_000));
        assertEquals("Error", ((TextView) detail.findViewById(R.id.AppName)).getText().toString());
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("  Select  "), 20_000));
    }

    @Test
    public void aFailedThemeOrBackgroundDownloadLetsTheNextTapDownloadAgain() throws Exception {
        PipFrameActivity editor = editTheme(0);
        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // Download-complete receivers are counted before the tap. After the failure the count must
        // be back at that number, so the failed download's receiver is gone.
        int receivers = shadowOf(host.app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        failLastDownload();
        assertEquals(receivers, shadowOf(host.app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        // The first tap made request 1, the one that failed. The second tap must make request 2
        // rather than be ignored.
        assertEquals(2, downloadRequests());
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Themes));
        host.clickItem(CropResultFragment.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        failLastDownload();
        host.click(editor.findViewById(R.id.imgClose));
        host.clickItem(CropResultFragment.Theme_recycler_view, 1, R.id.ThemePreviewImage);
        // The theme tap made request 3, which failed, and the retry made request 4.
        assertEquals(4, downloadRequests());
    }

    @Test
    public void aThemeWithoutBackgroundBlursThePhotoNotTheBackgroundPickedBefore() throws Exception {
        // Row 1 is the Heart category.
        PipFrameActivity editor = editTheme(1);
        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // Background 0 downloads and is then applied, so a background was picked before the theme
        // changes.
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        assertEquals(1, host.completeDownloads());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Themes));
        Object before = CropResultFragment.imgBlurView.getDrawable();
        host.clickItem(CropResultFragment.Theme_recycler_view, 0, R.id.ThemePreviewImage);
        // The theme counts as applied once the blur view holds a different drawable object.
        assertTrue(host.runUntil(() -> CropResultFragment.imgBlurView.getDrawable() != before, 5_000));
        editor.onBackPressed();
        host.settle();
        host.click(editor.findViewById(R.id.LL_Blur));
        ((android.widget.SeekBar) editor.findViewById(R.id.sat_value)).setProgress(60);
        Bitmap shown = ((BitmapDrawable) CropResultFragment.imgBlurView.getDrawable()).getBitmap();
        // With this theme, the blurred view shows the photo at its centre rather than the
        // background picked earlier.
        assertTrue(AppHost.near(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }

    @Test
    public void aFrameAlreadyDownloadedOpensAsSelect() {
        DPSTAtusPreviewFragment pipHome = openPipHome();
        PIPDetailFragment detail = downloadFirstTheme(pipHome);
        detail.finish();
        host.clickItem(((RecyclerView) pipHome.findViewById(R.id.mainPip)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.similar_theme_recyclerView), 0, R.id.ThemePreviewImage);
        PIPDetailFragment again = host.runUntilShown(PIPDetailFragment.class, 10_000);
        // A new detail instance is expected, and it reads the downloaded state on opening.
        assertNotEquals(detail, again);
        assertEquals("  Select  ", ((TextView) again.findViewById(R.id.DownloadNowText)).getText().toString());
    }

    @Test
    public void backClosesTheEditorsPanelsThenAsks() throws Exception {
        DPSTAtusPreviewFragment pipHome = openPipHome();
        PIPDetailFragment detail = downloadFirstTheme(pipHome);
        host.click(detail.findViewById(R.id.RL_download));
        PipFrameActivity editor = host.pickAndCrop(detail, PHOTO, PipFrameActivity.class);
        // Each pair is a panel button and the Counter value it sets, 1 through 7. After back,
        // Counter must return to 0 and the main menu must be visible again.
        int[][] panels = {{R.id.LL_Themes, 1}, {R.id.LL_Blur, 2}, {R.id.LL_Back, 3}, {R.id.LL_patterns, 4},
                {R.id.LL_texture, 5}, {R.id.LL_Gradient, 6}, {R.id.LL_Color, 7}};
        for (int[] panel : panels) {
            host.click(editor.findViewById(panel[0]));
            assertEquals(panel[1], CropResultFragment.Counter);
            editor.onBackPressed();
        host.settle();
            host.step();
            assertEquals(0, CropResultFragment.Counter);
            assertEquals(View.VISIBLE, CropResultFragment.LL_MainMenu.getVisibility());
        }
        // With no panel open, back shows the exit SweetAlertDialog.
        editor.onBackPressed();
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
