/*
 * Builds one vertical list titled "PIP" through ListScreen.showList, with one PipBean row per
 * category from the database.
 */
package com.zallatra.artworkselfie.Fragment.PIP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Activity.ListScreen;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Fragment.PIP.adapter.PIPMainAdapter;

import java.util.ArrayList;

/**
 * The PIP home: every PIP category as a row with its strip of themes. Back goes home.
 */
public class DPSTAtusPreviewFragment extends ListScreen {
    /**
     * Holds the most recently created instance, so code outside this class can reach it.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The database result is copied into a new ArrayList before the adapter gets it.
        showList("PIP", new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false),
                new PIPMainAdapter(this, new ArrayList<PipBean>(new DatabaseAdapter(this).getAllPIPRecordByCategory())));
    }

    @Override
    public void onBackPressed() {
        DefaultActivity.goHome(this);
    }
}
