/*
 * Fetches one JSON settings document with Volley and copies 25 of its top-level arrays into local
 * SQLite tables. The response listener stores every array in a field of the service and starts the
 * first DecodeAppSettingData task. Each task writes one category on a background thread and, from
 * onPostExecute on the main thread, starts the task for the next category, so categories are
 * written one at a time. A category is rewritten only when its stored row count differs from its
 * incoming item count. The service stops itself after the final category or on a request error.
 */
package com.zallatra.artworkselfie.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A started (not bound) service that downloads the app settings JSON once and copies each category
 * into the local database, one category after another. It stops itself after the last category,
 * or when the download fails.
 */
public class DownloadService extends Service {

    /**
     * Created in onCreate by Volley.newRequestQueue, which also starts the queue's dispatch
     * threads, so getAppSettingData can add the request straight away. The queue carries only the
     * single settings request.
     */
    private RequestQueue mVolleyQueue;
    ConnectionDetector cd;

    String AppDataSuccess;
    String TodayTrandingSuccess;

    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String name = "";
    public static String email = "";

    /**
     * Set on the settings request so that mVolleyQueue.cancelAll(TAG_REQUEST) would drop it
     * together with any other request sharing the tag.
     */
    private static final String TAG_REQUEST = "MY_TAG";

    /**
     * Source of the base download URL and the file name that getAppSettingData joins into the
     * request address.
     */
    AppPrefs objPref;
    /**
     * Provides the per-category row count and delete helpers. Every call passes the current task's
     * myDatabase, so those reads and deletes go through the same handle as the inserts and fall
     * inside any transaction that is open on it.
     */
    DatabaseAdapter objDb;
    /**
     * Reassigned by every decode task and closed in that task's finally block. Between tasks and
     * after the chain it refers to a closed handle, so only code running inside doInBackground
     * should use it.
     */
    SQLiteDatabase myDatabase;

    JsonObjectRequest jsonObjRequest;
    /**
     * Holds the parsed response only while onResponse extracts the arrays. The decode chain reads
     * the arrays kept in the fields below, not this object.
     */
    JSONObject responseAppData;

    /**
     * Each of these arrays holds one top-level key of the response. All of them are assigned in
     * onResponse before the first task starts, and onPostExecute reads them later when it builds
     * the task for each category. They stay null until a response has been parsed, and a later
     * response would replace them.
     */
    JSONArray jsonstickerdata;
    JSONArray jsonABCdata;
    JSONArray jsonlightleaks;
    JSONArray PhotoFilters;
    JSONArray BokehPhotoFrames;
    JSONArray LensFlarePhotoFrames;
    JSONArray jsonColorSplash;
    JSONArray jsonTypography;
    JSONArray LovePhotoFrames;
    JSONArray CollageCategories;
    JSONArray jsonPhotoEffects;
    JSONArray jsonPhotoFrames;
    JSONArray CreativePhotoFrames;
    JSONArray jsonMagicEffects;
    JSONArray jsonPIP;
    JSONArray jsonBackgrounds;
    JSONArray jsonPatterns;
    JSONArray jsonTextures;
    JSONArray jsonGradiants;
    JSONArray PhotoLab2018, jsonExtraData,jsonsketchart,jsonShimmer,json3DWater,jsonCategoryReady;

    public String CurveMastersuccess = "1";

    /**
     * Android calls onCreate once per service instance, and this class does not override
     * onStartCommand. The download therefore starts with the first startService, and repeated
     * startService calls while the instance is alive send no second request.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service","Created");
        objPref = new AppPrefs(this);
        objDb = new DatabaseAdapter(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        // Must come after the three assignments above, because the request is built from objPref
        // and added to mVolleyQueue immediately. The result arrives later through the listeners on
        // the main thread.
        getAppSettingData();
    }


    @Override
    public void onDestroy() {
        Log.e("Service","Destroyed");
        super.onDestroy();
        stopSelf();
    }

    //get AppSettings JSON response
    private void getAppSettingData() {
        // The two preference values are concatenated with no separator between them, so the stored
        // download URL has to end exactly where the file name begins, for example with a trailing
        // slash.
        String path = objPref.getDownloadURL() + objPref.getFileName();
        // Nothing is appended to the builder, so parsing and rebuilding returns the same address.
        // The request is sent to builder.toString().
        Uri.Builder builder = Uri.parse(path).buildUpon();
        // A GET with a null JSON body, so no payload is sent. Volley delivers both the success and
        // the error listener on the main thread, which is what lets onResponse start an AsyncTask
        // directly.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            responseAppData = response;

                            // All 25 arrays are read before any task starts. getJSONArray throws
                            // JSONException when a key is missing or its value is not an array.
                            // The catch below then only prints the trace, the fields after the
                            // failing key keep their previous values, and no decode task is
                            // started for this response.
                            jsonstickerdata = responseAppData.getJSONArray("StickerCategories");
                            jsonABCdata =  responseAppData.getJSONArray("ABCCategories");
                            jsonlightleaks =  responseAppData.getJSONArray("LightLeaksPhotoFrames");
                            BokehPhotoFrames =  responseAppData.getJSONArray("BokehPhotoFrames");
                            PhotoFilters =  responseAppData.getJSONArray("PhotoFilters");
                            LensFlarePhotoFrames =  responseAppData.getJSONArray("LensFlarePhotoFrames");
                            jsonPhotoEffects =  responseAppData.getJSONArray("PhotoEffects");
                            jsonMagicEffects =  responseAppData.getJSONArray("MagicEffect");
                            jsonPhotoFrames =  responseAppData.getJSONArray("PhotoFrames");
                            CreativePhotoFrames =  responseAppData.getJSONArray("CreativePhotoFrames");
                            jsonColorSplash =  responseAppData.getJSONArray("ColorSplash");
                            jsonTypography =  responseAppData.getJSONArray("Typography");
                            LovePhotoFrames =  responseAppData.getJSONArray("LovePhotoFrames");
                            jsonShimmer =  responseAppData.getJSONArray("Shimmer");
                            json3DWater =  responseAppData.getJSONArray("3DWater");
                            jsonsketchart =  responseAppData.getJSONArray("SketchArt");
                            CollageCategories =  responseAppData.getJSONArray("CollageCategories");
                            PhotoLab2018 =  responseAppData.getJSONArray("PhotoLab2018");
                            jsonPIP =  responseAppData.getJSONArray("PIP");
                            jsonBackgrounds =  responseAppData.getJSONArray("Backgrounds");
                            jsonGradiants =  responseAppData.getJSONArray("Gradiants");
                            jsonPatterns =  responseAppData.getJSONArray("Patterns");
                            jsonTextures =  responseAppData.getJSONArray("Textures");
                            jsonExtraData =  responseAppData.getJSONArray("ExtraData");
                            jsonCategoryReady =  responseAppData.getJSONArray("CategoryReady");

                            // Only the sticker task is started here. Every later category is
                            // started from onPostExecute of the task before it, so the order in
                            // which the fields above are read has no effect on the order of
                            // writes.
                            new DecodeAppSettingData(jsonstickerdata, "StickerCategories").execute();


                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                // Nothing is written without the settings, so the service ends here.
                stopSelf();
            }
        });
        // The first attempt waits 30000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1.0, a timed-out attempt is retried once with the timeout grown by timeout
        // times multiplier, 30000 + 30000 = 60000 ms, before the error listener receives the
        // TimeoutError.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        jsonObjRequest.setTag(TAG_REQUEST);
        // Adding the request to the already started queue is what sends it. The response or error
        // comes back asynchronously.
        mVolleyQueue.add(jsonObjRequest);
    }



    /**
     * Returning null refuses every bind request, so clients can only start this service with
     * startService. All work is driven from onCreate.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service","Bind");
        return null;
    }

    /**
     * Writes one category array into its table on the AsyncTask background thread, then starts the
     * next category from onPostExecute. As a non-static inner class it reads the service's array
     * fields, objDb and myDatabase directly, and the service's stopSelf is reached through it at
     * the end of the chain. An AsyncTask instance can be executed only once, which is why every
     * category gets a fresh instance rather than reusing this one.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        /**
         * jsonArr is the whole top-level array for this task's category. jsonArrayabc is
         * reassigned to the nested item array of each entry in the grouped branches and is not
         * read by the flat ones.
         */
        JSONArray jsonArr, jsonArrayabc;
        /**
         * Selects both the branch in doInBackground and the successor in onPostExecute.
         * Comparisons use equalsIgnoreCase, so 'pip' would match 'PIP'. A value matching no name
         * runs no INSERT branch, so nothing is written, and onPostExecute then stops the service.
         */
        String type;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and always returns null. Grouped branches, whose entries each
         * carry a nested item array, repeat the count, delete and insert pass once per entry. Flat
         * branches run that pass once for the whole array. Each branch compiles its statement
         * against the handle opened just above. Exceptions are printed rather than returned, so
         * onPostExecute cannot tell whether the category was written.
         */
        @Override
        protected String doInBackground(Object... params) {
            try {

                // Each task opens its own handle and the finally
                // block closes it, and the serial chain keeps one task at a time on this field.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);

                // PIP entries hold their category under 'PIP' and their items under 'Theme'. Each
                // item supplies DirName and Smallpreview, and this is the only branch that stores
                // a preview column.
                if(type.equalsIgnoreCase("PIP")) {
                    String InsertImageMasterQuery = "INSERT INTO PIPMaster(CategoryName, DirName, Smallpreview, LockFlag) VALUES (?,?,?,?);";
                    // Compiled once per task and re-executed for each row with fresh bindings, so
                    // the SQL is parsed once however many items arrive.
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    // Opened before the per-entry loop, so the counts and deletes made through
                    // objDb with this handle fall inside the same transaction as the inserts.
                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        // One pass per entry. Each entry is one category with its own item array,
                        // so a feed with 3 PIP categories runs up to three delete-and-insert
                        // passes inside this one transaction.
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            // The item array is read before the count, so an entry without 'Theme'
                            // throws here before anything is deleted for it.
                            jsonArrayabc = jObj.getJSONArray("Theme");

                            // An entry is rewritten only when the stored row count for its
                            // category differs from the number of incoming items. For example, 8
                            // stored against 10 incoming deletes the 8 rows and inserts 10, while
                            // 10 against 10 skips the entry. Items changed without altering the
                            // count are therefore not refreshed.
                            int count = objDb.getNoOfRecordByCategory("PIPMaster",jObj.getString("PIP").toString(), myDatabase);
                            if (count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("PIPMaster", jObj.getString("PIP").toString(), myDatabase);

                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    // j > 5 marks the seventh item onward. With 10 items, j = 0 to
                                    // 5 give six rows with LockFlag '0', and j = 6 to 9 give four
                                    // rows with LockFlag '1'.
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PIP").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, jObj1.getString("Smallpreview").toString());
                                        InsertImageMasterStatement.bindString(4, "1");
                                        // execute runs the INSERT with the current bindings. The
                                        // next row's bindString calls overwrite all four
                                        // parameters, so no value carries over from the previous
                                        // item.
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PIP").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, jObj1.getString("Smallpreview").toString());
                                        InsertImageMasterStatement.bindString(4, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        // The last entry is read only for the log line. On an empty array this
                        // calls getJSONObject(-1), which throws JSONException into the catch after
                        // the loop ran zero times, so the table is left as it was.
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("PIP "," :: "+jObj.getString("PIP").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The commit comes after the catch, so rows already executed before a failing
                    // entry stay. For example, if entry 3 of 5 lacks 'Theme', entries 1 and 2 are
                    // kept, and entries 3 to 5 are not touched and are not reached by the loop.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if(type.equalsIgnoreCase("MagicEffect")) {
                    // MagicEffect entries have the PIP shape without the preview: the category is
                    // under 'MagicEffect', the items are under 'Theme', the LockFlag split is at
                    // index 5, and DownloadFlag is stored as the string 'false' on every row.
                    String InsertImageMasterQuery = "INSERT INTO MagicEffectMaster(CategoryName, DirName, LockFlag,DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            // For example, a category with 4 stored rows and 4 incoming items is
                            // skipped. If the feed adds a fifth item, all 4 rows are deleted and 5
                            // are inserted, and the fifth (j = 4) still gets LockFlag '0'.
                            int count = objDb.getNoOfRecordByCategory("MagicEffectMaster",jObj.getString("MagicEffect").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("MagicEffectMaster", jObj.getString("MagicEffect").toString(), myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffect").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "1");
                                        InsertImageMasterStatement.bindString(4, "false");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("MagicEffect").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "0");
                                        InsertImageMasterStatement.bindString(4, "false");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("MagicEffects "," :: "+jObj.getString("MagicEffect").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                }
                else if(type.equalsIgnoreCase("StickerCategories")) {
                    // Sticker entries nest their items under 'Sticker'. Unlike the themed branches
                    // there is no index split: every row is inserted with LockFlag '1' and
                    // DownloadFlag 'false'.
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    JSONObject jObj1;
                    myDatabase.beginTransaction();
                    try {
                        JSONObject jObj;
                        int count = 0;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            // count is overwritten for each entry, so only the comparison for the
                            // current category matters. A category present in the table but absent
                            // from the feed is never counted and keeps its rows.
                            count = objDb.getNoOfRecordByCategory("StickerCategories",jObj.getString("StickerCategories").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1,jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.bindString(4, "false");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("StickerCategories "," :: "+jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if(type.equalsIgnoreCase("ABCCategories")) {
                    // ABC entries follow the sticker flow, with items under 'ABC' and the category
                    // name under 'ABCCategories'. Every row again gets LockFlag '1' and
                    // DownloadFlag 'false'.
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName, LockFlag, DownloadFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        int count = 0;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("ABC");
                            // For example, an ABC category with 26 stored rows and 26 items is
                            // skipped, while 25 stored rows against 26 items causes a delete
                            // followed by 26 inserts.
                            count = objDb.getNoOfRecordByCategory("ABCCategories",jObj.getString("ABCCategories").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.bindString(4, "false");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("ABCCategories "," :: "+jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if(type.equalsIgnoreCase("Backgrounds")) {
                    // Backgrounds, Textures, Patterns and Gradiants share the Backgrounds table
                    // and differ only in the fixed CategoryName. Their arrays are flat, with one
                    // object per image, so the whole array is compared against the row count
                    // stored for that one name. For example, a flat 'Backgrounds' array of 30
                    // objects is matched against the rows whose category is 'Backgrounds'.
                    int count = objDb.getNoOfRecordByCategory("Backgrounds","Backgrounds", myDatabase);
                    // The count and delete run before beginTransaction, outside the transaction
                    // that wraps the inserts. When the count matches, no statement is compiled and
                    // no transaction is opened.
                    if(count!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds","Backgrounds", myDatabase);
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                // clearBindings and the fixed category bind share one line. The
                                // category value is a constant, so only parameter 2 varies per
                                // row.
                                InsertImageMasterStatement.clearBindings();InsertImageMasterStatement.bindString(1, "Backgrounds");
                                // The image name is read from the singular key 'Background', not
                                // from the array key 'Backgrounds' used in onResponse.
                                InsertImageMasterStatement.bindString(2, jObj.getString("Background").toString());
                                InsertImageMasterStatement.execute();
                            }
                            jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                            Log.e("Background "," :: "+jObj.getString("Background"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();
                    }
                } else if(type.equalsIgnoreCase("Textures")) {
                    // Textures rows go into the Backgrounds table under CategoryName 'Textures'.
                    // For example, 12 stored rows against 15 incoming objects deletes those 12 and
                    // inserts 15, and the rows of the other three names in the same table are left
                    // untouched.
                    int count = objDb.getNoOfRecordByCategory("Backgrounds","Textures", myDatabase);
                    if(count!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds","Textures", myDatabase);
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();InsertImageMasterStatement.bindString(1, "Textures");
                                // Each texture name comes from the key 'Texture' of its object. An
                                // object without that key throws, and the catch below ends the
                                // loop with the earlier rows already inserted.
                                InsertImageMasterStatement.bindString(2, jObj.getString("Texture").toString());
                                InsertImageMasterStatement.execute();
                            }

                            jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                            Log.e("Textures "," :: "+jObj.getString("Texture"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();
                    }
                } else if(type.equalsIgnoreCase("Patterns")) {
                    // Patterns follows the Textures flow, with CategoryName 'Patterns' and each
                    // name read from 'Pattern'.
                    int count = objDb.getNoOfRecordByCategory("Backgrounds","Patterns", myDatabase);
                    if(count!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds","Patterns", myDatabase);
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();InsertImageMasterStatement.bindString(1, "Patterns");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Pattern").toString());
                                InsertImageMasterStatement.execute();
                            }
                            jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                            Log.e("Pattern "," :: "+jObj.getString("Pattern"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();
                    }
                } else if(type.equalsIgnoreCase("Gradiants")) {
                    // Gradiants must be spelled identically in the count, the delete and the bound
                    // CategoryName, or the stored count would never equal the array length. Each
                    // name is read from the singular key 'Gradiant'.
                    int count = objDb.getNoOfRecordByCategory("Backgrounds","Gradiants", myDatabase);
                    if(count!=jsonArr.length()) {
                        objDb.DeleteAllRecordByCategory("Backgrounds","Gradiants", myDatabase);
                        String InsertImageMasterQuery = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();
                        JSONObject jObj;
                        try {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();InsertImageMasterStatement.bindString(1, "Gradiants");
                                InsertImageMasterStatement.bindString(2, jObj.getString("Gradiant").toString());
                                InsertImageMasterStatement.execute();
                            }
                            jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                            Log.e("Gradiant "," :: "+jObj.getString("Gradiant"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        myDatabase.setTransactionSuccessful();
                        myDatabase.endTransaction();
                    }
                }

                else if(type.equalsIgnoreCase("LightLeaksPhotoFrames")) {
                    // The CreativeMaster branches store one row per array object with a
                    // three-column INSERT. Here the stored category is 'LightLeaks' while each
                    // name is read from 'LightLeaksPhotoFrames'. The count and delete use the
                    // stored name, so they match what this branch inserts.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    // This branch begins a transaction but does not end it. The shared
                    // setTransactionSuccessful and endTransaction after the whole branch chain
                    // commit it.
                    myDatabase.beginTransaction();

                    try {
                        JSONObject jObj;
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","LightLeaks", myDatabase);
                            // The count check covers the whole array at once. For example, 20
                            // stored LightLeaks rows against 22 objects deletes all 20 and inserts
                            // 22, while 22 against 22 writes nothing.
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","LightLeaks", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                // i is the position in the flat array, so the first six objects (i
                                // = 0 to 5) get LockFlag '0' and every later one gets '1'. An
                                // array of 4 objects gives four rows with '0'.
                                if(i>5){
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LightLeaksPhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LightLeaks");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LightLeaksPhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("LightLeaksPhotoFrames "," :: "+jObj.getString("LightLeaksPhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("PhotoFilters")) {
                    // PhotoFilters uses the same string for the stored category and for the key
                    // each name is read from, so both the count and the bound value are
                    // 'PhotoFilters'.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            // For example, with 0 stored PhotoFilters rows and 8 objects, eight
                            // rows are inserted: the first six with LockFlag '0' and the last two
                            // with '1'.
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","PhotoFilters", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","PhotoFilters", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                             jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFilters").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoFilters");
                                    InsertImageMasterStatement.bindString(2,jObj.getString("PhotoFilters").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("PhotoFilters "," :: "+jObj.getString("PhotoFilters").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                else if(type.equalsIgnoreCase("BokehPhotoFrames")) {
                    // Bokeh frames are stored under the shorter category 'BokehPhoto', while names
                    // come from 'BokehPhotoFrames'. Changing the bound category would also require
                    // changing the count and delete strings to match.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            // The lookup key 'BokehPhoto' must equal the value bound as
                            // CategoryName below. Otherwise the count would never reach the array
                            // length and the category would be rewritten on every run.
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","BokehPhoto", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","BokehPhoto", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if(i>5){
                                    InsertImageMasterStatement.bindString(1, "BokehPhoto");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehPhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "BokehPhoto");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("BokehPhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("BokehPhotoFrames "," :: "+jObj.getString("BokehPhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("LensFlarePhotoFrames")) {
                    // Lens flare frames are stored under 'LensFlare', with names read from
                    // 'LensFlarePhotoFrames'. With 7 objects, six rows get LockFlag '0' and the
                    // seventh (i = 6) gets '1'.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","LensFlare", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","LensFlare", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "LensFlare");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LensFlarePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LensFlare");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LensFlarePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("LensFlarePhotoFrames "," :: "+jObj.getString("LensFlarePhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("PhotoEffects")) {
                    // PhotoEffects uses one string for both category and key. Like the other
                    // CreativeMaster branches, it leaves its transaction for the shared commit
                    // after the branch chain.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            // If one object lacks 'PhotoEffects', getString throws and the loop
                            // stops there. The rows inserted before it stay in the transaction
                            // that the shared commit later closes.
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","PhotoEffects", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","PhotoEffects", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoEffects");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoEffects").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("PhotoEffects "," :: "+jObj.getString("PhotoEffects").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("CreativePhotoFrames")) {
                    // Creative frames use 'CreativePhotoFrames' for both the category and the key.
                    // For example, 9 stored rows against 9 objects skips the branch even if names
                    // changed, while 9 stored rows against 0 objects deletes all nine and inserts
                    // none.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","CreativePhotoFrames", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","CreativePhotoFrames", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "CreativePhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("CreativePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();

                                } else {
                                    InsertImageMasterStatement.bindString(1, "CreativePhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("CreativePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("CreativePhotoFrames "," :: "+jObj.getString("CreativePhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Typography")) {
                    // Typography rows use 'Typography' for both category and key, with the same
                    // LockFlag split at index 5.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","Typography", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","Typography", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "Typography");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "Typography");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Typography").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("Typography "," :: "+jObj.getString("Typography").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("LovePhotoFrames")) {
                    // Love frames use 'LovePhotoFrames' for both category and key. A stored count
                    // of 0 against any non-empty array runs the delete and then inserts every
                    // object.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","LovePhotoFrames", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","LovePhotoFrames", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "LovePhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LovePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "LovePhotoFrames");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("LovePhotoFrames").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("LovePhotoFrames "," :: "+jObj.getString("LovePhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("Shimmer")) {
                    // Shimmer rows use 'Shimmer' for both category and key. Like 3DWater and
                    // PhotoLab2018 below, they are written only when the array length differs from
                    // the stored count.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","Shimmer", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","Shimmer", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "Shimmer");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Shimmer").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "Shimmer");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("Shimmer").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("Shimmer "," :: "+jObj.getString("Shimmer").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("3DWater")) {
                    // The 3DWater key begins with a digit but is a plain JSON string, so it is
                    // bound and compared like any other category name.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","3DWater", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","3DWater", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "3DWater");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("3DWater").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "3DWater");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("3DWater").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("3DWater "," :: "+jObj.getString("3DWater").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("PhotoLab2018")) {
                    // PhotoLab2018 is the last of the flat CreativeMaster branches. All eleven of
                    // these branches write to one table and are kept apart only by CategoryName.
                    String InsertImageMasterQuery = "INSERT INTO CreativeMaster(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject  jObj;
                    try {
                            int count = objDb.getNoOfRecordByCategory("CreativeMaster","PhotoLab2018", myDatabase);
                            if(count!=jsonArr.length()) {
                                objDb.DeleteAllRecordByCategory("CreativeMaster","PhotoLab2018", myDatabase);
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);

                                InsertImageMasterStatement.clearBindings();
                                if (i > 5) {
                                    InsertImageMasterStatement.bindString(1, "PhotoLab2018");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoLab2018").toString());
                                    InsertImageMasterStatement.bindString(3, "1");
                                    InsertImageMasterStatement.execute();
                                } else {
                                    InsertImageMasterStatement.bindString(1, "PhotoLab2018");
                                    InsertImageMasterStatement.bindString(2, jObj.getString("PhotoLab2018").toString());
                                    InsertImageMasterStatement.bindString(3, "0");
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("PhotoLab2018 "," :: "+jObj.getString("PhotoLab2018").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("PhotoFrames")) {
                    // The column list puts DownloadFlag before LockFlag, the reverse of
                    // MagicEffectMaster, so parameter 3 carries 'false' and parameter 4 carries
                    // the index-based flag.
                    String InsertImageMasterQuery = "INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");

                            // Entries carry their category under 'PhotoFrames' and their items
                            // under 'Theme'. With 6 items all rows get LockFlag '0'; with 7 items
                            // the last (j = 6) gets '1'.
                            int count = objDb.getNoOfRecordByCategory("PhotoFrameMaster",jObj.getString("PhotoFrames").toString(), myDatabase);
                            if (count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("PhotoFrameMaster", jObj.getString("PhotoFrames").toString(), myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFrames").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "1");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J",""+j);
                                        InsertImageMasterStatement.bindString(1, jObj.getString("PhotoFrames").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "false");
                                        InsertImageMasterStatement.bindString(4, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("PhotoFrames "," :: "+jObj.getString("PhotoFrames"));
                    } catch (Exception e) {

                    }
                }
                else if(type.equalsIgnoreCase("CollageCategories")) {
                    // Collage entries hold their category under 'CollageCategories' and their
                    // items under 'Theme'. The table has three columns, and the LockFlag is split
                    // at index 5 as in the PIP branch.
                    String InsertImageMasterQuery = "INSERT INTO CollageCategories(CategoryName, DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");

                            int count = objDb.getNoOfRecordByCategory("CollageCategories",jObj.getString("CollageCategories").toString(), myDatabase);
                            if (count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("CollageCategories", jObj.getString("CollageCategories").toString(), myDatabase);
                                InsertImageMasterStatement.clearBindings();
                                // For example, a collage category whose 'Theme' has 12 items
                                // becomes 12 rows: six with LockFlag '0' and six with '1'.
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("CollageCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "1");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        Log.e("J",""+j);
                                        InsertImageMasterStatement.bindString(1, jObj.getString("CollageCategories").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("CollageCategories "," :: "+jObj.getString("CollageCategories"));
                    } catch (Exception e) {

                    }
                }
                else if(type.equalsIgnoreCase("ColorSplash")) {
                    // ColorSplash commits its own transaction after the catch, as the PIP,
                    // MagicEffect, sticker and ABC branches do. Its table has only CategoryName,
                    // DirName and LockFlag.
                    String InsertImageMasterQuery = "INSERT INTO ColorSplash(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            // For example, a splash category with 6 stored rows and 8 incoming
                            // items is rewritten as 8 rows: j = 0 to 5 with LockFlag '0', and j =
                            // 6 and 7 with '1'.
                            int count = objDb.getNoOfRecordByCategory("ColorSplash",jObj.getString("ColorSplash").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ColorSplash", jObj.getString("ColorSplash").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    if (j > 5) {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("ColorSplash").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "1");
                                        InsertImageMasterStatement.execute();
                                    } else {
                                        InsertImageMasterStatement.bindString(1, jObj.getString("ColorSplash").toString());
                                        InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                        InsertImageMasterStatement.bindString(3, "0");
                                        InsertImageMasterStatement.execute();
                                    }
                                }
                            }
                        }
                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("ColorSplash "," :: "+jObj.getString("ColorSplash").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                }
                else if(type.equalsIgnoreCase("SketchArt")) {
                    // Each Theme item's DirName is stored in the BGName column. There is no lock
                    // or download column, so every item becomes the same kind of row.
                    String InsertImageMasterQuery = "INSERT INTO SketchArt(CategoryName, BGName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Theme");
                            // SketchArt rows are counted per category name, so an entry is skipped
                            // only when its own 'Theme' length matches its own stored rows.
                            int count = objDb.getNoOfRecordByCategory("SketchArt",jObj.getString("SketchArt").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("SketchArt", jObj.getString("SketchArt").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("SketchArt").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("SketchArt "," :: "+jObj.getString("SketchArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("ExtraData")) {
                    // ExtraData entries hold their category under 'ExtraData' and their items
                    // under 'ImageName', with each item an object that has a DirName.
                    String InsertImageMasterQuery = "INSERT INTO ExtraMaterial(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    JSONObject jObj1;
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("ImageName");
                            // ExtraMaterial rows are counted under the entry's 'ExtraData' name.
                            // The table name differs from the feed key, so both strings appear in
                            // each call.
                            int count = objDb.getNoOfRecordByCategory("ExtraMaterial",jObj.getString("ExtraData").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ExtraMaterial", jObj.getString("ExtraData").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    jObj1 = this.jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ExtraData").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("ExtraMaterial "," :: "+jObj.getString("ExtraData").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(type.equalsIgnoreCase("CategoryReady")) {
                    // Unlike the other grouped branches, 'Images' is an array of plain strings
                    // read with getString(j). Each item is therefore the name itself rather than
                    // an object with a DirName.
                    String InsertImageMasterQuery = "INSERT INTO CategoryReadyImage(CategoryName, DirName, LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

                    myDatabase.beginTransaction();
                    try {
                        JSONObject jObj;
                        for (int i = 0; i < this.jsonArr.length(); i++) {
                            jObj = this.jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Images");
                            // For example, a category with 3 stored images and an 'Images' array
                            // of 5 strings is deleted and reinserted as 5 rows, one per string in
                            // array order.
                            int count = objDb.getNoOfRecordByCategory("CategoryReadyImage",jObj.getString("CategoryReady").toString(), myDatabase);
                            if(count!=jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("CategoryReadyImage", jObj.getString("CategoryReady").toString(), myDatabase);
                                for (int j = 0; j < this.jsonArrayabc.length(); j++) {
                                    InsertImageMasterStatement.bindString(1, jObj.getString("CategoryReady").toString());
                                    InsertImageMasterStatement.bindString(2, jsonArrayabc.getString(j).toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }

                        jObj = this.jsonArr.getJSONObject(this.jsonArr.length() -1);
                        Log.e("CategoryReady "," :: "+jObj.getString("CategoryReady").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shared commit for the branches that begin a transaction without ending it: the
                // eleven CreativeMaster branches, PhotoFrames, CollageCategories, SketchArt,
                // ExtraData and CategoryReady. For these branches, rows executed before an
                // exception caught inside the branch are committed here as well.
                myDatabase.setTransactionSuccessful();
                myDatabase.endTransaction();

            } catch (Exception e) {
                // Returning null does not cancel the task. onPostExecute still runs, so the chain
                // moves on to the next category even when this one failed.
                e.printStackTrace();
                System.gc();
                return null;
            } finally {
                // Printed on the failure path too, because finally also runs after the catch's
                // return. It does not mean rows were written.
                Log.e("Insert ","Success");
                // Closing here ends this task's use of the shared field. The next task in the
                // chain assigns a new handle at the start of its doInBackground.
                myDatabase.close();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, which is where the next task has
         * to be created and executed. A task started here begins its doInBackground only after
         * this one has finished, so two tasks never use myDatabase at once. The branches below,
         * not the order of the fields read in onResponse, decide which table is written next.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Categories are decoded one after another; the last one stops the service.
            if(type.equalsIgnoreCase("StickerCategories")) {
                // The full order is StickerCategories, ABCCategories, LightLeaks, LensFlare,
                // Bokeh, PhotoEffects, PhotoFilters, MagicEffect, PIP, Backgrounds, Textures,
                // Patterns, Gradiants, PhotoFrames, CreativePhotoFrames, ColorSplash, Typography,
                // LovePhotoFrames, Shimmer, 3DWater, SketchArt, CollageCategories, PhotoLab2018,
                // ExtraData and CategoryReady. That is 25 tasks, one per array read in onResponse.
                new DecodeAppSettingData(jsonABCdata, "ABCCategories").execute();
            }  else if(type.equalsIgnoreCase("ABCCategories")) {
                new DecodeAppSettingData(jsonlightleaks, "LightLeaksPhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("LightLeaksPhotoFrames")) {
                new DecodeAppSettingData(LensFlarePhotoFrames, "LensFlarePhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("LensFlarePhotoFrames")) {
                new DecodeAppSettingData(BokehPhotoFrames, "BokehPhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("BokehPhotoFrames")) {
                new DecodeAppSettingData(jsonPhotoEffects, "PhotoEffects").execute();
            }
            else if(type.equalsIgnoreCase("PhotoEffects")) {
                // PhotoEffects hands over to PhotoFilters, the fifth consecutive CreativeMaster
                // category, before the chain moves to the grouped MagicEffect data.
                new DecodeAppSettingData(PhotoFilters, "PhotoFilters").execute();
            }
            else if(type.equalsIgnoreCase("PhotoFilters")) {
                new DecodeAppSettingData(jsonMagicEffects, "MagicEffect").execute();
            }
            else if(type.equalsIgnoreCase("MagicEffect")) {
                new DecodeAppSettingData(jsonPIP, "PIP").execute();
            }
            else if(type.equalsIgnoreCase("PIP")) {
                // PIP hands over to the four categories that share the Backgrounds table, which
                // then run back to back.
                new DecodeAppSettingData(jsonBackgrounds, "Backgrounds").execute();
            }
            else if(type.equalsIgnoreCase("Backgrounds")) {
                new DecodeAppSettingData(jsonTextures, "Textures").execute();
            }
            else if(type.equalsIgnoreCase("Textures")) {
                new DecodeAppSettingData(jsonPatterns, "Patterns").execute();
            }
            else if(type.equalsIgnoreCase("Patterns")) {
                new DecodeAppSettingData(jsonGradiants, "Gradiants").execute();
            }

            else if(type.equalsIgnoreCase("Gradiants")) {
                // After the Backgrounds table, the chain returns to the grouped PhotoFrames data
                // and then to the flat CreativePhotoFrames list.
                new DecodeAppSettingData(jsonPhotoFrames, "PhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeAppSettingData(CreativePhotoFrames, "CreativePhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("CreativePhotoFrames")) {
                new DecodeAppSettingData(jsonColorSplash, "ColorSplash").execute();
            }
            else if(type.equalsIgnoreCase("ColorSplash")) {
                new DecodeAppSettingData(jsonTypography, "Typography").execute();
            }
            else if(type.equalsIgnoreCase("Typography")) {
                // Typography, LovePhotoFrames, Shimmer and 3DWater run back to back, and all four
                // are flat CreativeMaster categories.
                new DecodeAppSettingData(LovePhotoFrames, "LovePhotoFrames").execute();
            }
            else if(type.equalsIgnoreCase("LovePhotoFrames")) {
                new DecodeAppSettingData(jsonShimmer,"Shimmer").execute();
            }
            else if(type.equalsIgnoreCase("Shimmer")) {
                new DecodeAppSettingData(json3DWater, "3DWater").execute();
            }
            else if(type.equalsIgnoreCase("3DWater")) {
                // 3DWater is followed by SketchArt, a grouped branch, before the chain returns to
                // CreativeMaster for PhotoLab2018.
                new DecodeAppSettingData(jsonsketchart, "SketchArt").execute();
            }
            else if(type.equalsIgnoreCase("SketchArt")) {
                new DecodeAppSettingData(CollageCategories, "CollageCategories").execute();
            }
            else if(type.equalsIgnoreCase("CollageCategories")) {
                new DecodeAppSettingData(PhotoLab2018, "PhotoLab2018").execute();
            }
            else if(type.equalsIgnoreCase("PhotoLab2018")) {
                new DecodeAppSettingData(jsonExtraData, "ExtraData").execute();
            }

            else if(type.equalsIgnoreCase("ExtraData")) {
                // ExtraData is followed by CategoryReady, the 25th task.
                new DecodeAppSettingData(jsonCategoryReady, "CategoryReady").execute();
            }

            else if(type.equalsIgnoreCase("CategoryReady")) {
                // CategoryReady closes the chain, so the service stops once it has been handled,
                // whether or not its rows were written.
                stopSelf();
            }
            else
            {
                // Reached only for a type matching none of the names above, so such a task ends
                // the service instead of starting another.
                stopSelf();
            }
        }
    }
}
