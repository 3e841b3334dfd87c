/*
 * Checks the home hub and the start screen: where every tile leads, that the tile pages match the
 * main page, that taps made just before the hub is destroyed start nothing, store links, the exit
 * dialog and the background cycle. TILES holds the string tap() is expected to build for each tile
 * id. tap first resets the stored category, the PIP id and DefaultActivity's CropCounter and Cat,
 * so each result reflects one tap only. Frames are paused before each test, so the hub's endless
 * animations advance only as host steps move the clock.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.GalleryView;
import com.zallatra.artworkselfie.Activity.HomeActivity;
import com.zallatra.artworkselfie.Dialog.ExitAppDialog;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppHost host = new AppHost();

    /** What each tile leads to: its first screen and category, its gallery pick, or its store page. */
    private static final Map<Integer, String> TILES = new LinkedHashMap<>();

    static {
        TILES.put(R.id.menu_InstaShape, "pick Insta Shape 4/8");
        TILES.put(R.id.menu_Pip, "DPSTAtusPreviewFragment PIP");
        TILES.put(R.id.menu_PhotoFrame, "PhotoFrameActivity PhotoFrames");
        TILES.put(R.id.menu_PhotoLab, "TypographyPreviewFragment PhotoLab2018");
        TILES.put(R.id.menu_PhotoFilterOld, "pick Photo Filter 1/10");
        TILES.put(R.id.menu_BokehEffect, "TypographyPreviewFragment BokehPhoto");
        TILES.put(R.id.menu_ProEdit, "pick Pro Edit 4/2");
        TILES.put(R.id.menu_ColorSplash, "CreativeSplashPreviewFragment ColorSplash Vistrom");
        TILES.put(R.id.menu_Typo, "TypographyPreviewFragment Typography");
        TILES.put(R.id.menu_Lens, "TypographyPreviewFragment LensFlare");
        TILES.put(R.id.menu_PhotoEffect, "TypographyPreviewFragment PhotoEffects");
        TILES.put(R.id.menu_DSLR, "pick DSLR 4/9");
        TILES.put(R.id.menu_Sketch, "pick ColorSketch 1/4");
        TILES.put(R.id.menu_3DWater, "TypographyPreviewFragment 3DWater");
        TILES.put(R.id.menu_Crazy, "pick Crazy 2/3");
        TILES.put(R.id.menu_InstaSplash, "CreativeSplashPreviewFragment ColorSplash Lomo");
        TILES.put(R.id.menu_PhotoLib, "MagicEffectPreviewFragment MagicEffect");
        TILES.put(R.id.menu_LoveSplash, "CreativeSplashPreviewFragment ColorSplash Vintage");
        TILES.put(R.id.menu_PhotoBlend, "pick PhotoBlender 1/5");
        TILES.put(R.id.menu_Sticker, "StickerActivity none");
        TILES.put(R.id.menu_LovePhoto, "TypographyPreviewFragment LovePhotoFrames");
        TILES.put(R.id.menu_PhotoFilter, "TypographyPreviewFragment PhotoFilters");
        TILES.put(R.id.menu_Shimmer, "TypographyPreviewFragment Shimmer");
        TILES.put(R.id.menu_LightLikes, "TypographyPreviewFragment LightLeaks");
        TILES.put(R.id.menu_InstaSquare, "pick InstaSquare 4/1");
        TILES.put(R.id.menu_ColorSplash1, "pick Crazy 1/7");
        TILES.put(R.id.menu_CreativeFrames, "TypographyPreviewFragment CreativePhotoFrames");
        TILES.put(R.id.menu_Collage, "pick photos");
        TILES.put(R.id.menu_AD1, "market://details?id=com.informative.creativephotoart");
        TILES.put(R.id.menu_AD2, "market://details?id=com.photolab.photoeffects");
        TILES.put(R.id.menu_AD3, "market://details?id=com.colorsplash.photoeditoreffects");
    }

    @Before
    public void paceFrames() {
        // The home page's animations never end, so frames come as the clock moves rather than
        // moving it themselves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        host.stop();
    }

    private DefaultActivity home() {
        host.launch();
        // The hub can take up to 60 000 to appear after launch.
        return host.runUntilShown(DefaultActivity.class, 60_000);
    }

    /** Shows the hub's page with this title and returns its view. */
    private ViewGroup page(DefaultActivity home, String title) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.DefaultPager);
        int page = 0;
        // Walks page indexes from 0 until the title matches, so the title must exist on the pager.
        while (!pager.getAdapter().getPageTitle(page).equals(title)) {
            page++;
        }
        // Jumps without smooth scrolling, and the step lets the page's fragment create its view
        // before getView is read.
        pager.setCurrentItem(page, false);
        host.step();
        return (ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** Taps the tile and says where it led. */
    private String tap(View tile) {
        // "none" and 0 are written first so a tile that sets nothing still gives a predictable
        // result.
        AppPrefs prefs = new AppPrefs(host.app);
        prefs.setCategoryName("none");
        prefs.setPipId("none");
        DefaultActivity.Cat = 0;
        DefaultActivity.CropCounter = 0;
        // Baseline count of intents sent outside the app, to tell whether the tap added one.
        int external = host.external.size();
        host.click(tile);
        host.settle();
        if (host.external.size() > external) {
            Intent shown = host.external.get(host.external.size() - 1);
            // A plain external intent, such as a store link, is reported by its data URI.
            if (!Intent.ACTION_CHOOSER.equals(shown.getAction())) {
                return shown.getDataString();
            }
            // For a chooser, the wrapped intent decides: multi-select gives "pick photos",
            // otherwise the category and the statics, e.g. "pick Crazy 2/3".
            Intent pick = shown.getParcelableExtra(Intent.EXTRA_INTENT);
            return pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) ? "pick photos"
                    : "pick " + prefs.getCategoryName() + " " + DefaultActivity.CropCounter + "/" + DefaultActivity.Cat;
        }
        // No external intent: reports the current activity's simple name and category, plus the
        // PIP id if one was stored, e.g. "CreativeSplashPreviewFragment ColorSplash Vistrom".
        String shown = host.current().getClass().getSimpleName() + " " + prefs.getCategoryName();
        return prefs.getPipId().equals("none") ? shown : shown + " " + prefs.getPipId();
    }

    private static int colour(ImageView view) {
        // Reads the top-left pixel of the image view's bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void everyTileOnTheMainPageOpensItsModule() {
        View page = page(home(), "All");
        for (Map.Entry<Integer, String> tile : TILES.entrySet()) {
            // Every tile but menu_PhotoLab is tapped on the "All" page and must match its TILES
            // entry.
            if (tile.getKey() != R.id.menu_PhotoLab) {
                assertEquals(tile.getValue(), tap(page.findViewById(tile.getKey())));
            }
        }
    }

    @Test
    public void thePagerPagesOpenTheSameModulesAsTheMainPage() {
        DefaultActivity home = home();
        // Pages "Page 1" to "Page 5" must each hold exactly six of the TILES ids, each leading
        // where its main-page twin does.
        for (int page = 1; page <= 5; page++) {
            ViewGroup tiles = page(home, "Page " + page);
            int shown = 0;
            for (Map.Entry<Integer, String> tile : TILES.entrySet()) {
                View view = tiles.findViewById(tile.getKey());
                if (view != null) {
                    // The fifth page's colour-splash tile is the brush splash of the main page.
                    int same = page == 5 && tile.getKey() == R.id.menu_ColorSplash ? R.id.menu_ColorSplash1 : tile.getKey();
                    assertEquals(TILES.get(same), tap(view));
                    shown++;
                }
            }
            assertEquals(6, shown);
        }
    }

    @Test
    public void aTileTappedJustBeforeTheHubGoesOpensNothing() {
        home();
        // A second hub, built and set up directly, whose tiles are tapped before it is torn down.
        ActivityController<DefaultActivity> hub = Robolectric.buildActivity(DefaultActivity.class).setup();
        host.step();
        ViewPager pager = (ViewPager) hub.get().findViewById(R.id.DefaultPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // A tile on each page, in page order: the feeds, the five tile pages, then all the tiles.
        int[] tiles = {R.id.ImgTag1, R.id.menu_Pip, R.id.menu_Typo, R.id.menu_3DWater, R.id.menu_Sticker, R.id.menu_AD1, R.id.menu_AD2};
        // Walks every page in order and taps the next listed tile once it is found; the tile index
        // moves on only after a hit.
        for (int page = 0, tile = 0; page < pages.getCount(); page++) {
            pager.setCurrentItem(page, false);
            View view = pages.getItem(page).getView().findViewById(tiles[tile]);
            if (view != null) {
                view.performClick();
                tile++;
            }
        }
        int external = host.external.size(), shown = host.activities.size();
        // Destroying the hub right after the taps, then settling twice, must leave the counts of
        // external intents and shown activities unchanged.
        hub.pause().stop().destroy();
        host.settle();
        host.settle();
        assertEquals(external, host.external.size());
        assertEquals(shown, host.activities.size());
    }

    @Test
    public void storeLinksWithoutAStoreAppKeepTheScreen() {
        View page = page(home(), "All");
        // Makes Robolectric's startActivity throw when no activity resolves the intent, as on a
        // device with no store app.
        shadowOf(host.app).checkActivities(true);
        host.click(page.findViewById(R.id.menu_AD1));
        host.settle();
        host.current().onBackPressed();
        HomeActivity start = host.runUntilShown(HomeActivity.class, 10_000);
        host.click(start.findViewById(R.id.toolbarImg));
        host.click(start.findViewById(R.id.LL_MoreApp));
        // Neither the hub's store tile nor the start screen's LL_MoreApp may close the start
        // screen when the store cannot open.
        assertFalse(start.isFinishing());
    }

    @Test
    public void homeOpensMyWorkAndTheGalleryAndBackAsksBeforeExiting() {
        home().onBackPressed();
        HomeActivity start = host.runUntilShown(HomeActivity.class, 10_000);
        host.click(start.findViewById(R.id.LL_MyWork));
        GalleryView works = host.runUntilShown(GalleryView.class, 10_000);
        // Opening My Work finishes the start screen; back from the gallery shows a new one.
        assertTrue(start.isFinishing());
        works.onBackPressed();
        HomeActivity again = host.runUntilShown(HomeActivity.class, 10_000);

        host.click(again.findViewById(R.id.LL_MoreApp));
        // More Apps opens a store search by publisher.
        assertTrue(host.external.get(host.external.size() - 1).getDataString().startsWith("market://search?q=pub:"));
        host.click(again.findViewById(R.id.LL_Gallery));
        host.runUntilShown(DefaultActivity.class, 10_000).onBackPressed();
        HomeActivity last = host.runUntilShown(HomeActivity.class, 10_000);

        // Back on the start screen asks with ExitAppDialog, and "Yes" both finishes it and closes
        // the dialog.
        last.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitAppDialog);
        answer(ask, "Yes");
        assertTrue(last.isFinishing());
        assertFalse(ask.isShowing());
    }

    private void answer(Dialog dialog, String text) {
        // Takes the first child of the dialog's content view; its last child is the row of
        // buttons, and the one whose text matches is tapped.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                host.click(buttons.getChildAt(i));
            }
        }
    }

    @Test
    public void theBackgroundCyclesThroughItsFourImagesEvery4900ms() {
        DefaultActivity home = home();
        page(home, "All");
        // Away from the page and back: the page's new view runs one cycle, not a second one.
        page(home, "Page 3");
        ImageView background = (ImageView) page(home, "All").findViewById(R.id.ImageMainBack);
        // Five samples taken 49 steps apart: the first four must all differ and the fifth must
        // repeat the first, so the cycle has four images.
        int[] shown = new int[5];
        for (int i = 0; i < 5; i++) {
            shown[i] = colour(background);
            for (int step = 0; step < 49; step++) {
                host.step();
            }
        }
        // The cycle starts at a fixed first image.
        assertTrue(AppHost.near(0xFF283593, shown[0]));
        assertEquals(4, Arrays.stream(shown, 0, 4).distinct().count());
        assertEquals(shown[0], shown[4]);
    }

    @Test
    public void theExitDialogsNoKeepsTheApp() {
        home().onBackPressed();
        HomeActivity start = host.runUntilShown(HomeActivity.class, 10_000);
        start.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        // "No" closes the dialog and leaves the start screen running.
        answer(ask, "No");
        assertFalse(ask.isShowing());
        assertFalse(start.isFinishing());
    }
}
