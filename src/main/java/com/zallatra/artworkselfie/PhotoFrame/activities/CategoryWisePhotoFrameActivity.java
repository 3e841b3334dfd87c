package com.zallatra.artworkselfie.PhotoFrame.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.adapter.PhotoFrameSubAdapter;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

/**
 * Every frame of the category in the "CName" extra, in a grid; a frame opens its detail.
 */
public class CategoryWisePhotoFrameActivity extends AppCompatActivity implements View.OnClickListener {
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_category_wise);
        activity = this;
        String categoryName = getIntent().getStringExtra("CName");
        ((TextView) findViewById(R.id.txtHeaderName)).setText(" " + categoryName + "  ");
        RecyclerView mainPip = (RecyclerView) findViewById(R.id.mainPip);
        mainPip.setLayoutManager(new GridLayoutManager(this, 3));
        mainPip.setAdapter(new PhotoFrameSubAdapter(this, new ArrayList<PhotoFrameBeen>(
                new DatabaseAdapter(this).getPhotoFrameByCategoryName(categoryName))));
        findViewById(R.id.imgReset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
