package com.zallatra.artworkselfie.exit.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "more apps" lists that SettingService fills from the app server.
 */
public class Common {
    public static ArrayList<AppItem> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppItem> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppItem> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppItem> commonAllAppsArrayList = new ArrayList<>();

    /** Counts a download of the promoted app, as the first launch counts this one. */
    public static void postSetDownload(Context context, String packageName) {
        try {
            JSONObject body = new JSONObject().put("aId", packageName);
            Volley.newRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                    "http://appadmin.example/appAdmin/index.php/api/setdownload", body, null, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Opens the promoted app's store page. */
    public static void getApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No app handles the store's scheme: the tap does nothing.
            e.printStackTrace();
        }
    }
}
