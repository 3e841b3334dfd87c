package com.zallatra.artworkselfie.Fragment.PIP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Fragment.PIP.adapter.PIPMainAdapter;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

/**
 * The PIP home: every PIP category as a row with its strip of themes. Back goes home.
 */
public class DPSTAtusPreviewFragment extends AppCompatActivity implements View.OnClickListener {
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_fragment_category_wise);
        activity = this;
        ((TextView) findViewById(R.id.txtHeaderName)).setText(" PIP  ");
        ArrayList<PipBean> categories = new ArrayList<>(new DatabaseAdapter(this).getAllPIPRecordByCategory());
        RecyclerView mainPip = (RecyclerView) findViewById(R.id.mainPip);
        mainPip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mainPip.setAdapter(new PIPMainAdapter(this, categories));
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
