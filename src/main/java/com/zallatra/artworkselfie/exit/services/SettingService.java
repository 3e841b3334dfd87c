/*
 * Runs its whole life from onCreate. With no connected network it stops at once. Otherwise it
 * sends one GET for the app lists, and the response appends the PackageName of each entry in four
 * JSON arrays to Common's four static lists before the service stops itself. A network error also
 * stops it. Nothing is cleared first, so entries are only ever appended to the lists.
 */
package com.zallatra.artworkselfie.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the "more apps" lists once per launch into Common, then stops. Offline, or on any error,
 * the lists stay empty.
 */
public class SettingService extends Service {
    public static final String APPS_URL = "http://appadmin.example/appAdmin/index.php/api/getapps";

    @Override
    public void onCreate() {
        super.onCreate();
        // Checked before the request is built, so an offline start never queues a request and ends
        // straight away.
        if (!new ConnectionDetector(this).isConnectingToInternet()) {
            stopSelf();
            return;
        }
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, APPS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The arrays are read in this order. A missing key throws and skips
                            // the rest, so lists filled before it keep their entries and later
                            // ones stay as they were.
                            fill(Common.allAppsArrayList, response.getJSONArray("AllApps"));
                            fill(Common.withBannersArrayList, response.getJSONArray("WithBanners"));
                            fill(Common.withoutBannersArrayList, response.getJSONArray("WithoutBanners"));
                            fill(Common.commonAllAppsArrayList, response.getJSONArray("CommonAllApps"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a JSONException as well, so the service stops whichever
                        // way the parsing ends.
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
            }
        }));
    }

    /**
     * Each element must be an object with a PackageName string. Otherwise the JSONException leaves
     * the items added before it in the list.
     */
    private static void fill(ArrayList<AppItem> list, JSONArray apps) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            list.add(new AppItem(apps.getJSONObject(i).getString("PackageName")));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
