/*
 * Robolectric end-to-end tests of the magic-effect flow: start the app, reach the magic home and
 * its first category grid, open an item's detail, download it, then edit a picked photo. The
 * private helpers chain in order. openDreamyGrid checks the pager, row and grid sizes and returns
 * the grid, openDetail taps a grid cell, and download takes a detail screen from 'Download Now' to
 * Select. Tests check pixels of the composed image, the preview address passed to the detail, the
 * lock flag, and the local file used once an effect is downloaded. Each test builds its own
 * AppHost, and stopServer ends it afterwards.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.CategoryWisePreviewFragment;
import com.zallatra.artworkselfie.Fragment.magic.DetailFragment;
import com.zallatra.artworkselfie.Fragment.magic.MagicEffectPreviewFragment;
import com.zallatra.artworkselfie.Fragment.magic.adapter.GridSubAdapter;
import com.zallatra.artworkselfie.Fragment.magic.adapter.GridSubPagerAdapter;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MagicEffectTest {
    /**
     * Fill value of the picked photo, handed to pickAndCrop; the editor's centre pixel and the
     * handed-on bitmap are compared against it.
     */
    private static final int PHOTO = 0xFF3366CC;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /** From the start to the first category's grid, through the magic home as the PhotoLib tile opens it. */
    private CategoryWisePreviewFragment openDreamyGrid() {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // The category name is stored before the magic home starts. The home screen is finished so
        // only the magic screen remains behind the later steps.
        new AppPrefs(home).setCategoryName("MagicEffect");
        home.startActivity(new Intent(home, MagicEffectPreviewFragment.class));
        home.finish();
        MagicEffectPreviewFragment magic = host.runUntilShown(MagicEffectPreviewFragment.class, 10_000);
        host.settle();
        ViewPager pager = (ViewPager) magic.findViewById(R.id.DefaultPager);
        // Expects three pager pages with 'Sparkle' as the third, and two category rows on the
        // first page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Sparkle", pager.getAdapter().getPageTitle(2));
        // The first page fragment's view is cast straight to RecyclerView, so that page's root
        // view must be the row list.
        RecyclerView rows = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(2, rows.getAdapter().getItemCount());
        View dreamy = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dreamy", ((TextView) dreamy.findViewById(R.id.txtCategoryName)).getText().toString());
        host.click(dreamy.findViewById(R.id.RL_TextMore));
        CategoryWisePreviewFragment grid = host.runUntilShown(CategoryWisePreviewFragment.class, 10_000);
        assertEquals(7, ((RecyclerView) grid.findViewById(R.id.mainPip)).getAdapter().getItemCount());
        return grid;
    }

    private DetailFragment openDetail(CategoryWisePreviewFragment grid, int position) {
        host.clickItem(grid.findViewById(R.id.mainPip), position, R.id.ThemePreviewImage);
        return host.runUntilShown(DetailFragment.class, 10_000);
    }

    /**
     * Needs the detail in its 'Download Now' state. The finished text has two spaces on each side
     * and must match exactly. imgClose is tapped before returning.
     */
    private void download(DetailFragment detail) {
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        assertEquals("Download Now", state.getText().toString());
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("  Select  "), 20_000));
        host.click(detail.findViewById(R.id.imgClose));
    }

    @Test
    public void anEffectDownloadsAndTheEditorShowsItOverThePhotoThenTheFinalStage() throws Exception {
        DetailFragment detail = openDetail(openDreamyGrid(), 0);
        assertEquals("Dreamy1", ((TextView) detail.findViewById(R.id.ThemeCategoryName)).getText().toString());
        download(detail);
        // A second tap on the same button, now in Select state, goes on to photo picking, which
        // pickAndCrop answers with PHOTO.
        host.click(detail.findViewById(R.id.RL_download));
        MagicEffectFrameActivity editor = host.pickAndCrop(detail, PHOTO, MagicEffectFrameActivity.class);
        host.settle();
        View image = editor.findViewById(R.id.FL_ImageFinal);
        // The centre shows the photo, and a point 5% down from the top at mid-width shows the
        // effect's colour over it.
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(image, 0.5f, 0.5f)));
        assertTrue(AppHost.near(0xFFAB47BC, AppHost.pixel(image, 0.5f, 0.05f)));

        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // Row 2 at mid-width of the handed-on FinalBitmap still has the effect colour, so the
        // filter screen gets the composed image rather than the bare photo.
        assertTrue(AppHost.near(0xFFAB47BC, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, 2)));
    }

    @Test
    public void anEffectWhoseCategoryHasASpaceOpensWithItsPreviewAddress() {
        CategoryWisePreviewFragment grid = openDreamyGrid();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.mainPip);
        PhotoFrameBeans1 first = new ArrayList<>(new DatabaseAdapter(grid).getAllMagicEffectByCategory("Dreamy")).get(0);
        ArrayList<PhotoFrameBeans1> items = new ArrayList<>();
        // A single item that copies the first Dreamy effect's id, dir name and flag, but with the
        // category 'Dreamy Art'.
        items.add(new PhotoFrameBeans1(first.getID(), "Dreamy Art", first.getDirName(), first.getFlag(), "0"));
        // The space is encoded as %20 and .zip becomes .jpg. For example, a dir name Dreamy1.zip
        // gives Dreamy%20Art/Dreamy1.jpg after the Preview segment.
        String preview = "http://assets.example/admin/AppsData/MagicEffects/" + CommonUtilities.Preview + "Dreamy%20Art/" + first.getDirName().replace(".zip", ".jpg");
        // The row strip of the magic home, then the pager's grid.
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{new GridSubAdapter(grid, items), new GridSubPagerAdapter(grid, items)}) {
            list.setAdapter(adapter);
            host.settle();
            DetailFragment detail = openDetail(grid, 0);
            assertEquals(preview, detail.getIntent().getStringExtra(DetailFragment.EXTRA_IMAGE));
            // Each pass closes its detail and steps once, so the next adapter's tap opens a fresh
            // detail screen.
            detail.finish();
            host.step();
        }
    }

    @Test
    public void theFlagLocksAndADownloadedEffectOpensFromItsFileAsSelect() {
        CategoryWisePreviewFragment grid = openDreamyGrid();
        // Position 6, the seventh item, carries the lock flag, while position 0 is unlocked.
        DetailFragment locked = openDetail(grid, 6);
        assertEquals("Lock", locked.getIntent().getStringExtra("themetype"));
        locked.finish();

        DetailFragment first = openDetail(grid, 0);
        assertEquals("Unlock", first.getIntent().getStringExtra("themetype"));
        download(first);
        first.finish();
        host.step();
        // After the download, reopening the same item passes the local webp path as the image
        // extra and opens straight in Select.
        DetailFragment again = openDetail(grid, 0);
        assertTrue(again.getIntent().getStringExtra(DetailFragment.EXTRA_IMAGE).endsWith("/Dreamy1/Dreamy1.webp"));
        assertEquals("  Select  ", ((TextView) again.findViewById(R.id.DownloadNowText)).getText().toString());
    }
}
