/*
 * The brush step over the working photo (CommonUtilities.bitmap): unless "EditFlag" is "true", the
 * stroke lists in SingleBrushDrawingView and CommonUtilities are cleared before the view is built.
 * The photo and the brush view get the bitmap's exact pixel size, so stroke positions line up with
 * photo pixels. Undo drops the last stroke; the other button saves the mask and swaps in
 * ShimmerResultFragment2.
 */
package com.zallatra.artworkselfie.Shimmer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Shimmer.DrawingView.SingleBrushDrawingView;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

/**
 * The shimmer's brush step: the user brushes over the photo where the shimmer goes. Next keeps the
 * strokes as the mask (CommonUtilities.FinalBitmap) and shows the result. Coming back with
 * "EditFlag" = "true" keeps the strokes; otherwise they start empty.
 */
public class ShimmerCropResultFragment2 extends Fragment implements View.OnClickListener {
    private SingleBrushDrawingView brush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shimmer_fragment_brush, container, false);
        // Missing arguments count as a fresh start; all three lists are cleared together so the
        // view's stamps and the shared copy stay in step.
        if (getArguments() == null || !"true".equals(getArguments().getString("EditFlag"))) {
            SingleBrushDrawingView.mPositions.clear();
            SingleBrushDrawingView.arListUndoPositions.clear();
            CommonUtilities.mPositions.clear();
        }
        // A 720 × 960 bitmap gives 720 × 960 views, centred, whatever the screen size.
        FrameLayout.LayoutParams size = new FrameLayout.LayoutParams(CommonUtilities.bitmap.getWidth(), CommonUtilities.bitmap.getHeight(), Gravity.CENTER);
        ImageView photo = (ImageView) rootView.findViewById(R.id.imgCroppdImage);
        photo.setLayoutParams(size);
        photo.setImageBitmap(CommonUtilities.bitmap);
        brush = (SingleBrushDrawingView) rootView.findViewById(R.id.brushView);
        // A copy of the same parameters, so the two views do not share one object.
        brush.setLayoutParams(new FrameLayout.LayoutParams(size));
        rootView.findViewById(R.id.imgButtonImage).setOnClickListener(this);
        rootView.findViewById(R.id.imgUndo).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgUndo) {
            brush.undo();
        } else {
            // The mask is taken before the replace, while the brush view is still attached and
            // sized.
            CommonUtilities.FinalBitmap = brush.mask();
            getFragmentManager().beginTransaction().replace(R.id.MainContainer, new ShimmerResultFragment2()).commit();
        }
    }
}
