/*
 * Opens a three-column grid of the photo frames whose category matches the "CName" extra, read
 * from the database.
 */
package com.zallatra.artworkselfie.PhotoFrame.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;

import com.zallatra.artworkselfie.Activity.ListScreen;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.adapter.PhotoFrameSubAdapter;

import java.util.ArrayList;

/**
 * Every frame of the category in the "CName" extra, in a grid; a frame opens its detail.
 */
public class CategoryWisePhotoFrameActivity extends ListScreen {
    /**
     * Set in every onCreate, so it points at the most recently created instance.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        String categoryName = getIntent().getStringExtra("CName");
        // The category name goes both to showList and to the database query.
        showList(categoryName, new GridLayoutManager(this, 3),
                new PhotoFrameSubAdapter(this, new ArrayList<PhotoFrameBeen>(new DatabaseAdapter(this).getPhotoFrameByCategoryName(categoryName))));
    }
}
