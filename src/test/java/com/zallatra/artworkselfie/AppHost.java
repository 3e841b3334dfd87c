package com.zallatra.artworkselfie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.zallatra.artworkselfie.ColorSplash.DrawingView;
import com.zallatra.artworkselfie.Utils.CommonUtilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * The host's part under Robolectric: starts the content stand-in server, launches the manifest's
 * LAUNCHER activity, runs the main looper, and starts each of the app's activities and services
 * that the app asks for. Intents for other apps (the gallery, the crop screen, the store) are
 * kept in {@link #external} for the caller to answer.
 */
public class AppHost {
    public final ContentServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();
    private final Set<Long> downloadsCompleted = new HashSet<>();

    public AppHost() {
        // One external storage for every test, emptied here: some screens keep its path in statics.
        File storage = new File("target/external-storage").getAbsoluteFile();
        deleteTree(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The app targets API 22, so the device gives it legacy external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // A new process starts with the lists that each launch, and each editor's strokes, append to empty.
        CommonUtilities.ArrayListPipName.clear();
        CommonUtilities.photoFrameadapterArrayList.clear();
        DrawingView.paths.clear();
        // ... and its own Picasso: one kept from an earlier test would go on with that test's failing requests.
        try {
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            server = new ContentServer(new File("stubs/content")).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public void stop() {
        server.stop();
    }

    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        return start(main.setClassName(app, launcher.activityInfo.name));
    }

    /** The activity started last. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T activity = (T) Robolectric.buildActivity(cls, intent).setup().get();
            activities.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until the condition holds; false when the time runs out first. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the app until an activity of the given class is started, and returns it. */
    public <T extends Activity> T runUntilShown(Class<T> cls, long timeoutMillis) {
        if (!runUntil(() -> cls.isInstance(current()), timeoutMillis)) {
            throw new AssertionError("not shown: " + cls.getSimpleName() + ", showing " + current());
        }
        return cls.cast(current());
    }

    /**
     * Waits (up to 5 s) for the app's AsyncTask work off the main thread, lets 100 ms pass on the
     * main looper, then starts what the app asked for.
     */
    public void step() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5_000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (isOwn(intent)) {
                start(intent);
            } else {
                external.add(intent);
            }
        }
    }

    /**
     * Answers the activity's gallery pick with a photo of one colour, then its crop request as the
     * crop screen would (the photo written to the crop's output), and returns the editor shown next.
     */
    public <T extends Activity> T pickAndCrop(Activity activity, int color, Class<T> editor) throws IOException {
        return pickAndCrop(activity, color, color, editor);
    }

    /** As above, with a photo whose left half is one colour and right half another. */
    public <T extends Activity> T pickAndCrop(Activity activity, int left, int right, Class<T> editor) throws IOException {
        step();
        File photo = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(photo, 400, 300, left, right);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        step();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeJpeg(new File(output.getPath()), 400, 300, left, right);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return runUntilShown(editor, 10_000);
    }

    public static void writeJpeg(File file, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Does the system download service's part for every request the app enqueued since the last
     * call: fetches the URL (through the content server), writes the destination file, marks the
     * request successful and sends the completion broadcast. Returns how many were completed.
     */
    public int completeDownloads() throws IOException {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int completed = 0;
        for (long id = 0, seen = 0; seen < shadowOf(manager).getRequestCount(); id++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request == null) {
                continue;
            }
            seen++;
            if (!downloadsCompleted.add(id)) {
                continue;
            }
            File destination = new File(shadowOf(request).getDestination().getPath());
            destination.getParentFile().mkdirs();
            URL url = new URL(shadowOf(request).getUri().toString().replace(" ", "%20"));
            try (InputStream in = url.openStream(); FileOutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            completed++;
            step();
        }
        return completed;
    }

    /** Drags a finger along the given points (fractions of the view's width and height). */
    public void stroke(View view, float... points) {
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i] * view.getWidth(), points[i + 1] * view.getHeight(), 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, points[points.length - 2] * view.getWidth(),
                points[points.length - 1] * view.getHeight(), 0));
        step();
    }

    /** Taps the view, then lets the app respond as a user would wait (its panels slide for 200 ms). */
    public void click(View view) {
        view.performClick();
        settle();
    }

    /** Lets 400 ms pass. */
    public void settle() {
        for (int i = 0; i < 4; i++) {
            step();
        }
    }

    /** Taps the given row (or the view with childId inside it) of a list. */
    public void clickItem(View list, int position, int childId) {
        RecyclerView recyclerView = (RecyclerView) list;
        recyclerView.scrollToPosition(position);
        step();
        if (recyclerView.findViewHolderForAdapterPosition(position) == null) {
            // A list in a window behind another gets no layout pass of its own.
            recyclerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.EXACTLY));
            recyclerView.layout(recyclerView.getLeft(), recyclerView.getTop(), recyclerView.getRight(), recyclerView.getBottom());
        }
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        click(childId == 0 ? row : row.findViewById(childId));
    }

    /** The colour the view draws at the given fraction of its width and height. */
    public static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    /** Whether two colours match within JPEG's rounding. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    public static boolean isGrey(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.alpha(pixel) == 255 && Color.red(pixel) > 0
                && Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    private boolean isOwn(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && component.getClassName().startsWith(app.getPackageName() + ".")
                && app.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
