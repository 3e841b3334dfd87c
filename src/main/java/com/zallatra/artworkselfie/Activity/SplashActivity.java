/*
 * Runs the launch screen. It prepares the local database, queues a background key-generation task
 * and starts SettingService, then either opens the next screen or, on a first run with a
 * connection, seeds the database from a bundled asset and a remote catalog. On the first-run path,
 * control passes from loadAppData through postSetDownload to the DHKEY_AGREEMENT_CIPHER task,
 * whose completion sends the catalog GET. The response is split into the JSONArray fields and fed
 * to a chain of DecodeAppSettingData tasks; each inserts one category and starts the next, and the
 * last calls callHome. The tasks share the myDatabase field, each opening and closing its own
 * handle there. callHome waits 500 ms, loads pip names and photo frames from the database into
 * static lists, and replaces this activity with SplashActivity1.
 */
package com.zallatra.artworkselfie.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Encription.BokehDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.ColorSplashDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.CreativeDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.LensFlairDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.LightDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.LovePFrameDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.MainDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.PhotoEffectDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.PhotoFilterDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.PhotoLabDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.ShimmerDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.TypoDHKeyAgreement;
import com.zallatra.artworkselfie.Encription.WaterDHKeyAgreement;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.BASEKey;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;
import com.zallatra.artworkselfie.exit.services.Common;
import com.zallatra.artworkselfie.exit.services.SettingService;
import com.zallatra.artworkselfie.services.DownloadService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    /**
     * Tag set on both Volley requests this activity adds to its queue: the catalog GET and the
     * download POST.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    /**
     * Checked once in onCreate, and its answer alone decides between loadAppData and going
     * straight home.
     */
    ConnectionDetector cd;
    /**
     * Shared by every insert task. Each doInBackground stores a freshly opened handle here and
     * closes it in its finally block, so the field only holds a usable handle while a task is
     * running. Tasks started with execute run one at a time, so only one of them uses this field
     * at any moment.
     */
    SQLiteDatabase myDatabase;
    public static String name = "";
    /**
     * Supplies the catalog base URL and file name in getAppSettingData, and records the first-time
     * flag in loadAppData.
     */
    AppPrefs objPref;
    /**
     * Creates the database on launch and reports the CreativeMaster row count that selects the
     * first-run path. It also feeds callHome with pip names and photo frames.
     */
    DatabaseAdapter objDb;
    /**
     * Single Volley queue built in onCreate. Both network requests go through it, and Volley
     * delivers their callbacks on the main thread.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Reassigned by both postSetDownload and getAppSettingData, so it only refers to the most
     * recently built request.
     */
    JsonObjectRequest jsonObjRequest;
    /**
     * The arrays from here down to jsonCategoryReady are filled in the catalog response listener
     * before the first insert task is queued. DecodeAppSettingData.onPostExecute then reads them
     * one by one as it queues each next category. Each stays null until that response arrives.
     */
    JSONArray jsonstickerdata;
    JSONArray jsonABCdata;
    JSONArray jsonlightleaks;
    JSONArray BokehPhotoFrames;
    JSONArray PhotoFilters;
    JSONArray LensFlarePhotoFrames;
    JSONArray jsonPhotoEffects;
    JSONArray jsonMagicEffects;
    JSONArray jsonPhotoFrames;
    JSONArray CreativePhotoFrames;
    JSONArray jsonColorSplash;
    JSONArray jsonTypography;
    JSONArray LovePhotoFrames;
    JSONArray jsonShimmer;
    JSONArray json3DWater;
    JSONArray jsonsketchart;
    JSONArray CollageCategories;
    JSONArray PhotoLab2018;
    JSONArray jsonPIP;
    JSONArray jsonBackgrounds;
    JSONArray jsonGradiants;
    JSONArray jsonPatterns;
    JSONArray jsonTextures;
    JSONArray jsonExtraData;
    JSONArray jsonCategoryReady;

    /**
     * JSON text built in postSetDownload and encoded to bytes by that request's getBody when
     * Volley sends it. It stays null if building the object failed.
     */
    String requestBody;
    /**
     * Whole catalog object from the last successful GET; every category array below is taken from
     * it.
     */
    JSONObject responseAppData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Display.getWidth gives the width in pixels. newSize below is 8 percent of it with
        // integer division, for example 1080 * 8 / 100 = 86.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // The spinner stays visible as long as this screen is up, which on a first run covers the
        // whole seeding chain.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.Progress_status_text);
        progressBar.setVisibility(View.VISIBLE);
        int newSize = width * 8 / 100;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newSize, newSize);

        objPref = new AppPrefs(this);
        cd = new ConnectionDetector(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        objDb = new DatabaseAdapter(this);
        // createDatabase is called here on the main thread, before any background task opens the
        // same file by DatabaseAdapter.DATABASE_NAME.
        objDb.createDatabase();

        // This task is queued first. With the serial executor it finishes before
        // DecodeLatestPipData and DHKEY_AGREEMENT_CIPHER, which loadAppData queues later.
        new BASE_AGREEMENT_CIPHER().execute();

        try {
            // The four static lists in Common are replaced with new empty lists every time this
            // screen is created, dropping whatever they held. Any exception is swallowed so that
            // launch continues.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception e) {
        }

        // SettingService is started on every launch, online or not, before the connectivity check
        // runs.
        Intent i = new Intent(SplashActivity.this, SettingService.class);
        startService(i);

        try {

            // An offline launch goes straight home even on a first run. Nothing is inserted then,
            // CreativeMaster stays empty, and the next online launch takes the first-run path
            // again.
            if (cd.isConnectingToInternet()) {
                // On a returning run, loadAppData itself goes straight to callHome after starting
                // DownloadService.
                loadAppData();
                Log.e("Service", "Started from splashbg");
            } else {
                // callHome still waits 500 ms before switching screens, so even an offline launch
                // shows the splash briefly.
                callHome();
            }
        } catch (Exception e) {
            // An exception from the connectivity check or from loadAppData is only logged here,
            // and no hand-off to the next screen is scheduled from this block.
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled themedata.json asset into one String, or returns null if opening or
     * reading fails. The buffer is sized by available() and filled with a single read call, and
     * the bytes are decoded as UTF-8.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("themedata.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Chooses between the first-run seeding path and the direct path home, based on whether the
     * CreativeMaster is empty.
     */
    private void loadAppData() {
        // An empty CreativeMaster count marks a first run. On a first run the bundled theme list is
        // seeded, the download POST is sent, the keys are generated, and the remote catalog is
        // fetched and inserted before home opens. On later runs the app only starts
        // DownloadService and goes home.
        int size = objDb.getCreativeMasterSize();
        if (size == 0) {
            JSONObject jsonRootObject = null;
            try {
                // Parses the bundled asset. A JSONException here only skips the theme seeding; the
                // POST, the flag write and the key task below still run.
                jsonRootObject = new JSONObject(loadJSONFromAsset());

                // Each THEMES entry is read for its PipName field by DecodeLatestPipData.
                JSONArray jsonPipArray = jsonRootObject.getJSONArray("THEMES");
                // Queued behind BASE_AGREEMENT_CIPHER. Nothing waits for it to finish, because its
                // onPostExecute starts no further work.
                new DecodeLatestPipData(jsonPipArray, "PipMaster").execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sends the download registration POST. Its outcome is not awaited and does not affect
            // the rest of the first run.
            postSetDownload();
            // The flag is written as soon as the first-run path starts, before any catalog row
            // exists. Whether the first run repeats is decided by the CreativeMaster count above,
            // not by this flag.
            objPref.setIsFirstTimeLoading("false");
            // Queued after DecodeLatestPipData. Its onPostExecute sends the catalog request, so
            // the GET never starts before every key generator call has returned.
            new DHKEY_AGREEMENT_CIPHER().execute();

        } else {
            Log.e("Service", "Started from splashbg");
            // DownloadService is started only on this returning-run path; the first-run path in
            // this method does not start it.
            Intent i = new Intent(SplashActivity.this, DownloadService.class);
            startService(i);

            // callHome is reached without waiting for DownloadService, which runs on its own.
            callHome();
        }

    }

    /**
     * Fetches the remote catalog. On success it starts the chained inserts, which end in callHome;
     * a failed request calls callHome at once.
     */
    private void getAppSettingData() {
        // Initial timeout in milliseconds for the GET, passed to the retry policy below.
        int socketTimeout = 30000;
        String URL = objPref.getDownloadURL();
        // The base URL and file name are joined by plain string concatenation. The stored base
        // must therefore already end with whatever separator the file name needs.
        URL += objPref.getFileName();
        Log.e("URL : ", "" + URL);

        // Nothing is appended through the builder, so the string sent is the joined URL.
        Uri.Builder builder = Uri.parse(URL).buildUpon();
        // GET with a null body. The listener runs on the main thread, so the field writes below
        // and the first execute of the insert chain happen there.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each getJSONArray throws if its key is missing or is not an array, and the
                    // catch below only logs it. The sticker task is queued only after all 25 reads
                    // succeed, so a response that fails here starts no insert and reaches no
                    // callHome.
                    responseAppData = response;
                    jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                    jsonABCdata = responseAppData.getJSONArray("ABCCategories");
                    jsonlightleaks = responseAppData.getJSONArray("LightLeaksPhotoFrames");
                    BokehPhotoFrames = responseAppData.getJSONArray("BokehPhotoFrames");
                    PhotoFilters = responseAppData.getJSONArray("PhotoFilters");
                    LensFlarePhotoFrames = responseAppData.getJSONArray("LensFlarePhotoFrames");
                    jsonPhotoEffects = responseAppData.getJSONArray("PhotoEffects");
                    jsonMagicEffects = responseAppData.getJSONArray("MagicEffect");
                    jsonPhotoFrames = responseAppData.getJSONArray("PhotoFrames");
                    CreativePhotoFrames = responseAppData.getJSONArray("CreativePhotoFrames");
                    jsonColorSplash = responseAppData.getJSONArray("ColorSplash");
                    jsonTypography = responseAppData.getJSONArray("Typography");
                    LovePhotoFrames = responseAppData.getJSONArray("LovePhotoFrames");
                    jsonShimmer = responseAppData.getJSONArray("Shimmer");
                    json3DWater = responseAppData.getJSONArray("3DWater");
                    jsonsketchart = responseAppData.getJSONArray("SketchArt");
                    CollageCategories = responseAppData.getJSONArray("CollageCategories");
                    PhotoLab2018 = responseAppData.getJSONArray("PhotoLab2018");
                    jsonPIP = responseAppData.getJSONArray("PIP");
                    jsonBackgrounds = responseAppData.getJSONArray("Backgrounds");
                    jsonGradiants = responseAppData.getJSONArray("Gradiants");
                    jsonPatterns = responseAppData.getJSONArray("Patterns");
                    jsonTextures = responseAppData.getJSONArray("Textures");
                    jsonExtraData = responseAppData.getJSONArray("ExtraData");
                    jsonCategoryReady = responseAppData.getJSONArray("CategoryReady");

                    // Categories are stored one after another, starting with the stickers
                    new DecodeAppSettingData(jsonstickerdata, "StickerCategories").execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // None of these branches does anything of its own; after any failed catalog
                // request the app goes home without the catalog rows.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                callHome();
            }
        });
        // DefaultRetryPolicy takes the 30000 ms timeout plus Volley's default retry count and
        // backoff multiplier. onErrorResponse fires only after those retries are used up.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }


    /**
     * Posts the hand-off to the main looper 500 ms later. Every caller in this class runs on the
     * main thread (onCreate, an onPostExecute or a Volley callback), so the new Handler binds
     * there. The Runnable appends database rows to the static lists in CommonUtilities with
     * addAll, so anything already in them stays. It then starts SplashActivity1, finishes this
     * screen and applies the slide transition.
     */
    public void callHome() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // These database reads run on the main thread inside the Runnable, after the
                // insert chain, if one ran, has finished.
                CommonUtilities.ArrayListPipName.addAll(objDb.getAllPipName());
                CommonUtilities.photoFrameadapterArrayList.addAll(objDb.getAllPhotoFrame());
                Intent localIntent = new Intent(SplashActivity.this, SplashActivity1.class);
                startActivity(localIntent);
                // finish follows startActivity so the splash leaves the back stack, and
                // overridePendingTransition then applies to that switch.
                SplashActivity.this.finish();
                SplashActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 500L);
    }

    /**
     * Inserts one catalog category into the database on a background thread; type selects the
     * target table, the JSON field names and the lock rule. One instance is made per category, and
     * its onPostExecute creates the next. The 25 categories are therefore written strictly in
     * sequence, each in its own transaction on its own database handle.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {
        /**
         * Category array handed in either by the response listener or by the previous step of the
         * chain.
         */
        JSONArray jsonArr;
        String type;
        /**
         * Scratch holder for the nested item array of the current outer entry, used by the
         * branches whose entries contain item lists.
         */
        JSONArray jsonArrayabc;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                // Opens the database by the adapter's file name and stores the handle in the
                // shared field. The finally block below closes it whatever happens.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                // Items after the sixth of a category are inserted with LockFlag "1"
                if (type.equalsIgnoreCase("PIP")) {
                    // Each PIP entry names its category in the PIP field and lists its items under
                    // Theme, and every item becomes one row. Example with 8 Theme items: indexes 0
                    // to 5 get LockFlag 0, and indexes 6 and 7 get 1.
                    String InsertImageMasterQuery = "INSERT INTO PIPMaster(CategoryName, DirName, Smallpreview, LockFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    // The transaction begun in each branch is committed by the shared
                    // setTransactionSuccessful and endTransaction after the branch chain, not
                    // inside the branch.
                    myDatabase.beginTransaction();

                    // This inner catch only logs. When one item fails, the later items of this
                    // category are skipped, but the rows executed before the failure are still
                    // committed by the shared commit below.
                    try {

                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            // Bindings are cleared once per outer entry, but every column is bound
                            // again before each execute, so no value carries over between rows.
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                if (j > 5) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("PIP").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, jObj1.getString("Smallpreview").toString());
                                    InsertImageMasterStatement.bindString(4, "" + "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("PIP").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, jObj1.getString("Smallpreview").toString());
                                    InsertImageMasterStatement.bindString(4, "" + "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        // Only logs the last entry's name. On an empty array, getJSONObject(-1)
                        // throws into the inner catch after zero inserts, and the empty
                        // transaction is still committed.
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("PIP ", " :: " + jObj.getString("PIP").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("MagicEffect")) {
                    // MagicEffect rows follow the same nested Theme layout and j > 5 lock rule as
                    // PIP, with DownloadFlag always stored as the string false.
                    String InsertImageMasterQuery = "INSERT INTO MagicEffectMaster(CategoryName, DirName, LockFlag,DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {

                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                if (j > 5) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffect").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "1");
                                    InsertImageMasterStatement.bindString(4, "" + "false");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    Log.e("J", "" + j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffect").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "0");
                                    InsertImageMasterStatement.bindString(4, "" + "false");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("MagicEffects ", " :: " + jObj.getString("MagicEffect").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (type.equalsIgnoreCase("StickerCategories")) {
                    // Stickers have no index rule: every row is stored with LockFlag 1 and
                    // DownloadFlag false, and the items sit under the Sticker key.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.bindString(4, "" + "false");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("ABCCategories")) {
                    // ABC rows mirror the sticker branch, with items under the ABC key and every
                    // LockFlag set to 1.
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("ABC");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.bindString(4, "" + "false");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Backgrounds")) {
                    // Backgrounds, Textures, Patterns and Gradiants all write into the Backgrounds
                    // table, and the fixed CategoryName is what tells their rows apart. Each reads
                    // a differently named field from its flat entries.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "Backgrounds");
                            InsertImageMasterStatement.bindString(2, object.getString("Background").toString());
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Background ", " :: " + jObj.getString("Background"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Textures")) {
                    // Same table as Backgrounds, labelled Textures, with names read from each
                    // entry's Texture field.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "Textures");
                            InsertImageMasterStatement.bindString(2, object.getString("Texture").toString());
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Textures ", " :: " + jObj.getString("Texture"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Patterns")) {
                    // Labelled Patterns in the shared table; names come from the Pattern field.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "Patterns");
                            InsertImageMasterStatement.bindString(2, object.getString("Pattern").toString());
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Pattern ", " :: " + jObj.getString("Pattern"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Gradiants")) {
                    // Labelled Gradiants, spelled as in the catalog key; names come from the
                    // Gradiant field.
                    String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "Gradiants");
                            InsertImageMasterStatement.bindString(2, object.getString("Gradiant").toString());
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Gradiant ", " :: " + jObj.getString("Gradiant"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LightLeaksPhotoFrames")) {
                    // First step of the chain to write CreativeMaster, the table whose row count
                    // loadAppData uses to detect a first run. Its CategoryName label, LightLeaks,
                    // differs from the type string, and every row is stored unlocked.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "LightLeaks");
                            InsertImageMasterStatement.bindString(2, object.getString("LightLeaksPhotoFrames").toString());
                            InsertImageMasterStatement.bindString(3, "" + "0");
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("LightLeaksPhotoFrames ", " :: " + jObj.getString("LightLeaksPhotoFrames"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LensFlarePhotoFrames")) {
                    // Stored in CreativeMaster under the label LensFlare, every row with LockFlag
                    // 0.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "LensFlare");
                            InsertImageMasterStatement.bindString(2, object.getString("LensFlarePhotoFrames").toString());
                            InsertImageMasterStatement.bindString(3, "" + "0");
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("LensFlarePhotoFrames ", " :: " + jObj.getString("LensFlarePhotoFrames"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("BokehPhotoFrames")) {
                    // Stored under the label BokehPhoto, again with every row unlocked.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "BokehPhoto");
                            InsertImageMasterStatement.bindString(2, object.getString("BokehPhotoFrames").toString());
                            InsertImageMasterStatement.bindString(3, "" + "0");
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("BokehPhoto ", " :: " + jObj.getString("BokehPhotoFrames"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("PhotoFilters")) {
                    // Flat list stored under PhotoFilters with every row unlocked; unlike
                    // PhotoEffects it has no index rule.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject object = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, "PhotoFilters");
                            InsertImageMasterStatement.bindString(2, object.getString("PhotoFilters").toString());
                            InsertImageMasterStatement.bindString(3, "" + "0");
                            InsertImageMasterStatement.execute();
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("PhotoFilters ", " :: " + jObj.getString("PhotoFilters"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("PhotoEffects")) {
                    // From here on, the flat CreativeMaster branches base the lock rule on the
                    // outer index i, since each entry is itself one item. Example with 10 entries:
                    // i from 0 to 5 store LockFlag 0, and i from 6 to 9 store 1.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("PhotoEffects ", " :: " + jObj.getString("PhotoEffects").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("CreativePhotoFrames")) {
                    // Same flat layout and i > 5 lock rule as PhotoEffects, under the label
                    // CreativePhotoFrames.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "CreativePhotoFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("CreativePhotoFrames").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "CreativePhotoFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("CreativePhotoFrames").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("CreativePhotoFrames ", " :: " + jObj.getString("CreativePhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Typography")) {
                    // Typography follows the same flat i > 5 rule, reading the Typography field of
                    // each entry.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "Typography");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "Typography");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Typography ", " :: " + jObj.getString("Typography").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("LovePhotoFrames")) {
                    // LovePhotoFrames uses the same flat rule, with the label and the field name
                    // both equal to the type string.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "LovePhotoFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("LovePhotoFrames").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "LovePhotoFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("LovePhotoFrames").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("LovePhotoFrames ", " :: " + jObj.getString("LovePhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("Shimmer")) {
                    // Shimmer rows use the same rule, so a list of six or fewer entries stores
                    // none of them locked.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "Shimmer");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Shimmer").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "Shimmer");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Shimmer").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Shimmer ", " :: " + jObj.getString("Shimmer").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("3DWater")) {
                    // The type string, label and JSON field for this category all begin with a
                    // digit, and they are matched and bound as plain strings like the rest.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "3DWater");
                                InsertImageMasterStatement.bindString(2, jObj.getString("3DWater").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "3DWater");
                                InsertImageMasterStatement.bindString(2, jObj.getString("3DWater").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("3DWater ", " :: " + jObj.getString("3DWater").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("PhotoLab2018")) {
                    // Last CreativeMaster category in the chain, with the same flat i > 5 lock
                    // rule.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            if (i > 5) {
                                InsertImageMasterStatement.bindString(1, "PhotoLab2018");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoLab2018").toString());
                                InsertImageMasterStatement.bindString(3, "" + "1");
                                InsertImageMasterStatement.execute();
                            } else {
                                InsertImageMasterStatement.bindString(1, "PhotoLab2018");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoLab2018").toString());
                                InsertImageMasterStatement.bindString(3, "" + "0");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("PhotoLab2018 ", " :: " + jObj.getString("PhotoLab2018").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("PhotoFrames")) {
                    // PhotoFrameMaster lists DownloadFlag before LockFlag. Position 3 therefore
                    // gets false and position 4 carries the lock value, the reverse of the
                    // MagicEffect column order.
                    String InsertImageMasterQuery = "INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            InsertImageMasterStatement.clearBindings();
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject object = jsonArrayabc.getJSONObject(j);
                                if (j > 5) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "false");
                                    InsertImageMasterStatement.bindString(4, "" + "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    Log.e("J", "" + j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "false");
                                    InsertImageMasterStatement.bindString(4, "" + "0");
                                    InsertImageMasterStatement.execute();
                                }

                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("PhotoFrames ", " :: " + jObj.getString("PhotoFrames"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("CollageCategories")) {
                    // Collage rows use the nested Theme layout with the j > 5 lock rule and have
                    // no DownloadFlag column.
                    String InsertImageMasterQuery = "INSERT INTO CollageCategories(CategoryName, DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            InsertImageMasterStatement.clearBindings();
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject object = jsonArrayabc.getJSONObject(j);
                                if (j > 5) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("CollageCategories").toString());
                                    InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("CollageCategories").toString());
                                    InsertImageMasterStatement.bindString(2, object.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("CollageCategories ", " :: " + jObj.getString("CollageCategories"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("ColorSplash")) {
                    // ColorSplash has its own table but the same nested layout and j > 5 rule as
                    // the PIP branch.
                    String InsertImageMasterQuery = "INSERT INTO ColorSplash(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                if (j > 5) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ColorSplash").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ColorSplash").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "" + "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("ColorSplash ", " :: " + jObj.getString("ColorSplash").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (type.equalsIgnoreCase("SketchArt")) {
                    // SketchArt stores only the category and the item name, the latter in the
                    // BGName column, with no lock or download flag.
                    String InsertImageMasterQuery = "INSERT INTO SketchArt(CategoryName, BGName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("SketchArt").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("Categories ", " :: " + jObj.getString("SketchArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("ExtraData")) {
                    // Only the first two placeholders are bound. After clearBindings the third
                    // one, LockFlag, is unbound, and SQLite stores NULL for an unbound parameter.
                    String InsertImageMasterQuery = "INSERT INTO ExtraMaterial(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // Items of an ExtraData entry sit under the ImageName key, each one an
                            // object with a DirName field.
                            jsonArrayabc = jObj.getJSONArray("ImageName");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                InsertImageMasterStatement.bindString(1, jObj.getString("ExtraData").toString());
                                InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("ExtraMaterial ", " :: " + jObj.getString("ExtraData").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equalsIgnoreCase("CategoryReady")) {
                    // Same two-of-three binding as ExtraData, so LockFlag is stored as NULL here
                    // as well.
                    String InsertImageMasterQuery = "INSERT INTO CategoryReadyImage(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // Images holds plain strings rather than objects, so each item is read
                            // with getString(j).
                            jsonArrayabc = jObj.getJSONArray("Images");
                            for (int j = 0; j < (jsonArrayabc.length()); j++) {
                                InsertImageMasterStatement.bindString(1, jObj.getString("CategoryReady").toString());
                                InsertImageMasterStatement.bindString(2, jsonArrayabc.getString(j).toString());
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()) - 1);
                        Log.e("CategoryReady ", " :: " + jObj.getString("CategoryReady").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shared commit for whichever branch ran. It depends on that branch having begun a
                // transaction on this same handle.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions outside the inner catches end up here, for example a failure to open
                // the database or to compile the statement. The task still returns null, so
                // onPostExecute moves the chain on regardless.
                System.gc();
                return null;
            } finally {
                // The finally block logs Success on every path, including the error path above, so
                // this log line does not show that rows were written.
                Log.e("Insert ", "Success");
                myDatabase.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once doInBackground returns. It ignores the result, so a
            // category that failed still advances the chain. The chain order differs from the
            // order in which the response listener read the arrays.
            super.onPostExecute(result);
            // Start the next category; after the last one open the home screen
            if (type.equalsIgnoreCase("StickerCategories")) {
                new DecodeAppSettingData(jsonABCdata, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                new DecodeAppSettingData(jsonlightleaks, "LightLeaksPhotoFrames").execute();
            } else if (type.equalsIgnoreCase("LightLeaksPhotoFrames")) {
                new DecodeAppSettingData(LensFlarePhotoFrames, "LensFlarePhotoFrames").execute();
            } else if (type.equalsIgnoreCase("LensFlarePhotoFrames")) {
                new DecodeAppSettingData(BokehPhotoFrames, "BokehPhotoFrames").execute();
            } else if (type.equalsIgnoreCase("BokehPhotoFrames")) {
                new DecodeAppSettingData(jsonPhotoEffects, "PhotoEffects").execute();
            } else if (type.equalsIgnoreCase("PhotoEffects")) {
                new DecodeAppSettingData(PhotoFilters, "PhotoFilters").execute();
            } else if (type.equalsIgnoreCase("PhotoFilters")) {
                new DecodeAppSettingData(jsonMagicEffects, "MagicEffect").execute();
            } else if (type.equalsIgnoreCase("MagicEffect")) {
                new DecodeAppSettingData(jsonPIP, "PIP").execute();
            } else if (type.equalsIgnoreCase("PIP")) {
                new DecodeAppSettingData(jsonBackgrounds, "Backgrounds").execute();
            } else if (type.equalsIgnoreCase("Backgrounds")) {
                new DecodeAppSettingData(jsonTextures, "Textures").execute();
            } else if (type.equalsIgnoreCase("Textures")) {
                new DecodeAppSettingData(jsonPatterns, "Patterns").execute();
            } else if (type.equalsIgnoreCase("Patterns")) {
                new DecodeAppSettingData(jsonGradiants, "Gradiants").execute();
            } else if (type.equalsIgnoreCase("Gradiants")) {
                new DecodeAppSettingData(jsonPhotoFrames, "PhotoFrames").execute();
            } else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeAppSettingData(CreativePhotoFrames, "CreativePhotoFrames").execute();
            } else if (type.equalsIgnoreCase("CreativePhotoFrames")) {
                new DecodeAppSettingData(jsonColorSplash, "ColorSplash").execute();
            } else if (type.equalsIgnoreCase("ColorSplash")) {
                new DecodeAppSettingData(jsonTypography, "Typography").execute();
            } else if (type.equalsIgnoreCase("Typography")) {
                new DecodeAppSettingData(LovePhotoFrames, "LovePhotoFrames").execute();
            } else if (type.equalsIgnoreCase("LovePhotoFrames")) {
                new DecodeAppSettingData(jsonShimmer, "Shimmer").execute();
            } else if (type.equalsIgnoreCase("Shimmer")) {
                new DecodeAppSettingData(json3DWater, "3DWater").execute();
            } else if (type.equalsIgnoreCase("3DWater")) {
                new DecodeAppSettingData(jsonsketchart, "SketchArt").execute();
            } else if (type.equalsIgnoreCase("SketchArt")) {
                new DecodeAppSettingData(CollageCategories, "CollageCategories").execute();
            } else if (type.equalsIgnoreCase("CollageCategories")) {
                new DecodeAppSettingData(PhotoLab2018, "PhotoLab2018").execute();
            } else if (type.equalsIgnoreCase("PhotoLab2018")) {
                new DecodeAppSettingData(jsonExtraData, "ExtraData").execute();
            } else if (type.equalsIgnoreCase("ExtraData")) {
                new DecodeAppSettingData(jsonCategoryReady, "CategoryReady").execute();
            } else if (type.equalsIgnoreCase("CategoryReady")) {
                // CategoryReady is the last step; only here does the first-run path reach callHome
                // after a successful catalog response.
                callHome();
            }
        }
    }

    /**
     * Seeds XProPipMaster from the bundled THEMES array in one background transaction, storing
     * each entry's PipName. Only the type PipMaster has a branch, and onPostExecute does nothing,
     * so no later step waits for this task.
     */
    public class DecodeLatestPipData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;
        String type;

        public DecodeLatestPipData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {

                // Stores its own handle in the shared myDatabase field. Because tasks started with
                // execute share the serial queue, this task does not overlap with the catalog
                // insert tasks.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                if (type.equalsIgnoreCase("PipMaster")) {
                    String InsertImageMasterQuery = "INSERT INTO XProPipMaster(PipFrame) VALUES (?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();

                    // As in the catalog branches, a failing entry stops the loop, but the rows
                    // inserted before it are committed by the shared commit below.
                    try {
                        for (int i = 0; i < (jsonArr.length()); i++) {

                            JSONObject jsonObject = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jsonObject.getString("PipName").toString());
                            InsertImageMasterStatement.execute();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
                return null;
            } finally {
                Log.e("Insert ", "Success");
                // Closes the handle whether or not the inserts worked.
                myDatabase.close();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends one POST whose JSON body carries this app's package name under aId. The request is
     * built with a null JSON object, so the body is first stored in requestBody and read later by
     * the overridden getBody. A success response is ignored, and the error listener only parses a
     * server error body and discards it, so neither outcome changes what the splash screen does
     * next.
     */
    private void postSetDownload() {
        String URL = "http://appadmin.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            // aId is the application package name as reported by the application context.
            jsonBody.put("aId", getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder builder = Uri.parse(URL).buildUpon();
        // Passing null as the JSON body leaves the getBody override below to decide what is
        // actually sent.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse can be null, for example when no connection was made, hence the
                // check before reading its data and headers.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        // The body bytes are decoded with the charset named in the response
                        // headers, or the parser's default when the headers name none.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // The parsed object is not used further; parsing only turns a malformed
                        // body into a logged JSONException.
                        JSONObject obj = new JSONObject(res);
                        Log.e("", "");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                // These type checks have empty bodies, so the error ends here with no action
                // beyond Volley's own retry policy.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        }) {
            // Declares the body as UTF-8 JSON, matching the bytes that getBody returns.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // A null requestBody sends no body; otherwise the JSON text is encoded as
                    // UTF-8.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // Same 30000 ms timeout and default retry settings as the catalog GET.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Calls the key generators one after another on a background thread, each with the same two
     * string arguments and the application context, then starts the catalog fetch from
     * onPostExecute. Each call has its own try, so a failure in one generator is logged and the
     * rest still run.
     */
    public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                MainDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BokehDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                CreativeDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                LensFlairDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                LightDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PhotoEffectDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PhotoFilterDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ColorSplashDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                TypoDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                LovePFrameDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ShimmerDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                WaterDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PhotoLabDHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128", "MODE_BASE_64_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns null; onPostExecute does not look at the result.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Called only after every generator call above has returned, whether it succeeded or
            // not, so the catalog GET and the insert chain never begin before key generation ends.
            getAppSettingData();
        }
    }

    /**
     * Runs the single BASEKey generator call in the background and does nothing on completion.
     * onCreate queues it ahead of every other task in this activity.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Its argument strings differ from the ones passed to the generators in
                // DHKEY_AGREEMENT_CIPHER.
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
