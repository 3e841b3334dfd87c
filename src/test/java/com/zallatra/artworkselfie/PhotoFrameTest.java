/*
 * Robolectric end-to-end tests of the photo-frame flow: the frame list, a category grid, the
 * detail screen's download, and the frame editor with its own frames panel and detail fragment.
 * openFrames brings up the list, download moves a detail view from 'Download Now' to Select, and
 * openEditor chains both with a photo pick into the editor. downloadAfterFailures runs the same
 * offline, broken-zip and queued-frame sequence on the standalone detail activity and on the
 * editor's detail fragment. It relies on the stub server's zips and the app's database. Other
 * tests check composed pixels, a reopened frame's state, and how back walks the editor's fragments
 * before the exit dialog.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.FrameDetailFragment;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.FrameMagicEffectMainFragment;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment.PhotoFrameMoreFragment;
import com.zallatra.artworkselfie.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.activities.PhotoFrameActivity;
import com.zallatra.artworkselfie.PhotoFrame.activities.PhotoFrameDetailActivity;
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
public class PhotoFrameTest {
    private static final int PHOTO = 0xFF3366CC;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /** From the start to the frame list, as the Photo Frame tile does. */
    private PhotoFrameActivity openFrames() {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // The frames category is stored before the list starts, and the home screen is finished so
        // only the list remains.
        new AppPrefs(home).setCategoryName("PhotoFrames");
        home.startActivity(new Intent(home, PhotoFrameActivity.class));
        home.finish();
        PhotoFrameActivity frames = host.runUntilShown(PhotoFrameActivity.class, 10_000);
        RecyclerView rows = (RecyclerView) frames.findViewById(R.id.category_theme_recyclerView);
        // The row list may have no adapter at first, so the test waits for one before settling and
        // reading rows.
        assertTrue(host.runUntil(() -> rows.getAdapter() != null, 10_000));
        host.settle();
        return frames;
    }

    /** Downloads the frame shown by the detail screen and waits for "Select". */
    private void download(View detail) {
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        assertEquals("Download Now", state.getText().toString());
        host.click(detail.findViewById(R.id.DownloadNow));
        // Unlike the magic and PIP detail screens, this one's finished text is 'Select' with no
        // padding.
        assertTrue(host.runUntil(() -> state.getText().toString().equals("Select"), 20_000));
        host.click(detail.findViewById(R.id.imgClose));
    }

    /**
     * On a detail screen of a Love frame: a tap offline, a tap on a broken zip left in temp, then a
     * tap on the whole zip left there while another screen queues another Love frame.
     */
    private void downloadAfterFailures(View detail, String frame, String queued) throws Exception {
        // Both callers must show a 'more' list of exactly two frames before the failure steps
        // begin.
        RecyclerView more = (RecyclerView) detail.findViewById(R.id.PhotoFrameCategory_recyclerView);
        assertTrue(host.runUntil(() -> more.getAdapter() != null, 10_000));
        assertEquals(2, more.getAdapter().getItemCount());
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        View button = detail.findViewById(R.id.DownloadNow);
        // The active network is saved, then cleared to act as offline for one tap, then restored.
        // While offline, the state stays 'Download Now' and imgClose stays visible.
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click(button);
        assertEquals("Download Now", state.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imgClose).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        String love = Environment.getExternalStorageDirectory() + "/ArtworkSelfie/PhotoFrames/Love/";
        File zip = new File("stubs/content/frames-server.example/admin/AppsData/PhotoFrames700/PhotoFrames/Love/" + frame + ".zip");
        File temp = new File(love + "temp/" + frame);
        temp.getParentFile().mkdirs();
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // The broken zip is the first half of the stub server's file for this frame, written as
        // temp/<frame> with no extension. For example, a 1000-byte zip leaves 500 bytes.
        Files.write(temp.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        host.click(button);
        // The half zip must send the state back to 'Download Now' and delete the temp file.
        assertTrue(host.runUntil(() -> state.getText().toString().equals("Download Now"), 20_000));
        assertFalse(temp.exists());

        // The assertion above left temp empty, which Files.copy needs because it throws when the
        // target already exists. Temp now holds the complete zip.
        Files.copy(zip.toPath(), temp.toPath());
        // The tap goes through performClick directly, and the queued row is inserted before the
        // test starts waiting on the state.
        button.performClick();
        String queuedId = null;
        // Finds the queued frame's id in the first category of the shared list by dir name. The
        // last match wins, and no match leaves null for the insert.
        for (PhotoFrameBeen bean : CommonUtilities.photoFrameadapterArrayList.get(0).getArrayList()) {
            if (bean.getDirName().equals(queued + ".zip")) {
                queuedId = bean.getID();
            }
        }
        SQLiteDatabase db = host.app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Adds the queued id to FrameDownloadMaster through a separate connection to the app's
        // database, closed right after.
        db.execSQL("INSERT INTO FrameDownloadMaster(Id) VALUES (?)", new Object[]{queuedId});
        db.close();
        assertTrue(host.runUntil(() -> state.getText().toString().equals("Select"), 20_000));
        // Both waits must pass: this frame reaches Select, and the queued frame's webp appears
        // under Love/<name>/.
        assertTrue(host.runUntil(() -> new File(love + queued + "/" + queued + ".webp").exists(), 20_000));
        // No request for this frame's zip reached the stub server, so the complete zip left in
        // temp was used instead of a fetch.
        assertTrue(host.server.requestsTo("/" + frame + ".zip").isEmpty());
    }

    private MagicEffectFrameActivity openEditor() throws Exception {
        PhotoFrameActivity frames = openFrames();
        RecyclerView rows = (RecyclerView) frames.findViewById(R.id.category_theme_recyclerView);
        // Taps the first item of the first row's horizontal strip, so every openEditor call
        // downloads that same frame.
        host.clickItem(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_last_books_recycler), 0, R.id.ThemePreviewImage);
        PhotoFrameDetailActivity detail = host.runUntilShown(PhotoFrameDetailActivity.class, 10_000);
        download(detail.getWindow().getDecorView());
        // A second tap, now in Select state, leads to photo picking.
        host.click(detail.findViewById(R.id.DownloadNow));
        return host.pickAndCrop(detail, PHOTO, MagicEffectFrameActivity.class);
    }

    @Test
    public void framesListMoreGridDetailDownloadAndThePhotoInTheFrame() throws Exception {
        PhotoFrameActivity frames = openFrames();
        RecyclerView rows = (RecyclerView) frames.findViewById(R.id.category_theme_recyclerView);
        // Two category rows are expected. Row 1 is Nature, whose title opens a grid of three
        // cells.
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Nature", ((TextView) row.findViewById(R.id.CategoryName)).getText().toString());
        host.click(row.findViewById(R.id.txtMainTitle));
        CategoryWisePhotoFrameActivity grid = host.runUntilShown(CategoryWisePhotoFrameActivity.class, 10_000);
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.mainPip);
        assertEquals(3, cells.getAdapter().getItemCount());

        host.clickItem(cells, 0, R.id.ThemePreviewImage);
        PhotoFrameDetailActivity detail = host.runUntilShown(PhotoFrameDetailActivity.class, 10_000);
        download(detail.getWindow().getDecorView());
        host.click(detail.findViewById(R.id.DownloadNow));
        MagicEffectFrameActivity editor = host.pickAndCrop(detail, PHOTO, MagicEffectFrameActivity.class);
        host.settle();
        View image = editor.findViewById(R.id.FL_ImageFinal);
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(image, 0.5f, 0.5f)));
        // The centre shows the photo, while the point 5% across and 5% down lies on the frame's
        // border colour.
        assertTrue(AppHost.near(0xFF43A047, AppHost.pixel(image, 0.05f, 0.05f)));
    }

    @Test
    public void anotherFrameDownloadsInTheEditorAndNextHandsTheCompositionOn() throws Exception {
        MagicEffectFrameActivity editor = openEditor();
        host.settle();
        host.click(editor.findViewById(R.id.LL_Frames));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.frame_recycler);
        // Item 1 of the editor's first row opens its detail as a fragment in MainContainer rather
        // than as a new activity.
        host.clickItem(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_last_books_recycler), 1, R.id.ThemePreviewImage);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FrameDetailFragment);
        View detail = editor.findViewById(R.id.MainContainer);
        download(detail);
        host.click(detail.findViewById(R.id.DownloadNow));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FrameMagicEffectMainFragment);
        // Selecting the downloaded frame swaps back to the main fragment, stores Love2.zip as the
        // pip name and repaints the border.
        assertEquals("Love2.zip", new AppPrefs(editor).getPipName());
        assertTrue(AppHost.near(0xFFFF438A, AppHost.pixel(editor.findViewById(R.id.FL_ImageFinal), 0.05f, 0.05f)));

        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // The handed-on FinalBitmap keeps the photo at its centre.
        assertTrue(AppHost.near(PHOTO, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void aDownloadedFrameOpensAsSelect() throws Exception {
        PhotoFrameActivity frames = openFrames();
        RecyclerView strip = (RecyclerView) ((RecyclerView) frames.findViewById(R.id.category_theme_recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_last_books_recycler);
        host.clickItem(strip, 0, R.id.ThemePreviewImage);
        PhotoFrameDetailActivity detail = host.runUntilShown(PhotoFrameDetailActivity.class, 10_000);
        download(detail.getWindow().getDecorView());
        detail.finish();
        host.clickItem(strip, 0, R.id.ThemePreviewImage);
        PhotoFrameDetailActivity again = host.runUntilShown(PhotoFrameDetailActivity.class, 10_000);
        // The reference check shows a new activity read the downloaded state instead of the old
        // screen being reused.
        assertTrue(again != detail);
        assertEquals("Select", ((TextView) again.findViewById(R.id.DownloadNowText)).getText().toString());
    }

    @Test
    public void aDetailScreenRecoversFromOfflineAndBrokenZipsAndDownloadsAFrameQueuedMeanwhile() throws Exception {
        PhotoFrameActivity frames = openFrames();
        RecyclerView strip = (RecyclerView) ((RecyclerView) frames.findViewById(R.id.category_theme_recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_last_books_recycler);
        host.clickItem(strip, 0, R.id.ThemePreviewImage);
        PhotoFrameDetailActivity detail = host.runUntilShown(PhotoFrameDetailActivity.class, 10_000);
        // Love1 is the frame tapped and Love2 is queued meanwhile.
        downloadAfterFailures(detail.getWindow().getDecorView(), "Love1", "Love2");
    }

    @Test
    public void theEditorsDetailRecoversFromOfflineAndBrokenZipsAndDownloadsAFrameQueuedMeanwhile() throws Exception {
        MagicEffectFrameActivity editor = openEditor();
        host.settle();
        host.click(editor.findViewById(R.id.LL_Frames));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.frame_recycler);
        host.clickItem(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_last_books_recycler), 1, R.id.ThemePreviewImage);
        // openEditor already downloaded Love1, so this run taps Love2 and queues Love3.
        downloadAfterFailures(editor.findViewById(R.id.MainContainer), "Love2", "Love3");
    }

    @Test
    public void backWalksTheEditorsStackThenAsks() throws Exception {
        MagicEffectFrameActivity editor = openEditor();
        host.settle();
        host.click(editor.findViewById(R.id.LL_Frames));
        // Counter is static. Opening the frames panel sets it to 1, and back sets it to 0 and
        // hides the frame list.
        assertEquals(1, FrameMagicEffectMainFragment.Counter);
        editor.onBackPressed();
        assertEquals(0, FrameMagicEffectMainFragment.Counter);
        assertEquals(View.GONE, editor.findViewById(R.id.frame_recycler).getVisibility());

        host.click(editor.findViewById(R.id.LL_Frames));
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.frame_recycler);
        host.click(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtMainTitle));
        // A row title opens the more fragment. Back returns to the main fragment, and back from
        // there shows the exit dialog.
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PhotoFrameMoreFragment);
        editor.onBackPressed();
        host.settle();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FrameMagicEffectMainFragment);
        editor.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
