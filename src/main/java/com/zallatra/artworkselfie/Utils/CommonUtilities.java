package com.zallatra.artworkselfie.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;

import java.util.ArrayList;

/**
 * The app's shared constants, the images handed from screen to screen, and helpers.
 */
public class CommonUtilities {
    // Ad placements and test devices (the ad stand-ins load nothing).
    public static String TestDeviceFB = "test-device-fb";
    public static String TestDeviceID = "test-device-admob";
    public static String BG_Intertitial_KEY = "fb-interstitial-placement";
    public static String AM_INTERTITIAL = "admob-interstitial-unit";

    public static ArrayList<String> ArrayListPipName = new ArrayList<String>();
    public static ArrayList<PhotoFrameBeen> photoFrameadapterArrayList = new ArrayList<PhotoFrameBeen>();

    /** The working photo, its small copy for blurring, and the photo as cropped. */
    public static Bitmap bitmap;
    public static Bitmap BlurBitmap;
    public static Bitmap Orizanal;

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(newWidth / (float) bitmap.getWidth(), newHeight / (float) bitmap.getHeight());
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
