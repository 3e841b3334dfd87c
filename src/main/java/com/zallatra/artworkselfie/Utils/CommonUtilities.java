package com.zallatra.artworkselfie.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zallatra.artworkselfie.ModulePIP.fragments.CropResultFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.DrawingView.SingleBrushDrawingView;

import com.zallatra.artworkselfie.Bean.FrameBeans;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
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
    public static String BG_BANNER_ON_HOME = "fb-banner-placement";
    public static String AM_BANNER_ON_HOME = "admob-banner-unit";
    public static String BG_Native_KEY = "fb-native-placement";

    /** Folders under external storage (SDCardPath and StickerSDCardPath start and end with "/"). */
    public static String SDCardPath = "/ArtworkSelfie/";
    public static String StickerSDCardPath = "/ArtworkSelfie/Stickers/";
    /** Downloaded content, and the downloaded backgrounds, under SDCardPath. */
    public static String frames = "frames/";
    public static String Background = "Background/";
    /** The photo frames' folder under SDCardPath, and their folder on the frames server. */
    public static String PhotoFrame = "PhotoFrames/";
    /** Base of the sticker banners and files; callers add "Stickers/" + category. */
    public static String StickerUrl = "http://appsdata.example/admin/AppsData/";
    /** Bases of the feeds' extra images and of the ready images; callers add category + "/". */
    public static String ExtraImageURL = "http://appsdata.example/admin/AppsData/ExtraImages/";
    public static String ReadyImageURL = "http://appsdata.example/admin/AppsData/ReadyImages/";
    /** The previews' folder on the content servers. */
    public static String Preview = "Previews/";
    /** Bases of the PIP themes and of the background lists; callers add category + "/". */
    public static String PIPData = "http://appsdata.example/admin/AppsData/PIP/";
    public static String PIPBack = "http://appsdata.example/admin/AppsData/Backgrounds/";
    /** Bases of the photo blender's and sketch's art, and of the collage themes by photo count. */
    public static String BlenderURL = "http://appsdata.example/admin/AppsData/Blender/";
    public static String NewClgURL = "http://appsdata.example/admin/AppsData/NewClg/";
    /** "ExtraImageTag" when the detail screen shows a feeds image, "ReadyImage" for a ready image. */
    public static String ExtraImageTag = "";

    public static ArrayList<String> ArrayListPipName = new ArrayList<String>();
    public static ArrayList<PhotoFrameBeen> photoFrameadapterArrayList = new ArrayList<PhotoFrameBeen>();
    /** The photos picked for a collage, and the collage theme read from its defcollage.json. */
    public static ArrayList<Uri> image_uris = new ArrayList<>();
    public static ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
    public static ArrayList<FrameBeans> FrameBeanses = new ArrayList<>();

    /** The working photo, its small copy for blurring, and the photo as cropped. */
    public static Bitmap bitmap;
    public static Bitmap BlurBitmap;
    public static Bitmap Orizanal;
    /** The blur radius of the editors' background. */
    public static int BlurProgress;
    /** Detail screens opened, and theme cells bound (every third detail screen loads an ad). */
    public static int AddCounter;
    public static int Vidcounter;
    private static int loadCount;
    /** A layer an editor keeps between its steps (the frame, or the water's colour-blended photo). */
    public static Bitmap BlurBitmapTemp;
    /** The shimmer brush's stamps and the size of its canvas. */
    public static ArrayList<SingleBrushDrawingView.Vector2> mPositions = new ArrayList<>();
    public static int canvasWidth, canvasHeight;
    /** The finished composition that an editor hands to the next screen. */
    public static Bitmap FinalBitmap;

    /** Counts downloads that wait on an ad: true on every third call. */
    public static boolean loadcounter() {
        return ++loadCount % 3 == 0;
    }

    /** Fetches the URL into the file. */
    public static void download(String url, File file) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            write(in, file);
        } finally {
            in.close();
        }
    }

    /** Writes the rest of the stream into the file, making its folder if needed. */
    private static void write(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    /** Fetches the zip from the URL, unzips it into the folder and deletes it; false if either step fails. */
    public static boolean install(String url, File zip, String folder) {
        try {
            download(url, zip);
            unzip(zip, folder);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            zip.delete();
        }
    }

    /** Extracts the zip into the folder; an entry that would land outside it is refused. */
    public static void unzip(File zip, String targetDir) throws IOException {
        File target = new File(targetDir);
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                write(in, file);
            }
        } finally {
            in.close();
        }
    }

    /** Whether the collage theme's file is stored: NewClg/category/dir/file under SDCardPath. */
    public static boolean isNewFileFound(String category, String dirName, String fileName) {
        return isFileFound(SDCardPath + "NewClg/" + category + "/" + dirName, fileName);
    }

    /** Whether the photo frame's file is stored: PhotoFrames/category/dir/file under SDCardPath. */
    public static boolean isPFrameFileFound(String category, String dirName, String fileName) {
        return isFileFound(SDCardPath + PhotoFrame + category + "/" + dirName, fileName);
    }

    /** Whether the file exists in the folder, given relative to external storage. */
    public static boolean isFileFound(String folder, String fileName) {
        return new File(Environment.getExternalStorageDirectory() + "/" + folder, fileName).exists();
    }

    /** Writes the bitmap to the app's share file and returns its Uri, or null when that fails. */
    public static Uri getUriFromBitmap(Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + SDCardPath + "share_image.jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Slides the download overlay in. */
    public static void flyinQualityDialog(RelativeLayout overlay, Activity activity) {
        overlay.setVisibility(View.VISIBLE);
        overlay.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_fast));
    }

    /** Hides the download overlay. */
    public static void flyOutQualityDialog(RelativeLayout overlay, Activity activity) {
        overlay.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.holder_bottom_back_fast));
        overlay.setVisibility(View.GONE);
    }

    /** The store's list of the publisher's other apps. */
    public static void moreApps(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(activity.getString(R.string.app_name)))));
        } catch (ActivityNotFoundException e) {
            // No app handles the store's scheme: the tap does nothing.
            e.printStackTrace();
        }
    }

    /** After a rating, the store page where the app can be rated. */
    public static void openRatingPage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No app handles the store's scheme: the tap does nothing.
            e.printStackTrace();
        }
    }

    /** Whether the sticker category's file is stored under StickerSDCardPath. */
    public static boolean isStickersFound(String category, String fileName) {
        return new File(Environment.getExternalStorageDirectory() + StickerSDCardPath + category, fileName).exists();
    }

    /**
     * Returns a blurred copy of the bitmap, scaled by scale first: a box blur of the given radius,
     * run twice across and twice down (close to a Gaussian). A radius under 1 only copies.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (across) or columns, with the edges clamped. */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean across) {
        int lines = across ? height : width;
        int length = across ? width : height;
        int step = across ? 1 : width;
        int[] line = new int[length];
        int window = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int start = across ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = line[Math.min(length - 1, Math.max(0, i))];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int out = line[Math.max(0, i - radius)];
                int in = line[Math.min(length - 1, i + radius + 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return CropResultFragment.scaleBitmap(bitmap, newWidth, newHeight);
    }
}
