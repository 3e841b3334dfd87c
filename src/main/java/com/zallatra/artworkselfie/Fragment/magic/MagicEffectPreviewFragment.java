/*
 * Builds a paged screen of magic-effect categories. The first page is an "All" list of rows read
 * from the database, followed by one titled MagicGlobalFragment for each category name
 * DatabaseAdapter returns. The pages and titles lists are filled side by side so that index i of
 * each describes the same page, and both are handed to DefaultActivity.showPages. The static
 * activity field holds the instance most recently created.
 */
package com.zallatra.artworkselfie.Fragment.magic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.adapter.GridMainAdapter;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic-effect home: a first page with every category as a row (its strip, and "more" for
 * its grid), then one page for each category. Back goes home.
 */
public class MagicEffectPreviewFragment extends AppCompatActivity {
    /**
     * Assigned in onCreate and never cleared here, so it refers to the last created instance even
     * after that instance is gone.
     */
    public static AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        activity = this;
        ((TextView) findViewById(R.id.txtHeaderName)).setText("Magic Effects");
        // pages and titles must stay equal in length and order, so every add to one is paired with
        // an add to the other. Example: categories [A, B] give pages [All, A, B] and titles
        // ["All", "A", "B"].
        List<Fragment> pages = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        pages.add(new AllCategories());
        titles.add("All");
        // An empty category list leaves only the "All" page.
        for (String category : new DatabaseAdapter(this).getAllMagicCategory()) {
            pages.add(DefaultActivity.withTitle(new MagicGlobalFragment(), category));
            titles.add(category);
        }
        DefaultActivity.showPages(this, pages, titles);
    }

    @Override
    public void onBackPressed() {
        // Back does not step through the pages; it always leaves through DefaultActivity.goHome.
        DefaultActivity.goHome(this);
    }

    /** Every magic-effect category as a row with its strip. */
    public static class AllCategories extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The inflated layout's root is cast straight to RecyclerView, so that layout must
            // have a RecyclerView as its root or this throws ClassCastException.
            RecyclerView rows = (RecyclerView) inflater.inflate(R.layout.magic_globle_fragment_magic_effect, container, false);
            rows.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The records are copied into a new ArrayList before they reach GridMainAdapter.
            rows.setAdapter(new GridMainAdapter(getActivity(), new ArrayList<PhotoFrameBeans1>(new DatabaseAdapter(getActivity()).getAllRecordByCategory())));
            return rows;
        }
    }
}
