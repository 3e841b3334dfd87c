/*
 * Drives the Shimmer and 3D Water editors end to end through AppHost. Each test goes from launch
 * through the category grid, downloads an item, picks and crops a photo of the colour PHOTO, and
 * then checks pixels, visibility or installed files. openEditor holds the shared route to an
 * editor. brushAndShowResult and waitDialogGone handle the timing of the result screen and its
 * delayed dialog dismissal. The download tests switch the shadowed network off and plant truncated
 * zips in the frames folder to force failures before a retry succeeds. The tests also read static
 * state that outlives a screen, namely SingleBrushDrawingView.mPositions and
 * CommonUtilities.FinalBitmap.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.Shimmer.DrawingView.SingleBrushDrawingView;
import com.zallatra.artworkselfie.Shimmer.activities.ShimmerMainActivity;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerCropResultFragment2;
import com.zallatra.artworkselfie.Shimmer.fragments.ShimmerResultFragment2;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.WaterEffect.WaterEffectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class ShimmerWaterTest {
    /**
     * This opaque colour (alpha FF) is handed to pickAndCrop as the picked photo. AppHost.near
     * compares pixels against it, so an area the effect left untouched should still read as this
     * colour.
     */
    private static final int PHOTO = 0xFF3366CC;
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /** From the start, as the category's tile opens it, to its editor with the item and a photo. */
    private <T extends Activity> T openEditor(String category, int position, Class<T> editor) throws Exception {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // The preview screen is opened directly rather than through a home tile, so the category
        // name a tile would set is written to AppPrefs first.
        new AppPrefs(home).setCategoryName(category);
        home.startActivity(new Intent(home, TypographyPreviewFragment.class));
        // Finishing home keeps it out of the back stack under the grid, which is the screen the
        // next runUntilShown waits for.
        home.finish();
        TypographyPreviewFragment items = host.runUntilShown(TypographyPreviewFragment.class, 10_000);
        RecyclerView grid = (RecyclerView) items.findViewById(R.id.mainPip);
        // The first tap on an item that is not yet installed starts its download. The wait below
        // treats the download icon turning GONE as the end of the download, and the second tap
        // then goes on to the photo picker.
        host.clickItem(grid, position, R.id.ThemePreviewImage);
        assertTrue(host.runUntil(() -> grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.download_icon).getVisibility() == View.GONE, 20_000));
        host.clickItem(grid, position, R.id.ThemePreviewImage);
        // PHOTO becomes the picked image, and pickAndCrop returns the editor of class T once it
        // opens.
        T opened = host.pickAndCrop(items, PHOTO, editor);
        host.settle();
        return opened;
    }

    /** Brushes across the middle of the photo and goes on to the result. */
    private GPUImageView brushAndShowResult(ShimmerMainActivity editor) throws Exception {
        // The coordinates come as x,y pairs in fractions of the view. This makes one horizontal
        // stroke from 30% to 70% across at half height, so the centre pixel is brushed and a point
        // a fifth of the way down is not.
        host.stroke(editor.findViewById(R.id.brushView), 0.3f, 0.5f, 0.5f, 0.5f, 0.7f, 0.5f);
        host.click(editor.findViewById(R.id.imgButtonImage));
        GPUImageView result = (GPUImageView) editor.findViewById(R.id.GPUImageViewBlend);
        // result is read once before the wait, so a missing view fails the wait after 10 000 ms
        // instead of throwing.
        assertTrue(host.runUntil(() -> result != null && result.getDrawable() != null, 10_000));
        // The image comes before its blend filters, which end the "Please Wait" dialog.
        assertTrue(waitDialogGone());
        return result;
    }

    /**
     * Waits for the "Please Wait" dialog to go, then 1.1 s more: its dismissal comes 1 s after it
     * is asked for and closes whichever dialog shows then, so one left pending would close the next.
     */
    private boolean waitDialogGone() {
        // getLatestDialog must already hold a dialog, so this may only be called after the "Please
        // Wait" dialog has been shown.
        boolean gone = host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000);
        // With the 1.1 s made up of eleven steps, each host.step is taken as 100 ms.
        for (int i = 0; i < 11; i++) {
            host.step();
        }
        // Only whether the dialog closed is reported. The settling steps run either way, so 1.1 s
        // has passed even after a timeout.
        return gone;
    }

    /** The folder a category's items are extracted to. */
    private static File frames(String category) {
        // For example, frames("Shimmer") is <external storage>/ArtworkSelfie/frames/Shimmer, and
        // each item sits in its own subfolder under it.
        return new File(Environment.getExternalStorageDirectory(), "ArtworkSelfie/frames/" + category);
    }

    private static boolean installed(String category, String item) {
        // An item counts as installed once its preview.jpg exists. The download tests delete this
        // file to make an item look uninstalled again.
        return new File(frames(category), item + "/preview.jpg").exists();
    }

    /** A download cut short: the zip's first bytes, left in the temp folder the list checks. */
    private static void leavePartialDownload(String category, String zip) throws Exception {
        // The whole zip is read from the stubs tree relative to the working directory, under the
        // category's PhotoFrames folder.
        byte[] whole = Files.readAllBytes(new File("stubs/content/appsdata.example/admin/AppsData/" + category + "/PhotoFrames/" + zip).toPath());
        new File(frames(category), "temp").mkdirs();
        // Only the first 40 bytes are kept, a prefix of a real archive without its end. For
        // Shimmer2.zip the file lands at frames/Shimmer/temp/Shimmer2.zip.
        Files.write(new File(frames(category), "temp/" + zip).toPath(), Arrays.copyOf(whole, 40));
    }

    /** Turns the network off or on; returns the network that was on. */
    private NetworkInfo network(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = manager.getActiveNetworkInfo();
        // Null means there is no active network. Passing back the returned value restores the
        // earlier state.
        shadowOf(manager).setActiveNetworkInfo(network);
        return was;
    }

    /** Taps two rows of the list at once, the second while the first one's download still runs. */
    private void tapTogether(RecyclerView list, int first, int second) {
        View one = list.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.ThemePreviewImage);
        View two = list.findViewHolderForAdapterPosition(second).itemView.findViewById(R.id.ThemePreviewImage);
        // Both clicks run back to back without looping the host, so the second tap lands before
        // the first download can finish.
        one.performClick();
        two.performClick();
    }

    /** Offline, then over a partial download, the tap says "Error"; the next tap online installs the item. */
    private void failTwiceThenInstall(RecyclerView list, TextView status, String category, String item) throws Exception {
        // The network that was on is saved so it can be restored after the offline tap.
        NetworkInfo online = network(null);
        // Row 1 is the item named by item, Shimmer2 or Water2 in the callers.
        host.clickItem(list, 1, R.id.ThemePreviewImage);
        assertEquals("Error", status.getText().toString());
        network(online);
        // The network is back, but the planted 40-byte zip sits in temp, so this tap must fail
        // too.
        leavePartialDownload(category, item + ".zip");
        host.clickItem(list, 1, R.id.ThemePreviewImage);
        assertEquals("Error", status.getText().toString());
        // This third tap must succeed, which holds only if the two failures left the row tappable
        // again. The install is awaited for up to 10 000 ms.
        host.clickItem(list, 1, R.id.ThemePreviewImage);
        assertTrue(host.runUntil(() -> installed(category, item), 10_000));
    }

    @Test
    public void theShimmerBlendsOverTheBrushedPartOnlyAndNextGoesToTheFinalStage() throws Exception {
        ShimmerMainActivity editor = openEditor("Shimmer", 0, ShimmerMainActivity.class);
        // capture returns the rendered blend as a bitmap. Its centre lies on the stroke, and
        // height/5 lies above the stroke.
        Bitmap shown = brushAndShowResult(editor).capture();
        int brushed = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The brushed centre must differ from PHOTO while the unbrushed point still matches it,
        // which shows the shimmer stays inside the stroke.
        assertFalse(AppHost.near(PHOTO, brushed));
        assertTrue(AppHost.near(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 5)));

        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // CommonUtilities.FinalBitmap is static, so the bitmap handed to the filter stage can be
        // read directly. Its centre must match the brushed colour shown on the result.
        assertTrue(AppHost.near(brushed, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void theWaterEffectRecoloursItsPartAndNextGoesToTheFinalStage() throws Exception {
        WaterEffectActivity editor = openEditor("3DWater", 0, WaterEffectActivity.class);
        host.settle();
        View image = editor.findViewById(R.id.FL_ImageFinal);
        // The upper quarter keeps the photo colour and the lower quarter does not, so the effect
        // recolours only the lower part.
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(image, 0.5f, 0.25f)));
        assertFalse(AppHost.near(PHOTO, AppHost.pixel(image, 0.5f, 0.75f)));
        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
    }

    @Test
    public void aShimmerWithFrameJpgUsesTheJpgFrame() throws Exception {
        ShimmerMainActivity editor = openEditor("Shimmer", 1, ShimmerMainActivity.class);
        // Item 1 of Shimmer carries a frame.jpg, and the editor records that name in AppPrefs.
        assertEquals("frame.jpg", new AppPrefs(editor).getFrameName());
        Bitmap shown = brushAndShowResult(editor).capture();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imgJpgFrame).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.imgPngFrame).getVisibility());
        // Its grey frame (90) shows outside the strokes, lifted by its tone curve (128 to 150).
        int frame = Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 5));
        // The open bounds accept red values from 99 to 124, which is above the raw 90 and below
        // the 150 that the curve gives for 128.
        assertTrue(frame > 98 && frame < 125);
    }

    @Test
    public void theOpacitySliderFadesTheShimmerToTheChosenValue() throws Exception {
        ShimmerMainActivity editor = openEditor("Shimmer", 0, ShimmerMainActivity.class);
        GPUImageView result = brushAndShowResult(editor);
        Bitmap full = result.capture();
        int brushed = full.getPixel(full.getWidth() / 2, full.getHeight() / 2);
        host.click(editor.findViewById(R.id.LL_BrushOpacity));
        View slider = editor.findViewById(R.id.seekbar);
        // The dialog from opening the opacity panel has to be gone before the slider moves;
        // otherwise its pending dismissal would close the next dialog.
        assertTrue(waitDialogGone());
        // 0 leaves the photo alone; 100 then brings back the whole shimmer, not all of the 0 fade.
        for (float at : new float[]{0f, 1f}) {
            // This touches a single point at the slider's left end (0) and then its right end (1),
            // at half height.
            host.stroke(slider, at, 0.5f);
            assertTrue(waitDialogGone());
            Bitmap shown = result.capture();
            // At 0 the centre must match PHOTO. At 1 it must match the full-strength colour
            // recorded before the panel opened.
            assertTrue(AppHost.near(at == 0f ? PHOTO : brushed, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        }
    }

    @Test
    public void aShimmerFrameThatFailedToDownloadDownloadsOnTheNextTapAndTwoTappedTogetherBothDo() throws Exception {
        ShimmerMainActivity editor = openEditor("Shimmer", 0, ShimmerMainActivity.class);
        brushAndShowResult(editor);
        // This opens the frames panel inside the editor, whose list and status text are passed to
        // failTwiceThenInstall.
        host.click(editor.findViewById(R.id.LL_frames));
        View panel = editor.findViewById(R.id.DownloadFragment);
        RecyclerView list = (RecyclerView) panel.findViewById(R.id.recycler_view);
        failTwiceThenInstall(list, (TextView) panel.findViewById(R.id.AppName), "Shimmer", "Shimmer2");

        // Deleting both previews makes both items count as not installed, so the taps start fresh
        // downloads.
        new File(frames("Shimmer"), "Shimmer1/preview.jpg").delete();
        new File(frames("Shimmer"), "Shimmer2/preview.jpg").delete();
        tapTogether(list, 0, 1);
        // Both items must end up installed within 20 000 ms, so the second download must not be
        // dropped while the first one runs.
        assertTrue(host.runUntil(() -> installed("Shimmer", "Shimmer1") && installed("Shimmer", "Shimmer2"), 20_000));
    }

    @Test
    public void aWaterThemeThatFailedToDownloadDownloadsOnTheNextTapAndTwoTappedTogetherBothDo() throws Exception {
        WaterEffectActivity editor = openEditor("3DWater", 0, WaterEffectActivity.class);
        // The water editor lists its themes in its own layout rather than in a separate panel.
        RecyclerView themes = (RecyclerView) editor.findViewById(R.id.Theme_recycler_view);
        failTwiceThenInstall(themes, (TextView) editor.findViewById(R.id.AppName), "3DWater", "Water2");

        new File(frames("3DWater"), "Water1/preview.jpg").delete();
        new File(frames("3DWater"), "Water2/preview.jpg").delete();
        tapTogether(themes, 0, 1);
        assertTrue(host.runUntil(() -> installed("3DWater", "Water1") && installed("3DWater", "Water2"), 20_000));
    }

    @Test
    public void aWaterThemeNamedWithASpaceAppliesAndOneMissingAMaskLetsTheScreenGo() throws Exception {
        // The editor is opened here only so that Water1 gets downloaded into its folder.
        openEditor("3DWater", 0, WaterEffectActivity.class);
        // Water1 again, as the catalog would list it under the name "Water One".
        File copy = new File(frames("3DWater"), "Water One");
        copy.mkdirs();
        for (File file : new File(frames("3DWater"), "Water1").listFiles()) {
            Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
        }
        SQLiteDatabase db = host.app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The new CreativeMaster row for 3DWater is unlocked (LockFlag '0'), and its DirName is
        // the copied folder's name plus .zip.
        db.execSQL("INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?, ?, ?)", new Object[]{"3DWater", "Water One.zip", "0"});
        db.close();
        // A fresh editor reads the table again, so the new row is listed. The test expects it at
        // position 2, after Water1 and Water2.
        WaterEffectActivity editor = host.start(new Intent(host.app, WaterEffectActivity.class));
        assertTrue(waitDialogGone());
        RecyclerView themes = (RecyclerView) editor.findViewById(R.id.Theme_recycler_view);
        host.clickItem(themes, 2, R.id.ThemePreviewImage);
        assertTrue(waitDialogGone());
        // Applying the theme must have put a frame bitmap on imgPngFrame.
        assertNotNull(((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imgPngFrame)).getDrawable()).getBitmap());

        // With m2.png gone, Water1's mask file is missing. The test only requires that the "Please
        // Wait" dialog still goes away.
        new File(frames("3DWater"), "Water1/m2.png").delete();
        host.clickItem(themes, 0, R.id.ThemePreviewImage);
        assertTrue(waitDialogGone());
    }

    @Test
    public void backWalksTheShimmerStepsAndTheResetGoesHome() throws Exception {
        ShimmerMainActivity editor = openEditor("Shimmer", 0, ShimmerMainActivity.class);
        brushAndShowResult(editor);
        // This opens the brush options, which shows recycler_view. Back must then bring the main
        // menu up again.
        host.click(editor.findViewById(R.id.LL_Brush));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.recycler_view).getVisibility());
        editor.onBackPressed();
        host.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_MainMenu).getVisibility());

        // Edit goes back to the brush step with the strokes kept.
        int strokes = SingleBrushDrawingView.mPositions.size();
        host.click(editor.findViewById(R.id.imgReset));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ShimmerCropResultFragment2);
        assertEquals(strokes, SingleBrushDrawingView.mPositions.size());
        host.click(editor.findViewById(R.id.imgButtonImage));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ShimmerResultFragment2);

        editor.onBackPressed();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(editor.isFinishing());
        host.runUntilShown(DefaultActivity.class, 10_000);
        // The static stroke list must be empty once home is reached, so a later editor starts with
        // no old strokes.
        assertTrue(SingleBrushDrawingView.mPositions.isEmpty());
    }
}
