/*
 * Drives the app under Robolectric from the launch screen into the gallery-based editors and the
 * collage builder, then checks pixels, adapters, download requests, receivers and back navigation.
 * openGalleryEditor stores a category name and sets DefaultActivity's static CropCounter and Cat
 * before starting the gallery pick, so the host's pick-and-crop answer arrives in the requested
 * editor class. openCollage instead answers the multi-photo picker with JPEG files it writes
 * itself. Results that an editor hands on are read back from static CommonUtilities fields once
 * PhotoFilterActivity is shown, so those checks depend on the hand-off having just happened.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.InstaSquare.activities.FragmentParentActivity;
import com.zallatra.artworkselfie.InstaSquare.adapter.SquareBackgroundAdapter;
import com.zallatra.artworkselfie.InstaSquare.fragments.SquareMainFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.NewCollage.Fragment.NewCollageMainFragment;
import com.zallatra.artworkselfie.NewCollage.ImagePicker.Config;
import com.zallatra.artworkselfie.NewCollage.activities.NewCollageActivity;
import com.zallatra.artworkselfie.NewEffectModule.activities.NewMirrorMainActivity;
import com.zallatra.artworkselfie.PhotoBlender.PhotoBlenderActivity;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class GalleryEditorsTest {
    /**
     * The one colour of the cropped gallery photo; pixel checks compare against it with
     * AppHost.near rather than exact equality.
     */
    private static final int PHOTO = 0xFF3366CC;
    /**
     * One fill colour per collage photo, indexed by pick order; with six entries, openCollage
     * accepts a count of at most six before PHOTOS[i] throws.
     */
    private static final int[] PHOTOS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1};
    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        // Runs after every test, failed or not, so a test that throws still stops its host.
        host.stop();
    }

    /** From the start to a gallery editor, as the tile with this category, CropCounter and Cat does. */
    private <T extends Activity> T openGalleryEditor(String category, int cropCounter, int cat, Class<T> editor) throws Exception {
        // The prefs and statics below are set only after the hub is shown and before
        // pickFromGallery, so the pick runs with this tile's settings; HomeTest expects the same
        // pairs, e.g. "InstaSquare" with 4/1.
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        new AppPrefs(home).setCategoryName(category);
        DefaultActivity.CropCounter = cropCounter;
        DefaultActivity.Cat = cat;
        DefaultActivity.pickFromGallery();
        // The picked photo is filled with PHOTO, and the call returns the editor of the given
        // class once it is shown.
        T opened = host.pickAndCrop(home, PHOTO, editor);
        host.settle();
        return opened;
    }

    /** From the start, as the Collage tile does, answering the picker with this many photos. */
    private NewCollageActivity openCollage(int count) throws Exception {
        host.launch();
        DefaultActivity home = host.runUntilShown(DefaultActivity.class, 60_000);
        // Same call the Collage tile makes; the chooser it starts is read back from the shadow on
        // the next line.
        DefaultActivity.getImages(new Config());
        host.step();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            // Each file is 400 by 300 and filled with PHOTOS[i], so a cell's colour shows which
            // pick landed in it.
            File photo = new File(home.getCacheDir(), "picked" + i + ".jpg");
            AppHost.writeJpeg(photo, 400, 300, PHOTOS[i], PHOTOS[i]);
            uris[i] = Uri.fromFile(photo);
        }
        // The first URI always goes in the data; with more than one photo the ClipData also holds
        // all of them in order, e.g. count 3 gives data picked0 and clips picked0, picked1,
        // picked2.
        Intent result = new Intent().setData(uris[0]);
        if (count > 1) {
            ClipData clip = ClipData.newRawUri("photos", uris[0]);
            for (int i = 1; i < count; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            result.setClipData(clip);
        }
        // Delivers RESULT_OK to the hub as if the picker returned, which is what moves it on to
        // NewCollageActivity.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, result);
        NewCollageActivity collage = host.runUntilShown(NewCollageActivity.class, 10_000);
        host.settle();
        return collage;
    }

    /**
     * Samples 2% in from the top-left of the final frame, a spot outside the centred photo; before
     * any background is picked the blur of a single-colour photo still reads as PHOTO there.
     */
    private static int background(Activity editor) {
        return AppHost.pixel(editor.findViewById(R.id.FL_ImageFinal), 0.02f, 0.02f);
    }

    @Test
    public void instaSquareShowsThePhotoOverABlurThenAColourThenADownloadedBackground() throws Exception {
        // InstaSquare with CropCounter 4 and Cat 1 opens FragmentParentActivity.
        FragmentParentActivity editor = openGalleryEditor("InstaSquare", 4, 1, FragmentParentActivity.class);
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(editor.findViewById(R.id.FL_ImageFinal), 0.5f, 0.5f)));
        assertTrue(AppHost.near(PHOTO, background(editor)));

        host.click(editor.findViewById(R.id.LL_Color));
        // The second colour row turns the background black while the centre keeps the photo.
        host.clickItem(editor.findViewById(R.id.background_recycler), 1, R.id.imgPIPFramePreview);
        assertTrue(AppHost.near(0xFF000000, background(editor)));

        // Back closes the colour panel so LL_Back can open the downloadable backgrounds.
        editor.onBackPressed();
        host.click(editor.findViewById(R.id.LL_Back));
        RecyclerView backgrounds = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // The first tap on an undownloaded row starts exactly one download; only the second tap,
        // after it completes, applies the background.
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        assertEquals(1, host.completeDownloads());
        host.clickItem(backgrounds, 0, R.id.imgPIPFramePreview);
        assertTrue(AppHost.near(0xFF977365, background(editor)));
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(editor.findViewById(R.id.FL_ImageFinal), 0.5f, 0.5f)));

        editor.onBackPressed();
        // Each menu label opens the backgrounds it names.
        ViewGroup menu = (ViewGroup) editor.findViewById(R.id.LL_MainMenu);
        // For each label, the matching menu entry is found by the text of its first child and
        // tapped; the list must then start with that category.
        for (String label : new String[]{"Textures", "Patterns"}) {
            for (int i = 0; i < menu.getChildCount(); i++) {
                if (((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0)).getText().toString().equals(label)) {
                    host.click(menu.getChildAt(i));
                }
            }
            assertEquals(label, ((SquareBackgroundAdapter) backgrounds.getAdapter()).dataSet.get(0).getCategoryName());
            editor.onBackPressed();
        }
        // The same background must reach the filter screen: FinalBitmap's corner pixel equals the
        // downloaded colour.
        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        assertTrue(AppHost.near(0xFF977365, CommonUtilities.FinalBitmap.getPixel(2, 2)));
    }

    /** Taps the first row and lets its download fail, then taps the second and lets it finish. */
    private void failTheFirstDownloadThenGetTheSecond(RecyclerView list) throws Exception {
        DownloadManager manager = (DownloadManager) list.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Baseline count of registered download-complete receivers, taken before any tap, to
        // compare against at the end.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size();
        host.clickItem(list, 0, R.id.imgPIPFramePreview);
        int requests = shadowOf(manager).getRequestCount();
        // Marks the newest request as failed, then the completion broadcast lets the adapter react
        // to the failure.
        shadowOf(shadowOf(manager).getRequest(requests - 1)).setStatus(DownloadManager.STATUS_FAILED);
        list.getContext().sendBroadcast(done);
        host.step();
        // The failed row hides its progress bar.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LL_Progress).getVisibility());
        host.clickItem(list, 1, R.id.imgPIPFramePreview);
        // Tapping the second row adds exactly one request, so the failed download is not queued
        // again.
        assertEquals(requests + 1, shadowOf(manager).getRequestCount());
        host.completeDownloads();
        // Once the second download finishes, the receiver count is back at the baseline, so
        // neither download leaves a receiver behind.
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
    }

    @Test
    public void aFailedBackgroundDownloadLeavesTheQueueAndAFinishedOneItsReceiver() throws Exception {
        FragmentParentActivity square = openGalleryEditor("InstaSquare", 4, 1, FragmentParentActivity.class);
        // On the square editor the download list is behind LL_Back; the blender shows it at once
        // and the collage behind LL_Gradient.
        host.click(square.findViewById(R.id.LL_Back));
        failTheFirstDownloadThenGetTheSecond((RecyclerView) square.findViewById(R.id.background_recycler));

        PhotoBlenderActivity blender = openGalleryEditor("PhotoBlender", 1, 5, PhotoBlenderActivity.class);
        failTheFirstDownloadThenGetTheSecond((RecyclerView) blender.findViewById(R.id.background_recycler));

        NewCollageActivity collage = openCollage(2);
        host.click(collage.findViewById(R.id.LL_Gradient));
        failTheFirstDownloadThenGetTheSecond((RecyclerView) collage.findViewById(R.id.background_image_recycler));
    }

    @Test
    public void photoBlendScreensThePhotoWithTheDownloadedArtAndGoesOn() throws Exception {
        PhotoBlenderActivity editor = openGalleryEditor("PhotoBlender", 1, 5, PhotoBlenderActivity.class);
        GPUImageView blend = (GPUImageView) editor.findViewById(R.id.MainGPUImageView);
        RecyclerView art = (RecyclerView) editor.findViewById(R.id.background_recycler);
        // The art list has exactly two rows.
        assertEquals(2, art.getAdapter().getItemCount());
        host.clickItem(art, 0, R.id.imgPIPFramePreview);
        assertEquals(1, host.completeDownloads());
        host.clickItem(art, 0, R.id.imgPIPFramePreview);
        // capture reads what the GPU view renders, blend included.
        Bitmap shown = blend.capture();
        // Screen of 0x3366CC with the art's (200, 40, 40).
        assertTrue(AppHost.near(0xFFD37ED4, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        host.click(editor.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // The blended colour, not the raw photo, is what reaches the filter screen.
        assertTrue(AppHost.near(0xFFD37ED4, CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() / 2, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void crazyAndInstaShapeOpenTheMirrorWithThePhotoAndSketchOpensTheBlenderWithItsArt() throws Exception {
        NewMirrorMainActivity mirror = openGalleryEditor("Crazy", 2, 3, NewMirrorMainActivity.class);
        // The mirror's first image must be the very Bitmap object held in CommonUtilities.bitmap,
        // not a copy of it.
        Bitmap photo = ((BitmapDrawable) ((ImageView) mirror.findViewById(R.id.iv_Image1)).getDrawable()).getBitmap();
        assertSame(CommonUtilities.bitmap, photo);
        // A quarter across the main layout, the left half shows the photo's colour.
        assertTrue(AppHost.near(PHOTO, AppHost.pixel(mirror.findViewById(R.id.RLMain), 0.25f, 0.5f)));
        host.click(mirror.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);

        // Insta Shape with 4/8 reuses the mirror screen, with the photo on the second image view.
        NewMirrorMainActivity shape = openGalleryEditor("Insta Shape", 4, 8, NewMirrorMainActivity.class);
        assertSame(CommonUtilities.bitmap, ((BitmapDrawable) ((ImageView) shape.findViewById(R.id.iv_Image2)).getDrawable()).getBitmap());

        // ColorSketch with 1/4 opens the blender, whose art list also has two rows.
        PhotoBlenderActivity sketch = openGalleryEditor("ColorSketch", 1, 4, PhotoBlenderActivity.class);
        RecyclerView art = (RecyclerView) sketch.findViewById(R.id.background_recycler);
        assertEquals(2, art.getAdapter().getItemCount());
    }

    @Test
    public void threePickedPhotosFillADownloadedThreePhotoThemeAndNextGoesOn() throws Exception {
        NewCollageActivity collage = openCollage(3);
        // Three picked photos select the "Three" frame type.
        assertEquals("Three", new AppPrefs(collage).getFrameType());
        host.click(collage.findViewById(R.id.LL_Themes));
        RecyclerView themes = (RecyclerView) collage.findViewById(R.id.Theme_recycler_view);
        assertEquals(2, themes.getAdapter().getItemCount());
        host.clickItem(themes, 0, R.id.ThemePreviewImage);
        // Waits up to 20 000 for the first theme's download icon to hide; the preview then holds a
        // downloaded bitmap.
        assertTrue(host.runUntil(() -> themes.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.download_icon).getVisibility() == View.GONE, 20_000));
        assertTrue(((ImageView) themes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ThemePreviewImage)).getDrawable() instanceof BitmapDrawable);
        // A second tap on the downloaded theme applies it and builds one cell per photo.
        host.clickItem(themes, 0, R.id.ThemePreviewImage);
        ViewGroup cells = (ViewGroup) collage.findViewById(R.id.RL_InnerMain);
        assertTrue(host.runUntil(() -> cells.getChildCount() == 3, 10_000));
        host.settle();
        View square = collage.findViewById(R.id.RL_Main);
        for (int i = 0; i < 3; i++) {
            // Samples the centres of three equal columns: i 0, 1 and 2 give 1/6, 3/6 and 5/6
            // across, each expected to show that pick's colour.
            assertTrue(AppHost.near(PHOTOS[i], AppHost.pixel(square, (2 * i + 1) / 6f, 0.5f)));
        }

        host.click(collage.findViewById(R.id.imgButtonImage));
        host.click(collage.findViewById(R.id.imgButtonImage));
        host.runUntilShown(PhotoFilterActivity.class, 10_000);
        // The right sixth of the final bitmap keeps the third photo.
        assertTrue(AppHost.near(PHOTOS[2], CommonUtilities.FinalBitmap.getPixel(CommonUtilities.FinalBitmap.getWidth() * 5 / 6, CommonUtilities.FinalBitmap.getHeight() / 2)));
    }

    @Test
    public void thePhotoCountChoosesTheThemeSetAndTheCollageKeepsFiveAtMost() throws Exception {
        NewCollageActivity six = openCollage(6);
        // Six picks keep only five bitmaps and the "Five" frame type, with the swap control shown.
        assertEquals(5, CommonUtilities.bitmapArrayList.size());
        assertEquals("Five", new AppPrefs(six).getFrameType());
        assertEquals(View.VISIBLE, six.findViewById(R.id.ll_swap).getVisibility());

        NewCollageActivity one = openCollage(1);
        // One pick gives "One" and hides the swap control.
        assertEquals(1, CommonUtilities.bitmapArrayList.size());
        assertEquals("One", new AppPrefs(one).getFrameType());
        assertEquals(View.GONE, one.findViewById(R.id.ll_swap).getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelFirstAndThenAsksBeforeLeaving() throws Exception {
        FragmentParentActivity square = openGalleryEditor("InstaSquare", 4, 1, FragmentParentActivity.class);
        host.click(square.findViewById(R.id.LL_Gradient));
        // LL_Gradient opens the background list.
        assertEquals(View.VISIBLE, square.findViewById(R.id.background_recycler).getVisibility());
        square.onBackPressed();
        // The first back resets the panel counter to 0 and brings the main menu back rather than
        // leaving.
        assertEquals(0, SquareMainFragment.Counter);
        assertEquals(View.VISIBLE, square.findViewById(R.id.LL_MainMenu).getVisibility());
        square.onBackPressed();
        // The second back only asks with a SweetAlertDialog; the editor keeps running.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertFalse(square.isFinishing());

        NewCollageActivity collage = openCollage(2);
        host.click(collage.findViewById(R.id.LL_Color));
        // On the collage the colour panel sets the counter to 4, and back resets it to 0.
        assertEquals(4, NewCollageMainFragment.Counter);
        collage.onBackPressed();
        host.settle();
        assertEquals(0, NewCollageMainFragment.Counter);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.LL_MainMenu).getVisibility());
        collage.onBackPressed();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog finishes the collage and empties the shared bitmap list.
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        host.settle();
        assertTrue(collage.isFinishing());
        assertTrue(CommonUtilities.bitmapArrayList.isEmpty());
    }
}
