/*
 * Robolectric tests that drive the creative-frame flows end to end through an AppHost, which
 * launches the app, steps its loopers, taps views and polls until a screen or condition appears.
 * Most tests share one path: openCategory stores a category and opens its item grid,
 * downloadAndSelect downloads one item and then chooses it, and pickItem adds a solid
 * PHOTO-coloured picture and crop that lands in the editor class the test expects. Results are
 * checked by sampling pixel colours of the editor's composed image. Downloads, extraction, network
 * state and a download-manager broadcast are also driven directly to test failure and retry paths.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.LovePhotoFrame.CropResultFragment;
import com.zallatra.artworkselfie.LovePhotoFrame.activities.LoveFrameActivity;
import com.zallatra.artworkselfie.ModuleCreative.activities.TypoPhotoFrameActivity;
import com.zallatra.artworkselfie.ModuleCreative.fragments.CreativeEffectMainFragment;
import com.zallatra.artworkselfie.ModuleCreative.pager.PagerMainFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreativeTest {
    /**
     * Solid colour of the picture handed to the crop step, so any pixel near it shows the photo
     * rather than the overlaid item.
     */
    private static final int PHOTO = 0xFF3366CC;
    /**
     * JUnit builds a new instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        // Runs after every test, failed ones included, so one test's host does not carry into the
        // next.
        host.stop();
    }

    /** From the start to the category's items, as the category's tile opens them. */
    private TypographyPreviewFragment openCategory(String category) {
        // The launch can take up to 60 s; the later screens get 10 s each.
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // The category goes into preferences before the items screen starts, and that screen opens
        // on it; this is why the grid in pickItem has that category's item count.
        new AppPrefs(home).setCategoryName(category);
        home.startActivity(new Intent(home, TypographyPreviewFragment.class));
        // Finishing home leaves the items screen as the one being waited for.
        home.finish();
        return host.runUntilShown(TypographyPreviewFragment.class, 10_000);
    }

    /** Downloads the item in the list on its first tap; the second tap selects it. */
    private void downloadAndSelect(RecyclerView list, int position) {
        // The first tap starts the item's download and does not select it.
        host.clickItem(list, position, R.id.ThemePreviewImage);
        // Steps the app until the item's holder exists and its download icon is GONE, up to 20 s;
        // the null check covers polls made before the list has laid out that row.
        assertTrue(host.runUntil(() -> {
            host.step();
            return list.findViewHolderForAdapterPosition(position) != null
                    && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.download_icon).getVisibility() == View.GONE;
        }, 20_000));
        // The item is now on disk, so this tap selects it.
        host.clickItem(list, position, R.id.ThemePreviewImage);
    }

    private <T extends Activity> T pickItem(String category, int position, Class<T> editor) throws Exception {
        TypographyPreviewFragment items = openCategory(category);
        RecyclerView grid = (RecyclerView) items.findViewById(R.id.mainPip);
        // LightLeaks serves 7 items and every other category used here serves 2.
        assertEquals(category.equals("LightLeaks") ? 7 : 2, grid.getAdapter().getItemCount());
        downloadAndSelect(grid, position);
        // The picked and cropped picture is a solid PHOTO colour, and the call returns once the
        // requested editor class is showing.
        T opened = host.pickAndCrop(items, PHOTO, editor);
        host.settle();
        return opened;
    }

    /**
     * x and y are fractions of FL_ImageFinal's width and height, so 0.5f, 0.5f is its centre.
     */
    private static int shown(Activity editor, float x, float y) {
        return AppHost.pixel(editor.findViewById(R.id.FL_ImageFinal), x, y);
    }

    @Test
    public void aLensFlareItemIsAppliedToThePhotoAndAnotherReplacesItFromTheStripAndFromMore() throws Exception {
        TypoPhotoFrameActivity editor = pickItem("LensFlare", 0, TypoPhotoFrameActivity.class);
        // The centre still shows the photo, and the band near the top shows the first flare's
        // colour.
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        assertTrue(AppHost.near(0xFFFFEE58, shown(editor, 0.5f, 0.05f)));

        host.click(editor.findViewById(R.id.LL_Themes));
        // Item 1 is taken from the theme strip inside the editor, with the same
        // download-then-select taps as the items grid.
        downloadAndSelect((RecyclerView) CreativeEffectMainFragment.Theme_recycler_view, 1);
        // The same top point now has the second flare's colour, so the new item replaced the first
        // one rather than stacking on it.
        assertTrue(AppHost.near(0xFFFFFD67, shown(editor, 0.5f, 0.05f)));
        // Closes the theme strip so the More button can be reached.
        editor.onBackPressed();

        host.click(editor.findViewById(R.id.LL_More));
        PagerMainFragment more = host.runUntilShown(PagerMainFragment.class, 10_000);
        host.settle();
        // Items in the More grid are already downloaded by this point, so a single tap opens them.
        host.clickItem(more.findViewById(R.id.mainPip), 0, R.id.ThemePreviewImage);
        TypoPhotoFrameActivity again = host.runUntilShown(TypoPhotoFrameActivity.class, 10_000);
        host.settle();
        // Choosing from More opens a fresh editor and finishes both the old editor and the More
        // screen.
        assertTrue(editor.isFinishing() && more.isFinishing());
        assertTrue(AppHost.near(0xFFFFEE58, shown(again, 0.5f, 0.05f)));

        host.click(again.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // The filter stage receives a composed bitmap whose centre is still the photo.
        assertTrue(AppHost.near(PHOTO, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void aLoveFrameTakesThePhotoWithAnotherBackgroundAndColour() throws Exception {
        LoveFrameActivity editor = pickItem("LovePhotoFrames", 0, LoveFrameActivity.class);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        // The corner at 2% shows the love frame's red border around the photo.
        assertTrue(AppHost.near(0xFFF44336, shown(editor, 0.02f, 0.02f)));

        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        // The first tap on a background only downloads it, and completeDownloads reports that
        // exactly one download finished.
        assertEquals(1, host.completeDownloads());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        // The second tap applies the downloaded background, which shows at 15% in from the corner.
        assertTrue(AppHost.near(0xFF977365, shown(editor, 0.15f, 0.15f)));
        editor.onBackPressed();
        host.settle();

        host.click(editor.findViewById(R.id.LL_Color));
        // Picks the third colour; the colour list and the blurred view behind the photo are static
        // fields of CropResultFragment.
        host.clickItem(CropResultFragment.color_recycler, 2, R.id.imgPIPFramePreview);
        assertEquals(0xFFE53935, ((ColorDrawable) CropResultFragment.imgBlurView.getBackground()).getColor());
        editor.onBackPressed();
        host.settle();

        host.click(CropResultFragment.imgButtonImage);
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
    }

    @Test
    public void aFailedLoveBackgroundDownloadLetsTheNextTapDownloadAgain() throws Exception {
        LoveFrameActivity editor = pickItem("LovePhotoFrames", 0, LoveFrameActivity.class);
        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // Counts the download-complete receivers before the tap, so registrations made by the app
        // can be compared afterwards.
        int receivers = shadowOf(host.app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        ShadowDownloadManager manager = shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request has id count − 1; with one request that is id 0.
        long id = manager.getRequestCount() - 1;
        shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        // Marks that request failed and sends the completion broadcast the app's receiver waits
        // for.
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.step();
        // The count returns to its earlier value, so the app's receiver is unregistered after a
        // failed download.
        assertEquals(receivers, shadowOf(host.app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        // The retry adds one more request: if the failed one had id 0, the count is now 2, which
        // is id + 2.
        assertEquals(id + 2, manager.getRequestCount());
    }

    @Test
    public void creativePhotoFramesGoToTheFrameEditor() throws Exception {
        MagicEffectFrameActivity editor = pickItem("CreativePhotoFrames", 0, MagicEffectFrameActivity.class);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        // The creative photo frame's green shows in the corner at 5% while the photo fills the
        // centre.
        assertTrue(AppHost.near(0xFF7CB342, shown(editor, 0.05f, 0.05f)));
    }

    @Test
    public void anItemCountsAsDownloadedOnlyWithItsMarker() throws Exception {
        // The folder of LensFlare's first item, which the grid checks to decide whether the item
        // is on disk.
        File item = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/LensFlare/Flare1");
        // An image alone in the folder does not count as downloaded.
        AppHost.writeJpeg(new File(item, "Flare1.jpg"), 40, 40, PHOTO, PHOTO);
        RecyclerView grid = (RecyclerView) openCategory("LensFlare").findViewById(R.id.mainPip);
        host.settle();
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon).getVisibility());
        // def.json is the marker; once it exists and the rows are bound again, the download icon
        // is hidden.
        new File(item, "def.json").createNewFile();
        grid.getAdapter().notifyDataSetChanged();
        host.settle();
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.download_icon).getVisibility());
    }

    /**
     * Copies the item's zip into the app's temp download folder, cut to length bytes, or kept
     * whole when length is negative; tempZip("Leak2", 1000) leaves only the first 1000 bytes,
     * which is a broken archive.
     */
    private static File tempZip(String item, int length) throws Exception {
        File temp = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/LightLeaks/temp/" + item + ".zip");
        temp.getParentFile().mkdirs();
        byte[] zip = Files.readAllBytes(Paths.get("stubs/content/appsdata.example/admin/AppsData/LightLeaks/PhotoFrames/" + item + ".zip"));
        Files.write(temp.toPath(), Arrays.copyOf(zip, length < 0 ? zip.length : length));
        return temp;
    }

    /**
     * An item counts as extracted once its def.json exists, the same marker the grid checks.
     */
    private static boolean extracted(String item) {
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "Creative/LightLeaks/" + item + "/def.json").exists();
    }

    @Test
    public void theMoreGridsDownloadsGoOnAfterABrokenZipOrALostConnection() throws Exception {
        TypoPhotoFrameActivity editor = pickItem("LightLeaks", 0, TypoPhotoFrameActivity.class);
        host.click(editor.findViewById(R.id.LL_Themes));
        host.click(editor.findViewById(R.id.LL_More));
        PagerMainFragment more = host.runUntilShown(PagerMainFragment.class, 10_000);
        host.settle();
        // Leak2's download will start from this broken partial file.
        tempZip("Leak2", 1000);
        RecyclerView grid = (RecyclerView) more.findViewById(R.id.mainPip);
        host.clickItem(grid, 1, R.id.ThemePreviewImage);
        host.settle();
        // The broken zip makes the More screen show Error in its title.
        assertEquals("Error", ((TextView) more.findViewById(R.id.AppName)).getText().toString());
        host.clickItem(grid, 1, R.id.ThemePreviewImage);
        // A second tap still gets Leak2 extracted within 20 s.
        assertTrue(host.runUntil(() -> extracted("Leak2"), 20_000));

        // Leak3's zip is already whole in temp; the connection drops while Leak4 waits behind it.
        tempZip("Leak3", -1);
        // Both items are tapped straight on their views with no steps in between, so Leak4 is
        // queued behind Leak3.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ThemePreviewImage).performClick();
        ConnectivityManager network = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be put back after it is dropped.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        host.settle();
        // Leak3 still extracts because its zip was already complete before the drop.
        assertTrue(extracted("Leak3"));
        shadowOf(network).setActiveNetworkInfo(online);
        // With the connection back, tapping Leak4 again finishes its download.
        host.clickItem(grid, 3, R.id.ThemePreviewImage);
        assertTrue(host.runUntil(() -> extracted("Leak4"), 20_000));
    }

    @Test
    public void backFromTheMoreGridReturnsToTheEditorsMenu() throws Exception {
        TypoPhotoFrameActivity editor = pickItem("LightLeaks", 0, TypoPhotoFrameActivity.class);
        host.click(editor.findViewById(R.id.LL_Themes));
        // Counter 1 means the theme strip is open in the editor.
        assertEquals(1, TypoPhotoFrameActivity.Counter);
        host.click(editor.findViewById(R.id.LL_More));
        PagerMainFragment more = host.runUntilShown(PagerMainFragment.class, 10_000);
        more.onBackPressed();
        host.settle();
        assertTrue(more.isFinishing());
        // Back from More resets Counter to 0 and shows the category menu with the theme strip
        // hidden, not the strip that was open.
        assertEquals(0, TypoPhotoFrameActivity.Counter);
        assertEquals(View.GONE, CreativeEffectMainFragment.Theme_recycler_view.getVisibility());
        assertEquals(View.VISIBLE, CreativeEffectMainFragment.LLCategory.getVisibility());
    }
}
