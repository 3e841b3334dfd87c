/*
 * Builds a square preview from the shared CommonUtilities bitmaps and switches between a menu and
 * a single horizontal RecyclerView. That list shows colours or database backgrounds depending on
 * which menu item was tapped. menu, list and Counter are static, so closePanel, called from the
 * host activity, acts on the views of the most recent onCreateView. showList and closePanel keep
 * Counter in step with which of the two views is visible. The image button either closes the open
 * list or passes FL_ImageFinal to PhotoFilterActivity.
 */
package com.zallatra.artworkselfie.InstaSquare.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.InstaSquare.adapter.SquareBackgroundAdapter;
import com.zallatra.artworkselfie.InstaSquare.adapter.SquareColorAdapter;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.util.ArrayList;

/**
 * The InstaSquare editor: the whole photo on a square whose background (imageViewBlur) is the
 * photo blurred, a colour or a downloaded background. Counter is 1 while a list is open. Next
 * hands the square to the final stage.
 */
public class SquareMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so it can be reached without a fragment reference. It is replaced each time
     * onCreateView runs.
     */
    public static ImageView imageViewBlur;
    /**
     * 0 means the menu is visible and 1 means the list is visible.
     */
    public static int Counter = 0;
    private static View menu, list;
    private View FL_ImageFinal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.square_fragment_main, container, false);
        // The screen width in pixels sets both sides of the square: a width of 1080 gives a
        // 1080×1080 frame.
        int side = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FL_ImageFinal = rootView.findViewById(R.id.FL_ImageFinal);
        FL_ImageFinal.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        ((ImageView) rootView.findViewById(R.id.imgCroppdImage)).setImageBitmap(CommonUtilities.bitmap);
        imageViewBlur = (ImageView) rootView.findViewById(R.id.imgBlurView);
        // The blurred photo is the starting background. LL_Blur restores it through the same call.
        imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 10));
        menu = rootView.findViewById(R.id.LL_MainMenu);
        list = rootView.findViewById(R.id.background_recycler);
        ((RecyclerView) list).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // imgButtonImage shares this listener and is handled by the default branch of onClick.
        for (int id : new int[]{R.id.LL_Blur, R.id.LL_Color, R.id.LL_Back, R.id.LL_texture, R.id.LL_patterns, R.id.LL_Gradient, R.id.imgButtonImage}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // Reset because the static value may still be 1 from an earlier instance.
        Counter = 0;
        return rootView;
    }

    /** The editors count their actions here for ads; no ad is shown between them. */
    public static void displayAds() {
    }

    public static void closePanel() {
        // Requires onCreateView to have run at least once, since menu and list are null until
        // then.
        list.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
        Counter = 0;
    }

    private void showList(RecyclerView.Adapter<?> adapter) {
        ((RecyclerView) list).setAdapter(adapter);
        menu.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        Counter = 1;
    }

    private void showBackgrounds(String category) {
        showList(new SquareBackgroundAdapter(new ArrayList<BackgroundBean>(new DatabaseAdapter(getActivity()).getAllBackgrounds(category)), getActivity()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LL_Blur:
                imageViewBlur.setImageBitmap(CommonUtilities.fastblur(CommonUtilities.BlurBitmap, 1f, 10));
                break;
            case R.id.LL_Color:
                ArrayList<String> colors = new ArrayList<>();
                // Colours are passed as decimal strings of their ARGB ints. Example: opaque red,
                // 0xFFFF0000, becomes "-65536".
                for (int color : getResources().getIntArray(R.array.BackColor)) {
                    colors.add(String.valueOf(color));
                }
                showList(new SquareColorAdapter(colors, getActivity()));
                break;
            case R.id.LL_Back:
                showBackgrounds("Backgrounds");
                break;
            case R.id.LL_texture:
                showBackgrounds("Textures");
                break;
            case R.id.LL_patterns:
                showBackgrounds("Patterns");
                break;
            case R.id.LL_Gradient:
                // The category names are database keys and must match the stored spelling exactly.
                showBackgrounds("Gradiants");
                break;
            default:
                // Of the registered ids, only imgButtonImage reaches this branch. It closes an
                // open list first, so a second tap is needed to move on.
                if (Counter != 0) {
                    closePanel();
                } else {
                    PhotoFilterActivity.startWith(getActivity(), FL_ImageFinal);
                }
        }
    }
}
