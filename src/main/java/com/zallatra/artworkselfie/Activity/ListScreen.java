/*
 * Base for screens that show a single RecyclerView under a header. A subclass calls showList,
 * usually from onCreate, to set the layout, title, layout manager and adapter. The header's
 * imgReset button acts as back.
 */
package com.zallatra.artworkselfie.Activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallatra.artworkselfie.R;

/**
 * A screen with one list under a titled header whose button goes back.
 */
public abstract class ListScreen extends AppCompatActivity implements View.OnClickListener {

    protected void showList(String title, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        setContentView(R.layout.magic_fragment_category_wise);
        ((TextView) findViewById(R.id.txtHeaderName)).setText(" " + title + "  ");
        RecyclerView list = (RecyclerView) findViewById(R.id.mainPip);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Only this button is registered, so every click that reaches onClick comes from it.
        findViewById(R.id.imgReset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
