/*
 * Shows one category's frames, named by the "CName" argument, in a three-column grid filled from
 * the database, with the name padded by spaces in the header; the reset button leaves through the
 * activity's back handling.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter.FrameSupplierSubAdapter;
import com.zallatra.artworkselfie.R;

import java.util.ArrayList;

/**
 * Inside the frame editor: every frame of the "CName" argument in a grid. The callers set the
 * arguments after committing, so they are read here.
 */
public class PhotoFrameMoreFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magic_fragment_category_wise, container, false);
        // Needs arguments holding "CName"; a fragment added without a Bundle has null arguments
        // and fails here.
        String categoryName = getArguments().getString("CName");
        ((TextView) rootView.findViewById(R.id.txtHeaderName)).setText(" " + categoryName + "  ");
        RecyclerView mainPip = (RecyclerView) rootView.findViewById(R.id.mainPip);
        mainPip.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The database rows are copied into a new ArrayList, so the adapter holds its own list.
        mainPip.setAdapter(new FrameSupplierSubAdapter(getActivity(), new ArrayList<PhotoFrameBeen>(
                new DatabaseAdapter(getActivity()).getPhotoFrameByCategoryName(categoryName))));
        rootView.findViewById(R.id.imgReset).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only imgReset is registered, so any click here means going back.
        getActivity().onBackPressed();
    }
}
