/*
 * Shows one page of a menu of six image icons and turns each tap into an editing category. Each
 * tap plays the shared anim_alpha animation on the tapped icon and posts a runnable that runs 500
 * ms later. That runnable stores a category name, and for ColorSplash also a pip id, in AppPrefs.
 * It then either starts a preview screen and finishes the host activity, or sets DefaultActivity's
 * static CropCounter and Cat and calls its static pickFromGallery. The single AppPrefs instance is
 * created in onCreateView and is read by every posted runnable.
 */
package com.zallatra.artworkselfie.pager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Fragment.CreativePFrames.TypographyPreviewFragment;
import com.zallatra.artworkselfie.Fragment.CreativeSplash.CreativeSplashPreviewFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

public class SecondPageFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Assigned in onCreateView after the listeners are attached, but clicks can only arrive once
	 * the returned view is on screen, so it is set before any runnable uses it.
	 */
	AppPrefs appPrefs;
	ImageView menu_ColorSplash, menu_Typo, menu_Lens, menu_PhotoEffect, menu_DSLR, menu_Sketch;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		final View rootView = inflater.inflate(R.layout.view_blue2, container, false);

		menu_ColorSplash = (ImageView)rootView.findViewById(R.id.menu_ColorSplash); 
		menu_Typo = (ImageView)rootView.findViewById(R.id.menu_Typo); 
		menu_Lens = (ImageView)rootView.findViewById(R.id.menu_Lens); 
		menu_PhotoEffect = (ImageView)rootView.findViewById(R.id.menu_PhotoEffect); 
		menu_DSLR = (ImageView)rootView.findViewById(R.id.menu_DSLR); 
		menu_Sketch = (ImageView)rootView.findViewById(R.id.menu_Sketch);
		
		menu_ColorSplash.setOnClickListener(this); 
		menu_Typo.setOnClickListener(this); 
		menu_Lens.setOnClickListener(this); 
		menu_PhotoEffect.setOnClickListener(this); 
		menu_DSLR.setOnClickListener(this); 
		menu_Sketch.setOnClickListener(this);
		
		appPrefs = new AppPrefs(getActivity());
		return rootView;     
	}

	@Override
	public void onClick(View v) 
	{
		// onClick runs on the UI thread, so this handler binds to its looper and the delayed
		// runnables run there too, where starting activities is allowed.
		final Handler h = new Handler();
 
		// Ids not listed match no case and do nothing; each case follows the same steps: animate,
		// wait 500 ms, then act.
		switch (v.getId())
		{
			case R.id.menu_PhotoEffect:
				Animation animAlphaPhotoEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaPhotoEffect);
				h.postDelayed(new Runnable()
				{
					public void run() 
					{	
						// The fragment can be detached during the 500 ms wait, and getActivity()
						// then returns null, so the navigation is dropped instead of throwing.
						if (getActivity() == null) {
							return;
						}
						// PhotoEffects, Typography and LensFlare all open the same
						// TypographyPreviewFragment, so this stored name is the only thing that
						// tells them apart.
						appPrefs.setCategoryName("PhotoEffects");
						Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);  
						startActivity(intent);
						getActivity().finish();
						// Called after startActivity and finish so the right_in/left_out pair
						// replaces the default transition for this switch.
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out); 
					}
				}, 500L);
				break; 
			case R.id.menu_Typo:
				Animation animAlphaTypo = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaTypo);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						appPrefs.setCategoryName("Typography");
						Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);  
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
			case R.id.menu_Lens:
				Animation animAlphaLens = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaLens);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						appPrefs.setCategoryName("LensFlare");
						Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);  
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
			case R.id.menu_ColorSplash:
				Animation animAlphaColorSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaColorSplash);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						// ColorSplash shares CreativeSplashPreviewFragment with InstaSplash and
						// LoveSplash on the next page; pip id Vistrom is what sets this entry
						// apart.
						appPrefs.setPipId("Vistrom");
						appPrefs.setCategoryName("ColorSplash");
						Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break; 
			case R.id.menu_Sketch:
				Animation animAlphaSketch = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaSketch);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						appPrefs.setCategoryName("ColorSketch");
						// These two branches stay in the host activity: Sketch assigns CropCounter
						// 1 and Cat 4, DSLR assigns 4 and 9, each before calling pickFromGallery.
						DefaultActivity.CropCounter = 1;
						DefaultActivity.Cat = 4;
						DefaultActivity.pickFromGallery();
					}
				}, 500L);
				break; 
			case R.id.menu_DSLR:
				Animation animAlphaDSLR = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaDSLR);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						appPrefs.setCategoryName("DSLR");
						DefaultActivity.CropCounter = 4;
						DefaultActivity.Cat = 9;
						DefaultActivity.pickFromGallery();
					}
				}, 500L);
				break;
		}				
	}
}
