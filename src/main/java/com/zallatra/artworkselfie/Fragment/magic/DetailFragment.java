/*
 * launch passes the preview (a file path or a URL) and the effect's id. showContent looks up the
 * effect, shows the preview, and fills a shuffled list of effects. The button's state is kept in
 * DownloadNowText's text: "  Select  " when the effect's .webp is on disk, "Download Now"
 * otherwise, and "Please Wait ..." while DownloadEffect runs. A successful download switches the
 * text to Select and posts a notification; a failure restores "Download Now".
 */
package com.zallatra.artworkselfie.Fragment.magic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Fragment.magic.adapter.GridMainAdapter;
import com.zallatra.artworkselfie.R;
import com.zallatra.artworkselfie.Utils.AppPrefs;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * One magic effect (a MagicEffectMaster row, by the "position" extra): its preview, the other
 * effects, and the button that downloads its zip into frames/category/ or, once there, selects
 * it: a photo is picked and cropped and goes with the effect to the frame editor (Cat 11).
 */
public class DetailFragment extends DefaultActivity implements View.OnClickListener {
    /**
     * Serves both as the intent key for the preview and as the shared-element name given to the
     * scene transition.
     */
    public static final String EXTRA_IMAGE = "DetailActivity:image";
    /**
     * Zip URLs continue with PhotoFrame, the encoded category and the encoded file name.
     */
    private static final String ZIP_URL = "http://assets.example/admin/AppsData/MagicEffects/";
    /**
     * Set in showContent; every later method relies on it.
     */
    private PhotoFrameBeans1 effect;
    private TextView DownloadNowText, AppName;
    private RelativeLayout progress_dialog;

    public static void launch(Activity activity, View transitionView, String url, String id, String themetype) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        Intent intent = new Intent(activity, DetailFragment.class);
        intent.putExtra(EXTRA_IMAGE, url);
        intent.putExtra("position", id);
        intent.putExtra("themetype", themetype);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void showContent() {
        setContentView(R.layout.magic_fragment_detail);
        // The "position" extra holds the id passed to launch.
        effect = new DatabaseAdapter(this).getMagicEffectImage(getIntent().getStringExtra("position"));
        ((TextView) findViewById(R.id.ThemeName)).setText(effect.getCategoryName());
        ((TextView) findViewById(R.id.ThemeCategoryName)).setText(effect.getDirName().replace(".zip", ""));
        String preview = getIntent().getStringExtra(EXTRA_IMAGE);
        ImageView image = (ImageView) findViewById(R.id.FramePreviewBlur);
        // A leading slash marks a local file path; anything else goes to Picasso as a URL.
        if (preview.startsWith("/")) {
            Picasso.with(this).load(new File(preview)).into(image);
        } else {
            Picasso.with(this).load(preview).into(image);
        }
        // The shuffle works on a copy, so the list returned by DatabaseAdapter is not reordered.
        ArrayList<PhotoFrameBeans1> others = new ArrayList<>(new DatabaseAdapter(this).getAllRecordByCategory());
        Collections.shuffle(others);
        RecyclerView similar = (RecyclerView) findViewById(R.id.similar_theme_recyclerView);
        similar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        similar.setAdapter(new GridMainAdapter(this, others));
        DownloadNowText = (TextView) findViewById(R.id.DownloadNowText);
        // The label is chosen from disk when the content is shown.
        DownloadNowText.setText(isDownloaded() ? "  Select  " : "Download Now");
        AppName = (TextView) findViewById(R.id.AppName);
        progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
        findViewById(R.id.RL_download).setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);
    }

    private String category() {
        // Spaces are removed for the local folder name; the download URL encodes them as %20
        // instead.
        return effect.getCategoryName().replace(" ", "");
    }

    private boolean isDownloaded() {
        String dir = effect.getDirName().replace(".zip", "");
        // For example, Glow.zip in "Neon Art" checks the folder NeonArt/Glow under frames for
        // Glow.webp.
        return CommonUtilities.isFileFound(CommonUtilities.SDCardPath + CommonUtilities.frames + category() + "/" + dir, dir + ".webp");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgClose) {
            // Only hides the progress panel; a download already running carries on.
            CommonUtilities.flyOutQualityDialog(progress_dialog, this);
        } else if (DownloadNowText.getText().equals("  Select  ")) {
            AppPrefs appPrefs = new AppPrefs(this);
            appPrefs.setPipId(category());
            // PipName keeps the .zip here, while PipId is the category without spaces.
            appPrefs.setPipName(effect.getDirName());
            CropCounter = 1;
            Cat = 11;
            pickFromGallery();
        } else if (DownloadNowText.getText().equals("Download Now")) {
            // With this text neither branch matches, so taps are ignored until onPostExecute sets
            // the label again.
            DownloadNowText.setText("Please Wait ...");
            AppName.setText("Downloading...");
            CommonUtilities.flyinQualityDialog(progress_dialog, this);
            new DownloadEffect().execute();
        }
    }

    /** Fetches the effect's zip into frames/category/temp, then unzips it into frames/category. */
    class DownloadEffect extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            String folder = Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.frames + category();
            File zip = new File(folder + "/temp/" + effect.getDirName());
            // For example, category "Neon Art" and file "Glow 2.zip" give ZIP_URL + PhotoFrame +
            // "Neon%20Art/Glow%202.zip".
            return CommonUtilities.install(ZIP_URL + CommonUtilities.PhotoFrame + effect.getCategoryName().replace(" ", "%20")
                    + "/" + effect.getDirName().replace(" ", "%20"), zip, folder);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            // Runs on the main thread, so it can update the labels directly.
            AppName.setText(done ? "Completed" : "Error");
            DownloadNowText.setText(done ? "  Select  " : "Download Now");
            if (done) {
                // The notification id is the fixed value android.R.attr.id, so each new completion
                // notice replaces the previous one.
                Notification notification = new Notification(R.drawable.ic_file_download, "Downloading file", System.currentTimeMillis());
                // Auto-cancel removes the notice once it is tapped.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(getPackageName(), R.layout.upload_completed);
                notification.contentIntent = PendingIntent.getActivity(DetailFragment.this, 0, new Intent(), 0);
                notification.contentView.setTextViewText(R.id.status_text, "Theme Downloaded Successfully");
                notification.contentView.setTextViewText(R.id.Progress_status_text, "Downloaded : " + effect.getDirName().replace(".zip", ""));
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(android.R.attr.id, notification);
            }
        }
    }

    /** Back returns to the effects, not to the home screen as the hub's back does. */
    @Override
    public void onBackPressed() {
        // finish returns to whatever screen started this one.
        finish();
    }
}
