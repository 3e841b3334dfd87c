package com.zallatra.artworkselfie.Fragment.CreativeSplash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.adapter.CreativeSubAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

/**
 * The colour-splash themes of the category in AppPrefs PipId, in a grid; a theme opens its
 * detail. Back goes home.
 */
public class CreativeSplashPreviewFragment extends AppCompatActivity implements View.OnClickListener {
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_category_wise);
        activity = this;
        String category = new AppPrefs(this).getPipId();
        ((TextView) findViewById(R.id.txtHeaderName)).setText(" " + category + "  ");
        RecyclerView mainPip = (RecyclerView) findViewById(R.id.mainPip);
        mainPip.setLayoutManager(new GridLayoutManager(this, 3));
        mainPip.setAdapter(new CreativeSubAdapter(this, new ArrayList<ShimmerBean>(new DatabaseAdapter(this).getAllOurStoreThemeData(category))));
        findViewById(R.id.imgReset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        DefaultActivity.goHome(this);
    }
}
