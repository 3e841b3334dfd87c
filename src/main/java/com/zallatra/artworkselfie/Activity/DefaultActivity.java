/*
 * Runs the app's home hub and the photo path that starts its editors. onCreate stores the instance
 * in the static activity field, and pickFromGallery and getImages start the picker through that
 * field. A hub must therefore exist before either is called, and results come back to its
 * onActivityResult. A single pick goes through uCrop, is fitted to the screen, is stored in
 * CommonUtilities' static bitmaps and is passed to the editor openEditor picks from Cat. A
 * multiple pick goes through openCollage to NewCollageActivity. The static helpers also serve
 * other screens for paging, going home and confirming a reset.
 */
package com.zallatra.artworkselfie.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;
import com.zallatra.artworkselfie.Activity.DefaultFragment.FaveriteGlobalFragment;
import com.zallatra.artworkselfie.Activity.DefaultFragment.FeedsFragment;
import com.zallatra.artworkselfie.Activity.DefaultFragment.MainFragment;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.ColorSplash.ColorSplashActivity;
import com.zallatra.artworkselfie.DSLR.DSLRCameraActivity;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.CreativeItemAdapter;
import com.zallatra.artworkselfie.Fragment.magic.CategoryWisePreviewFragment;
import com.zallatra.artworkselfie.InstaSquare.activities.FragmentParentActivity;
import com.zallatra.artworkselfie.LovePhotoFrame.activities.LoveFrameActivity;
import com.zallatra.artworkselfie.ModuleCreative.activities.TypoPhotoFrameActivity;
import com.zallatra.artworkselfie.Fragment.magic.MagicEffectPreviewFragment;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.NewCollage.ImagePicker.Config;
import com.zallatra.artworkselfie.NewCollage.activities.NewCollageActivity;
import com.zallatra.artworkselfie.NewEffectModule.activities.NewMirrorMainActivity;
import com.zallatra.artworkselfie.PhotoBlender.PhotoBlenderActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.activities.ShimmerMainActivity;
import com.zallatra.artworkselfie.WaterEffect.WaterEffectActivity;
import com.zallatra.artworkselfie.pager.FifthPageFragment;
import com.zallatra.artworkselfie.pager.FirstPageFragment;
import com.zallatra.artworkselfie.pager.FourthPageFragment;
import com.zallatra.artworkselfie.pager.SecondPageFragment;
import com.zallatra.artworkselfie.pager.ThirdPageFragment;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home hub. Its tiles set CropCounter (the crop's aspect) and Cat (the editor), then call
 * pickFromGallery(): the picked photo is cropped, fitted to the screen and handed to that editor.
 */
public class DefaultActivity extends AppCompatActivity {
    /**
     * Tags the single-photo pick so onActivityResult can tell it apart. The if/else chain tests
     * this code before UCrop.REQUEST_CROP, so it must differ from that code or crop results would
     * be read as picks.
     */
    public static final int REQUEST_SELECT_PICTURE = 1;
    /**
     * Tags the multi-photo pick made by getImages; its result goes to openCollage.
     */
    public static final int REQUEST_SELECT_PHOTOS = 2;
    /**
     * Set in onCreate, so it points at the most recently created hub and is null before any hub
     * exists.
     */
    public static Context mContext;
    /**
     * The static pick methods start their pickers on this instance, so their results return to its
     * onActivityResult.
     */
    public static DefaultActivity activity;
    /**
     * Read only when the crop starts. 1 fixes a square, 2 offers 3:4, 3 offers five wide ratios,
     * and 4 turns on free-style cropping; any other value keeps uCrop's default ratios.
     */
    public static int CropCounter;
    /**
     * Read in openEditor after the crop. A value with no case leaves the hub open and starts no
     * editor.
     */
    public static int Cat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        // Builds the pager only after the static fields are set, so the pages' tiles can already
        // reach this hub.
        showContent();
    }

    /** The hub's pages: the feeds, one page for each ready-image category, the tiles six at a time, then all the tiles. */
    protected void showContent() {
        setContentView(R.layout.activity_default);
        // Kept in step with titles: the adapter reads both lists at the same position, so title i
        // must belong to page i.
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pages.add(new FeedsFragment());
        titles.add("Feeds");
        // One page for each category the database returns, in that order. With two categories the
        // pager holds 1 + 2 + 6 = 9 pages.
        for (String category : new DatabaseAdapter(this).getAllCategoryReadyImage()) {
            pages.add(withTitle(new FaveriteGlobalFragment(), category));
            titles.add(category);
        }
        pages.addAll(Arrays.asList(new FirstPageFragment(), new SecondPageFragment(), new ThirdPageFragment(),
                new FourthPageFragment(), new FifthPageFragment(), new MainFragment()));
        titles.addAll(Arrays.asList("Page 1", "Page 2", "Page 3", "Page 4", "Page 5", "All"));
        showPages(this, pages, titles);
    }

    /** The page with its "Title" argument, the category it shows. */
    public static Fragment withTitle(Fragment page, String title) {
        // A new Bundle replaces any arguments the page had. Call this on a page the pager has not
        // attached yet.
        Bundle arguments = new Bundle();
        arguments.putString("Title", title);
        page.setArguments(arguments);
        return page;
    }

    /** Shows the pages, with their titles, in the screen's R.id.DefaultPager. */
    public static void showPages(AppCompatActivity screen, final List<Fragment> pages, final List<String> titles) {
        ((ViewPager) screen.findViewById(R.id.DefaultPager)).setAdapter(new FragmentPagerAdapter(screen.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions run from 0 to pages.size() - 1, so titles needs at least as many
                // entries as pages.
                return titles.get(position);
            }
        });
    }

    /** Back from the hub goes to the home screen, which asks before the app exits. */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing the hub keeps it off the back stack, so back from HomeActivity does not return
        // here.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * A null reference means that screen was never opened or has been cleared, so there is nothing
     * to close.
     */
    private static void finishIfOpen(Activity screen) {
        if (screen != null) {
            screen.finish();
        }
    }

    /** Leaves the screen for the home hub. */
    public static void goHome(Activity from) {
        // The new hub's onCreate points the static activity field at itself, so later picks report
        // to it.
        from.startActivity(new Intent(from, DefaultActivity.class));
        from.finish();
        from.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /** Asks whether to drop every change; Yes goes home. */
    public static void confirmReset(final Activity editor) {
        // No only cancels the dialog. Yes leaves through goHome, which finishes the editor and
        // drops its unsaved work.
        new SweetAlertDialog(editor, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want to Reset All Changes ...!")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        goHome(editor);
                    }
                })
                .show();
    }

    /**
     * Opens a chooser for any image type. Callers set CropCounter and Cat first, because the crop
     * and the editor choice read them when the result returns.
     */
    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Limits the pick to items that can be opened as a stream, which getBitmap and uCrop need.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_PICTURE);
    }

    /** The collage tile: one to Config.MAX_PHOTOS photos for NewCollageActivity. */
    public static void getImages(Config config) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With several selections the picker returns them as ClipData; with one it may return only
        // getData. openCollage handles both cases.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Pictures"), REQUEST_SELECT_PHOTOS);
    }

    /**
     * Clears the shared lists first so photos from an earlier collage do not carry over. If
     * Config.MAX_PHOTOS is 9 and twelve photos come back, only the first nine are kept.
     */
    private void openCollage(Intent data) {
        CommonUtilities.image_uris.clear();
        CommonUtilities.bitmapArrayList.clear();
        if (data.getClipData() == null) {
            CommonUtilities.image_uris.add(data.getData());
        } else {
            for (int i = 0; i < data.getClipData().getItemCount() && i < Config.MAX_PHOTOS; i++) {
                CommonUtilities.image_uris.add(data.getClipData().getItemAt(i).getUri());
            }
        }
        // Decodes every kept photo at full size into the list NewCollageActivity reads.
        try {
            for (Uri uri : CommonUtilities.image_uris) {
                CommonUtilities.bitmapArrayList.add(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The first photo that fails to decode stops the collage. The lists keep what was
            // added so far and the hub stays open.
            return;
        }
        startActivity(new Intent(this, NewCollageActivity.class));
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A pick with no Uri is ignored, and no crop starts.
            if (requestCode == REQUEST_SELECT_PICTURE && data.getData() != null) {
                startCropActivity(data.getData());
            } else if (requestCode == REQUEST_SELECT_PHOTOS) {
                openCollage(data);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(UCrop.getOutput(data));
            }
        }
        // Checked apart from RESULT_OK. A failed crop shows uCrop's message, or a fallback text
        // when it gives none.
        if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, cropError != null ? cropError.getMessage() : "Unexpected error", Toast.LENGTH_SHORT).show();
        }
        // Lets the support library pass on any results that belong to requests its fragments
        // started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCropActivity(Uri uri) {
        // Every crop writes the same cache file, so each crop overwrites the one before it.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg")));
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Full-quality JPEG keeps the cropped photo sharp before it is scaled again in
        // handleCropResult.
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(CropCounter == 4);
        if (CropCounter == 1) {
            uCrop = uCrop.withAspectRatio(1, 1);
        } else if (CropCounter == 2) {
            // The first argument is the index selected at start. Here it opens on the only option,
            // 3:4.
            options.setAspectRatioOptions(0, new AspectRatio("3:4", 3, 4));
        } else if (CropCounter == 3) {
            // Opens on index 2, the 2:1 entry, with 4:3, 16:9, 7:3 and 24:9 also offered.
            options.setAspectRatioOptions(2, new AspectRatio("4:3", 4, 3), new AspectRatio("16:9", 16, 9),
                    new AspectRatio("2:1", 2, 1), new AspectRatio("7:3", 7, 3), new AspectRatio("24:9", 24, 9));
        }
        // The options are applied last, so the free-style flag and any ratio list set above take
        // effect.
        uCrop.withOptions(options).start(this);
    }

    /**
     * Fits the cropped photo to the screen as PIPDetailFragment does, keeps a 15% copy for blurring
     * and opens the editor of Cat.
     */
    private void handleCropResult(Uri resultUri) {
        if (resultUri == null) {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Display display = getWindowManager().getDefaultDisplay();
            int w = display.getWidth();
            int h = display.getHeight();
            // Decodes the crop at full size before any scaling.
            Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            // A portrait photo is first limited by height and a landscape one by width, so its
            // longer side is brought down first.
            boolean portrait = b.getHeight() > b.getWidth();
            if (portrait && b.getHeight() > h) {
                b = CommonUtilities.scaleBitmap(b, b.getWidth() * h / b.getHeight(), h);
            }
            if (b.getWidth() > w) {
                b = CommonUtilities.scaleBitmap(b, w, b.getHeight() * w / b.getWidth());
            }
            if (!portrait && b.getHeight() > h) {
                b = CommonUtilities.scaleBitmap(b, b.getWidth() * h / b.getHeight(), h);
            }
            // Steps four and five scale up until both sides reach the screen. On a 1080x1920
            // screen, a 3000x4000 crop becomes 1440x1920, then 1080x1440, then 1440x1920. The
            // result covers the screen and may be wider than it.
            if (b.getWidth() < w) {
                b = CommonUtilities.scaleBitmap(b, w, b.getHeight() * w / b.getWidth());
            }
            if (b.getHeight() < h) {
                b = CommonUtilities.scaleBitmap(b, b.getWidth() * h / b.getHeight(), h);
            }
            CommonUtilities.bitmap = b;
            // On the 1440x1920 example this stores a 216x288 copy.
            CommonUtilities.BlurBitmap = CommonUtilities.scaleBitmap(b, b.getWidth() * 15 / 100, b.getHeight() * 15 / 100);
            // Holds the same bitmap object as CommonUtilities.bitmap.
            CommonUtilities.Orizanal = b;
        } catch (Exception e) {
            // If decoding or scaling fails, the shared bitmaps keep their earlier values and the
            // editor still opens.
            e.printStackTrace();
        }
        openEditor(resultUri);
    }

    private void openEditor(Uri resultUri) {
        // Each case starts one editor and then falls through to the finish below. Only default
        // returns early and keeps the hub.
        switch (Cat) {
            case 1:
                startActivity(new Intent(this, FragmentParentActivity.class));
                break;
            case 3:
            case 8:
                // Crazy and Insta Shape have no editor of their own: the mirror and shape layout.
                startActivity(new Intent(this, NewMirrorMainActivity.class));
                break;
            case 4:
            case 5:
                // The sketch blends the photo with its SketchArt list as the photo blender does.
                PhotoBlenderActivity.startWithUri(this, resultUri);
                break;
            case 2:
            case 6:
            case 10:
                PhotoFilterActivity.startWithUri(this, resultUri);
                break;
            case 7:
                ColorSplashActivity.startWithUri(this, resultUri);
                break;
            case 9:
                DSLRCameraActivity.startWithUri(this, resultUri);
                break;
            case 12:
                // A creative item goes to its category's editor.
                String category = new AppPrefs(this).getCategoryName();
                if (category.equals("LovePhotoFrames")) {
                    LoveFrameActivity.startWithUri(this, resultUri);
                } else if (CreativeItemAdapter.PAGER_CATEGORIES.contains(category)) {
                    startActivity(new Intent(this, TypoPhotoFrameActivity.class));
                } else if (category.equals("Shimmer")) {
                    startActivity(new Intent(this, ShimmerMainActivity.class));
                } else if (category.equals("3DWater")) {
                    startActivity(new Intent(this, WaterEffectActivity.class));
                } else {
                    MagicEffectFrameActivity.startWithUri(this, resultUri);
                }
                break;
            case 11:
                // A magic effect goes to the frame editor, and its preview screens close.
                MagicEffectFrameActivity.startWithUri(this, resultUri);
                // Closes the preview screens through their static references so back from the
                // editor does not return to them.
                finishIfOpen(MagicEffectPreviewFragment.activity);
                finishIfOpen(CategoryWisePreviewFragment.activity);
                break;
            default:
                return;
        }
        // Closes the hub once an editor has started, so that editor's back action decides where
        // the user goes next.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
}
