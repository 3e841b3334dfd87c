/*
 * Builds a square photo effect from the user's current bitmap (CommonUtilities.bitmap) and lets
 * the user choose, download and apply water frames. ApplyEffect runs a GPU color-blend filter with
 * the chosen frame's defcolor.jpg, captures the filtered image into
 * CommonUtilities.BlurBitmapTemp, and then Square_doMasking places the plain and filtered bitmaps
 * under two masks and a frame PNG. GridAdapter lists the saved category's frames in a horizontal
 * row. Tapping a frame already on the card re-runs ApplyEffect, while tapping a missing one queues
 * its position in stack and downloads and unzips the frames one at a time. Views, prefs, context
 * and the progress dialog are static fields filled in onCreateView, so the static methods need
 * that to have run first. The image button saves a snapshot of the composed square into
 * CommonUtilities.FinalBitmap and opens PhotoFilterActivity.
 */
package com.zallatra.artworkselfie.WaterEffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.MaskableFrameLayout.MaskableFrameLayout;
import com.zallatra.artworkselfie.ModuleFilter.activities.PhotoFilterActivity;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;
import com.zallatra.artworkselfie.Utils.ConnectionDetector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The fragment itself handles clicks on imgClose, progress_dialog and imgButtonImage; onClick
 * tells them apart by view id.
 */
public class WaterMainFragment extends Fragment implements View.OnClickListener {

	public static RecyclerView Theme_recycler_view;

	// AsyncTask
	public int currentProgress;
	/**
	 * These download fields belong to the fragment, so every ShimmerDownloadPipFrame task uses the
	 * same ones. Tasks are started only through currentDownloadingFlag and the queue, so one task
	 * writes them at a time.
	 */
	private int FileSize;
	private URLConnection urlconnection;
	private URL url;
	private InputStream inputstream;
	private byte dataArray[];
	private OutputStream outputstream;
	/**
	 * Running byte count of the current download, used for the percentage; it goes back to 0 only
	 * after a complete download.
	 */
	private long totalSize = 0;
	public static ImageView imgButtonImage;

	/**
	 * The square container that holds the frame, masks and images; its drawing cache is what the
	 * image button saves.
	 */
	static RelativeLayout FL_ImageFinal;
	private static int DisplayHeight, DisplayWidth;
	static GPUImageView MainGPUImageView;
	static GPUImageColorBlendFilter colorBlendFilter;

	public static ImageView imgPngFrame;
	private static MaskableFrameLayout maskableFrameLayout1;
	private static MaskableFrameLayout maskableFrameLayout2;
	public static ImageView imgCroppdImage1, imgCroppdImage2, imgColorEffect;
	private static AppPrefs appPrefs;

	/**
	 * displayAds compares AddCounter against 2.
	 */
	public static int Counter = 0, AddCounter = 1;
	TextView AddAppName;
	private ConnectionDetector cd;
	GridAdapter gridAdapter;

	DatabaseAdapter databaseAdapter;
	/**
	 * Set to 1 when the download dialog opens and back to 0 when imgClose closes it.
	 */
	public static int DialogAddCounter = 0;

	private static Context mContext;
	TextView AppName;
	String Pipid;
	/**
	 * Adapter positions waiting for a frame download, in tap order. Index 0 is the one being
	 * downloaded, and rows whose position is in the list show the LL_Progress overlay.
	 */
	ArrayList<Integer> stack;
	/**
	 * Created by each showProgress call and closed by dismissProgress; it is static so the static
	 * Square_doMasking can close it.
	 */
	private static ProgressDialog progress;
	/**
	 * Root of external storage. Frame folders are built as path + SDCardPath + frames + category +
	 * "/" + folder name.
	 */
	private static String path = Environment.getExternalStorageDirectory().toString();
	/**
	 * Filled in onCreateView with the saved category's frames. The same list object is passed to
	 * GridAdapter, so positions in stack index into it.
	 */
	private static ArrayList<ShimmerBean> arrayList;

	// Interestitial Add
	private static InterstitialAd interstitialAd;

	// Dialog design xml
	RelativeLayout progress_dialog;
	LinearLayout LL_MainAddArea;
	ImageView imgClose, fl_adplaceholder1, imageview;
	ProgressBar progressBar2;
	TextView txtMessage, txtClose;

	Notification notification;
	NotificationManager notificationManager;

	static RelativeLayout adViewContainer;

	AdView adView;

	LinearLayoutManager linearLayoutManager;

	/**
	 * Loads a native ad each time a download dialog opens. When it loads, it is rendered at the
	 * 300 height type and replaces whatever LL_MainAddArea held, so only one ad shows at a time.
	 */
	public void NativeAddView() {
		final NativeAd nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);

		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onMediaDownloaded(Ad arg0) {

			}

			@Override
			public void onError(Ad arg0, AdError arg1) {

			}

			@Override
			public void onAdLoaded(Ad arg0) {

				// The placement id is compared with the key the ad was created with before the
				// view is rendered.
				if (arg0.getPlacementId().equals("" + CommonUtilities.BG_Native_KEY)) {

					View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);

					Log.e("Native Ad", "Loaded");
					LL_MainAddArea.removeAllViews();
					LL_MainAddArea.addView(adView);
				}
			}

			@Override
			public void onAdClicked(Ad arg0) {

			}

			@Override
			public void onLoggingImpression(Ad arg0) {

			}
		});

		nativeAd.loadAd();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.water_fragment_water_main, container, false);

		// The Facebook SDK and app event logging are started before BannerAdd and NativeAddView
		// create any ads.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		AppEventsLogger.activateApp(getActivity());

		AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

		cd = new ConnectionDetector(getActivity());

		arrayList = new ArrayList<>();

		databaseAdapter = new DatabaseAdapter(getActivity());
		appPrefs = new AppPrefs(getActivity());
		mContext = getActivity();

		// The list must be filled before BindThemeData hands it to the adapter.
		arrayList.addAll(databaseAdapter.getAllTypographyData(appPrefs.getCategoryName()));

		try {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			// Only the width is used for sizing: the working area and all masks are DisplayWidth
			// by DisplayWidth pixels.
			DisplayWidth = display.getWidth();
			DisplayHeight = display.getHeight();

			// FindControl has to run first, because BindThemeData uses Theme_recycler_view and
			// ApplyEffect uses the GPU and image views it finds.
			FindControl(rootView);
			BindThemeData();

			// stack is created before any row is bound, because binding happens only after the
			// view is laid out, after this method returns.
			stack = new ArrayList<Integer>();
			// Applies the frame saved in prefs straight away, so the screen opens with the last
			// chosen frame.
			new ApplyEffect().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The download dialog views are looked up after the try, but they are used only by later
		// taps on list rows.
		progress_dialog = (RelativeLayout) rootView.findViewById(R.id.progress_dialog);
		LL_MainAddArea = (LinearLayout) rootView.findViewById(R.id.LL_MainAddArea);

		imgClose = (ImageView) rootView.findViewById(R.id.imgClose);
		fl_adplaceholder1 = (ImageView) rootView.findViewById(R.id.fl_adplaceholder1);

		imageview = (ImageView) rootView.findViewById(R.id.imageview);

		progressBar2 = (ProgressBar) rootView.findViewById(R.id.progressBar2);
		txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
		txtClose = (TextView) rootView.findViewById(R.id.txtClose);
		AppName = (TextView) rootView.findViewById(R.id.AppName);
		AddAppName = (TextView) rootView.findViewById(R.id.AddAppName);

		imgClose.setOnClickListener(this);
		progress_dialog.setOnClickListener(this);

		adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

		BannerAdd(rootView);

		return rootView;
	}

	/**
	 * Requests a 50-high Facebook banner. If it errors, an AdMob smart banner is requested into
	 * the same container instead. Any exception while setting this up is swallowed, so the screen
	 * still opens without a banner.
	 */
	private void BannerAdd(View rootView) {

		try {
			final RelativeLayout RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

			final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getActivity(),
					CommonUtilities.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);

			adView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError arg1) {
					try {
						// This local AdView hides the adView field; the listener below adds this
						// local instance to the container.
						final AdView adView = new AdView(getActivity());
						adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
						adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
						AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID)
								.build();
						adView.loadAd(adRequest);
						adView.setAdListener(new com.google.android.gms.ads.AdListener() {

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								try {
									// The container is cleared before the AdMob banner is added,
									// so it never holds two banners.
									RL_BannerAd.removeAllViews();
									RL_BannerAd.addView(adView);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onAdFailedToLoad(int arg0) {
								super.onAdFailedToLoad(arg0);
							}

						});

					} catch (Exception e) {

					}
				}

				@Override
				public void onAdLoaded(Ad arg0) {
					RL_BannerAd.addView(adView);
				}

				@Override
				public void onAdClicked(Ad arg0) {

				}

				@Override
				public void onLoggingImpression(Ad arg0) {

				}
			});

			adView.loadAd();

		} catch (Exception e) {

		}

	}

	/**
	 * Looks up the working views and sizes FL_ImageFinal as a square as wide as the screen, so a
	 * 1080-pixel-wide display gives a 1080 by 1080 area.
	 */
	public void FindControl(View view) {
		Theme_recycler_view = (RecyclerView) view.findViewById(R.id.Theme_recycler_view);
		imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);

		TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);

		FL_ImageFinal = (RelativeLayout) view.findViewById(R.id.FL_ImageFinal);
		MainGPUImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);

		imgButtonImage.setOnClickListener(this);

		imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
		imgCroppdImage1 = (ImageView) view.findViewById(R.id.imgCroppdImage1);
		imgCroppdImage2 = (ImageView) view.findViewById(R.id.imgCroppdImage2);
		imgColorEffect = (ImageView) view.findViewById(R.id.imgColorEffect);

		maskableFrameLayout1 = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout1);
		maskableFrameLayout2 = (MaskableFrameLayout) view.findViewById(R.id.imgMaskableFrameLayout2);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayWidth, DisplayWidth);
		FL_ImageFinal.setLayoutParams(layoutParams);

		// The drawing cache is enabled here so that onClick can read
		// FL_ImageFinal.getDrawingCache() when the image button is pressed.
		FL_ImageFinal.setDrawingCacheEnabled(true);
		FL_ImageFinal.buildDrawingCache();

	}

	/**
	 * A horizontal LinearLayoutManager makes the frame previews scroll sideways under the image.
	 */
	public void BindThemeData() {
		linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		Theme_recycler_view.setLayoutManager(linearLayoutManager);

		gridAdapter = new GridAdapter(getActivity(), arrayList);
		Theme_recycler_view.setAdapter(gridAdapter);
	}

	// For Square frames...
	public static void Square_doMasking(String PipName) throws IOException {
		try {
			// Initial Frame
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.frames
					+ appPrefs.getCategoryName() + "/" + PipName.replace(".zip", "") + "/frame.png", options);
			imgPngFrame.setImageBitmap(bmpFrameImage);
			imgPngFrame.setVisibility(View.VISIBLE);

			Bitmap bmpMask1 = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.frames
					+ appPrefs.getCategoryName() + "/" + PipName.replace(".zip", "") + "/m1.jpg", options);
			bmpMask1 = Bitmap.createScaledBitmap(bmpMask1, DisplayWidth, DisplayWidth, false);

			Bitmap bmpMask2 = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath + CommonUtilities.frames
					+ appPrefs.getCategoryName() + "/" + PipName.replace(".zip", "") + "/m2.png", options);
			bmpMask2 = Bitmap.createScaledBitmap(bmpMask2, DisplayWidth, DisplayWidth, false);

			Drawable drawable1 = new BitmapDrawable(mContext.getResources(), bmpMask1);
			Drawable drawable2 = new BitmapDrawable(mContext.getResources(), bmpMask2);

			maskableFrameLayout1.setMask(drawable1);
			maskableFrameLayout2.setMask(drawable2);

			// The source bitmap is replaced with a DisplayWidth square copy so it lines up with
			// the masks; later calls scale it to the same size again.
			CommonUtilities.bitmap = Bitmap.createScaledBitmap(CommonUtilities.bitmap, DisplayWidth, DisplayWidth,
					false);

			imgCroppdImage1.setImageBitmap(CommonUtilities.bitmap);
			// BlurBitmapTemp is the GPU-filtered capture made in ApplyEffect.onPostExecute just
			// before this call.
			imgCroppdImage2.setImageBitmap(CommonUtilities.BlurBitmapTemp);
			dismissProgress();

		} catch (Exception e) {
			dismissProgress();
			e.printStackTrace();
		}

	}

	/**
	 * Binds frame previews and drives the download queue. The adapter shares stack and the dialog
	 * views with the fragment, and it runs ShimmerDownloadPipFrame tasks one after another.
	 */
	public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

		private Activity activity;
		private ArrayList<ShimmerBean> arrayList;
		private Context mContext;

		int w;

		/**
		 * True while a ShimmerDownloadPipFrame task is running. It is cleared in onPostExecute, or
		 * at once when there is no connection.
		 */
		boolean currentDownloadingFlag = false;
		Display display;
		int height, width;

		public GridAdapter(Context mContext, ArrayList<ShimmerBean> _arrayList) {
			this.mContext = mContext;
			this.arrayList = _arrayList;

			// The context passed in must be an Activity, because it is cast here to read the
			// display size.
			activity = (Activity) mContext;
			display = activity.getWindowManager().getDefaultDisplay();
			height = display.getHeight();
			width = display.getWidth();
			// 28 percent of the screen width, for example 302 for a 1080-pixel-wide screen.
			w = width * 28 / 100;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			protected ImageView imageView;
			protected ImageView download_icon;
			FrameLayout LL_Progress;

			public ViewHolder(View v) {
				super(v);
				imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
				download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
				LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
			}
		}

		SQLiteDatabase myDatabase;

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.water_buttom_sub_adapter_layout, parent, false);
			// From here on, mContext is the RecyclerView's context, which Picasso uses for loading
			// remote previews.
			mContext = parent.getContext();
			return new ViewHolder(row);

		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
			try {
				final String pipname;

				// Currently theme working on
				final String currentPipID = arrayList.get(i).getDirName().trim().replaceAll(" ", "%20");

				pipname = arrayList.get(i).getDirName();

				pipname.trim();

				viewHolder.download_icon.setVisibility(View.VISIBLE);
				String path = Environment.getExternalStorageDirectory().toString();
				// A frame counts as downloaded when preview.jpg exists in its folder. The category
				// has its spaces removed and the folder name has .zip stripped, so "Sea Blue.zip"
				// in "Water Art" is looked up in ".../WaterArt/Sea Blue/".
				if (CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames
						+ arrayList.get(i).getCategoryName().replace(" ", "") + "/"
						+ arrayList.get(i).getDirName().replaceAll(".zip", ""), "preview.jpg")) {
					viewHolder.download_icon.setVisibility(View.GONE);
					File fileFrame = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames
							+ arrayList.get(i).getCategoryName().replace(" ", "") + "/"
							+ arrayList.get(i).getDirName().replaceAll(".zip", "") + "/"
							+ arrayList.get(i).getDirName().replaceAll(".zip", ".webp"));
					// A local .webp named after the folder is preferred, and preview.jpg is the
					// fallback.
					if (fileFrame.exists()) {
						Uri bmpUriFrame = Uri.fromFile(fileFrame);
						viewHolder.imageView.setImageURI(bmpUriFrame);
					} else {

						File sdcard = new File(
								path + CommonUtilities.SDCardPath + CommonUtilities.frames
										+ arrayList.get(i).getCategoryName().replace(" ", "") + "/"
										+ arrayList.get(i).getDirName().replaceAll(".zip", "") + "/" + "preview.jpg");
						Uri bmpUriFrame = Uri.fromFile(sdcard);
						viewHolder.imageView.setImageURI(bmpUriFrame);
					}
				} else {
					// Frames not on the card show a remote preview: the water URL plus Preview
					// plus the name with .zip changed to .jpg and spaces changed to %20, for
					// example "Sea%20Blue.jpg".
					Picasso.with(mContext).load(appPrefs.getWaterURL() + CommonUtilities.Preview
							+ arrayList.get(i).getDirName().replaceAll(".zip", ".jpg").replaceAll(" ", "%20"))
							.into(viewHolder.imageView);
				}

				// Check Position is in Stack or Not ?
				if (stack.contains(i)) {
					viewHolder.LL_Progress.setVisibility(View.VISIBLE);
				} else {
					viewHolder.LL_Progress.setVisibility(View.GONE);
				}

				// The position is stored as a string tag and parsed back in the click listener.
				viewHolder.imageView.setTag(i + "");

				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int pos = Integer.parseInt(v.getTag().toString());
							String pipname = arrayList.get(pos).getDirName();
							pipname = pipname.trim();

							// Online dta parsing ...
							String FileName = arrayList.get(i).getDirName();

							// Pip dir path where their we have to check.
							String path = CommonUtilities.SDCardPath + CommonUtilities.frames
									+ arrayList.get(i).getCategoryName().replace(" ", "") + "/"
									+ arrayList.get(i).getDirName().replaceAll(".zip", "");

							// ZIP name for Pip Extraction
							String ZIP = appPrefs.getWaterURL() + CommonUtilities.PhotoFrame
									+ FileName.replaceAll(" ", "%20");
							// A downloaded frame is applied by saving its name in prefs and
							// re-running ApplyEffect, which reads the name back from prefs.
							if (CommonUtilities.isFileFound(path, "preview.jpg")) {
								// Set SharedPrefrence for PipName
								appPrefs.setPipName(pipname);
								new ApplyEffect().execute();
							} else {

								// A position is queued only once, however many times it is tapped.
								if (!stack.contains(pos)) {
									stack.add(pos);
								}

								// Only the first tap while the queue is idle starts a download.
								// Later taps just join stack, and onPostExecute picks them up in
								// order.
								if (!currentDownloadingFlag) {

									currentDownloadingFlag = true;
									DialogAddCounter = 1;

									NativeAddView();

									CommonUtilities.flyinQualityDialog(progress_dialog, getActivity());

									imgClose.setVisibility(View.INVISIBLE);
									progressBar2.setVisibility(View.VISIBLE);
									AppName.setText("Downloading...");

									Log.e("Download Services", "Services Start");
									if (cd.isConnectingToInternet()) {
										// Download Pip Zip Files ...
										new ShimmerDownloadPipFrame(ZIP, arrayList.get(i).getDirName().replace(" ",
												"%20"), arrayList.get(i).getCategoryName().replaceAll(" ", ""))
										.execute();
									} else {
										progressBar2.setVisibility(View.GONE);
										AppName.setText("Error");
										imgClose.setVisibility(View.VISIBLE);
										// Without a connection, the error state is shown, the
										// queue head is dropped and the flag is cleared, so a
										// later tap can start a download again.
										stack.remove(0);
										currentDownloadingFlag = false;
										notifyDataSetChanged();
									}
								}

								// The tapped row shows its overlay at once, without waiting for a
								// rebind.
								viewHolder.LL_Progress.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		// Insert Database ...
		private void insertRecord(String currentPipID) {

			try {
				myDatabase = getActivity().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE,
						null);
				String InsertImageMasterQuery = "INSERT INTO DownloadMaster(Id) VALUES (?);";
				SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);

				myDatabase.beginTransaction();
				InsertImageMasterStatement.clearBindings();
				InsertImageMasterStatement.bindString(1, currentPipID);
				InsertImageMasterStatement.execute();
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();
				databaseAdapter.updateDwonloadStatus("true", Pipid);

				Log.e("Downloading", "Loading From Server");

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				Log.e("Insert ", "Success");
				myDatabase.close();
			}

		}

		@Override
		public int getItemCount() {
			return arrayList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returning the position makes every row its own view type, so RecyclerView reuses a
		 * holder only for the same position.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * Makes sure the category's temp folder exists and returns the full path of filename
		 * inside it. For example, category "WaterArt" and "Sea%20Blue.zip" give storage +
		 * SDCardPath + frames + "WaterArt/temp/Sea%20Blue.zip".
		 */
		public String ShimmerisDirFound(String filename, String CategoryName) {

			String path = Environment.getExternalStorageDirectory().toString();

			File file = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/");

			if (!file.exists()) {
				file.mkdirs();
			}
			return Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames
					+ CategoryName + "/temp/" + filename;

		}

		/**
		 * Extracts every entry of the zip under path, copying in 8 KB blocks. Each entry's
		 * canonical path must equal the target folder or start with it plus a separator, so an
		 * entry such as "../x" throws IOException before anything is written. The adapter treats a
		 * frame as present once the archive has produced <folder>/preview.jpg under the category
		 * folder.
		 */
		public void Shimmerunzip(File file, String path) throws IOException {
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				String basePath = new File(path).getCanonicalPath();
				String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
				byte[] tmp = new byte[8 * 1024];
				ZipEntry ze = null;
				while ((ze = zis.getNextEntry()) != null) {
					File fileinzip = new File(path, ze.getName());
					String entryPath = fileinzip.getCanonicalPath();
					if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix))
						throw new IOException("Entry outside target directory: " + ze.getName());
					File dir = ze.isDirectory() ? fileinzip : fileinzip.getParentFile();
					// Parent folders are created as needed. A folder that cannot be created stops
					// the extraction with FileNotFoundException.
					if (!dir.isDirectory() && !dir.mkdirs())
						throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
					if (ze.isDirectory())
						continue;
					FileOutputStream fout = new FileOutputStream(fileinzip);
					try {
						int size;
						while ((size = zis.read(tmp)) != -1) {
							fout.write(tmp, 0, size);
						}
					} finally {
						fout.close();
					}
				}
			} finally {
				zis.close();
			}
		}

		// Download Pip
		public class ShimmerDownloadPipFrame extends AsyncTask<String, String, String> {
			/**
			 * MainURL is the full zip URL, and filename is the zip name with spaces as %20. The
			 * temp file keeps that %20 form on disk.
			 */
			String MainURL;
			String filename;
			String CategoryName;

			public ShimmerDownloadPipFrame(String URL, String _filename, String categoryName) {
				this.MainURL = URL;
				this.filename = _filename;
				this.CategoryName = categoryName;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			/**
			 * Downloads MainURL into the category's temp folder unless a file of that name is
			 * already there. Any failure is only logged and deletes the partial file, and MainURL is
			 * still returned, so onPostExecute always runs. The missing file then fails during
			 * unzipping, in its catch branch.
			 */
			protected String doInBackground(String... arg0) {
				try {

					if (cd.isConnectingToInternet()) {

						File ShimmerDownloadedFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames
								+ CategoryName + "/temp/" + filename);

						if (!ShimmerDownloadedFile.exists()) {
							Log.e("Preview ", "Downloaded ... ");
							dataArray = new byte[1024];

							url = new URL(MainURL);
							urlconnection = url.openConnection();
							urlconnection.connect();
							// The content length reported by the server is the denominator for the
							// percentage below.
							FileSize = urlconnection.getContentLength();
							inputstream = new BufferedInputStream(url.openStream());

							// Temp folder create if no found in SD
							outputstream = new FileOutputStream(ShimmerisDirFound(filename, CategoryName));

							// this is where the current thread will try to pass
							// info to the Main and ProgressThread
							int count;
							while ((count = inputstream.read(dataArray)) != -1) {

								totalSize = totalSize + count;
								// totalSize is a long, so totalSize * 100 is computed in long
								// before dividing. For example, 512000 bytes read of 2048000 gives
								// 25.
								publishProgress((String.valueOf((int) (totalSize * 100 / FileSize))));
								outputstream.write(dataArray, 0, count);
							}
							outputstream.flush();
							outputstream.close();
							inputstream.close();
							// Resetting here lets the next queued download count from zero.
							totalSize = 0;
						}

					}
				} catch (Exception e) {
					new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames + CategoryName + "/temp/" + filename)
							.delete();
					e.printStackTrace();
				}
				return MainURL;
			}

			protected void onProgressUpdate(String... values) {
				// The latest percentage is kept in currentProgress and logged.
				currentProgress = Integer.parseInt(values[0]);
				Log.e("P :", "" + currentProgress);
			}

			@SuppressLint("NewApi")
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					Intent intent = new Intent();
					// The pending intent wraps an empty Intent; tapping the notification clears it
					// because of FLAG_AUTO_CANCEL.
					PendingIntent contentIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0,
							intent, 0);

					notification = new Notification(R.drawable.ic_file_download, "Downloading file",
							System.currentTimeMillis());
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentView = new RemoteViews(getActivity().getApplicationContext().getPackageName(),
							R.layout.upload_completed);
					notification.contentIntent = contentIntent;
					notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
					notification.contentView.setTextViewText(R.id.Progress_status_text,
							"Downloaded : " + filename.replace("%20", " ").replace(".zip", ""));
					notificationManager = (NotificationManager) getActivity().getApplicationContext()
							.getSystemService(Context.NOTIFICATION_SERVICE);

					notificationManager.notify(android.R.attr.id, notification);


					// The queue head and the flag are cleared before unzipping. That is why the
					// catch checks the flag before removing again.
					stack.remove(0);
					currentDownloadingFlag = false;

					// Unzip Files
					File ShimmerDownloadedFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames
							+ CategoryName + "/temp/" + filename);
					// The zip is extracted into the category folder. Its own folder inside the zip
					// supplies the frame folder that isFileFound checks.
					Shimmerunzip(ShimmerDownloadedFile, path + CommonUtilities.SDCardPath + CommonUtilities.frames
							+ CategoryName + "/");

					// Delete the Zip File from SD Card after extract
					ShimmerDownloadedFile.delete();

					progressBar2.setVisibility(View.GONE);
					AppName.setText("Completed");
					imgClose.setVisibility(View.VISIBLE);
					// Rebinding makes the finished row switch to its local preview and drop its
					// overlay.
					notifyDataSetChanged();

				} catch (Exception e) {
					progressBar2.setVisibility(View.GONE);
					AppName.setText("Error");
					imgClose.setVisibility(View.VISIBLE);
					// The try above may already have dropped the head before it failed.
					if (currentDownloadingFlag) {
						stack.remove(0);
					}
					currentDownloadingFlag = false;
					notifyDataSetChanged();

					try {

						File ShimmerDownloadedFile = new File(path + CommonUtilities.SDCardPath + CommonUtilities.frames
								+ CategoryName + "/temp/" + filename);
						// The temp zip is removed on failure too, so the next attempt downloads it
						// fresh instead of finding a leftover file.
						ShimmerDownloadedFile.delete();
					} catch (Exception ex) {

					}

					e.printStackTrace();
				}

				// The next queued position downloads now, so one download runs at a time.
				if (stack.size() > 0) {
					currentDownloadingFlag = true;
					// The next URL, file name and category are built from the queued position the
					// same way as in the row click.
					String FileName = arrayList.get(stack.get(0)).getDirName();
					new ShimmerDownloadPipFrame(appPrefs.getWaterURL() + CommonUtilities.PhotoFrame
							+ FileName.replaceAll(" ", "%20"), FileName.replace(" ", "%20"),
							arrayList.get(stack.get(0)).getCategoryName().replaceAll(" ", "")).execute();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClose:
			DialogAddCounter = 0;

			CommonUtilities.flyOutQualityDialog(progress_dialog, getActivity());

			break;

		case R.id.imgButtonImage:

			CommonUtilities.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());

			Intent localIntent = new Intent(getActivity(), PhotoFilterActivity.class);
			startActivity(localIntent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

			break;
		}
	}

	public static void displayAds() {
		if (AddCounter == 2) {
		}
	}

	/**
	 * Needs mContext from onCreateView. The dialog cannot be cancelled by the user and stays until
	 * dismissProgress closes it.
	 */
	public static void showProgress() {
		progress = new ProgressDialog(mContext);
		progress.setMessage("Please Wait ...");
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	/**
	 * Dismisses after a one-second delay on the calling thread's looper. Any exception, including
	 * one from a dialog that was never created, is ignored.
	 */
	public static void dismissProgress() {
		try {
			if (progress.isShowing()) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							progress.dismiss();
						} catch (final Exception e) {
							// Ignore.
						}
					}

				}, 1000);
			}
		} catch (final Exception e) {
			// Ignore.
		}
	}

	/**
	 * All the work runs on the main thread: onPreExecute sets the image and filter, and
	 * doInBackground does nothing. onPostExecute therefore runs after the filter is set, captures
	 * the filtered result, hides the GPU view and hands over to Square_doMasking, which closes the
	 * progress dialog.
	 */
	public class ApplyEffect extends AsyncTask<Object, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// defcolor.jpg from the chosen frame folder is the blend bitmap for
			// GPUImageColorBlendFilter.
			Bitmap bmpFrameImage = BitmapFactory.decodeFile(path + CommonUtilities.SDCardPath
					+ CommonUtilities.frames + appPrefs.getCategoryName() + "/"
					+ appPrefs.getPipName().replace(".zip", "") + "/defcolor.jpg", options);

			MainGPUImageView.setImage(CommonUtilities.bitmap);

			colorBlendFilter = new GPUImageColorBlendFilter();
			colorBlendFilter.setBitmap(bmpFrameImage);
			MainGPUImageView.setFilter(colorBlendFilter);
		}

		@Override
		protected String doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {

				// capture() returns the currently filtered frame and can throw
				// InterruptedException, which the catch below handles.
				CommonUtilities.BlurBitmapTemp = MainGPUImageView.capture();
				MainGPUImageView.setVisibility(View.GONE);

				// The pip name is passed without .zip, matching the folder name used by
				// Square_doMasking.
				Square_doMasking(appPrefs.getPipName().replace(".zip", ""));

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
