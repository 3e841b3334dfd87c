/*
 * Robolectric tests that drive the app through AppHost from the launcher into the colour splash,
 * themed splash and DSLR editors. They check results by sampling pixels of FL_MainImageArea. Each
 * test gets a new AppHost, with emptied external storage, cleared static lists and a started
 * content server, and @After stops that server. The helpers home, openGalleryEditor and themes
 * bring the app to a screen. Taps and strokes go through the host, which steps the looper and
 * background tasks so their effects land before the assertions. Saved works are counted in the
 * gallery folder under external storage.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.FinalImageActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.ColorSplash.ColorSplashActivity;
import com.zallatra.artworkselfie.ColorSplash.DrawingView;
import com.zallatra.artworkselfie.DSLR.DSLRCameraActivity;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.ColorSplashDetailFragment;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.CreativeSplashPreviewFragment;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter.CreativeSubAdapter;
import com.zallatra.artworkselfie.ModuleColorSplash.activities.CreativeColorSplashActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorSplashTest {
    /**
     * Compared only through near() or channel margins, because the JPEG round trip shifts it
     * slightly.
     */
    private static final int PHOTO = 0xFF3366CC;
    /**
     * JUnit makes a new instance for each test, so each test gets its own AppHost and a reset
     * environment.
     */
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * The launcher activity need not be DefaultActivity. The wait ends once DefaultActivity is the
     * last started activity, allowing up to 60 s.
     */
    private DefaultActivity home() {
        host.launch();
        return host.runUntilShown(DefaultActivity.class, 60_000);
    }

    /** From the start to a gallery editor, as the tile with this Cat and CropCounter does. */
    private <T extends Activity> T openGalleryEditor(String category, int cropCounter, int cat, int left, int right, Class<T> editor) throws Exception {
        DefaultActivity home = home();
        // These three values stand in for a home tile, and they decide which editor the crop
        // result opens. The tests pass Cat 7 with CropCounter 1 for ColorSplashActivity, and Cat 9
        // with CropCounter 4 for DSLRCameraActivity.
        new AppPrefs(home).setCategoryName(category);
        DefaultActivity.CropCounter = cropCounter;
        DefaultActivity.Cat = cat;
        DefaultActivity.pickFromGallery();
        T opened = host.pickAndCrop(home, left, right, editor);
        // The extra settle lets the editor finish loading before the caller samples pixels.
        host.settle();
        return opened;
    }

    private static View drawingView(Activity editor) {
        // The first child of fl_Editor is the view that strokes are sent to. It is null while
        // fl_Editor has no child.
        return ((ViewGroup) editor.findViewById(R.id.fl_Editor)).getChildAt(0);
    }

    private static int shown(Activity editor, float x, float y) {
        return AppHost.pixel(editor.findViewById(R.id.FL_MainImageArea), x, y);
    }

    /**
     * Counts a colour as grey when red and green each lie within 12 of blue, the same margin
     * near() uses. Unlike AppHost.isGrey, it needs no full alpha or exact equality.
     */
    private static boolean isGrey(int color) {
        return Math.abs(Color.red(color) - Color.blue(color)) < 12 && Math.abs(Color.green(color) - Color.blue(color)) < 12;
    }

    private static File[] gallery() {
        // listFiles gives null when the folder is absent or is a plain file. An empty array lets
        // the tests assert counts directly.
        File[] works = new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery/").listFiles();
        return works == null ? new File[0] : works;
    }

    /** From the start to the Vistrom themes, as the colour splash tile opens them. */
    private CreativeSplashPreviewFragment themes() {
        DefaultActivity home = home();
        AppPrefs prefs = new AppPrefs(home);
        // The pip id and category choose the theme set the screen lists, and two Vistrom themes
        // are expected in mainPip.
        prefs.setPipId("Vistrom");
        prefs.setCategoryName("ColorSplash");
        home.startActivity(new Intent(home, CreativeSplashPreviewFragment.class));
        // Finishing home leaves the themes screen as the activity the test drives.
        home.finish();
        CreativeSplashPreviewFragment themes = host.runUntilShown(CreativeSplashPreviewFragment.class, 10_000);
        assertEquals(2, ((RecyclerView) themes.findViewById(R.id.mainPip)).getAdapter().getItemCount());
        return themes;
    }

    private ColorSplashDetailFragment openFirstTheme() {
        host.clickItem(themes().findViewById(R.id.mainPip), 0, R.id.ThemePreviewImage);
        return host.runUntilShown(ColorSplashDetailFragment.class, 10_000);
    }

    @Test
    public void aThemeDownloadsAndItsEditorColoursBackAStrokeAndSaves() throws Exception {
        ColorSplashDetailFragment detail = openFirstTheme();
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        host.click(detail.findViewById(R.id.RL_download));
        // The label reads "  Select  " once the download is done. A second tap on the same button
        // then starts the gallery pick that pickAndCrop answers.
        assertTrue(host.runUntil(() -> state.getText().toString().equals("  Select  "), 20_000));
        host.click(detail.findViewById(R.id.RL_download));
        CreativeColorSplashActivity editor = host.pickAndCrop(detail, PHOTO, CreativeColorSplashActivity.class);
        host.settle();

        // Before any stroke the centre shows the photo in grey, while the theme overlay keeps its
        // own colour in the top band.
        assertTrue(isGrey(shown(editor, 0.5f, 0.5f)));
        // The theme's overlay lies over the top band.
        assertTrue(AppHost.near(0xFFFF7043, shown(editor, 0.5f, 0.02f)));
        // A horizontal stroke across the centre brings the colour back there, but not at 0.8 of
        // the height, which is outside the brush.
        host.stroke(drawingView(editor), 0.4f, 0.5f, 0.6f, 0.5f);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        assertTrue(isGrey(shown(editor, 0.5f, 0.8f)));

        host.click(editor.findViewById(R.id.img_save));
        FinalImageActivity saved = host.runUntilShown(FinalImageActivity.class, 10_000);
        // The save writes exactly one file, and its path is the FinalURI that FinalImageActivity
        // receives.
        assertEquals(1, gallery().length);
        assertEquals(gallery()[0].getPath(), saved.getIntent().getStringExtra("FinalURI"));
    }

    @Test
    public void aBrokenThemeZipShowsAnErrorWithoutASuccessNoticeAndTheNextTapFetchesItAgain() throws Exception {
        ColorSplashDetailFragment detail = openFirstTheme();
        // The stub zip is cut to its first 1000 bytes and placed at the theme's temp path before
        // the tap. The test expects the unpacking to fail, the label to return to "Download Now"
        // and AppName to read "Error".
        File temp = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + "CreativeColorSplash/Vistrom/temp/Vistrom1.zip");
        temp.getParentFile().mkdirs();
        byte[] zip = Files.readAllBytes(Paths.get("stubs/content/appsdata.example/admin/AppsData/ColorSplash/PhotoFrames/Vistrom/Vistrom1.zip"));
        Files.write(temp.toPath(), Arrays.copyOf(zip, 1000));
        TextView state = (TextView) detail.findViewById(R.id.DownloadNowText);
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("Download Now"), 20_000));
        assertEquals("Error", ((TextView) detail.findViewById(R.id.AppName)).getText().toString());
        // A failed download must post no notification at all.
        assertTrue(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // The retry must not reuse the broken copy. It has to fetch the zip again and reach "
        // Select  ".
        host.click(detail.findViewById(R.id.RL_download));
        assertTrue(host.runUntil(() -> state.getText().toString().equals("  Select  "), 20_000));
    }

    @Test
    public void aThemeWhoseCategoryHasASpaceOpensWithItsPreviewAddress() {
        CreativeSplashPreviewFragment themes = themes();
        RecyclerView grid = (RecyclerView) themes.findViewById(R.id.mainPip);
        ArrayList<ShimmerBean> items = new ArrayList<>();
        ShimmerBean first = new ArrayList<>(new DatabaseAdapter(themes).getAllOurStoreThemeData("Vistrom")).get(0);
        // Swaps in a category name that contains a space. The detail screen's preview address must
        // carry it encoded as %20.
        items.add(new ShimmerBean(first.getID(), "Vistrom Art", first.getDirName(), first.getFlag()));
        grid.setAdapter(new CreativeSubAdapter(themes, items));
        host.settle();
        host.clickItem(grid, 0, R.id.ThemePreviewImage);
        ColorSplashDetailFragment detail = host.runUntilShown(ColorSplashDetailFragment.class, 10_000);
        // Expected is the ColorSplash URL, then Preview, then "Vistrom%20Art/", then the theme's
        // dir name with .zip replaced by .jpg, so x.zip becomes x.jpg.
        assertEquals(new AppPrefs(themes).getColorSplashURL() + CommonUtilities.Preview + "Vistrom%20Art/" + first.getDirName().replace(".zip", ".jpg"),
                detail.getIntent().getStringExtra(ColorSplashDetailFragment.EXTRA_IMAGE));
    }

    @Test
    public void colorSplashOneBringsTheColourBackUnderAStrokeOnTheGreyPhoto() throws Exception {
        ColorSplashActivity editor = openGalleryEditor("Crazy", 1, 7, PHOTO, PHOTO, ColorSplashActivity.class);
        // After llinvert the centre reads grey, and strokes then bring the photo's colour back.
        host.click(editor.findViewById(R.id.llinvert));
        assertTrue(isGrey(shown(editor, 0.5f, 0.5f)));
        host.stroke(drawingView(editor), 0.4f, 0.5f, 0.6f, 0.5f);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        host.click(editor.findViewById(R.id.img_save));
        host.runUntilShown(FinalImageActivity.class, 10_000);
        assertEquals(1, gallery().length);
        // Saving must finish the editor and empty the static stroke list, so no strokes carry over
        // into the next editor.
        assertTrue(editor.isFinishing());
        assertTrue(DrawingView.paths.isEmpty());
    }

    @Test
    public void drawingOffAndOnKeepsTheInvertedGreyLayerOverTheColour() throws Exception {
        ColorSplashActivity editor = openGalleryEditor("Crazy", 1, 7, PHOTO, PHOTO, ColorSplashActivity.class);
        host.click(editor.findViewById(R.id.llinvert));
        // Switching drawing off and back on must keep the inverted grey layer: the centre stays
        // grey and a stroke still restores the colour.
        host.click(editor.findViewById(R.id.lldraw));
        host.click(editor.findViewById(R.id.lldraw));
        assertTrue(isGrey(shown(editor, 0.5f, 0.5f)));
        host.stroke(drawingView(editor), 0.4f, 0.5f, 0.6f, 0.5f);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
    }

    @Test
    public void aSaveThatCannotWriteItsFileSaysSoAndStaysInTheEditor() throws Exception {
        ColorSplashActivity editor = openGalleryEditor("Crazy", 1, 7, PHOTO, PHOTO, ColorSplashActivity.class);
        File folder = new File(Environment.getExternalStorageDirectory() + "/OFilter/Gallery");
        folder.getParentFile().mkdirs();
        // A plain file where the gallery folder belongs makes the save unable to write, so the
        // toast and the open editor are checked.
        assertTrue(folder.createNewFile());
        host.click(editor.findViewById(R.id.img_save));
        host.settle();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void dslrStrokesShowTheBlurredLayer() throws Exception {
        DSLRCameraActivity editor = openGalleryEditor("DSLR", 4, 9, 0xFFFF0000, 0xFF0000FF, DSLRCameraActivity.class);
        // The test waits until fl_Editor has a child, since drawingView returns null before then.
        assertTrue(host.runUntil(() -> drawingView(editor) != null, 5_000));
        host.settle();
        // 0.48 of the width is just left of the photo's split, so the sharp pixel has the left
        // half's colour. A blurred stroke there mixes in the right half, so both the red and blue
        // channels pass 40.
        int sharp = shown(editor, 0.48f, 0.5f);
        assertTrue(AppHost.near(0xFFFF0000, sharp));
        host.stroke(drawingView(editor), 0.48f, 0.45f, 0.48f, 0.55f);
        int blurred = shown(editor, 0.48f, 0.5f);
        assertTrue(Color.blue(blurred) > 40 && Color.red(blurred) > 40);
        host.click(editor.findViewById(R.id.img_save));
        host.runUntilShown(FinalImageActivity.class, 10_000);
        assertEquals(1, gallery().length);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void dslrDrawingOffAndOnKeepsTheInvertedGreyLayer() throws Exception {
        DSLRCameraActivity editor = openGalleryEditor("DSLR", 4, 9, 0xFFFF0000, 0xFF0000FF, DSLRCameraActivity.class);
        assertTrue(host.runUntil(() -> drawingView(editor) != null, 5_000));
        host.settle();
        host.click(editor.findViewById(R.id.llinvert));
        host.click(editor.findViewById(R.id.lldraw));
        host.click(editor.findViewById(R.id.lldraw));
        // After invert and a drawing off/on toggle, the DSLR editor must still show grey just left
        // of the split.
        assertTrue(isGrey(shown(editor, 0.48f, 0.5f)));
    }

    @Test
    public void undoRedoAndTheBrushSize() throws Exception {
        ColorSplashActivity editor = openGalleryEditor("Crazy", 1, 7, PHOTO, PHOTO, ColorSplashActivity.class);
        host.click(editor.findViewById(R.id.llinvert));
        ((SeekBar) editor.findViewById(R.id.sk_brush_size)).setProgress(4);
        host.stroke(drawingView(editor), 0.2f, 0.5f, 0.8f, 0.5f);
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        // A thin brush leaves the grey a little way off the stroke; a wide one reaches it.
        assertTrue(isGrey(shown(editor, 0.5f, 0.56f)));
        // Undo takes the whole stroke away and redo restores it, as the centre pixel shows each
        // time.
        host.click(editor.findViewById(R.id.undo));
        assertTrue(isGrey(shown(editor, 0.5f, 0.5f)));
        host.click(editor.findViewById(R.id.redo));
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.5f)));
        ((SeekBar) editor.findViewById(R.id.sk_brush_size)).setProgress(100);
        host.stroke(drawingView(editor), 0.2f, 0.5f, 0.8f, 0.5f);
        // At progress 100 the same stroke is wide enough to colour 0.56 of the height, which
        // stayed grey with the thin brush.
        assertTrue(AppHost.near(PHOTO, shown(editor, 0.5f, 0.56f)));
    }

    @Test
    public void resetFirstClearsTheStrokesThenGoesHome() throws Exception {
        ColorSplashActivity editor = openGalleryEditor("Crazy", 1, 7, PHOTO, PHOTO, ColorSplashActivity.class);
        host.click(editor.findViewById(R.id.llinvert));
        host.stroke(drawingView(editor), 0.4f, 0.5f, 0.6f, 0.5f);
        // The first confirmed back clears the strokes and keeps the editor open. Only the second
        // confirmed back finishes the editor and returns to DefaultActivity.
        editor.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.settle();
        assertFalse(editor.isFinishing());
        assertTrue(isGrey(shown(editor, 0.5f, 0.5f)));
        editor.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(editor.isFinishing());
        host.runUntilShown(DefaultActivity.class, 10_000);
    }
}
