/*
 * Robolectric tests for the feeds screens and ready images, run against the local content server
 * that AppHost holds, which records the requests it serves. Each test launches the app to its home
 * pager. From there it either taps through categories into the detail screen or writes
 * preferences, database rows and files directly before starting that screen. Checks cover images
 * being loaded, saved and shared, a Base64 ready image being fetched once and then served from
 * storage, failure paths that leave no image or show Error, and a Timer thread that must end when
 * its page is left.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.ExtraImageData.ExtraImageCategoryActivity;
import com.zallatra.artworkselfie.ExtraImageData.ExtraImageDetailActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * A missing view counts as no image, so polls that run before the grid has laid out its
     * children return false instead of throwing; any drawable other than a BitmapDrawable also
     * counts as not loaded.
     */
    private static boolean hasImage(View view) {
        return view != null && ((ImageView) view).getDrawable() instanceof BitmapDrawable;
    }

    private DefaultActivity home() {
        host.launch();
        return host.runUntilShown(DefaultActivity.class, 60_000);
    }

    @Test
    public void feedsCategoryListsItsImagesAndOneIsSavedAndShared() {
        DefaultActivity home = home();
        // The first feeds tag opens a category that holds two images.
        host.click(home.findViewById(R.id.ImgTag1));
        ExtraImageCategoryActivity category = host.runUntilShown(ExtraImageCategoryActivity.class, 10_000);
        ViewGroup grid = (ViewGroup) category.findViewById(R.id.grid_view);
        assertEquals(2, grid.getChildCount());
        // Both tiles load asynchronously, so this polls until each shows a bitmap, up to 20 s.
        assertTrue(host.runUntil(() -> hasImage(grid.getChildAt(0).findViewById(R.id.txt_line1))
                && hasImage(grid.getChildAt(1).findViewById(R.id.txt_line1)), 20_000));

        host.click(grid.getChildAt(0).findViewById(R.id.txt_line1));
        ExtraImageDetailActivity detail = host.runUntilShown(ExtraImageDetailActivity.class, 10_000);
        assertTrue(host.runUntil(() -> hasImage(detail.findViewById(R.id.CropImage)), 20_000));
        // The image lies below the header, whose buttons stay in sight.
        int[] header = new int[2], image = new int[2];
        // Window coordinates let the image's top be compared with the header's bottom edge.
        detail.findViewById(R.id.header).getLocationInWindow(header);
        detail.findViewById(R.id.LL_Main).getLocationInWindow(image);
        assertTrue(image[1] >= header[1] + detail.findViewById(R.id.header).getHeight());
        host.click(detail.findViewById(R.id.ImgDownload));
        // The saved name is the category followed by the image's file name, "Portrait" plus
        // "Portrait1.jpg".
        File saved = new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery/PortraitPortrait1.jpg");
        // The download button is hidden once the save finishes, which is the signal to wait for
        // before checking the file.
        assertTrue(host.runUntil(() -> detail.findViewById(R.id.ImgDownload).getVisibility() == View.GONE, 20_000));
        assertTrue(saved.length() > 0);

        detail.findViewById(R.id.imgButtonShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void readyImageIsDownloadedOnceAsBase64AndShownDecoded() {
        DefaultActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.DefaultPager);
        pager.setCurrentItem(1);
        host.step();
        // The fragment for page 1 is taken from the adapter, and its root view is the list of
        // ready images.
        RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // The list holds 3 ready images.
        assertEquals(3, list.getAdapter().getItemCount());

        int downloads = 0;
        for (int tap = 1; tap <= 2; tap++) {
            // The same first item is opened twice, and the requests for its Base64 file are
            // counted after each opening.
            host.clickItem(list, 0, R.id.ThemePreviewImage);
            ExtraImageDetailActivity detail = host.runUntilShown(ExtraImageDetailActivity.class, 20_000);
            assertTrue(hasImage(detail.findViewById(R.id.CropImage)));
            // The shared bitmap is the decoded image, 120 pixels wide.
            assertEquals(120, CommonUtilities.bitmap.getWidth());
            int requests = host.server.requestsTo("/ReadyImages/Festival/Base64/Festival1.txt").size();
            assertTrue(requests > 0);
            if (tap == 2) {
                // The stored file serves the second tap.
                assertEquals(downloads, requests);
            }
            downloads = requests;
            detail.finish();
            // The closed detail screen is dropped from the host's tracked activities before the
            // second tap.
            host.activities.remove(detail);
        }
    }

    @Test
    public void aMissingOrUndecodableBase64FileLeavesTheImageEmpty() throws Exception {
        DefaultActivity home = home();
        AppPrefs prefs = new AppPrefs(home);
        // Sets the tag and category the detail screen reads, so it looks for Base64 text files
        // under ReadyImage/Quotes.
        CommonUtilities.ExtraImageTag = "ReadyImage";
        prefs.setCategoryName("Quotes");
        File folder = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/Quotes");
        folder.mkdirs();
        try (FileWriter out = new FileWriter(new File(folder, "Broken.txt"))) {
            // Content that is not valid Base64.
            out.write("%%% not base64 %%%");
        }
        // Each image name maps to a .txt file with the same base name; Missing.jpg has no file and
        // Broken.jpg maps to the unreadable Broken.txt.
        for (String name : new String[]{"Missing.jpg", "Broken.jpg"}) {
            prefs.setPipName(name);
            ExtraImageDetailActivity detail = host.start(new Intent(home, ExtraImageDetailActivity.class));
            host.step();
            // Neither case fails the screen; the image view simply has no drawable.
            assertNull(((ImageView) detail.findViewById(R.id.CropImage)).getDrawable());
        }
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this counts live
        // timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theBannerTimerEndsWithTheFeedsView() {
        ViewPager pager = (ViewPager) home().findViewById(R.id.DefaultPager);
        // Baseline taken before the page with the banner timer is shown.
        long timers = timerThreads();
        // Moves without smooth scrolling so each page change takes effect in a single step.
        pager.setCurrentItem(5, false);
        host.step();
        pager.setCurrentItem(0, false);
        host.step();
        // After leaving that page the thread count falls back to the baseline within 5 s.
        assertTrue(host.runUntil(() -> timerThreads() == timers, 5_000));
    }

    @Test
    public void aReadyImageStoredUnderACategoryWithASpaceOpensWithoutAFetch() throws Exception {
        DefaultActivity home = home();
        SQLiteDatabase db = home.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Adds a category whose name has a space, pointing at the image Quotes1.jpg.
        db.execSQL("INSERT INTO CategoryReadyImage(CategoryName, DirName) VALUES ('Old Art', 'Quotes1.jpg')");
        db.close();
        File stored = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "ReadyImage/Old Art/Quotes1.txt");
        stored.getParentFile().mkdirs();
        // Stores that image's Base64 text where the app looks for it, under the category folder
        // whose name contains the space.
        Files.copy(Paths.get("stubs/content/appsdata.example/admin/AppsData/ReadyImages/Quotes/Base64/Quotes1.txt"), stored.toPath());
        // A fresh home screen reads the category table again, so the new category gets a page.
        ViewPager pager = (ViewPager) host.start(new Intent(home, DefaultActivity.class)).findViewById(R.id.DefaultPager);
        int page = 0;
        // Finds the page whose title is the new category.
        while (!pager.getAdapter().getPageTitle(page).equals("Old Art")) {
            page++;
        }
        pager.setCurrentItem(page);
        host.step();
        host.clickItem(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView(), 0, R.id.ThemePreviewImage);
        ExtraImageDetailActivity detail = host.runUntilShown(ExtraImageDetailActivity.class, 10_000);
        assertTrue(hasImage(detail.findViewById(R.id.CropImage)));
        // No request went to that category's Base64 path, so the stored file was used.
        assertTrue(host.server.requestsTo("Old Art/Base64").isEmpty());
    }

    @Test
    public void aReadyImageThatCannotBeFetchedOpensNothing() {
        DefaultActivity home = home();
        ViewPager pager = (ViewPager) home.findViewById(R.id.DefaultPager);
        pager.setCurrentItem(1);
        host.step();
        // With the server stopped, the ready image cannot be fetched.
        host.server.stop();
        host.clickItem(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView(), 0, R.id.ThemePreviewImage);
        // The tap opens nothing and home stays the current screen.
        assertEquals(home, host.current());
        // The same in the detail screen's own grid of ready images.
        ExtraImageDetailActivity detail = host.start(new Intent(home, ExtraImageDetailActivity.class));
        host.clickItem(detail.findViewById(R.id.AppAddRecyclerView), 0, R.id.ThemePreviewImage);
        assertEquals(detail, host.current());
    }

    @Test
    public void aFeedsImageDownloadThatFailsSaysErrorNotSuccess() {
        DefaultActivity home = home();
        AppPrefs prefs = new AppPrefs(home);
        // Presets what the detail screen reads so it opens on a feeds image whose URL is on the
        // stopped server.
        CommonUtilities.ExtraImageTag = "ExtraImageTag";
        prefs.setCategoryName("Portrait");
        prefs.setPipName("Portrait1.jpg");
        prefs.setIsExtraURL(CommonUtilities.ExtraImageURL + "Portrait/Portrait1.jpg");
        host.server.stop();
        ExtraImageDetailActivity detail = host.start(new Intent(home, ExtraImageDetailActivity.class));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification count before the download, to show the failure adds none.
        int shown = shadowOf(notifications).size();
        host.click(detail.findViewById(R.id.ImgDownload));
        TextView status = (TextView) detail.findViewById(R.id.AppName);
        // Waits until the status leaves Downloading..., up to 20 s.
        assertTrue(host.runUntil(() -> !status.getText().toString().equals("Downloading..."), 20_000));
        assertEquals("Error", status.getText().toString());
        assertEquals(shown, shadowOf(notifications).size());
        // The download button stays visible after the failure so the user can try again.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ImgDownload).getVisibility());
    }
}
