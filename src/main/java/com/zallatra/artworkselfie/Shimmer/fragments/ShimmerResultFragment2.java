/*
 * Builds and shows the shimmer result from bitmaps held in shared static fields, and lets the user
 * change brush, opacity and frame before moving on to photo filtering. FindControls binds the
 * views and starts doMasking. doMasking loads the frame, overlay and blend files for the current
 * pip from external storage. After a 1000 ms delay it applies the masks and runs
 * finalGPUAssignAsyncTask, which feeds the composited layout into a GPUImageView with screen-blend
 * and optional tone-curve filters. Brush and opacity changes rewrite CommonUtilities.FinalBitmap
 * and call doMasking again. Counter records which bottom panel is open so that onClick and
 * ManageBackPress know what the header button does.
 */
package com.zallatra.artworkselfie.Shimmer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Bean.Data_Model;
import com.zallatra.artworkselfie.MaskableFrameLayout.MaskableFrameLayout;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.DrawingView.SingleBrushDrawingView;
import com.zallatra.artworkselfie.Shimmer.activities.ShimmerMainActivity;
import com.zallatra.artworkselfie.Shimmer.adapter.BrushShapeAdapter;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Nearly all state is static, so the static methods here (doMasking, drawNewBrush,
 * drawNewBrushWithOpacity, ManageBackPress) work only after onCreateView has set mContext,
 * appPrefs and the views.
 */
public class ShimmerResultFragment2 extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Supplies the category, pip and frame names that every asset path in doMasking and the async
     * task is built from.
     */
    public static AppPrefs appPrefs;
    private static Animation animation;
    /**
     * Set in FindControls; every static helper uses it for resources, dialogs and animations, and
     * it is null before the first view is created.
     */
    private static Context mContext;
    /**
     * FL_ImageFinal is sized to the source bitmap, and its drawing cache is the image handed to
     * the GPU view.
     */
    private static RelativeLayout FL_ImageFinal, RL_MainLayout;
    static ImageView imgButtonImage;
    public static FrameLayout DownloadFragment;
    static LinearLayout LL_frames;
    /**
     * Read once when the class loads; each asset path is this root + SDCardPath + frames +
     * category + "/" + pip + "/" + file name.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    private static ImageView mainImageView, imgDefaultOverlay,
            imgBlurView, imgPngFrame, imgJpgFrame;

    private static MaskableFrameLayout imgMaskableFrameLayout, imgMaskableFrameLayoutDefaultOverlay,
            imgMaskableFrameLayoutFrame, imgMaskableFrameLayoutCurve;

    private static RelativeLayout RL_DefaultOverlay;
    static LinearLayout fragment_Brush;
    static LinearLayout LL_MainMenu;
    int DisplayWidth, DisplayHeight;
    private static GPUImageView GPUImageViewBlend;
    private static ProgressDialog progress;
    View v;
    LinearLayout LL_Brush, LL_BrushOpacity, LL_Done;
    static RecyclerView recycler_view;
    SeekBar seekbar;
    TextView txtProgressValue;
    ImageView ic_clear;
    View MainMenu;
    /**
     * Preview images for the brush list, named 100 down to 20 in the same order as the alphas set
     * in drawNewBrush cases 0 to 4.
     */
    public static int[] brush = {R.drawable.prev_brush_100, R.drawable.prev_brush_80, R.drawable.prev_brush_60,
            R.drawable.prev_brush_40, R.drawable.prev_brush_20,};
    ImageView imgEdit;
    /**
     * 0 means the main menu is showing, 1 the brush list, 2 the opacity bar and 3 the frames
     * panel; onClick sets it and ManageBackPress reads and resets it.
     */
    static int Counter = 0;
    LinearLayout toolbar_area;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.shimmer_fragment_result,
                container, false);
        v = rootView;

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);


        // Binding the controls also starts the first masking pass and builds the bottom menu.
        FindControls(rootView);
        return rootView;
    }

    /**
     * Everything runs inside one try, so an exception such as a missing CommonUtilities.bitmap is
     * only printed, and the steps after it (progress, masking, menu) are skipped.
     */
    private void FindControls(View rootView) {

        try {
            mainImageView = (ImageView) rootView
                    .findViewById(R.id.imgCroppdImage);
            imgDefaultOverlay = (ImageView) rootView
                    .findViewById(R.id.imgDefaultOverlay);

            imgPngFrame = (ImageView) rootView
                    .findViewById(R.id.imgPngFrame);
            imgJpgFrame = (ImageView) rootView
                    .findViewById(R.id.imgJpgFrame);
            imgBlurView = (ImageView) rootView
                    .findViewById(R.id.imgBlurView);

            imgMaskableFrameLayout = (MaskableFrameLayout) rootView
                    .findViewById(R.id.imgMaskableFrameLayout);
            imgMaskableFrameLayoutDefaultOverlay = (MaskableFrameLayout) rootView
                    .findViewById(R.id.imgMaskableFrameLayoutDefaultOverlay);

            imgMaskableFrameLayoutFrame = (MaskableFrameLayout) rootView
                    .findViewById(R.id.imgMaskableFrameLayoutFrame);
            imgMaskableFrameLayoutCurve = (MaskableFrameLayout) rootView
                    .findViewById(R.id.alskjdflka);
            GPUImageViewBlend = (GPUImageView) rootView
                    .findViewById(R.id.GPUImageViewBlend);
            FL_ImageFinal = (RelativeLayout) rootView
                    .findViewById(R.id.FL_ImageFinal);

            RL_MainLayout = (RelativeLayout) rootView
                    .findViewById(R.id.RL_MainLayout);
            RL_DefaultOverlay = (RelativeLayout) rootView
                    .findViewById(R.id.RL_DefaultOverlay);
            // Drawing caches are enabled here so that getDrawingCache returns a bitmap when
            // finalGPUAssignAsyncTask reads these layouts later.
            RL_DefaultOverlay
                    .setDrawingCacheEnabled(true);
            RL_DefaultOverlay.buildDrawingCache();

            imgMaskableFrameLayoutDefaultOverlay
                    .setDrawingCacheEnabled(true);
            imgMaskableFrameLayoutDefaultOverlay
                    .buildDrawingCache();

            // Sizing the result layout to the exact pixel size of the source bitmap keeps its
            // drawing cache the same size as the mask bitmaps; a 1200×800 source gives a 1200×800
            // centred box.
            FrameLayout.LayoutParams resultimage_size = new FrameLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight());
            resultimage_size.gravity = Gravity.CENTER;
            FL_ImageFinal.setLayoutParams(resultimage_size);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();
            DownloadFragment = (FrameLayout) rootView.findViewById(R.id.DownloadFragment);
            toolbar_area = (LinearLayout) rootView.findViewById(R.id.toolbar_area);
            LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);
            imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
            imgEdit = (ImageView) rootView.findViewById(R.id.imgReset);
            imgEdit.setVisibility(View.VISIBLE);
            imgEdit.setOnClickListener(this);
            imgButtonImage.setOnClickListener(this);
            TextView txtHeader = (TextView) rootView
                    .findViewById(R.id.txtHeaderName);


            // appPrefs and mContext must be assigned before showProgress and doMasking below,
            // which both read them.
            appPrefs = new AppPrefs(getActivity());
            mContext = getActivity();
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            // The dialog opened here is closed by dismissProgress at the end of
            // finalGPUAssignAsyncTask.onPostExecute.
            showProgress();
            doMasking(appPrefs.getPipName());

            InflatingBottomMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilt from CommonUtilities.bitmap on every doMasking call, so each brush or opacity change
     * blurs the source again.
     */
    private static void blurImage() {

        imgBlurView.setDrawingCacheEnabled(true);
        Bitmap blurred = CommonUtilities.fastblur(CommonUtilities.bitmap, 1f, 10);
        imgBlurView.setImageBitmap(blurred);


    }

    /**
     * Despite the throws clause, all exceptions are caught and printed here, so callers'
     * IOException handlers never run. The delayed part reads CommonUtilities.bitmap, FinalBitmap
     * and Orizanal as they are 1000 ms after the call, not at call time.
     */
    public static void doMasking(String PipName) throws IOException {
        try {

            BitmapFactory.Options myOptions = new BitmapFactory.Options();
            myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            blurImage();

            // The frame type is chosen by whether the stored frame name contains "frame.jpg".
            // Otherwise frame.png is loaded from the same pip folder, and only the matching
            // ImageView is left visible.
            if (appPrefs.getFrameName().contains("frame.jpg")) {
                Bitmap bmpFrameImage = BitmapFactory.decodeFile(path
                        + CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getCategoryName()
                        + "/" + PipName + "/frame.jpg", myOptions);

                imgJpgFrame.setImageBitmap(bmpFrameImage);
                imgPngFrame.setVisibility(View.GONE);
                imgJpgFrame.setVisibility(View.VISIBLE);
                // A landscape source turns the frame by 180 degrees. For example, 1200×800 is
                // rotated, while 800×1200 and square images are not.
                if (CommonUtilities.bitmap.getWidth() > CommonUtilities.bitmap.getHeight()) {
                    imgJpgFrame.setRotation(180);
                }
            } else {
                Bitmap bmpFrameImage = BitmapFactory.decodeFile(path
                        + CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getCategoryName()
                        + "/" + PipName + "/frame.png", myOptions);
                imgPngFrame.setImageBitmap(bmpFrameImage);
                imgPngFrame.setVisibility(View.VISIBLE);
                imgJpgFrame.setVisibility(View.GONE);
                if (CommonUtilities.bitmap.getWidth() > CommonUtilities.bitmap.getHeight()) {
                    imgPngFrame.setRotation(180);
                }
            }

            // Stores the bitmap of whichever frame view was just filled, chosen by the same test
            // as above.
            CommonUtilities.BlurBitmapTemp = ((BitmapDrawable) (appPrefs.getFrameName().contains("frame.jpg") ? imgJpgFrame : imgPngFrame)
                    .getDrawable()).getBitmap();

            // The default overlay and blend images go into ShimmerMainActivity's static fields.
            // The async task reads the blend image from there, and the overlay is shown in
            // imgDefaultOverlay below.
            ShimmerMainActivity.bmpOverlay = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath
                    + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + PipName
                    + "/defoverlay.jpg", myOptions);
            ShimmerMainActivity.bmpBlend = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath
                    + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + PipName
                    + "/defblend.png", myOptions);

            // The handler is tied to the calling thread's looper, so the masks and GPU step run
            // 1000 ms later on that thread, after the layout parameter changes above have had time
            // to be laid out.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        Drawable d1 = new BitmapDrawable(mContext.getResources(), CommonUtilities.bitmap);
                        // The frame layer is cut to the shape of the source bitmap.
                        imgMaskableFrameLayoutFrame.setMask(d1);

                        //Mask
                        Drawable d11 = new BitmapDrawable(mContext.getResources(), CommonUtilities.FinalBitmap);
                        // The main image and the default overlay are cut by FinalBitmap, so only
                        // the brushed areas show them; this is the bitmap the brush and opacity
                        // methods replace.
                        imgMaskableFrameLayout.setMask(d11);
                        imgMaskableFrameLayoutDefaultOverlay.setMask(d11);

                        mainImageView.setImageBitmap(CommonUtilities.Orizanal);
                        // Sized like the source bitmap so its drawing cache lines up with
                        // FL_ImageFinal when both are read by the async task.
                        RL_DefaultOverlay.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight()));
                        imgDefaultOverlay.setImageBitmap(ShimmerMainActivity.bmpOverlay);
                        // Each masking pass starts a fresh task, so repeated brush or opacity
                        // changes each re-run the GPU setup.
                        new finalGPUAssignAsyncTask().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        try {
            // Only the label follows the drag; the costly redraw waits for onStopTrackingTouch, so
            // it runs once per gesture.
            txtProgressValue.setText("" + progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The progress dialog blocks input while the opacity is reapplied; the async task started
        // by doMasking dismisses it.
        showProgress();
        drawNewBrushWithOpacity(seekBar.getProgress());
    }

    /**
     * A new dialog is created on each call and replaces the stored reference; it cannot be
     * cancelled by back or an outside touch, so only dismissProgress closes it.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Dismissal happens 1000 ms later, and the field is read when the runnable runs, so if
     * showProgress ran in between, the newer dialog is the one closed. Errors from dismiss are
     * swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doInBackground does nothing, so both halves run on the main thread one after the other; the
     * task only splits the view setup from the filtering step.
     */
    public static class finalGPUAssignAsyncTask extends
            AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GPUImageViewBlend.setVisibility(View.VISIBLE);
            GPUImageViewBlend.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            // The GPU view takes the same pixel size as the source bitmap, centred in its parent,
            // to cover the layouts it replaces.
            RelativeLayout.LayoutParams rllog = new RelativeLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight());
            rllog.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            rllog.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rllog.addRule(RelativeLayout.CENTER_VERTICAL);
            GPUImageViewBlend.setLayoutParams(rllog);
            // The GPU view's input is the composited result layout (masked photo, blur and frame)
            // as currently cached.
            GPUImageViewBlend.setImage(FL_ImageFinal.getDrawingCache());
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The overlay layout is copied before it is hidden, because the copy becomes one of
            // the blend inputs.
            Bitmap bmpOverlay = Bitmap.createBitmap(RL_DefaultOverlay
                    .getDrawingCache());
            // Hiding both source layouts leaves the filtered GPU view as the visible result.
            FL_ImageFinal.setVisibility(View.GONE);
            RL_DefaultOverlay.setVisibility(View.GONE);
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // With a defcurve.acv in the pip folder, the chain is overlay screen blend, then tone
            // curve, then defblend screen blend. Without it, only the two screen blends run in
            // that order.
            if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + appPrefs.getPipName(),
                    "defcurve.acv")) {
                try {
                    File file = new File(path + CommonUtilities.SDCardPath
                            + CommonUtilities.frames + appPrefs.getCategoryName() + "/" + appPrefs.getPipName()
                            + "/defcurve.acv");
                    FileInputStream fileInputStream = null;
                    try {
                        // A missing file is only printed here, and the stream stays null for the
                        // filter call below.
                        fileInputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
                    filter.setFromCurveFileInputStream(fileInputStream);
                    GPUImageScreenBlendFilter blendScreenFilter = new GPUImageScreenBlendFilter();
                    blendScreenFilter
                            .setBitmap(ShimmerMainActivity.bmpBlend);
                    GPUImageScreenBlendFilter blendScreenFilter1 = new GPUImageScreenBlendFilter();
                    blendScreenFilter1.setBitmap(bmpOverlay);
                    filterGroup.addFilter(blendScreenFilter1);
                    filterGroup.addFilter(filter);
                    filterGroup.addFilter(blendScreenFilter);
                    Drawable d1 = new BitmapDrawable(mContext.getResources(),
                            CommonUtilities.bitmap);
                    // The curve layer is cut to the source bitmap only when a curve file exists.
                    imgMaskableFrameLayoutCurve.setMask(d1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GPUImageScreenBlendFilter blendScreenFilter = new GPUImageScreenBlendFilter();
                blendScreenFilter
                        .setBitmap(ShimmerMainActivity.bmpBlend);
                GPUImageScreenBlendFilter blendScreenFilter1 = new GPUImageScreenBlendFilter();
                blendScreenFilter1.setBitmap(bmpOverlay);
                filterGroup.addFilter(blendScreenFilter1);
                filterGroup.addFilter(blendScreenFilter);
            }
            GPUImageViewBlend.setFilter(filterGroup);
            // Ends the progress shown by FindControls or onStopTrackingTouch, 1000 ms after the
            // filters are set.
            dismissProgress();
        }
    }

    /**
     * Inflates the bottom menu into toolbar_area and wires three panels: LL_MainMenu, the brush
     * list in recycler_view, and the opacity bar in fragment_Brush.
     */
    public void InflatingBottomMenu() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with toolbar_area as parent for its layout params but not attached, and
            // added explicitly on the next line.
            MainMenu = inflater.inflate(R.layout.shimmer_result_menu, toolbar_area, false);
            toolbar_area.addView(MainMenu);

            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
            fragment_Brush = (LinearLayout) MainMenu.findViewById(R.id.fragment_Brush);
            recycler_view = (RecyclerView) MainMenu.findViewById(R.id.recycler_view);

            LL_Brush = (LinearLayout) MainMenu.findViewById(R.id.LL_Brush);
            LL_frames = (LinearLayout) MainMenu.findViewById(R.id.LL_frames);
            LL_BrushOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_BrushOpacity);
            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

            LL_Brush.setOnClickListener(this);
            LL_BrushOpacity.setOnClickListener(this);
            LL_frames.setOnClickListener(this);
            // The seek bar reports back to this fragment; onStopTrackingTouch applies the chosen
            // opacity.
            seekbar.setOnSeekBarChangeListener(this);

            //call method for binding BrushData
            BindBrushData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void BindBrushData() {

        // The third argument reverses the layout, so the first brush appears at the far end of the
        // horizontal list.
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        ArrayList<Data_Model> arrayList = new ArrayList<>();

        // One Data_Model per preview drawable, in array order, so list position i shows brush[i].
        for (int i = 0; i < brush.length; i++) {
            Data_Model data_model = new Data_Model(brush[i]);
            arrayList.add(data_model);
        }

        BrushShapeAdapter brushShapeAdapter = new BrushShapeAdapter(arrayList, getActivity());
        recycler_view.setAdapter(brushShapeAdapter);
    }


    /**
     * Redraws the whole mask from the recorded stroke points with a brush chosen by position,
     * stores it as FinalBitmap, and re-runs doMasking. The opacity handler then treats this new
     * bitmap as its fresh opaque base.
     */
    @SuppressWarnings("deprecation")
    public static void drawNewBrush(int position) {

        Canvas singleUseCanvas = new Canvas();

        //Create a bitmap to hold the marks in the Shimmer Bitmap
        Bitmap b = null;
        // b is always null at this point, so every call draws into a new bitmap of canvasWidth ×
        // canvasHeight.
        if (b == null) {
            //Create a new bitmap the size of the view
            b = Bitmap.createBitmap(CommonUtilities.canvasWidth, CommonUtilities.canvasHeight, Bitmap.Config.ARGB_8888);
        }

        // Bind the canvas to the bitmap
        singleUseCanvas.setBitmap(b);

        // Create the paint object
        Paint paint = new Paint();

        Bitmap mBitmapBrush;


        // Paint alpha is on a 0–255 scale, so case 0 (alpha 100) draws stamps at about 39% opacity
        // and case 4 (alpha 20) at about 8%. The blur argument grows by 6 per step from case 1;
        // unknown positions fall back to case 0.
        switch (position) {
            case 0:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 1);
                paint.setAlpha(100);
                break;
            case 1:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 6);
                paint.setAlpha(80);
                break;
            case 2:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 12);
                paint.setAlpha(60);
                break;
            case 3:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 18);
                paint.setAlpha(40);
                break;
            case 4:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 24);
                paint.setAlpha(20);
                break;
            default:
                mBitmapBrush = CommonUtilities.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1f, 1);
                paint.setAlpha(100);
                break;
        }

        // Each recorded point is the top-left corner of one brush stamp; with no points the mask
        // stays fully transparent.
        for (SingleBrushDrawingView.Vector2 pos : CommonUtilities.mPositions) {
            singleUseCanvas.drawBitmap(mBitmapBrush, pos.x, pos.y, paint);
        }

        CommonUtilities.FinalBitmap = b;
        try {
            // Re-running doMasking applies the new mask after its 1000 ms delay.
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The strokes as last brushed, before any opacity, and their faded copy in FinalBitmap.
     */
    private static Bitmap opaqueBrush, fadedBrush;

    /**
     * Opacity is given as a percentage and mapped to 0–255 alpha. For example, 10 gives 10*255/100
     * = 25, and 100 gives 255. It applies to the strokes as last brushed, not to an earlier fade.
     */
    public static void drawNewBrushWithOpacity(int progress) {
        // When FinalBitmap is not the last faded copy, a new brush has been drawn, so it becomes
        // the opaque base. Otherwise the stored base is reused, so fades do not compound: 50 then
        // 50 again gives 50%, not 25%.
        if (CommonUtilities.FinalBitmap != fadedBrush) {
            opaqueBrush = CommonUtilities.FinalBitmap;
        }
        BitmapDrawable d = new BitmapDrawable(mContext.getResources(), opaqueBrush);
        // Integer arithmetic truncates, so 50 gives 12750 / 100 = 127.
        d.setAlpha((progress * 255) / 100);
        // The fade is drawn into a new transparent bitmap of the base's size; the opaque base
        // itself is never modified.
        fadedBrush = Bitmap.createBitmap(opaqueBrush.getWidth(), opaqueBrush.getHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, fadedBrush.getWidth(), fadedBrush.getHeight());
        d.draw(new Canvas(fadedBrush));
        CommonUtilities.FinalBitmap = fadedBrush;
        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches header and menu taps. The header button's action depends on Counter, and each
     * menu item records the panel it opens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReset:
                try {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Returns to the crop step, with EditFlag "true" passed as an argument, by
                    // replacing the fragment in MainContainer.
                    ShimmerCropResultFragment2 brushFragment = new ShimmerCropResultFragment2();
                    Bundle args = new Bundle();
                    args.putString("EditFlag", "true");
                    brushFragment.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.MainContainer, brushFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imgButtonImage:
                try {
                    // With no panel open the header button moves on. It clears all recorded stroke
                    // and undo points, saves the filtered GPU capture into FinalBitmap, opens
                    // PhotoFilterActivity and finishes this activity.
                    if (Counter == 0) {
                        try {
                            SingleBrushDrawingView.mPositions.clear();
                            CommonUtilities.mPositions.clear();
                            SingleBrushDrawingView.arListUndoPositions.clear();
                        } catch (Exception e) {
                        }
                        CommonUtilities.FinalBitmap = GPUImageViewBlend.capture();
                        Intent i = new Intent(getActivity(), PhotoFilterActivity.class);
                        startActivity(i);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        // With a panel open the same button acts as "done" and closes it.
                        ManageBackPress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.LL_Brush:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    // The brush list and opacity bar replace the main menu, while the frames panel
                    // slides in over it without hiding it.
                    flyOut(LL_MainMenu, recycler_view);
                    Counter = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_frames:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    SingleflyIn(DownloadFragment);
                    Counter = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.LL_BrushOpacity:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, fragment_Brush);
                    Counter = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The header icon goes back to "next" on every call, before the switch decides what to close.
     */
    public static void ManageBackPress() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        switch (Counter) {
            case 0:
                // With no panel open, the user is asked to confirm a full reset: the shimmer
                // activity is finished, strokes and FinalBitmap are cleared, and DefaultActivity
                // starts.
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                ShimmerMainActivity.activity.finish();
                                SingleBrushDrawingView.mPositions.clear();
                                CommonUtilities.FinalBitmap = null;
                                try {
                                    SingleBrushDrawingView.mPositions.clear();
                                    CommonUtilities.mPositions.clear();
                                    SingleBrushDrawingView.arListUndoPositions.clear();
                                } catch (Exception e) {
                                }
                                mContext.startActivity(new Intent(mContext, DefaultActivity.class));
                                ShimmerMainActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                            }
                        })
                        .show();
                break;

            case 1:
                flyOut(recycler_view, LL_MainMenu);
                Counter = 0;
                break;

            case 2:
                flyOut(fragment_Brush, LL_MainMenu);
                Counter = 0;
                break;

            // The frames panel closes only when ShimmerPreviewFragment.DialogAddCounter is not 1;
            // otherwise it stays open and Counter remains 3.
            case 3:
                if (!(ShimmerPreviewFragment.DialogAddCounter == 1)) {
                    SingleflyOut(DownloadFragment);
                    Counter = 0;
                }
                break;
        }
    }

    /**
     * Slides one panel out and, once that ends, hides it and slides the other one in.
     */
    public static void flyOut(final View view, final View viewFlyIn) {

        animation = AnimationUtils
                .loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // The animation field is shared by all four helpers, so the listener is cleared on
                // the finished animation before flyIn replaces the field with its own.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);

            }
        });
    }


    /**
     * Like flyOut but brings in nothing, leaving what lies beneath visible; used for the frames
     * panel.
     */
    public static void SingleflyOut(final View view) {

        animation = AnimationUtils
                .loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);


            }
        });
    }


    /**
     * Only plays the slide-in; callers set the view visible themselves.
     */
    private static void flyIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                animation.setAnimationListener(null);
                view.clearAnimation();


            }
        });
    }

    /**
     * The view is set visible only when the slide-in animation ends, unlike flyIn whose caller
     * shows the view at once.
     */
    private static void SingleflyIn(final View view) {

        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });
    }

}
