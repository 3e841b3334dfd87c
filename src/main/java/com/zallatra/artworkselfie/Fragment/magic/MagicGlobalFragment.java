/*
 * Shows the magic effects of one category as a two-column grid. The fragment reads the category
 * title from its arguments and asks DatabaseAdapter for that category's effects. It copies them
 * into a list and hands the list to a GridSubPagerAdapter on the mainPip RecyclerView. All setup
 * runs once, from onCreateView through findControls.
 */
package com.zallatra.artworkselfie.Fragment.magic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.adapter.GridSubPagerAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

import java.util.ArrayList;

public class MagicGlobalFragment extends Fragment {

    RecyclerView RecyclerLiveWallpaper;
    /**
     * Static, so bundle and name are shared by every instance of this fragment; name keeps the
     * title read by the latest findControls call.
     */
    public static Bundle bundle;
    public GridSubPagerAdapter gridAdapter;
    private static String name;
    GridLayoutManager gridLayoutManager;
    DatabaseAdapter databaseAdapter;
    RecyclerView mainPip;

    ArrayList<PhotoFrameBeans1> arrayList;
    ArrayList<Integer> stack;
    AppPrefs appPrefs;
    RelativeLayout adViewContainer;
    AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_globle_fragment_magic_effect, container, false);
        // Any exception thrown while wiring the views is only printed, and the inflated view is
        // returned either way.
        try {
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);


        appPrefs = new AppPrefs(getActivity());
        databaseAdapter = new DatabaseAdapter(getActivity());
        try {
            // The "Title" argument is the category key passed to getAllMagicEffectByCategory; a
            // missing argument or a failed lookup lands in the catch below.
            name = getArguments().getString("Title").toString();
            arrayList = new ArrayList<PhotoFrameBeans1>();
            arrayList.addAll(databaseAdapter.getAllMagicEffectByCategory(name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Span count 2 gives two cells per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);


        mainPip.setLayoutManager(gridLayoutManager);
        gridAdapter = new GridSubPagerAdapter(getActivity(), arrayList);

        mainPip.setAdapter(gridAdapter);

        stack = new ArrayList<>();
    }


}
