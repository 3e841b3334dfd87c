/*
 * Builds the frame editor's screen: a square area as wide as the display holds the cropped photo,
 * which a MultiTouchListener lets the user drag, and the frame image read from external storage by
 * the PipId and PipName in AppPrefs. The static frameList, imgButtonImage and Counter let one
 * button do two jobs: while the frame list is open it closes the list, otherwise it passes the
 * square area to PhotoFilterActivity. closeFrames is static and uses the views saved by the latest
 * onCreateView, so it works only after a view has been created.
 */
package com.zallatra.artworkselfie.PhotoFrame.EffectModule.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.PhotoFrame.EffectModule.adapter.FrameSupplierAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.multiTouchLib.MultiTouchListener;

import java.io.File;

/**
 * The photo-frame editor: the cropped photo, which the user can move, scale and turn, under the
 * frame.png of the stored PipId/PipName (a photo frame, or else a magic effect). The frame list opens other frames' details; Next hands
 * the composition to the final stage. Counter is 1 while the frame list is open.
 */
public class FrameMagicEffectMainFragment extends Fragment implements View.OnClickListener {
    public static int Counter = 0;
    /**
     * Static so that closeFrames can reach it without an instance; it holds the list of the most
     * recently created view.
     */
    private static View frameList;
    private static ImageView imgButtonImage;
    /**
     * The square container holding photo and frame, handed on as the composition when Next is
     * tapped.
     */
    private View FL_ImageFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frame_fragment_magic_main, container, false);
        AppPrefs appPrefs = new AppPrefs(getActivity());
        // Used for both width and height, so a 1080 px wide display gives a 1080 × 1080 area.
        int side = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
        FL_ImageFinal.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        ImageView photo = (ImageView) rootView.findViewById(R.id.imgCroppdImage);
        photo.setImageBitmap(CommonUtilities.Orizanal);
        photo.setOnTouchListener(new MultiTouchListener());
        // Every ".zip" is cut from the name, so PipId "12" and PipName "Gold.zip" give
        // "12/Gold/frame.png".
        String item = appPrefs.getPipId() + "/" + appPrefs.getPipName().replace(".zip", "") + "/frame.png";
        // First tried under SDCardPath + PhotoFrame, e.g. external storage +
        // "/ArtworkSelfie/PhotoFrames/12/Gold/frame.png".
        File frame = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.PhotoFrame + item);
        if (!frame.exists()) {
            // A magic effect, kept under frames/.
            frame = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + item);
        }
        ((ImageView) rootView.findViewById(R.id.imgPngFrame)).setImageBitmap(BitmapFactory.decodeFile(frame.getPath()));
        // A vertical list over the shared photoFrameadapterArrayList, which must be filled before
        // this view is built.
        RecyclerView frames = (RecyclerView) rootView.findViewById(R.id.frame_recycler);
        frames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        frames.setAdapter(new FrameSupplierAdapter(getActivity(), CommonUtilities.photoFrameadapterArrayList));
        frameList = frames;
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgButtonImage.setOnClickListener(this);
        // Only LL_Frames and imgButtonImage are registered, so onClick sees only these two views.
        rootView.findViewById(R.id.LL_Frames).setOnClickListener(this);
        // Reset on every new view, so the button starts in its Next role.
        Counter = 0;
        return rootView;
    }

    /**
     * Hides the list, restores the Next icon and clears Counter, undoing the LL_Frames branch of
     * onClick.
     */
    public static void closeFrames() {
        frameList.setVisibility(View.GONE);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        Counter = 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.LL_Frames) {
            frameList.setVisibility(View.VISIBLE);
            imgButtonImage.setImageResource(R.drawable.ic_true);
            Counter = 1;
        } else if (Counter != 0) {
            closeFrames();
        } else {
            PhotoFilterActivity.startWith(getActivity(), FL_ImageFinal);
        }
    }
}
