/*
 * Runs an image-editing screen over the bitmap held in CommonUtilities.bitmap: a grey, blurred or
 * colour copy sits in bw_img1 underneath, and a DrawingView layer above it in fl_Editor holds the
 * other copy for the user to paint on with brush size and offset controls. Setup waits for the
 * first pre-draw pass of imgTemp, because every scaled bitmap and layout size depends on its
 * measured height, so clicks only work once that pass has run. The draw, invert, blur and
 * smoothness toggles share the flag fields and each rebuilds the bitmaps from the source image.
 * Saving captures FL_MainImageArea on the UI thread, writes it as a JPEG under external storage
 * from an AsyncTask, registers it with MediaStore and opens FinalImageActivity. The static
 * DrawingView.paths list is cleared on reset and after a successful save.
 */
package com.zallatra.artworkselfie.DSLR;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.FinalImageActivity;
import com.zallatra.artworkselfie.DSLR.zoomable_view.Zoomable_View;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class DSLRCameraActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static counter raised on each call to onClick, so it is shared by every instance and
     * survives the activity.
     */
    public static int AddCounter = 1;

    //Intialise Toolbar and OnClick
    ImageView back_btn;
    /**
     * Static, set in onCreate; saveImageToSD uses it to build the Intent for the result screen.
     */
    static Context mContext;

    /**
     * Static preview images bound in bindView; onProgressChanged shows and moves them while the
     * brush offset bar is dragged.
     */
    public static ImageView main_mageview1 = null, main_mageview2 = null;

    //Inticalise brush variable
    public static int brush_size, brush_move = 0;

    //SeekBar
    SeekBar sk_brush_move, sk_brush_size;
    TextView tv_brush_move, tv_brush_size;
    /**
     * 0 until the first erase click, then 1; only at 1 does an erase click switch dv into draw
     * mode.
     */
    int eraseClicks = 0;
    FrameLayout FL_MainImageArea;
    ImageButton erase, zoom;
    DrawingView dv;
    /**
     * Y position of main_mageview1, read after setup and again before each offset change.
     */
    float y;
    //Intialise Layout
    FrameLayout fl_Editor;
    FrameLayout fl_Editor_bw;
    LinearLayout ll_draw_met, ll_brush_move, ll_brush_size,
            llinvert, lldraw, llblur, llsmoothness;

    //ZoomableView
    Zoomable_View zoomble;

    //Intialise Image
    ImageView bw_img1, smooth;
    ImageView imgTemp;
    ImageView img_save;
    ImageView switch_invert, switch_draw, switch_blur;

    //Blur radius
    private static final float BLUR_RADIUS = 15.0f;
    //Intialize Bitmap
    Bitmap mbitmap;
    /**
     * Bitmap most recently handed to dv; it is always passed through convertToMutable first.
     */
    Bitmap bs;
    Bitmap backBitmap, bitmapColorBitmap;
    /**
     * blackBitmap is the grey or pre-blurred layer; blurredBitmap is the layer onBlurClick puts in
     * bw_img1 when blur is turned on.
     */
    Bitmap blackBitmap, blurredBitmap;

    //Intialise booleans for flahs texts
    boolean flag_draw, flag_blur, flag_smooth, flag_shape;
    ImageView imgUndo, imgRedo;
    FrameLayout xtra_invert;
    /**
     * Filled in onCreate and the pre-draw listener; every scaled bitmap in this class uses
     * DisplayWidth by DisplayHeight, so neither may be 0 when bindView runs.
     */
    int DisplayHeight, DisplayWidth;
    Display display;
    /**
     * Lets the pre-draw setup run once; onPreDraw keeps firing on later frames.
     */
    boolean flagimgtemp = true;
    /**
     * Invert state: 0 = colour on dv with grey underneath, 1 = grey on dv with colour underneath;
     * 2 and 3 switch into each other and are only used while flag_shape is set.
     */
    int flag_invert = 0;

    /**
     * Holds the most recent dialog from showProgress; each call replaces the reference, so dismiss
     * only reaches the latest one.
     */
    ProgressDialog dia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dslr_camera);

        // The dialog stays up until the pre-draw setup finishes and dismisses it.
        showProgress();

        mContext = this;

        display = getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();

        //Bind the temp imageview
        imgTemp = (ImageView) findViewById(R.id.imgTemp);
        // CommonUtilities.bitmap must be set before this activity starts; imgTemp only serves to
        // measure how that image lays out.
        imgTemp.setImageBitmap(CommonUtilities.bitmap);

        //Onpredraw method for getting height and width of image
        ViewTreeObserver vto = imgTemp.getViewTreeObserver();
        // Measured sizes are only known after layout, so all view binding and bitmap building
        // waits for the first pre-draw callback.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                if (flagimgtemp) {
                    DisplayHeight = imgTemp.getMeasuredHeight();
                    int finalWidth = imgTemp.getMeasuredWidth();

                    // Cleared before anything else, so that hiding imgTemp, which triggers a new
                    // layout pass, cannot rerun this block.
                    flagimgtemp = false;

                    imgTemp.setVisibility(View.GONE);

                    // The editing area is at least screen-wide, e.g. a measured width of 720 on a
                    // 1080 screen becomes 1080.
                    if (finalWidth < DisplayWidth)
                        finalWidth = DisplayWidth;
                    // A very short image is given a square area: with DisplayWidth 1080 and a
                    // measured height of 400 (below 540), DisplayHeight becomes 1080.
                    if (DisplayHeight < DisplayWidth / 2)
                        DisplayHeight = DisplayWidth;

                    //Drawing View declare
                    dv = new DrawingView(DSLRCameraActivity.this);

                    //Bind all the views
                    bindView();

                    // This setting goes to the first DrawingView; onDrawclicked below replaces dv
                    // with a new instance that does not get it.
                    dv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    //OnSeekBar Progress Event
                    sk_brush_size.setOnSeekBarChangeListener(DSLRCameraActivity.this);
                    sk_brush_move.setOnSeekBarChangeListener(DSLRCameraActivity.this);

                    // The starting offset is read from the label's layout text, so that text must
                    // parse as an integer or this throws NumberFormatException.
                    brush_move = Integer.parseInt(tv_brush_move.getText().toString());

                    //Intialize Undo-Redo Views
                    imgUndo = findViewById(R.id.undo);
                    imgRedo = findViewById(R.id.redo);

                    imgUndo.setOnClickListener(DSLRCameraActivity.this);
                    imgRedo.setOnClickListener(DSLRCameraActivity.this);
                    erase.setOnClickListener(DSLRCameraActivity.this);
                    zoom.setOnClickListener(DSLRCameraActivity.this);

                    // bitmapColorBitmap is created in bindView, so bindView must run before this
                    // line.
                    blackBitmap = CommonUtilities.fastblur(bitmapColorBitmap.copy(Bitmap.Config.ARGB_8888, false), 1f, 18);

                    bw_img1.setImageBitmap(blackBitmap.copy(Bitmap.Config.ARGB_8888, false));

                    // The drawing view and the capture frame get the same size, so the saved frame
                    // matches the editable area.
                    dv.setLayoutParams(new FrameLayout.LayoutParams(finalWidth, DisplayHeight));

                    FL_MainImageArea.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, DisplayHeight));
                    FL_MainImageArea.setDrawingCacheEnabled(true);
                    FL_MainImageArea.buildDrawingCache();

                    // flag_draw starts false, so this first call turns drawing on, sets flag_shape
                    // and gives a fresh dv the colour image.
                    onDrawclicked();

                    y = main_mageview1.getY();

                    // Ends the loading dialog that onCreate opened through showProgress.
                    dia.dismiss();
                }


                return true;
            }
        });
    }

    /**
     * Binds views and sizes the two editor frames. It must run after DisplayHeight is known,
     * because the bitmaps scaled here use it.
     */
    private void bindView() {

        FL_MainImageArea = findViewById(R.id.FL_MainImageArea);
        img_save = findViewById(R.id.img_save);

        tv_brush_move = findViewById(R.id.tv_brush_move);
        tv_brush_size = findViewById(R.id.tv_brush_size);

        switch_draw = findViewById(R.id.switch_draw);
        switch_invert = findViewById(R.id.switch_invert);
        switch_blur = findViewById(R.id.switch_blur);

        sk_brush_move = findViewById(R.id.sk_brush_move);
        sk_brush_size = findViewById(R.id.sk_brush_size);

        erase = findViewById(R.id.erase);
        zoom = findViewById(R.id.zoom);
        zoomble = findViewById(R.id.zoomble);
        bw_img1 = findViewById(R.id.bw_img1);
        ll_draw_met = findViewById(R.id.ll_draw_met);
        main_mageview1 = findViewById(R.id.main_mageview1);
        main_mageview2 = findViewById(R.id.main_mageview2);
        smooth = findViewById(R.id.smooth);
        fl_Editor_bw = findViewById(R.id.fl_Editor_bw);
        fl_Editor_bw.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight));

        fl_Editor = findViewById(R.id.fl_Editor);
        fl_Editor.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayHeight));

        ll_brush_move = findViewById(R.id.ll_brush_move);
        ll_brush_size = findViewById(R.id.ll_brush_size);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        llinvert = findViewById(R.id.llinvert);
        llinvert.setOnClickListener(this);

        lldraw = findViewById(R.id.lldraw);
        lldraw.setOnClickListener(this);

        llblur = findViewById(R.id.llblur);
        llblur.setOnClickListener(this);

        llsmoothness = findViewById(R.id.llsmoothness);
        llsmoothness.setOnClickListener(this);

        // Screen-sized colour copy of the source; the pre-draw setup blurs it into blackBitmap.
        bitmapColorBitmap = Bitmap.createScaledBitmap(
                CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                DisplayWidth,
                DisplayHeight,
                false);

        blur(Bitmap.createScaledBitmap(
                CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                DisplayWidth,
                DisplayHeight,
                false));

        if (flag_shape) {
            zoomble.setVisibility(View.GONE);
            if (flag_invert == 1)
                Bitmap.createScaledBitmap(
                        CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                        DisplayWidth,
                        DisplayHeight,
                        false);
            else {
                Bitmap backBitmap = Bitmap.createScaledBitmap(
                        CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                        DisplayWidth,
                        DisplayHeight,
                        false);
                convertColorIntoBlackAndWhiteImage(backBitmap);
            }
        }

        img_save.setOnClickListener(this);
    }

    /**
     * Asks for confirmation. On Yes, a first confirm clears the shared DrawingView.paths and stays
     * on the screen; once no paths remain, a confirm leaves for DefaultActivity. Any exception
     * also leaves the screen.
     */
    public void onBackPressed() {
        new SweetAlertDialog(DSLRCameraActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                        try {
                            zoom.clearAnimation();
                            erase.clearAnimation();
                            // DrawingView.paths is static, so clearing it here affects every
                            // DrawingView instance.
                            if (DrawingView.paths.size() > 0) {
                                DrawingView.paths.clear();
                            } else {
                                finish();
                                startActivity(new Intent(DSLRCameraActivity.this, DefaultActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } catch (Exception e) {
                            finish();
                            startActivity(new Intent(DSLRCameraActivity.this, DefaultActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {

        // Both blink animations are cleared first, so that at most the button handled below blinks
        // afterwards.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);
        erase.clearAnimation();
        zoom.clearAnimation();
        // displayAds has an empty body, so only the counter changes here.
        displayAds();
        AddCounter++;
        switch (v.getId()) {

            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.img_save:
                new SaveImage().execute();
                break;

            case R.id.undo:
                dv.onClickUndo();
                break;

            case R.id.erase:

                // Erase shows the brush rows and hides the offset previews that the move bar may
                // have left visible.
                ll_brush_move.setVisibility(View.VISIBLE);
                ll_brush_size.setVisibility(View.VISIBLE);
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);

                // Re-applies the size last chosen on the size bar, since dv may be a new instance
                // after onDrawclicked.
                dv.setBrushSize(brush_size);

                erase.startAnimation(animation);
                zoom.clearAnimation();

                // The first erase click only sets eraseClicks to 1. From the second click on, it also sets
                // dv.drawMode to true.
                if (eraseClicks == 1) {
                    dv.drawMode = true;
                } else
                    eraseClicks = 1;
                break;

            case R.id.zoom:
                // Keeps dv.drawMode and zoomble.drawMode equal. Turning them off also hides
                // the brush rows.
                if (dv.drawMode == true) {

                    zoom.startAnimation(animation);
                    erase.clearAnimation();
                    dv.drawMode = false;
                    zoomble.drawMode = false;

                    ll_brush_move.setVisibility(View.GONE);
                    ll_brush_size.setVisibility(View.GONE);

                } else {
                    zoom.clearAnimation();
                    dv.drawMode = true;
                    zoomble.drawMode = true;
                }
                break;

            case R.id.redo:
                dv.onClickRedo();
                break;

            case R.id.llinvert:
                onInvertClick();
                break;

            case R.id.lldraw:
                onDrawclicked();
                break;

            case R.id.llblur:
                onBlurClick();
                break;

            case R.id.llsmoothness:
                onClickSmoothness();
                break;
        }
    }


    /*====================Smoothnessclicked============================*/
    private void onClickSmoothness() {
        // Toggles the smoothness overlay. flag_smooth starts false, so the first click hides
        // smooth and sets the flag, and the next click shows it again.
        if (flag_smooth) {
            smooth.setVisibility(View.VISIBLE);
            flag_smooth = false;
        } else {
            smooth.setVisibility(View.GONE);
            flag_smooth = true;
        }
    }

    //Image Blurring Function
    @SuppressLint("NewApi")
    public Bitmap blur(Bitmap image) {

        // The output starts as a bitmap built from the input, with the same size; the blurred
        // pixels are copied into it at the end.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);

        // Element.U8_4 expects four bytes per pixel, which is why callers pass ARGB_8888 copies.
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 15 is within range.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        return outputBitmap;
    }

    /**
     * Swaps which copy is painted on and which lies underneath, cycling flag_invert between 0 and
     * 1, or between 3 and 2 while flag_shape is set. Each branch rebuilds its bitmaps from
     * CommonUtilities.bitmap and applies blur when flag_blur is on.
     */
    private void onInvertClick() {

        // Moving from state 3 to state 2 keeps the zoom view hidden and sets the switch icon to
        // on.
        if (flag_shape && flag_invert == 3) {

            switch_invert.setImageResource(R.drawable.ic_on);
            zoomble.setVisibility(View.GONE);

            Bitmap backBitmap = Bitmap.createScaledBitmap(
                    CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                    DisplayWidth,
                    DisplayHeight,
                    false);

            if (flag_blur) {
                blur(convertColorIntoBlackAndWhiteImage(backBitmap));
            } else {
                convertColorIntoBlackAndWhiteImage(backBitmap);
            }

            flag_invert = 2;
        } else if (flag_shape && flag_invert == 2) {

            switch_invert.setImageResource(R.drawable.ic_off);
            zoomble.setVisibility(View.GONE);

            if (flag_blur) {
                blur(
                        Bitmap.createScaledBitmap(
                                CommonUtilities.bitmap.copy(
                                        Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayHeight, false));

            } else {

                Bitmap.createScaledBitmap(
                        CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                        DisplayWidth,
                        DisplayHeight,
                        false);
            }

            flag_invert = 3;
        } else if (flag_invert == 1) {
            // Going from state 1 back to 0, the grey copy (blurred if flag_blur) goes underneath
            // and a mutable colour copy goes back onto dv.
            switch_invert.setImageResource(R.drawable.ic_off);
            dv.postInvalidate();
            zoomble.setVisibility(View.VISIBLE);
            if (flag_blur) {

                blackBitmap = Bitmap.createScaledBitmap(
                        convertColorIntoBlackAndWhiteImage(
                                CommonUtilities.bitmap.copy(
                                        Bitmap.Config.ARGB_8888, false)),
                        DisplayWidth,
                        DisplayHeight,
                        false);

                blackBitmap = blur(blackBitmap);
            } else {

                blackBitmap = Bitmap.createScaledBitmap(
                        convertColorIntoBlackAndWhiteImage(
                                CommonUtilities.bitmap.copy(
                                        Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayHeight, false);
            }

            bw_img1.setImageBitmap(blackBitmap);

            bitmapColorBitmap =
                    Bitmap.createScaledBitmap(
                            CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                            DisplayWidth,
                            DisplayHeight,
                            false);

            bs = convertToMutable(bitmapColorBitmap);
            dv.setImageBitmap(bs);

            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight));
            dv.invalidate();

            flag_invert = 0;
        } else {

            // Going from state 0 to 1, the grey copy moves onto dv and the colour copy (blurred if
            // flag_blur) goes underneath.
            zoomble.setVisibility(View.VISIBLE);
            switch_invert.setImageResource(R.drawable.ic_on);
            dv.postInvalidate();

            blackBitmap = Bitmap.createScaledBitmap(
                    convertColorIntoBlackAndWhiteImage(
                            CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)),
                    DisplayWidth,
                    DisplayHeight,
                    false);

            if (flag_blur) {

                bitmapColorBitmap =
                        blur(
                                Bitmap.createScaledBitmap(
                                        CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                                        DisplayWidth,
                                        DisplayHeight,
                                        false));
            } else {
                bitmapColorBitmap =
                        Bitmap.createScaledBitmap(
                                CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                                DisplayWidth,
                                DisplayHeight,
                                false);
            }

            bw_img1.setImageBitmap(bitmapColorBitmap);

            // convertToMutable recycles its argument, so only the returned bitmap may be used
            // after this call.
            bs = convertToMutable(blackBitmap);

            dv.setImageBitmap(bs);

            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayHeight));
            dv.invalidate();

            flag_invert = 1;
        }

    }

    /*====================Blurclicked============================*/
    private void onBlurClick() {

        // States 1 and 3 put colour underneath, so the bitmap to blur or restore is colour there
        // and grey otherwise.
        if (flag_invert == 1 || flag_invert == 3)
            mbitmap =
                    Bitmap.createScaledBitmap(
                            CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                            DisplayWidth,
                            DisplayHeight,
                            false);
        else
            mbitmap =
                    convertColorIntoBlackAndWhiteImage(
                            Bitmap.createScaledBitmap(
                                    CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false),
                                    DisplayWidth,
                                    DisplayHeight,
                                    false));

        // Turning blur off puts the unblurred mbitmap back underneath; turning it on puts a
        // blurred copy there.
        if (flag_blur) {

            switch_blur.setImageResource(R.drawable.ic_off);
            bw_img1.setImageBitmap(mbitmap);
            flag_blur = false;
        } else {

            dv.postInvalidate();
            switch_blur.setImageResource(R.drawable.ic_on);

            blurredBitmap =
                    blur(
                            Bitmap.createScaledBitmap(
                                    mbitmap.copy(Bitmap.Config.ARGB_8888, false),
                                    DisplayWidth,
                                    DisplayHeight,
                                    false));

            bw_img1.setImageBitmap(blurredBitmap);

            // backBitmap gets a blurred copy of the same mbitmap.
            backBitmap = blur(mbitmap);

            dv.invalidate();
            flag_blur = true;
        }
    }

    /**
     * Launches this screen with the image Uri as the Intent data.
     */
    public static void startWithUri(Context context, Uri imageUri) {
        Intent intent = new Intent(context, DSLRCameraActivity.class);
        intent.setData(imageUri);
        context.startActivity(intent);
    }

    /**
     * Returns a grey copy and leaves the input unchanged. Saturation 0 makes every channel equal
     * to 0.213R + 0.715G + 0.072B, so pure red (255, 0, 0) becomes about (54, 54, 54).
     */
    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orginalBitmap) {

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        // The copy is mutable because the Canvas below draws into it.
        Bitmap blackAndWhiteBitmap = orginalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        // Draws the copy onto itself through the filter, replacing its pixels with their grey
        // values.
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }

    /**
     * Returns a mutable bitmap with the same pixels. It writes them into a memory-mapped temp file
     * on external storage, recycles the input, and reads them back into a new bitmap of the same
     * size and config. If the file cannot be opened, the original is returned unchanged.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        try {
            // this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.

            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.PNG");

            // Open an RandomAccessFile
            // Make sure you have added uses-permission
            // android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            // into AndroidManifest.xml file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            // Copy the byte to the file
            // Assume source bitmap loaded using options.inPreferredConfig =
            // Config.ARGB_8888;

            FileChannel channel = randomAccessFile.getChannel();
            // The mapping is rowBytes × height long; a 1080-wide ARGB_8888 bitmap has 4320 row
            // bytes, so 1920 rows need 8,294,400 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            // recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc(); // try to force the bytes from the imgIn to be released

            // Create a new bitmap to load the bitmap again. Probably the memory
            // will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // The buffer position was advanced by the write, so it is rewound before the pixels
            // are read back.
            map.position(0);
            // load it back from temporary

            imgIn.copyPixelsFromBuffer(map);
            // close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On success this is the new bitmap; callers must not keep using the bitmap they passed
        // in.
        return imgIn;
    }

    /*====================Drawclicked============================*/
    private void onDrawclicked() {

        // Turning drawing off hides the brush rows and makes dv ignore touches, while its image
        // stays in place.
        if (flag_draw) {
            switch_draw.setImageResource(R.drawable.ic_off);

            ll_draw_met.setVisibility(View.GONE);
            ll_brush_move.setVisibility(View.GONE);
            ll_brush_size.setVisibility(View.GONE);

            dv.setTouchable(false);
            flag_draw = false;
        } else {

            // flag_shape is never cleared once set, so the flag_shape branches in bindView and
            // onInvertClick apply from the first time drawing is on.
            flag_shape = true;
            switch_draw.setImageResource(R.drawable.ic_on);
            zoomble.setVisibility(View.VISIBLE);

            ll_draw_met.setVisibility(View.VISIBLE);
            ll_brush_move.setVisibility(View.VISIBLE);
            ll_brush_size.setVisibility(View.VISIBLE);
            bw_img1.setVisibility(View.VISIBLE);

            dv.setTouchable(true);

            // Toggling the cache off and on discards the old cached image before it is rebuilt.
            fl_Editor.setDrawingCacheEnabled(false); // clear drawing catch
            fl_Editor.setDrawingCacheEnabled(true);
            fl_Editor.buildDrawingCache();

            // While inverted, the drawing view keeps the grey layer that onInvertClick gave it.
            bs = flag_invert == 1 ? Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayHeight, false)
                    : CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false);
            // fl_Editor is emptied and gets a new DrawingView as its only child, so the previous
            // view and its settings (drawMode, brush size) are dropped.
            fl_Editor.removeView(dv);
            fl_Editor.removeAllViews();

            dv = new DrawingView(DSLRCameraActivity.this);
            fl_Editor.addView(dv);

            // Mutability is needed because dv draws on this bitmap.
            bs = convertToMutable(bs);
            dv.setImageBitmap(bs);

            flag_draw = true;
        }
    }

    /**
     * Has an empty body; onClick calls it on every click.
     */
    public static void displayAds() {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        switch (seekBar.getId()) {
            case R.id.sk_brush_move:
                // While the offset bar moves, both previews are shown and main_mageview1 is placed
                // relative to main_mageview2.
                main_mageview1.setVisibility(View.VISIBLE);
                main_mageview2.setVisibility(View.VISIBLE);
                tv_brush_move.setText("" + i);

                // to increase image
                dv.brushMove = i;

                float x = main_mageview2.getX();
                y = main_mageview1.getY();

                // Logs the same value that is applied to main_mageview1 on the next line: e.g.
                // with main_mageview2 at x = 300 and progress 10, Y becomes 300 − 40 = 260.
                Log.e("V : ", "" + (x - (i * 4)));

                // to increase image
                main_mageview1.setY(x - (i * 4));

                break;

            case R.id.sk_brush_size:
                // The size branch hides the previews and stores the size in the static brush_size,
                // which a later erase click re-applies.
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);

                tv_brush_size.setText("" + i);

                dv.postInvalidate();
                dv.setBrushSize(i);

                brush_size = i;
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        switch (seekBar.getId()) {
            // The offset previews hide when the finger lifts, so they are only seen during a drag.
            case R.id.sk_brush_move:
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);
                break;

            case R.id.sk_brush_size:
                dv.postInvalidate();
                dv.setBrushSize(seekBar.getProgress());
                dv.invalidate();

                break;

            default:
                break;
        }
    }

    //Class for async task
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();

            // Clears any zoom and pan before capture, so the saved frame shows the image at scale
            // 1 with no offset.
            zoomble.startX = 0f;
            zoomble.startY = 0f;
            zoomble.scale = 1.f;

            zoomble.dx = 0.f;
            zoomble.dy = 0.f;
            zoomble.applyScaleAndTranslation();
            zoomble.setDrawingCacheEnabled(false);
            zoomble.setDrawingCacheEnabled(true);
            zoomble.buildDrawingCache();

            // The frame is recaptured and copied here, so the worker thread reads no view.
            FL_MainImageArea.setDrawingCacheEnabled(false);
            FL_MainImageArea.setDrawingCacheEnabled(true);
            FL_MainImageArea.buildDrawingCache();
            frame = FL_MainImageArea.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        }

        @Override
        protected String doInBackground(Object... objects) {

            // Exceptions are only printed; onPostExecute still runs and closes the dialog.
            try {
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // dia is the dialog onPreExecute opened, unless saveImageToSD has already dismissed
            // it.
            dia.dismiss();
        }
    }


    /**
     * Written by SaveImage.onPreExecute on the UI thread and read by mergeAndSave on the worker
     * thread, so it must be set before doInBackground starts.
     */
    Bitmap frame;

    /**
     * Copies frame, the drawing cache of FL_MainImageArea that SaveImage.onPreExecute took on the
     * UI thread, into a new ARGB_8888 bitmap of the same size.
     */
    public void mergeAndSave() {
        //To merge two imageviews on mainlayout

        Bitmap bmOverlay = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(frame, 0, 0, null);

        try {
            // Names fall between photox_1000000.jpg and photox_5000000.jpg; this runs on the
            // AsyncTask thread, so saveImageToSD does too.
            saveImageToSD(bmOverlay, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
            Log.i("TAG", "Image Created");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns a value in the inclusive range [LowerLimit, UpperLimit]. If UpperLimit is less than
     * LowerLimit, the bound is not positive and nextInt throws IllegalArgumentException.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();

        // nextInt(n) gives 0 to n − 1, so adding 1 to the span makes UpperLimit reachable: with
        // 1000000 and 5000000 the bound is 4000001.
        return r.nextInt((UpperLimit - LowerLimit) + 1) + LowerLimit;
    }

    public void showProgress() {

        // A new non-cancelable dialog each call, so the user cannot dismiss it by touch or Back
        // while work runs.
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);

        dia.show();
    }


    /**
     * Writes bmp under OFilter/Gallery in external storage, opens FinalImageActivity with that
     * path, adds a MediaStore row, clears the drawn paths and finishes this screen. Returns the
     * file path, or "" on failure.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        String path = null;
        FileOutputStream fos = null;
        try {
            //Saving image to SDCard
            path = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compresses fully into memory first, at quality 100, so the file is only opened once
            // the bytes are ready.
            bmp.compress(format, 100, bytes);
            File dir = new File(path + "/OFilter/Gallery/");

            // mkdirs also creates any missing parent folders; its result is not checked, and a
            // failure shows up when the stream is opened.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, filename);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // If the stream can't be opened (e.g. no storage permission), the user is told and an
            // empty string is returned before the result screen starts.
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DSLRCameraActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            }
            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The save also closes the loading dialog here, before onPostExecute runs.
            if (dia.isShowing()) {
                dia.dismiss();
            }

            // The result screen gets the bitmap through this static field and the path through the
            // FinalURI extra.
            CommonUtilities.FinalBitmap = bmp;
            Intent i = new Intent(mContext, FinalImageActivity.class);
            i.putExtra("FinalURI", path + "/OFilter/Gallery/" + filename + "");
            startActivity(i);

            // The MediaStore row is inserted after the result screen has already been started.
            ContentValues image = new ContentValues();
            String date = "04/05/2010";
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            // The fixed dd/MM/yyyy text is parsed and reformatted as "MMMM dd, yyyy" for
            // DATE_ADDED; a parse failure skips the rest and returns "".
            Date dateObj = curFormater.parse(date);
            SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");
            String newDateStr = postFormater.format(dateObj);
            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            image.put(MediaStore.Images.Media.DATE_ADDED, newDateStr);
            image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
            image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, "");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file.getParentFile();
            // Bucket id and name come from the lowercased parent folder, so every file saved here
            // lands in the same gallery bucket.
            String path1 = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path1.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.SIZE, file.length());
            image.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            // Paths are cleared only after a save that reached this point, so a failed save keeps
            // the user's strokes.
            if (DrawingView.paths.size() > 0) {
                DrawingView.paths.clear();
            }
            finish();
            return file.getPath().toString();
        } catch (NullPointerException e) {
            // Any NullPointerException in the steps above ends the save with an empty path.
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException.
        return "";
    }

}
