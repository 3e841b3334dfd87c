/*
 * Reads the category from AppPrefs PipId and loads its themes from the database. It hands them
 * with a three-column grid to the shared ListScreen.showList, and it stores itself in the static
 * activity field.
 */
package com.zallatra.artworkselfie.Fragment.CreativeSplash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.ListScreen;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter.CreativeSubAdapter;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

/**
 * The colour-splash themes of the category in AppPrefs PipId, in a grid; a theme opens its
 * detail. Back goes home.
 */
public class CreativeSplashPreviewFragment extends ListScreen {
    /**
     * Holds the most recently created instance, so code outside this class can reach it.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass is created first, so ListScreen's setup is done before showList runs.
        super.onCreate(savedInstanceState);
        activity = this;
        String category = new AppPrefs(this).getPipId();
        // The database result is copied into a new ArrayList before the adapter gets it.
        showList(category, new GridLayoutManager(this, 3),
                new CreativeSubAdapter(this, new ArrayList<ShimmerBean>(new DatabaseAdapter(this).getAllOurStoreThemeData(category))));
    }

    @Override
    public void onBackPressed() {
        DefaultActivity.goHome(this);
    }
}
