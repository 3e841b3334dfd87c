/*
 * Checks the app's start-up against the content server. It covers what the first online launch
 * writes into the local SQLite tables, the lock flags it sets, how a later launch refreshes in a
 * DownloadService, and what happens offline or after the server stops. Each test launches through
 * AppHost and waits for DefaultActivity. The assertions then read the database directly through
 * column, which opens and closes the app's database for each query, and count the requests the
 * server recorded. launchAgainUntilRefreshed relaunches the app and waits for that launch's
 * refresh service to stop itself before the tables are read.
 */
package com.zallatra.artworkselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.zallatra.artworkselfie.Activity.DefaultActivity;
import com.zallatra.artworkselfie.Adapter.DatabaseAdapter;
import com.zallatra.artworkselfie.exit.services.Common;
import com.zallatra.artworkselfie.services.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void stopServer() {
        host.stop();
    }

    /**
     * Each call opens the database, reads the first column of every row as text, and closes it
     * again. It returns an empty list when no row matches, and a NULL value becomes a null entry.
     */
    static List<String> column(Context context, String sql, String... args) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            // The close runs in finally, so a failing query still releases the database.
            // try-with-resources has already closed the cursor by then.
            db.close();
        }
        return values;
    }

    private List<String> column(String sql, String... args) {
        return column(host.app, sql, args);
    }

    /**
     * Runs a write statement with bound arguments. For statements with no ? the args array is
     * simply empty.
     */
    private void sql(String sql, String... args) {
        SQLiteDatabase db = host.app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(sql, args);
        db.close();
    }

    private DownloadService launchAgainUntilRefreshed() {
        // Services created before this call are skipped, so only the refresh started by this
        // launch is checked.
        int before = host.services.size();
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);
        // Waits up to 60 000 ms for a DownloadService from this launch whose shadow reports
        // stopSelf, which marks the end of the refresh.
        assertTrue(host.runUntil(() -> host.services.stream().skip(before).anyMatch(s -> s instanceof DownloadService
                && shadowOf(s).isStoppedBySelf()), 60_000));
        // Returns the first such service. get cannot fail here, because the wait above already
        // found one.
        return (DownloadService) host.services.stream().skip(before).filter(s -> s instanceof DownloadService).findFirst().get();
    }

    @Test
    public void firstOnlineLaunchSeedsFetchesStoresAndGoesHome() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);

        // Four PipFrame rows must exist straight after the first launch.
        assertEquals(4, column("SELECT PipFrame FROM XProPipMaster").size());
        List<ContentServer.Request> posts = host.server.requestsTo("/api/setdownload");
        // Exactly one setdownload request is expected: a POST whose JSON body carries the app's
        // package as aId.
        assertEquals(1, posts.size());
        assertEquals("POST", posts.get(0).method);
        assertTrue(posts.get(0).body.contains("\"aId\":\"com.zallatra.artworkselfie\""));
        // The catalog JSON must be fetched once on the first launch.
        assertEquals(1, host.server.requestsTo("/admin/AppsData/ArtworkSelfie.json").size());
        // Every category of the catalog lands in its table.
        assertEquals(6, column("SELECT * FROM StickerCategories").size());
        assertEquals(6, column("SELECT * FROM ABCCategories").size());
        assertEquals(14, column("SELECT * FROM MagicEffectMaster").size());
        assertEquals(10, column("SELECT * FROM PIPMaster").size());
        assertEquals(6, column("SELECT * FROM PhotoFrameMaster").size());
        assertEquals(6, column("SELECT * FROM ColorSplash").size());
        assertEquals(10, column("SELECT * FROM CollageCategories").size());
        assertEquals(4, column("SELECT * FROM SketchArt").size());
        assertEquals(18, column("SELECT * FROM ExtraMaterial").size());
        assertEquals(6, column("SELECT * FROM CategoryReadyImage").size());
        assertEquals(12, column("SELECT * FROM Backgrounds").size());
        assertEquals(32, column("SELECT * FROM CreativeMaster").size());
        // SettingService fills the "more apps" lists.
        assertTrue(host.runUntil(() -> Common.withBannersArrayList.size() == 1, 10_000));
        assertEquals("com.example.moreapps.one", Common.withBannersArrayList.get(0).getPackageName());
    }

    @Test
    public void categoriesGoToTheirTablesUnderTheirStoredNames() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);

        // DISTINCT with ORDER BY lists each category name once and sorted, so the whole list can
        // be compared.
        assertEquals(List.of("3DWater", "BokehPhoto", "CreativePhotoFrames", "LensFlare", "LightLeaks", "LovePhotoFrames",
                        "PhotoEffects", "PhotoFilters", "PhotoLab2018", "Shimmer", "Typography"),
                column("SELECT DISTINCT CategoryName FROM CreativeMaster ORDER BY CategoryName"));
        assertEquals(List.of("Backgrounds", "Gradiants", "Patterns", "Textures"),
                column("SELECT DISTINCT CategoryName FROM Backgrounds ORDER BY CategoryName"));
        assertEquals(List.of("Heart1.jpg", "Heart2.jpg", "Heart3.jpg"),
                column("SELECT Smallpreview FROM PIPMaster WHERE CategoryName = 'Heart' ORDER BY ID"));
        assertEquals(List.of("Quotes1.jpg", "Quotes2.jpg", "Quotes3.jpg"),
                column("SELECT DirName FROM CategoryReadyImage WHERE CategoryName = 'Quotes' ORDER BY ID"));
        // DownloadFlag is stored as the text 'false' for all three Love frames.
        assertEquals(List.of("false", "false", "false"),
                column("SELECT DownloadFlag FROM PhotoFrameMaster WHERE CategoryName = 'Love'"));
    }

    @Test
    public void theSeventhItemOnIsLockedWhereTheRuleApplies() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);

        // Of seven Sparkle rows in Id order, only the seventh (index 6) is locked.
        assertEquals(List.of("0", "0", "0", "0", "0", "0", "1"),
                column("SELECT LockFlag FROM MagicEffectMaster WHERE CategoryName = 'Sparkle' ORDER BY Id"));
        assertEquals(List.of("0", "0", "0", "0", "0", "0", "1"),
                column("SELECT LockFlag FROM CreativeMaster WHERE CategoryName = 'PhotoEffects' ORDER BY ID"));
        // The first run stores light leaks unlocked, and stickers always locked.
        assertEquals(List.of("0"), column("SELECT DISTINCT LockFlag FROM CreativeMaster WHERE CategoryName = 'LightLeaks'"));
        assertEquals(List.of("1"), column("SELECT DISTINCT LockFlag FROM StickerCategories"));
    }

    @Test
    public void laterOnlineLaunchGoesHomeAndRefreshesTheTablesInTheBackground() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);
        // Removing a row makes the refresh visible, because the row must come back after the
        // relaunch.
        sql("DELETE FROM PIPMaster WHERE DirName = 'Heart3.zip'");

        launchAgainUntilRefreshed();

        // setdownload is posted only on the first launch while the catalog is fetched again,
        // giving counts of 1 and 2.
        assertEquals(1, host.server.requestsTo("/api/setdownload").size());
        assertEquals(2, host.server.requestsTo("/admin/AppsData/ArtworkSelfie.json").size());
        assertEquals(List.of("Heart1.zip", "Heart2.zip", "Heart3.zip"),
                column("SELECT DirName FROM PIPMaster WHERE CategoryName = 'Heart' ORDER BY ID"));
    }

    @Test
    public void refreshReplacesAFlatCategoryWholeOnlyWhenItsCountChanged() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);
        // Deleting two LightLeaks rows changes that category's count. Renaming Effect1.zip leaves
        // the count of its own category unchanged.
        sql("DELETE FROM CreativeMaster WHERE CategoryName = 'LightLeaks' AND DirName IN ('Leak1.zip', 'Leak2.zip')");
        sql("UPDATE CreativeMaster SET DirName = 'Kept.zip' WHERE DirName = 'Effect1.zip'");

        launchAgainUntilRefreshed();

        // The category whose count changed is replaced whole, so all seven rows come back in
        // order.
        assertEquals(List.of("Leak1.zip", "Leak2.zip", "Leak3.zip", "Leak4.zip", "Leak5.zip", "Leak6.zip", "Leak7.zip"),
                column("SELECT DirName FROM CreativeMaster WHERE CategoryName = 'LightLeaks' ORDER BY ID"));
        // The refresh applies the lock rule that the first run skips for light leaks.
        assertEquals(List.of("0", "0", "0", "0", "0", "0", "1"),
                column("SELECT LockFlag FROM CreativeMaster WHERE CategoryName = 'LightLeaks' ORDER BY ID"));
        // Kept.zip survives, so a category whose count still matches is left as it was stored.
        assertEquals(1, column("SELECT * FROM CreativeMaster WHERE DirName = 'Kept.zip'").size());
    }

    @Test
    public void offlineLaunchGoesHomeWithoutARequest() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the launch takes the offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);

        // No request reached the server and nothing was stored in CreativeMaster.
        assertTrue(host.server.requests.isEmpty());
        assertTrue(column("SELECT * FROM CreativeMaster").isEmpty());
    }

    @Test
    public void aFailedCatalogRequestEndsTheRefreshAndStillGoesHome() {
        host.launch();
        host.runUntilShown(DefaultActivity.class, 60_000);
        // From here on, every request to the server fails.
        host.server.stop();
        // A later launch: the refresh service stops itself.
        launchAgainUntilRefreshed();
        // A first launch: the splash goes home without the catalog.
        sql("DELETE FROM CreativeMaster");
        host.launch();
        // Reaching the home screen is this part's only check.
        host.runUntilShown(DefaultActivity.class, 60_000);
    }
}
