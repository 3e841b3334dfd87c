/*
 * Shows another page of six menu icons and maps each tap to an editing category, using the same
 * tap handling as the previous page. Each tap animates the icon, waits 500 ms, then stores a
 * category name, and sometimes a pip id, in AppPrefs. It then starts a preview screen and finishes
 * the host activity, or sets DefaultActivity's static CropCounter and Cat before calling
 * pickFromGallery. A separate helper opens a store page for a package id.
 */
package com.zallatra.artworkselfie.pager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.zallatra.artworkselfie.Fragment.magic.MagicEffectPreviewFragment;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;

public class ThirdPageFragment extends Fragment implements View.OnClickListener
{
	AppPrefs appPrefs;
	ImageView menu_3DWater, menu_Crazy, menu_InstaSplash, menu_PhotoLib, menu_LoveSplash, menu_PhotoBlend; 
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		final View rootView = inflater.inflate(R.layout.view_blue3, container, false);

		menu_3DWater = (ImageView)rootView.findViewById(R.id.menu_3DWater); 
		menu_Crazy = (ImageView)rootView.findViewById(R.id.menu_Crazy); 
		menu_InstaSplash = (ImageView)rootView.findViewById(R.id.menu_InstaSplash); 
		menu_PhotoLib = (ImageView)rootView.findViewById(R.id.menu_PhotoLib); 
		menu_LoveSplash = (ImageView)rootView.findViewById(R.id.menu_LoveSplash); 
		menu_PhotoBlend = (ImageView)rootView.findViewById(R.id.menu_PhotoBlend); 
				
		menu_3DWater.setOnClickListener(this); 
		menu_Crazy.setOnClickListener(this); 
		menu_InstaSplash.setOnClickListener(this);
		menu_PhotoLib.setOnClickListener(this); 
		menu_LoveSplash.setOnClickListener(this); 
		menu_PhotoBlend.setOnClickListener(this);
		
		appPrefs = new AppPrefs(getActivity());
		return rootView;     
	}

	@Override
	public void onClick(View v) 
	{
		// onClick runs on the UI thread, so this handler binds to its looper and the posted
		// runnables can start activities.
		final Handler h = new Handler();
 
		// Of the six ids, PhotoBlend and Crazy go to the gallery picker through DefaultActivity;
		// the other four start a preview screen and finish the host activity.
		switch (v.getId())
		{
			case R.id.menu_PhotoLib:
				Animation animAlphaPhotoLib = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaPhotoLib);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						// If the fragment is detached during the wait, getActivity() is null and
						// the runnable returns without navigating.
						if (getActivity() == null) {
							return;
						}
						appPrefs.setCategoryName("MagicEffect");
						// MagicEffect is the only entry on either page that opens
						// MagicEffectPreviewFragment.
						Intent intent = new Intent(getActivity(), MagicEffectPreviewFragment.class);
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
			case R.id.menu_PhotoBlend:
				Animation animAlphaPhotoBlend = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaPhotoBlend);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						appPrefs.setCategoryName("PhotoBlender");
						// PhotoBlend assigns CropCounter 1 and Cat 5, and Crazy assigns 2 and 3;
						// each pair is set before pickFromGallery is called.
						DefaultActivity.CropCounter = 1;
						DefaultActivity.Cat = 5;
						DefaultActivity.pickFromGallery();
					}
				}, 500L);
				break;
			case R.id.menu_3DWater:
				Animation animAlpha3DWater = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlpha3DWater);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						// 3DWater opens TypographyPreviewFragment like several entries on the
						// previous page, so the stored name alone tells them apart.
						appPrefs.setCategoryName("3DWater");
						Intent intent = new Intent(getActivity(), TypographyPreviewFragment.class);
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
			case R.id.menu_Crazy:
				Animation animAlphaCrazy = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaCrazy);
				h.postDelayed(new Runnable()
				{
					public void run() 
					{	
						appPrefs.setCategoryName("Crazy");
						DefaultActivity.CropCounter = 2;
						DefaultActivity.Cat = 3;
						DefaultActivity.pickFromGallery();
					}
				}, 500L);
				break;
			case R.id.menu_InstaSplash:
				Animation animAlphaInstaSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaInstaSplash);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						// InstaSplash and LoveSplash both store ColorSplash as the category and
						// differ only in pip id, Lomo here and Vintage below. The two setters are
						// called in a different order, but both values are set before the screen
						// starts.
						appPrefs.setCategoryName("ColorSplash");
						appPrefs.setPipId("Lomo");
						Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
						startActivity(intent);
						getActivity().finish();
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
			case R.id.menu_LoveSplash:
				Animation animAlphaLoveSplash = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
				v.startAnimation(animAlphaLoveSplash);
				h.postDelayed(new Runnable()
				{
					public void run()
					{	
						if (getActivity() == null) {
							return;
						}
						appPrefs.setPipId("Vintage");
						appPrefs.setCategoryName("ColorSplash");
						Intent intent = new Intent(getActivity(), CreativeSplashPreviewFragment.class);
						startActivity(intent);
						getActivity().finish();
						// Placed after startActivity and finish so this transition pair replaces
						// the default one.
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}, 500L);
				break;
		}				
	}
	
	/**
	 * Opens the store listing for a package id, when an app handles the market scheme. appName is
	 * appended to the market: URI exactly as given.
	 */
	public void getApp(String appName) 
	{
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
		try
		{
			startActivity(it);
		}
		catch (ActivityNotFoundException e)
		{
			// With no activity registered for the market scheme, the exception is only printed and
			// the method returns without opening anything.
			e.printStackTrace();
		}
	}
}
