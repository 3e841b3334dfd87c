/*
 * Builds a square photo collage from the photos held in CommonUtilities.bitmapArrayList, using
 * theme files kept on external storage, and hands the finished image to PhotoFilterActivity. The
 * number of photos picks a theme category. The selected theme's defcollage.json is parsed into
 * CommonUtilities.FrameBeanses, and generateSquareViews turns each mask in it into a masked,
 * zoomable cell sized as a percentage of the screen width. Menu panels slide in and out through
 * flyOut and flyIn, and the static Counter records which panel is open, so the next button either
 * closes that panel or captures RL_Main. Most views, the preferences object and the progress
 * dialog are static fields shared by the static helpers, the adapters and the AsyncTasks.
 */
package com.zallatra.artworkselfie.NewCollage.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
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
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.Bean.CollageThemeBeen;
import com.zallatra.artworkselfie.Bean.FrameBeans;
import com.zallatra.artworkselfie.Bean.MaskBeen;
import com.zallatra.artworkselfie.MaskableFrameLayout.MaskableFrameLayout;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.NewCollage.activities.NewCollageActivity;
import com.zallatra.artworkselfie.NewCollage.adapter.BackgroundAdapter;
import com.zallatra.artworkselfie.ModulePIP.adapter.ColorAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AddOptimization;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NewCollageMainFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateView and read by the static flyOut, flyIn and the blur dialog, which have no
     * fragment instance to ask for a context.
     */
    private static Context mContext;
    public static FrameLayout FL_MainLayout;
    /**
     * These views are static so that the static helpers and the inner adapters can reach them.
     * Each onCreateView points them at the newly inflated views.
     */
    public static LinearLayout LL_MainLayout, LL_Blur, LL_DefaultBack, LL_Back, LL_texture, LL_patterns, LL_Gradient, LL_Color, LL_MainMenu;
    public static LinearLayout fragment_Blur;
    LinearLayout MenuContainer, LL_Rotate, LL_Themes, ll_swap;
    public static RelativeLayout RL_Main;
    private static Activity activity;
    public static View MainMenu;
    public static RecyclerView Theme_recycler_view, background_image_recycler, color_recycler;
    public static ImageView ic_clear, imgButtonImage, imgPngFrame, imgJpgFrame, imageViewBlur;
    private static Animation animation;
    public static FrameLayout SupplierFragment;
    /**
     * Which panel is open: 0 none, 1 themes, 2 blur, 3 backgrounds, 4 colors, 5 masks. At 0 the
     * next button saves the collage, and at any other value it closes that panel.
     */
    public static int Counter = 0;
    /**
     * Raised by one on every click in onClick and read by displayAds.
     */
    public static int AddCounter = 1;
    public static boolean SPFlag = true;
    private static RecyclerView.LayoutManager layoutManager;
    /**
     * Source image for the blur controls: each blur starts from it, and it is put back unchanged
     * when the seek bar is released at 0.
     */
    public static Bitmap originalBitmap;

    public static RelativeLayout RL_InnerMain;

    /**
     * Root frame of each collage cell, in mask order, so index i here matches photo i in
     * bitmapArrayList and the tag on that cell's image.
     */
    public static ArrayList<View> arrayList;
    /**
     * Holds the same cells as arrayList and is emptied when a new theme is applied.
     */
    public static ArrayList<View> arListView;


    public static DatabaseAdapter objDb;
    static AppPrefs objPrefs;
    /**
     * Pip id that was stored before onCreateView resets it to "0".
     */
    public static String selectedPipID;
    /**
     * Themes for the current photo count. The stored pip id is an index into this list, both for
     * loadJSONFromDir and for the theme adapter, which is given this same list.
     */
    ArrayList<CollageThemeBeen> ThemeArray;
    ArrayList<BackgroundBean> backaArrayList;


    /**
     * Screen width in pixels, set in FindControls. The collage and every mask are laid out on a
     * width by width square.
     */
    private static int width, height;
    private static Display display;
    SeekBar blur_SeakBar;

    private static TextView txtProgressValue;
    public static Bitmap blurBitmap;
    public static int ColorCode;

    public static RecyclerView Mask_recycler_view;


    /**
     * Holds the theme object most recently read by decodeCollageThemes.
     */
    JSONObject jsonObject1;

    String ThemesType, imageSize;

    /**
     * Shared dialog shown by showProgress and closed, one second later, by dismissProgress.
     */
    public static ProgressDialog progressDialog;


    /**
     * Dialog shown while ApplyBlurProgress runs, dismissed in its onPostExecute.
     */
    static ProgressDialog dia;
    static RelativeLayout adViewContainer;

    /**
     * Index of the cell last tapped in normal mode. In swap mode it is the first cell of the pair.
     * It stays 0 if no cell was tapped first.
     */
    int selectedView;
    /**
     * Set to true by the swap button. The next cell tap then swaps photos instead of highlighting,
     * and resets the flag.
     */
    boolean flag=false;
    /**
     * Each cell gets its own attacher, and this field keeps only the one made last. imgBoarder is
     * used by the tap listener and SaveImage, and imgBorder holds the last cell's border view.
     */
    PhotoViewAttacher photoViewAttacher;
    ImageView imgBoarder,imgBorder;

    /**
     * The order of the steps below matters. getAllPreviewByCategory sets the frame type and fills
     * ThemeArray. FindControls then reads the screen width and parses the theme JSON, which needs
     * both of those. InflateLayout reads the frame type. ThemesData needs the recycler found by
     * InflateLayout. generateSquareViews needs width and the parsed FrameBeanses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.new_clg_fragment_college_main, container, false);
        // The Facebook SDK and app-event logging are started before any ad view is created in
        // BannerAdd.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        AddOptimization.loadADAudiounce();

        try {
            getActivity().setTitle("Collage");

            // The dialog must exist before generateSquareViews runs, since that method ends by
            // calling dismissProgress. On this first build the dialog is not showing, so that call
            // does nothing.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Preparing Collage..!!");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            mContext = getActivity();
            activity = getActivity();

            objPrefs = new AppPrefs(getActivity());
            objDb = new DatabaseAdapter(getActivity());
            // The old pip id is kept in selectedPipID, then the stored id is reset to "0" so the
            // first build uses ThemeArray index 0.
            selectedPipID = objPrefs.getPipId();
            arListView = new ArrayList<>();
            objPrefs.setPipId("0");
            getAllPreviewByCategory();
            FindControls(rootView);
            InflateLayout();
            // Receives "0", the id stored a few lines above.
            generateSquareViews(objPrefs.getPipId());
            ThemesData();


            adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

            try {
                // Wrapped separately so that an ad failure is only logged.
                BannerAdd(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any setup failure is logged and the root view is still returned, with whatever parts
            // were wired before the failure.
            e.printStackTrace();
        }
        return rootView;
    }

    private void BannerAdd(View rootView) {

        final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        // A Facebook banner is tried first. Only if it reports an error does the listener build an
        // AdMob smart banner as a fallback. Whichever loads is placed in the ad container.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(), CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
                    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                    adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(CommonUtilities.TestDeviceID)
                            .build();

                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                    adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                // The container is emptied before the AdMob view is added, so that
                                // view is its only child.
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);

                        }
                    });

                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook banner is added without clearing the container first.
                RL_BannerAd.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }


        });
        // Request an ad
        adView.loadAd();
    }

    private void generateSquareViews(String PipID) {

        Integer.parseInt(PipID);


        try {
            // Both lists are rebuilt on each call, so their indices start at 0 and line up with
            // the masks of the theme now being applied.
            arrayList = new ArrayList<>();
            arListView = new ArrayList<>();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            try {
                // Path is external storage root + SDCardPath + NewClg/<frame type>/<theme
                // dir>/frame.txt. The frame overlay is optional: only when this file exists is it
                // decoded and shown on imgPngFrame.
                String frameTxtPath = Environment.getExternalStorageDirectory().toString() + CommonUtilities.SDCardPath + "NewClg/" + "" + objPrefs.getFrameType() + "/" + CommonUtilities.FrameBeanses.get(0).getDirName() + "/" + "frame.txt";
                File file = new File(frameTxtPath);

                if (file.exists()) {

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width, width);
                    // readFileAsBase64StringDir adds the storage root itself, so the path passed
                    // here starts at SDCardPath.
                    String frame = readFileAsBase64StringDir(CommonUtilities.SDCardPath + "NewClg/" + objPrefs.getFrameType() + "/" + CommonUtilities.FrameBeanses.get(0).getDirName() + "/" + "frame.txt");

                    // The file text is Base64, decoded to image bytes and then to an ARGB_8888
                    // bitmap.
                    byte[] buffer = Base64.decode(frame, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

                    // Stretched to the square collage size without filtering, whatever the source
                    // size.
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);

                    imgPngFrame.setLayoutParams(params1);
                    imgPngFrame.setImageBitmap(bitmap);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Forces the collage area to a width by width square, the same box the mask
                // percentages are measured against.
                FrameLayout.LayoutParams RL_MainParams = new FrameLayout.LayoutParams(width, width);
                RL_Main.setLayoutParams(RL_MainParams);
                RL_Main.setTag("RL_Main");
                FL_MainLayout.setTag("FL_MainLayout");
                // Removes the previous theme's cells before the new ones are added.
                RL_InnerMain.removeAllViews();


                // One cell per mask of the first parsed theme. A failure in one cell is logged and
                // that cell is left out, while the loop goes on with the rest.
                for (int i = 0; i < CommonUtilities.FrameBeanses.get(0).getArrayList().size(); i++) {
                    try {
                        MaskBeen objmaskBeen = CommonUtilities.FrameBeanses.get(0).getArrayList().get(i);

                        // Inflated through NewCollageActivity.activity's inflater with no parent.
                        // The cell is attached to RL_InnerMain later, once it is complete.
                        View myLayout = NewCollageActivity.activity.getLayoutInflater().inflate(R.layout.new_clg_layout_mask_raw, null, false);
                        final MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) myLayout.findViewById(R.id.imgMaskableFrameLayout);
                        FrameLayout FL_MaskImage = (FrameLayout) myLayout.findViewById(R.id.FL_MaskImage);

                        // The mask image is the file named by MN in the theme folder, Base64 text
                        // like frame.txt. It becomes the drawable that shapes this cell.
                        String mask = readFileAsBase64StringDir(CommonUtilities.SDCardPath + "NewClg/" + objPrefs.getFrameType() + "/" + CommonUtilities.FrameBeanses.get(0).getDirName() + "/" + objmaskBeen.getMN());

                        byte[] decodedString = Base64.decode(mask, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        maskableFrameLayout.setMask(drawable);

                        FrameLayout FL_RAW_MAIN = (FrameLayout) myLayout.findViewById(R.id.FL_RAW_MAIN);
                        FL_RAW_MAIN.setLayoutParams(new FrameLayout.LayoutParams(width, width));

                        ImageView img = (ImageView) myLayout.findViewById(R.id.imgCroppdImage);
                        imgBorder = (ImageView) myLayout.findViewById(R.id.imgBorder);
                        img.setDrawingCacheEnabled(true);
                        img.buildDrawingCache(true);

                        // The mask values are percentages of the screen width. With width 1080 and
                        // W=50, X=25 the cell is 540 px wide with a 270 px left margin. Integer
                        // division truncates, so W=33 gives 35640/100 = 356 px.
                        int newwidth = (Integer.parseInt(objmaskBeen.getW()) * (width)) / 100;
                        int newheight = (Integer.parseInt(objmaskBeen.getH()) * (width)) / 100;
                        int ML = (Integer.parseInt(objmaskBeen.getX()) * (width)) / 100;
                        int MT = (Integer.parseInt(objmaskBeen.getY()) * (width)) / 100;


                        FrameLayout.LayoutParams imgCroppdImageParams = new FrameLayout.LayoutParams(newwidth, newheight);


                        imgCroppdImageParams.setMargins(ML, MT, 0, 0);
                        // The same params object is given to the border view below, so the
                        // highlight border covers exactly the cell's area.
                        FL_MaskImage.setLayoutParams(imgCroppdImageParams);

                        Log.e("W", " : " + newwidth);
                        Log.e("H", " : " + newheight);
                        Log.e("ML", " : " + ML);
                        Log.e("MT", " : " + MT);

                        imgBorder.setLayoutParams(imgCroppdImageParams);

                        // Photo i goes into mask i. If there are fewer photos than masks, get(i)
                        // throws and that cell is skipped by the catch.
                        img.setImageBitmap(CommonUtilities.bitmapArrayList.get(i));

                        // The tag is the cell index that tapListener reads back to find the cell
                        // and its photo.
                        img.setTag(i);
                        photoViewAttacher = new PhotoViewAttacher(img);
                        // Allows pinch zoom up to ten times inside the mask. The tap listener
                        // handles selection and swapping.
                        photoViewAttacher.setMaximumScale(10.0f);
                        photoViewAttacher.update();
                        photoViewAttacher.setOnViewTapListener(tapListener);

                        RL_InnerMain.addView(myLayout);
                        // The cell's root frame is recorded only after it was attached, so both
                        // lists hold only cells that were built fully.
                        arListView.add(FL_RAW_MAIN);
                        arrayList.add(FL_RAW_MAIN);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }


        } catch (Exception e) {
            // dismissProgress runs whether or not the build failed, so the dialog shown by a theme
            // tap is closed one second later in either case.
            dismissProgress();
            e.printStackTrace();
        }
        dismissProgress();

    }

    /**
     * Reads an asset file whole into a UTF-8 string, sized by available(). It then removes every
     * match of the trimmed preference text, which replaceAll treats as a regular expression. If
     * opening fails, json stays null and the replaceAll call throws to the caller.
     */
    public static String readFileAsBase64String(String path) {
        String json = null;
        try {
            InputStream is = mContext.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }
        String co = objPrefs.getText().toString().trim();
        String sb = "\n" + co + "\r\n";

        json = json.replaceAll(co.toString(), "");

        return json;
    }


    public String loadJSONFromDir() {
        String json = null;
        try {

            // The stored pip id is used as an index into ThemeArray. An empty list throws
            // IndexOutOfBoundsException here, which is not an IOException and so passes to the
            // caller's catch.
            int pos = Integer.parseInt(objPrefs.getPipId());

            String storagePath = Environment.getExternalStorageDirectory().toString();


            // Path is <storage>SDCardPath NewClg/<category>/<theme dir name minus
            // .png>/defcollage.json, the same folder ThemeAdapter checks before applying a theme.
            File file = new File(storagePath + CommonUtilities.SDCardPath + "NewClg/" + ThemeArray.get(pos).getCategoryName() + "/" + ThemeArray.get(pos).getDirName().replace(".png", "") + "/defcollage.json");
            InputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            // On a read error null is returned, and the JSONObject constructor in
            // decodeCollageThemes then throws inside that method's try.
            ex.printStackTrace();

        }

        return json;
    }


    /**
     * Replaces FrameBeanses with the themes parsed from the selected defcollage.json. If the JSON
     * is null or malformed, the exception is caught here and the list stays empty.
     * generateSquareViews then fails on get(0) inside its own try.
     */
    public void decodeCollageThemes() {

        try {
            // Emptied first, so after this call the shared list holds only the selected theme's
            // data.
            if (CommonUtilities.FrameBeanses.size() > 0) {
                CommonUtilities.FrameBeanses.clear();
            }

            JSONObject jsonrootObject = new JSONObject(loadJSONFromDir());

            JSONArray jsonArray = jsonrootObject.getJSONArray("THEMES");

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject1 = (JSONObject) jsonArray.get(i);
                // Starts with empty fields, so a theme whose keys fail part-way is still added
                // with the fields read so far.
                FrameBeans tempObject = new FrameBeans("", "", "", "", new ArrayList<MaskBeen>());

                try {

                    // TNAME becomes the folder name that generateSquareViews uses to find
                    // frame.txt and the mask files.
                    tempObject.setDirName(jsonObject1.getString("TNAME"));

                    tempObject.setBackground((jsonObject1.getString("BG")));
                    tempObject.setPreview((jsonObject1.getString("Prev")));

                    JSONArray itemsArray = jsonObject1.getJSONArray("Masks");
                    for (int j = 0; j < itemsArray.length(); j++) {
                        JSONObject jsonObject = itemsArray.getJSONObject(j);
                        MaskBeen maskBeen = new MaskBeen();
                        try {
                            // JSON keys map as L→X, T→Y, R→W and B→H. generateSquareViews uses
                            // these as left, top, width and height percentages. A mask whose
                            // fields fail part-way is still added with the fields set so far.
                            maskBeen.setMN((jsonObject.getString("MN")));
                            maskBeen.setX((jsonObject.getString("L")));
                            maskBeen.setY((jsonObject.getString("T")));
                            maskBeen.setW((jsonObject.getString("R")));
                            maskBeen.setH((jsonObject.getString("B")));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tempObject.arrayList.add(maskBeen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CommonUtilities.FrameBeanses.add(tempObject);
            }

            Log.e("Size : ", "" + CommonUtilities.FrameBeanses.size());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same as readFileAsBase64String, but the path is relative to the external storage root rather
     * than the assets. The same preference text is removed from the content before it is returned.
     */
    public static String readFileAsBase64StringDir(String path) {

        String json = null;
        String storagePath = Environment.getExternalStorageDirectory().toString();
        try {
            File file = new File(storagePath + path);
            InputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }


        String co = objPrefs.getText().toString().trim();
        String sb = "\n" + co + "\r\n";
        json = json.replaceAll(co.toString(), "");
        return json;
    }


    /**
     * Maps the photo count 1 to 5 to the category words One to Five. The word is stored as frame
     * type, which becomes part of every file path and controls the swap button in InflateLayout.
     * For any other count ThemeArray stays empty and the stored frame type keeps its earlier
     * value.
     */
    private void getAllPreviewByCategory() {

        try {
            ThemeArray = new ArrayList<>();

            switch (CommonUtilities.bitmapArrayList.size()) {
                case 1:
                    objPrefs.setFrameType("One");
                    ThemeArray.addAll(objDb.getAllCollageDataByCategory("One"));

                    break;
                case 2:
                    objPrefs.setFrameType("Two");
                    ThemeArray.addAll(objDb.getAllCollageDataByCategory("Two"));

                    break;
                case 3:
                    objPrefs.setFrameType("Three");
                    ThemeArray.addAll(objDb.getAllCollageDataByCategory("Three"));

                    break;
                case 4:
                    objPrefs.setFrameType("Four");
                    ThemeArray.addAll(objDb.getAllCollageDataByCategory("Four"));

                    break;
                case 5:
                    objPrefs.setFrameType("Five");
                    ThemeArray.addAll(objDb.getAllCollageDataByCategory("Five"));

                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void FindControls(View view) {
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imageViewBlur = (ImageView) view.findViewById(R.id.blurImage);
        imgJpgFrame = (ImageView) view.findViewById(R.id.imgJpgFrame);
        FL_MainLayout = (FrameLayout) view.findViewById(R.id.FL_MainLayout);
        SupplierFragment = (FrameLayout) view.findViewById(R.id.SupplierFragment);
        LL_MainLayout = (LinearLayout) view.findViewById(R.id.LL_MainLayout);
        RL_Main = (RelativeLayout) view.findViewById(R.id.RL_Main);
        MenuContainer = (LinearLayout) view.findViewById(R.id.MenuContainer);
        Mask_recycler_view = (RecyclerView) view.findViewById(R.id.Mask_recycler_view);
        RL_InnerMain = (RelativeLayout) view.findViewById(R.id.RL_InnerMain);


        // Only the width is used to size the collage. The theme JSON is parsed next because
        // ThemeArray and the pip id are already set by then.
        display = getActivity().getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        decodeCollageThemes();

        // The drawing cache is enabled here so that SaveImage can copy RL_Main's drawing cache as
        // the final image.
        RL_Main.setDrawingCacheEnabled(true);
        RL_Main.buildDrawingCache();


        imgButtonImage.setOnClickListener(this);
    }

    public void BindColor() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        color_recycler.setLayoutManager(layoutManager);
        color_recycler.setItemAnimator(new DefaultItemAnimator());

        ArrayList<String> arrayList = new ArrayList<>();
        // Each color in the BackColor resource array is passed on as its decimal string, for
        // example -1 for opaque white.
        for (int anAry : getResources().getIntArray(R.array.BackColor)) {
            arrayList.add(String.valueOf(anAry));
        }
        ColorAdapter objColor = new ColorAdapter(arrayList, getActivity());
        color_recycler.setAdapter(objColor);
    }

    public void InflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The menu is inflated without attaching it and then added by hand to MenuContainer. Every
        // panel view below is looked up inside it.
        MainMenu = inflater.inflate(R.layout.new_clg_main_menu, MenuContainer, false);
        MenuContainer.addView(MainMenu);

        LL_Themes = (LinearLayout) MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
        LL_DefaultBack = (LinearLayout) MainMenu.findViewById(R.id.LL_DefaultBack);
        // The default-background and blur entries are hidden from the start.
        LL_DefaultBack.setVisibility(View.GONE);
        LL_Blur.setVisibility(View.GONE);

        LL_Rotate = (LinearLayout) MainMenu.findViewById(R.id.LL_Rotate);
        ll_swap = (LinearLayout) MainMenu.findViewById(R.id.ll_swap);
        fragment_Blur = (LinearLayout) MainMenu.findViewById(R.id.fragment_Blur);
        LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
        LL_Color = (LinearLayout) MainMenu.findViewById(R.id.LL_Color);
        LL_Gradient = (LinearLayout) MainMenu.findViewById(R.id.LL_Gradient);
        LL_texture = (LinearLayout) MainMenu.findViewById(R.id.LL_texture);
        LL_patterns = (LinearLayout) MainMenu.findViewById(R.id.LL_patterns);
        LL_Back = (LinearLayout) MainMenu.findViewById(R.id.LL_Back);

        // With a single photo there is nothing to swap, so the swap entry is hidden and the rotate
        // entry is centred with 30 px side margins.
        if (objPrefs.getFrameType().equals("One")) {
            ll_swap.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.rightMargin = 30;
            layoutParams.leftMargin = 30;
            LL_Rotate.setLayoutParams(layoutParams);
        } else {
            ll_swap.setVisibility(View.VISIBLE);
        }
        ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
        blur_SeakBar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
        // Starts at the last blur level kept in CommonUtilities, so the bar keeps its position
        // when the menu is rebuilt.
        blur_SeakBar.setProgress(CommonUtilities.BlurProgress);

        txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

        Theme_recycler_view = (RecyclerView) MainMenu.findViewById(R.id.Theme_recycler_view);
        background_image_recycler = (RecyclerView) MainMenu.findViewById(R.id.background_image_recycler);
        color_recycler = (RecyclerView) MainMenu.findViewById(R.id.color_recycler);


        LL_Themes.setOnClickListener(this);
        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        ic_clear.setOnClickListener(this);
        LL_DefaultBack.setOnClickListener(this);

        LL_Back.setOnClickListener(this);
        LL_patterns.setOnClickListener(this);
        LL_texture.setOnClickListener(this);
        LL_Gradient.setOnClickListener(this);
        LL_Color.setOnClickListener(this);


        ll_swap.setOnClickListener(this);

        // The color list is bound once here. Background lists are bound on each menu tap, because
        // the category changes.
        BindColor();

        blur_SeakBar.setOnSeekBarChangeListener(this);

    }


    public static void dismissProgress() {
        try {
            // Only a showing dialog is closed, and only 1000 ms later, through a Handler on the
            // calling thread's looper. Any exception, including an unset dialog, is swallowed.
            if (progressDialog.isShowing()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);

            }
        } catch (Exception e) {
        }
    }

    public static void showProgress() {
        // Requires progressDialog, which onCreateView creates.
        progressDialog.show();
    }

    private void ThemesData() {

        Theme_recycler_view.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(layoutManager);
        Theme_recycler_view.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the same ThemeArray instance that loadJSONFromDir indexes, so a tapped
        // position is a valid pip id.
        ThemeAdapter objthemeAdapter = new ThemeAdapter(ThemeArray, getActivity());
        Theme_recycler_view.setAdapter(objthemeAdapter);
    }


    public static void displayAds() {
        if (NewCollageMainFragment.AddCounter == 2) {
        }
        if (NewCollageMainFragment.AddCounter % 7 == 0) {
        }
    }


    public PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {

            // In normal mode a tap only selects: the tapped cell gets the highlight border and all
            // other cells get the transparent one.
            if(!flag){

                // The tag is the cell index set in generateSquareViews, stored as an Integer and
                // parsed back through its string form.
                selectedView = Integer.parseInt(view.getTag()+"");

                Drawable highlight;
                for(int i=0; i<arrayList.size(); i++){
                    if(selectedView == i){
                        imgBoarder = (ImageView) arrayList.get(i).findViewById(R.id.imgBorder);

                        highlight = getResources().getDrawable(R.drawable.shape);
                        imgBoarder.setImageDrawable(highlight);
                        imgBoarder.setTag(i+"");

                    }else{
                        imgBoarder = (ImageView) arrayList.get(i).findViewById(R.id.imgBorder);

                        highlight = getResources().getDrawable(R.drawable.shape_transperent);
                        imgBoarder.setImageDrawable(highlight);
                    }
                }
            }else{

                // In swap mode the photos at selectedView and at the tapped index trade places in
                // bitmapArrayList. For example, with selectedView 0 and cell 2 tapped, photos 0
                // and 2 are exchanged. Every cell is then reloaded from the list.
                Bitmap temp = CommonUtilities.bitmapArrayList.get(selectedView);
                CommonUtilities.bitmapArrayList.set(selectedView,CommonUtilities.bitmapArrayList.get(Integer.parseInt(view.getTag()+"")));
                CommonUtilities.bitmapArrayList.set(Integer.parseInt(view.getTag()+""),temp);
                // Cleared before the reload, so the tap after this one selects again.
                flag =false;

                for(int i=0; i<arrayList.size(); i++){
                    ImageView img = (ImageView) arrayList.get(i).findViewById(R.id.imgCroppdImage);
                    img.setImageBitmap(CommonUtilities.bitmapArrayList.get(i));
                }


            }
        }
    };

    public void BindBackground(String CategoryName) {

        // Rebuilt on every call, with a fresh list loaded from the database for the given category
        // name.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background_image_recycler.setLayoutManager(layoutManager);
        background_image_recycler.setItemAnimator(new DefaultItemAnimator());
        backaArrayList = new ArrayList<>();
        backaArrayList.addAll(objDb.getAllBackgrounds(CategoryName));

        BackgroundAdapter adapter1 = new BackgroundAdapter(backaArrayList, getActivity());
        background_image_recycler.setAdapter(adapter1);

    }
    @Override
    public void onClick(View v) {

        // Every click raises AddCounter, whatever the view.
        NewCollageMainFragment.displayAds();
        NewCollageMainFragment.AddCounter++;
        switch (v.getId()) {
            case R.id.imgButtonImage:

                // A non-zero Counter means a panel is open. The next button slides that panel out,
                // brings the main menu back and resets Counter, instead of saving.
                if (NewCollageMainFragment.Counter != 0) {

                    switch (NewCollageMainFragment.Counter) {
                        case 1:
                            imgButtonImage.setImageResource(R.drawable.ic_next);
                            NewCollageMainFragment.flyOut(Theme_recycler_view, LL_MainMenu);
                            NewCollageMainFragment.Counter = 0;
                            break;
                        case 2:
                            imgButtonImage.setImageResource(R.drawable.ic_next);
                            NewCollageMainFragment.flyOut(fragment_Blur, LL_MainMenu);
                            NewCollageMainFragment.Counter = 0;
                            break;
                        case 3:
                            imgButtonImage.setImageResource(R.drawable.ic_next);
                            NewCollageMainFragment.flyOut(background_image_recycler, LL_MainMenu);
                            NewCollageMainFragment.Counter = 0;
                            break;
                        case 4:
                            imgButtonImage.setImageResource(R.drawable.ic_next);
                            NewCollageMainFragment.flyOut(color_recycler, LL_MainMenu);
                            NewCollageMainFragment.Counter = 0;
                            break;
                        case 5:
                            imgButtonImage.setImageResource(R.drawable.ic_next);
                            // The mask panel returns to the whole MainMenu view, while the other
                            // panels return to LL_MainMenu.
                            NewCollageMainFragment.flyOut(Mask_recycler_view, MainMenu);
                            NewCollageMainFragment.Counter = 0;
                            break;
                    }
                } else {
                    // With no panel open, the next button captures and saves the collage.
                    new SaveImage().execute();
                }

                break;
            case R.id.LL_Color:
                // Opening a panel turns the next button into a check mark and records the panel in
                // Counter, so the next press closes it.
                imgButtonImage.setImageResource(R.drawable.ic_true);
                NewCollageMainFragment.flyOut(LL_MainMenu, color_recycler);
                NewCollageMainFragment.Counter = 4;
                break;
            case R.id.LL_Themes:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                NewCollageMainFragment.flyOut(LL_MainMenu, Theme_recycler_view);
                NewCollageMainFragment.Counter = 1;

                break;
            case R.id.LL_Blur:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                NewCollageMainFragment.flyOut(LL_MainMenu, fragment_Blur);
                NewCollageMainFragment.Counter = 2;
                break;
            case R.id.LL_Rotate:

                try {

                    // Rotates the blur image's current bitmap by 90 degrees on each tap. If that
                    // drawable is missing or not a BitmapDrawable, the exception is caught and
                    // nothing changes.
                    Bitmap bitmap = ((BitmapDrawable) imageViewBlur.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    imageViewBlur.setImageBitmap(newImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_swap:
                // Arms swap mode. The next cell tap exchanges its photo with the cell last
                // selected.
                flag = true;
                Toast.makeText(FacebookSdk.getApplicationContext(), "Select Image to Swap", Toast.LENGTH_SHORT).show();
                break;

            case R.id.LL_Back:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Each background menu entry binds the shared background list to one database
                // category, then shows that same recycler, which is why they all set Counter to 3.
                BindBackground("Backgrounds");
                NewCollageMainFragment.flyOut(LL_MainMenu, background_image_recycler);
                NewCollageMainFragment.Counter = 3;
                break;
            case R.id.LL_patterns:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Textures");
                NewCollageMainFragment.flyOut(LL_MainMenu, background_image_recycler);
                NewCollageMainFragment.Counter = 3;
                break;
            case R.id.LL_texture:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Patterns");
                NewCollageMainFragment.flyOut(LL_MainMenu, background_image_recycler);
                NewCollageMainFragment.Counter = 3;
                break;
            case R.id.LL_Gradient:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Gradiants");
                NewCollageMainFragment.flyOut(LL_MainMenu, background_image_recycler);
                NewCollageMainFragment.Counter = 3;
                break;


            case R.id.ic_clear:
                // Reset to level 10. Unlike a seek-bar change, the radius passed here is 10
                // itself, not divided by 3.
                CommonUtilities.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("" + 10);

                new ApplyBlurProgress(CommonUtilities.BlurProgress, originalBitmap).execute();
                break;
            default:
                break;
        }


    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


        try {
            // Level 0 puts the unblurred original back without running a blur.
            if (seekBar.getProgress() == 0) {

                imageViewBlur.setImageBitmap(originalBitmap);
                txtProgressValue.setText("" + 0);


            } else {
                CommonUtilities.BlurProgress = seekBar.getProgress();
                txtProgressValue.setText("" + CommonUtilities.BlurProgress);
                // The blur radius is a third of the bar level, using integer division. For
                // example, level 30 gives 10 and level 2 gives 0.
                new ApplyBlurProgress(CommonUtilities.BlurProgress / 3, originalBitmap).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void flyOut(final View view, final View viewFlyIn) {
        // Slides the current view out. When that animation ends, the view is hidden and the target
        // is slid in and made visible. The animation lives in a static field that flyIn
        // overwrites.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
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
                // Runs before flyIn, so the static field still refers to the outgoing animation
                // when its listener is removed.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void flyIn(final View view) {
        // Loads the incoming animation into the shared static field and removes its listener once
        // it has played.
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
     * Blurs a copy of the source bitmap off the main thread with a modal dialog showing. progress
     * is the radius passed to CommonUtilities.fastblur.
     */
    public class ApplyBlurProgress extends AsyncTask<String, Bitmap, Bitmap> {

        int progress;
        Bitmap bmpfinal;

        public ApplyBlurProgress(int _progress,
                                 Bitmap _bitmap) {
            progress = _progress;
            bmpfinal = _bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the static context because this task can be started from both the clear
            // button and the seek bar.
            dia = new ProgressDialog(NewCollageMainFragment.mContext);
            dia.setMessage("Please Wait ...");
            dia.setIndeterminate(false);
            dia.setCancelable(false);
            dia.setCanceledOnTouchOutside(false);
            dia.show();


        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            try {

                // The result goes into the static blurBitmap. If fastblur throws, the previous
                // blurBitmap is returned and shown again.
                blurBitmap = CommonUtilities.fastblur(bmpfinal, 1, progress);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            try {
                // Shows the static blurBitmap, which holds the same value doInBackground returned.
                imageViewBlur.setImageBitmap(blurBitmap);

                dia.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {

        /**
         * Positions whose theme download is running. Their rows show the progress overlay, and a
         * second tap on them starts nothing.
         */
        ArrayList<Integer> stack;
        ArrayList<CollageThemeBeen> arrayList;
        Context mContext;

        public ThemeAdapter(ArrayList<CollageThemeBeen> arrayList, Context actvity) {
            this.arrayList = arrayList;
            mContext = actvity;
            stack = new ArrayList<Integer>();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_clg_grid_adapter_layout_small, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            try {

                // The download icon shows by default and is hidden once the theme's
                // defcollage.json is on storage. The preview.png from the same folder is then
                // shown.
                holder.download_icon.setVisibility(View.VISIBLE);
                if (CommonUtilities.isNewFileFound(arrayList.get(position).getCategoryName().trim(), arrayList.get(position).getDirName().replace(".png", ""), "defcollage.json")) {
                    holder.download_icon.setVisibility(View.GONE);

                    String storagePath = Environment.getExternalStorageDirectory().toString();
                    File file = new File(storagePath + CommonUtilities.SDCardPath + "NewClg/" + arrayList.get(position).getCategoryName().trim() + "/" + arrayList.get(position).getDirName().replace(".png", "") + "/preview.png");

                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageViewIcon.setImageURI(bmpUriFrame);
                }
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The position is stored on the view because this listener is created once per
                // bind and reads the position from the tapped view when it fires.
                holder.imageViewIcon.setTag("" + position);
                holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            int pos = Integer.parseInt(v.getTag().toString());

                            // Only themes already present on storage can be applied. Tapping one
                            // that is not there fetches it, and a later tap applies it.
                            if (CommonUtilities.isNewFileFound(arrayList.get(pos).getCategoryName().trim(), arrayList.get(pos).getDirName().replace(".png", ""), "defcollage.json")) {
                                NewCollageMainFragment.showProgress();
                                // The old cells are removed and the new theme parsed before the
                                // rebuild. The rebuild runs 2000 ms later on the main thread, with
                                // the progress dialog showing until generateSquareViews dismisses
                                // it.
                                NewCollageMainFragment.RL_InnerMain.removeAllViews();
                                arListView.clear();
                                // Stores the tapped position as the pip id, so loadJSONFromDir
                                // reads this theme and the delayed rebuild receives it.
                                objPrefs.setPipId("" + pos);
                                decodeCollageThemes();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        generateSquareViews(objPrefs.getPipId());
                                    }
                                }, 2000);

                            } else if (!stack.contains(pos)) {
                                // The position is marked before the task starts and the row is
                                // rebound at once, so its progress overlay shows during the
                                // download.
                                stack.add(pos);
                                notifyDataSetChanged();
                                new DownloadTheme(pos).execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /** Fetches a theme's zip from the collage server and unzips it into NewClg/<photo count>/. */
        class DownloadTheme extends AsyncTask<Void, Void, Void> {
            final int pos;

            DownloadTheme(int pos) {
                this.pos = pos;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                CollageThemeBeen theme = arrayList.get(pos);
                // Files go under NewClg/<category>. The zip is named after the theme's preview
                // name with .png replaced by .zip, and is kept in a temp subfolder. For category
                // "Two" and dir "t5.png" the URL is NewClgURL + "Two/t5.zip".
                String folder = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + "NewClg/" + theme.getCategoryName().trim();
                File zip = new File(folder + "/temp/" + theme.getDirName().replace(".png", ".zip"));
                CommonUtilities.install(CommonUtilities.NewClgURL + theme.getCategoryName().trim() + "/" + zip.getName(), zip, folder);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Integer.valueOf makes this remove the value pos, not the item at index pos. The
                // rebind then checks storage again and hides the download icon if defcollage.json
                // is now present.
                stack.remove(Integer.valueOf(pos));
                notifyDataSetChanged();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;
            LinearLayout LL_Progress;


            public MyViewHolder(View itemView) {
                super(itemView);
                // Holds the preview image, the download badge and the progress overlay of one
                // theme row.
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                this.LL_Progress = (LinearLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

    }

    /**
     * Saves the collage on the main thread. onPreExecute hides the borders and clears the shared
     * photo lists, doInBackground does nothing, and onPostExecute copies RL_Main's drawing cache
     * and opens the filter screen.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NewCollageMainFragment.showProgress();

            // Every cell border is cleared and hidden so that no selection highlight appears in
            // the captured image.
            for(int i=0; i<arrayList.size(); i++){
                imgBoarder = (ImageView) arrayList.get(i).findViewById(R.id.imgBorder);

                Drawable highlight = getResources().getDrawable(R.drawable.shape_transperent);
                imgBoarder.setImageDrawable(highlight);
                imgBoarder.setVisibility(View.GONE);
            }
            // The photo lists can be cleared here because the cells already hold their bitmaps.
            CommonUtilities.bitmapArrayList.clear();
            CommonUtilities.image_uris.clear();

        }

        @Override
        protected String doInBackground(Object... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only schedules the dialog to close a second later. The capture and activity switch
            // below go ahead at once.
            NewCollageMainFragment.dismissProgress();
            try {

                // A copy of RL_Main's drawing cache becomes the shared final image that
                // PhotoFilterActivity works on.
                CommonUtilities.FinalBitmap = Bitmap.createBitmap(RL_Main.getDrawingCache());

                Intent i = new Intent(NewCollageMainFragment.this.getActivity(), PhotoFilterActivity.class);
                startActivity(i);
                // This activity is finished once the filter screen starts, and the transition
                // slides right to left.
                NewCollageMainFragment.this.getActivity().finish();
                NewCollageMainFragment.this.getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
