/*
 * Edits a square colour-splash image: a touch-drawing DrawingView (dv) holds one version of the
 * picture above bw_img1, which holds the other version, colour or grey. bindView scales
 * CommonUtilities.bitmap to a DisplayWidth square and builds the colour and blurred copies, and
 * onCreate adds the grey copy. onCreate then turns drawing on through onDrawclicked, which puts a
 * fresh DrawingView over a mutable layer. Toolbar clicks go through onClick to toggles for invert,
 * blur, smoothness, erase and zoom, each swapping bitmaps between bw_img1 and dv and keeping its
 * state in flag fields. Saving captures FL_MainImageArea on the UI thread, writes a JPEG on an
 * AsyncTask worker, registers it with MediaStore and opens FinalImageActivity.
 */
package com.zallatra.artworkselfie.ColorSplash;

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
import com.zallatra.artworkselfie.ColorSplash.zoomable_view.Zoomable_View;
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

public class ColorSplashActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so these views and brush values are shared by every instance in the process.
     * main_mageview1 is moved while the move slider is dragged, and brush_size keeps its value
     * across instances and is reapplied to dv on each erase click.
     */
    public static ImageView main_mageview1, main_mageview2;
    public static int brush_move, brush_size;

    static Context mContext;
    /**
     * Incremented on every toolbar click in onClick; static, so the count carries across
     * instances.
     */
    public static int AddCounter = 1;
    /**
     * Radius passed to ScriptIntrinsicBlur, which accepts values above 0 up to 25.
     */
    private static final float BLUR_RADIUS = 15f;

    FrameLayout FL_MainImageArea;

    /**
     * eraseClicks only ever moves from 0 to 1. DisplayWidth is the side of every square bitmap and
     * layout in this screen, so it must be set before bindView runs.
     */
    int eraseClicks = 0, DisplayWidth;
    float y;

    TextView tv_brush_size, tv_brush_move;
    ImageView switch_draw, switch_invert, switch_blur, back_btn, smooth;

    ImageView img_save, bw_img1;
    LinearLayout ll_brush_move, ll_brush_size, ll_draw_met;
    ImageButton erase, zoom;

    ImageView imgUndo, imgRedo;

    /**
     * Working bitmaps, all DisplayWidth squares. blackBitmap is the grey version and
     * bitmapColorBitmap the colour version, while blurredBitmap and backBitmap are the blurred
     * layers built by onBlurClick.
     */
    Bitmap blurredBitmap, blackBitmap, bitmapColorBitmap, backBitmap = null;
    FrameLayout xtra_invert, fl_Editor_bw, fl_Editor;
    Display display;
    LinearLayout llinvert, lldraw, llblur, llsmoothness;
    DrawingView dv;
    /**
     * flag_draw tells whether drawing is on, onDrawclicked sets flag_shape to true, and flag_blur
     * and flag_smooth track their toggles.
     */
    boolean flag_draw = false, flag_shape = false, flag_blur = false, flag_smooth = false;

    Zoomable_View zoomble;
    SeekBar sk_brush_move, sk_brush_size;

    ProgressDialog dia;

    /**
     * Invert state, from 0 to 3; onInvertClick moves it between values.
     */
    int flag_invert = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_splash);

        // Kept so onClick can load the blink animation from a static context.
        mContext = this;
        display = getWindowManager().getDefaultDisplay();
        // Screen width in pixels, used as the side of the square editing area; a 1080-pixel-wide
        // screen gives 1080×1080 bitmaps.
        DisplayWidth = display.getWidth();

        dv = new DrawingView(this);

        // Must come after DisplayWidth, which it uses for layout and scaling, and before any use
        // of bitmapColorBitmap or the views bound here.
        bindView();

        dv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        sk_brush_size.setOnSeekBarChangeListener(this);
        sk_brush_move.setOnSeekBarChangeListener(this);
        // The move value starts from whatever number the layout puts in tv_brush_move; non-numeric
        // text there would throw NumberFormatException.
        brush_move = Integer.parseInt(tv_brush_move.getText().toString());

        imgUndo = (ImageView) findViewById(R.id.undo);
        imgRedo = (ImageView) findViewById(R.id.redo);
        imgUndo.setOnClickListener(this);
        imgRedo.setOnClickListener(this);
        erase.setOnClickListener(this);
        zoom.setOnClickListener(this);

        // Grey copy of the colour square, shown as the layer behind dv. The copy passed in keeps
        // bitmapColorBitmap in colour.
        blackBitmap = convertColorIntoBlackAndWhiteImage(bitmapColorBitmap.copy(Bitmap.Config.ARGB_8888, false));
        bw_img1.setImageBitmap(blackBitmap.copy(Bitmap.Config.ARGB_8888, false));

        dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));

        FL_MainImageArea.setLayoutParams(new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth));
        FL_MainImageArea.setDrawingCacheEnabled(true);
        FL_MainImageArea.buildDrawingCache();

        // flag_draw is still false here, so this call turns drawing on and, with flag_invert 0,
        // puts the colour image on a new dv over the grey bw_img1.
        onDrawclicked();

        y = main_mageview1.getY();
    }

    /**
     * Looks up views, sets listeners, forces both editor frames to DisplayWidth squares and
     * prepares the colour and blurred bitmaps. CommonUtilities.bitmap must already hold the image
     * when this screen opens.
     */
    private void bindView() {

        FL_MainImageArea = (FrameLayout) findViewById(R.id.FL_MainImageArea);
        img_save = (ImageView) findViewById(R.id.img_save);
        tv_brush_move = (TextView) findViewById(R.id.tv_brush_move);
        tv_brush_size = (TextView) findViewById(R.id.tv_brush_size);

        switch_draw = (ImageView) findViewById(R.id.switch_draw);
        switch_invert = (ImageView) findViewById(R.id.switch_invert);
        switch_blur = (ImageView) findViewById(R.id.switch_blur);
        sk_brush_move = (SeekBar) findViewById(R.id.sk_brush_move);
        sk_brush_size = (SeekBar) findViewById(R.id.sk_brush_size);

        erase = (ImageButton) findViewById(R.id.erase);
        zoom = (ImageButton) findViewById(R.id.zoom);
        zoomble = (Zoomable_View) findViewById(R.id.zoomble);
        bw_img1 = (ImageView) findViewById(R.id.bw_img1);

        ll_draw_met = (LinearLayout) findViewById(R.id.ll_draw_met);

        main_mageview1 = (ImageView) findViewById(R.id.main_mageview1);
        main_mageview2 = (ImageView) findViewById(R.id.main_mageview2);

        smooth = (ImageView) findViewById(R.id.smooth);

        fl_Editor_bw = (FrameLayout) findViewById(R.id.fl_Editor_bw);
        fl_Editor_bw.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));

        fl_Editor = (FrameLayout) findViewById(R.id.fl_Editor);
        fl_Editor.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));

        ll_brush_move = (LinearLayout) findViewById(R.id.ll_brush_move);
        ll_brush_size = (LinearLayout) findViewById(R.id.ll_brush_size);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        llinvert = (LinearLayout) findViewById(R.id.llinvert);
        llinvert.setOnClickListener(this);

        lldraw = (LinearLayout) findViewById(R.id.lldraw);
        lldraw.setOnClickListener(this);

        llblur = (LinearLayout) findViewById(R.id.llblur);
        llblur.setOnClickListener(this);

        llsmoothness = (LinearLayout) findViewById(R.id.llsmoothness);
        llsmoothness.setOnClickListener(this);

        // The shared bitmap is copied before scaling, so it is not handed on. Scaling with filter
        // false skips bilinear filtering.
        bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);

        Bitmap smoothBitmap = blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));

        // ImageView.setAlpha(int) takes 0–255, so 80 shows the blurred overlay at about 31 percent
        // opacity.
        smooth.setAlpha(80);
        smooth.setImageBitmap(smoothBitmap);

        if (flag_shape) {
            zoomble.setVisibility(View.GONE);
            if (flag_invert == 1) {
                Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            } else {
                Bitmap backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
                convertColorIntoBlackAndWhiteImage(backBitmap);
            }
        }
        img_save.setOnClickListener(this);
    }

    /**
     * Asks for confirmation first. Yes with strokes in DrawingView.paths only clears them and
     * stays on this screen. Yes with no strokes, or any exception, finishes and opens
     * DefaultActivity with a slide transition. No only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Are you sure?")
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
                            // Stops the blinking tool buttons before the strokes are cleared or
                            // the screen is left.
                            zoom.clearAnimation();
                            erase.clearAnimation();
                            if (DrawingView.paths.size() > 0) {
                                DrawingView.paths.clear();
                            } else {
                                finish();
                                startActivity(new Intent(ColorSplashActivity.this, DefaultActivity.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } catch (Exception e) {
                            finish();
                            startActivity(new Intent(ColorSplashActivity.this, DefaultActivity.class));
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {

        // Loaded on each click; only the erase and zoom cases start it.
        Animation blinkAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blink_animation);

        // Every click first stops both blink animations, so only the tool chosen now can blink.
        erase.clearAnimation();
        zoom.clearAnimation();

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
                // Erase shows the brush sliders, hides the move marker views and applies the
                // static brush_size to dv.
                ll_brush_move.setVisibility(View.VISIBLE);
                ll_brush_size.setVisibility(View.VISIBLE);
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);
                dv.setBrushSize(brush_size);
                erase.startAnimation(blinkAnimation);
                zoom.clearAnimation();
                // The first erase click only shows the brush controls. eraseClicks is never reset,
                // so every later erase click also turns dv.drawMode on.
                if (eraseClicks == 1) {
                    dv.drawMode = true;
                } else {
                    eraseClicks = 1;
                }
                break;
            case R.id.zoom:
                // Zoom toggles on dv.drawMode. When it is on, both views start zooming and the
                // brush controls are hidden.
                if (dv.drawMode) {
                    zoom.startAnimation(blinkAnimation);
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
            default:
                break;
        }
    }

    /**
     * Shows or hides the blurred smooth overlay. flag_smooth true means the overlay is showing, so
     * the first click (flag false) hides it and sets the flag.
     */
    private void onClickSmoothness() {
        if (flag_smooth) {
            smooth.setVisibility(View.VISIBLE);
            flag_smooth = false;
        } else {
            smooth.setVisibility(View.GONE);
            flag_smooth = true;
        }
    }

    /**
     * Returns a Gaussian-blurred bitmap made with RenderScript's ScriptIntrinsicBlur at
     * BLUR_RADIUS. Element.U8_4 matches the four 8-bit channels of the ARGB_8888 bitmaps passed in
     * here. tmpOut is backed by outputBitmap, and copyTo writes the blurred pixels back into it.
     */
    @SuppressLint("NewApi")
    public Bitmap blur(Bitmap image) {
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        return outputBitmap;
    }

    /**
     * flag_invert alternates between 0 and 1 through the last two branches. State 1 puts grey on
     * dv and colour behind, so strokes reveal colour under grey. State 0 swaps the two. States 2
     * and 3 are only entered from each other.
     */
    private void onInvertClick() {
        if (flag_shape && flag_invert == 3) {
            switch_invert.setImageResource(R.drawable.ic_on);
            zoomble.setVisibility(View.GONE);
            Bitmap backBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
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
                blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            } else {
                Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            }
            flag_invert = 3;
        } else if (flag_invert == 1) {
            switch_invert.setImageResource(R.drawable.ic_off);
            dv.postInvalidate();
            zoomble.setVisibility(View.VISIBLE);
            if (flag_blur) {
                blackBitmap = blur(Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false));
            } else {
                blackBitmap = Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(
                        CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false);
            }
            bw_img1.setImageBitmap(blackBitmap);
            bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            // convertToMutable recycles its argument, so after this call bitmapColorBitmap refers
            // to a recycled bitmap and bs holds the usable copy.
            bs = convertToMutable(bitmapColorBitmap);
            dv.setImageBitmap(bs);
            // The layout is reset to the DisplayWidth square so dv keeps the same size as bw_img1
            // behind it.
            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
            dv.invalidate();
            flag_invert = 0;
        } else {
            zoomble.setVisibility(View.VISIBLE);
            switch_invert.setImageResource(R.drawable.ic_on);
            dv.postInvalidate();
            blackBitmap = Bitmap.createScaledBitmap(convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)), DisplayWidth, DisplayWidth, false);

            if (flag_blur) {
                // In this method blur is applied only to the layer that goes into bw_img1, not to
                // the bitmap on dv.
                bitmapColorBitmap = blur(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            } else {
                bitmapColorBitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            }
            bw_img1.setImageBitmap(bitmapColorBitmap);
            // blackBitmap is recycled here, leaving bs as the only usable grey layer.
            bs = convertToMutable(blackBitmap);
            dv.setImageBitmap(bs);
            dv.setLayoutParams(new FrameLayout.LayoutParams(DisplayWidth, DisplayWidth));
            dv.invalidate();
            flag_invert = 1;
        }
    }

    /**
     * Rebuilds the layer behind dv for the current invert state, colour for states 1 and 3 and
     * grey otherwise, then toggles blur on it. Turning blur off shows this fresh unblurred
     * rebuild, so no earlier bitmap has to be kept.
     */
    private void onBlurClick() {

        if (flag_invert == 1 || flag_invert == 3) {
            mbitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
        } else {
            mbitmap = convertColorIntoBlackAndWhiteImage(Bitmap.createScaledBitmap(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
        }

        if (flag_blur) {
            switch_blur.setImageResource(R.drawable.ic_off);
            bw_img1.setImageBitmap(mbitmap);
            flag_blur = false;
        } else {
            dv.postInvalidate();
            switch_blur.setImageResource(R.drawable.ic_on);
            // mbitmap is already a DisplayWidth square, so this rescale keeps its size.
            // blurredBitmap is the one displayed, and backBitmap holds a second blurred copy.
            blurredBitmap = blur(Bitmap.createScaledBitmap(mbitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false));
            bw_img1.setImageBitmap(blurredBitmap);
            backBitmap = blur(mbitmap);
            dv.invalidate();
            flag_blur = true;
        }
    }

    /**
     * Starts this screen with uri as the intent data. The image it edits is read from
     * CommonUtilities.bitmap in bindView.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, ColorSplashActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Returns a grey, mutable ARGB_8888 copy. A ColorMatrix with saturation 0 maps each pixel to
     * its luminance, and the copy is drawn onto itself through that filter, so the input bitmap
     * stays unchanged.
     */
    public Bitmap convertColorIntoBlackAndWhiteImage(Bitmap orginalBitmap) {

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

        Bitmap blackAndWhiteBitmap = orginalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }

    /**
     * Bitmap currently shown on dv; it is reassigned each time the top layer is rebuilt.
     */
    Bitmap bs;

    //Mutable bitmap
    public static Bitmap convertToMutable(Bitmap imgIn) {

        // Round-trips the pixels through a memory-mapped temp file under external storage. The
        // source can then be recycled before the new mutable bitmap is allocated, so the heap
        // holds only one copy at a time. On success the caller's bitmap is recycled, so callers
        // pass a copy they own.
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "temp.PNG");

            //Open an RandomAccessFile
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            // The config is kept so the rebuilt bitmap has the same pixel layout and fits the
            // mapped buffer exactly.
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping size is rowBytes × height; for a 1080-square ARGB_8888 bitmap that is
            // 4320 × 1080 = 4,665,600 bytes.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    imgIn.getRowBytes() * height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released
            //Create a new bitmap to load the bitmap again. Probably the memory will be available.
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer left the position at the end, so resetting it to 0 lets
            // copyPixelsFromBuffer read from the start.
            map.position(0);
            //load it back from temporary
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (FileNotFoundException e) {
            // On an I/O error the stack trace is logged and imgIn is returned as it stands at that
            // moment.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgIn;
    }

    /**
     * Toggles drawing. Turning it off hides the draw and brush controls and makes dv ignore touch,
     * keeping its bitmap. Turning it on puts a new DrawingView over a fresh mutable layer and
     * replaces every child of fl_Editor, so settings made on the old dv do not carry over.
     */
    private void onDrawclicked() {
        if (flag_draw) {
            switch_draw.setImageResource(R.drawable.ic_off);
            ll_draw_met.setVisibility(View.GONE);
            ll_brush_move.setVisibility(View.GONE);
            ll_brush_size.setVisibility(View.GONE);
            dv.setTouchable(false);
            flag_draw = false;
        } else {
            flag_shape = true;
            switch_draw.setImageResource(R.drawable.ic_on);
            zoomble.setVisibility(View.VISIBLE);
            ll_draw_met.setVisibility(View.VISIBLE);
            ll_brush_move.setVisibility(View.VISIBLE);
            ll_brush_size.setVisibility(View.VISIBLE);
            bw_img1.setVisibility(View.VISIBLE);

            dv.setTouchable(true);

            // Disabling and then re-enabling the cache drops the old one, so buildDrawingCache
            // captures the current content instead of a stale image.
            fl_Editor.setDrawingCacheEnabled(false);
            fl_Editor.setDrawingCacheEnabled(true);
            fl_Editor.buildDrawingCache();

            // The shared CommonUtilities.bitmap is copied first, because convertToMutable recycles
            // whatever it is given. Like onInvertClick, the layer is scaled to the square, grey
            // while inverted.
            bs = Bitmap.createScaledBitmap(flag_invert == 1 ? convertColorIntoBlackAndWhiteImage(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false))
                    : CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false), DisplayWidth, DisplayWidth, false);
            fl_Editor.removeView(dv);
            fl_Editor.removeAllViews();
            dv = new DrawingView(this);
            fl_Editor.addView(dv);
            bs = convertToMutable(bs);
            dv.setImageBitmap(bs);
            flag_draw = true;
        }
    }

    /**
     * Empty body, called on every toolbar click.
     */
    public static void displayAds() {
    }

    /**
     * Layer rebuilt by onBlurClick before it is blurred or shown.
     */
    Bitmap mbitmap;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float x;
        switch (seekBar.getId()) {
            case R.id.sk_brush_move:

                main_mageview1.setVisibility(View.VISIBLE);
                main_mageview2.setVisibility(View.VISIBLE);
                // The move slider shows both marker views and stores its value in dv.brushMove.
                tv_brush_move.setText("" + progress);
                dv.brushMove = progress;

                x = main_mageview2.getX();
                y = main_mageview1.getY();
                Log.e("V : ", "" + (x - progress * 4));
                // Sets main_mageview1's Y to main_mageview2's X minus 4 pixels per step; x 500
                // with progress 25 gives Y 400.
                main_mageview1.setY(x - progress * 4);
                break;
            case R.id.sk_brush_size:
                // The size slider hides the markers and applies the size to dv and to the static
                // brush_size, which erase clicks reuse.
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);
                tv_brush_size.setText("" + progress);

                dv.postInvalidate();
                dv.setBrushSize(progress);
                brush_size = progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When dragging ends, the move markers are hidden again and the brush size is reapplied
        // from the slider's final progress.
        switch (seekBar.getId()) {
            case R.id.sk_brush_move:
                main_mageview1.setVisibility(View.GONE);
                main_mageview2.setVisibility(View.GONE);
                break;
            case R.id.sk_brush_size:
                dv.postInvalidate();
                dv.setBrushSize(seekBar.getProgress());
                dv.invalidate();
                break;
        }
    }

    /**
     * Saves in three steps. onPreExecute on the UI thread resets zoom and captures the frame,
     * doInBackground writes it on a worker thread, and onPostExecute dismisses the progress
     * dialog.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Resetting scale and offsets to the identity before capture saves the whole unzoomed
            // image rather than only the zoomed part on screen.
            zoomble.startX = 0;
            zoomble.startY = 0;
            zoomble.scale = 1.0f;
            zoomble.dx = 0;
            zoomble.dy = 0;
            zoomble.applyScaleAndTranslation();

            // Same off/on cache toggle as in onDrawclicked, forcing a fresh capture after the zoom
            // reset.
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
        protected String doInBackground(Object... params) {
            try {
                // Any exception is only logged; onPostExecute still runs and dismisses the dialog.
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dia.dismiss();
        }
    }

    Bitmap frame;

    public void mergeAndSave() {
        // frame is the copy of the laid-out frame that SaveImage.onPreExecute took on the UI
        // thread.
        Bitmap bmOverlay = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing frame onto a new blank bitmap of the same size gives an independent copy to
        // compress.
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(frame, 0, 0, null);

        try {
            // The name is photox_ plus a random integer from 1000000 to 5000000 inclusive, such as
            // photox_2718281.jpg. If that name already exists, the FileOutputStream in
            // saveImageToSD overwrites the file.
            saveImageToSD(bmOverlay, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a uniform integer in [LowerLimit, UpperLimit]. nextInt(span + 1) gives 0 to the span
     * and LowerLimit shifts it, so 1000000 and 5000000 become nextInt(4000001) + 1000000. Limits
     * whose difference overflows int would make nextInt throw.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    /**
     * Creates a new non-cancellable dialog for each save and stores it in dia, which saveImageToSD
     * and onPostExecute both dismiss.
     */
    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Writes the JPEG under external storage in OFilter/Gallery, opens FinalImageActivity with
     * that path, registers the file with MediaStore, clears all strokes and finishes. Returns the
     * file path, or "" when the file can't be opened or on a NullPointerException or ParseException.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {

        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fos = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole JPEG is encoded in memory at quality 100 before any file is touched.
            bmp.compress(format, 100, bytes);

            File file = new File(path1 + "/OFilter/Gallery/");
            if (!file.exists())
                file.mkdirs();

            File file2 = new File(file, filename);
            try {
                // A createNewFile failure is only logged; the FileOutputStream below creates or
                // truncates the file itself.
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos = new FileOutputStream(file2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The file can't be written (e.g. no storage permission): the user is told, and
                // the editor stays open with its strokes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ColorSplashActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                    }
                });
                return "";
            }
            try {
                // A failed write is logged, and the method still goes on to open
                // FinalImageActivity with this path.
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The isShowing check guards this dismiss; onPostExecute dismisses the dialog again
            // later.
            if (dia.isShowing()) {
                dia.dismiss();
            }

            // The bitmap reaches FinalImageActivity through a static field, and the file path
            // through the FinalURI extra.
            CommonUtilities.FinalBitmap = bmp;
            Intent shareIntent = new Intent(this, FinalImageActivity.class);
            shareIntent.putExtra("FinalURI", "" + path1 + "/OFilter/Gallery/" + filename);
            startActivity(shareIntent);

            ContentValues image = new ContentValues();

            // A fixed date string is parsed with a day/month/year pattern and reformatted with the
            // month name. A mismatch would throw ParseException and return "" after
            // FinalImageActivity has started but before the MediaStore insert.
            String dateStr = "04/05/2010";
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = curFormater.parse(dateStr);
            SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");
            String newDateStr = postFormater.format(dateObj);

            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            image.put(MediaStore.Images.Media.DATE_ADDED, newDateStr);
            image.put(MediaStore.Images.Media.DATE_TAKEN, "");
            image.put(MediaStore.Images.Media.DATE_MODIFIED, "");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.Media.ORIENTATION, 0);

            File parent = file2.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket id is the hash of the lowercased folder path, and the bucket name is the
            // lowercased folder name, so images saved here group into one gallery folder.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);

            // Length is read after the write, so it is the JPEG's byte count, or 0 if the write
            // failed.
            image.put(MediaStore.Images.Media.SIZE, file2.length());
            image.put(MediaStore.Images.Media.DATA, file2.getAbsolutePath());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

            // The stroke list is static, so it is cleared before finish to keep the next editor
            // from starting with these strokes.
            if (DrawingView.paths.size() > 0) {
                DrawingView.paths.clear();
            }
            finish();

            return file2.getPath().toString();

        } catch (NullPointerException e) {
            // Any NullPointerException above is logged with a fixed message, and "" is returned.
            Log.e("error", "SAve to disk");
            return "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
