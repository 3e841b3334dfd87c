/*
 * Creates and queries one app-private SQLite file that catalogues content items by category:
 * creative, sticker, ABC, PIP, magic-effect, photo-frame, color-splash, sketch-art, collage,
 * extra-material and ready-image rows, plus Id-only tables that track downloads. createDatabase
 * builds every table if absent and is expected to run before the other methods. Each public method
 * except the two that take a database argument opens the file itself, stores the handle in the
 * shared static myDatabase, runs its statement and closes the handle in finally. Query methods map
 * cursor columns by position into bean objects, so the column order in each CREATE statement fixes
 * what each bean receives. Most failures, such as a missing table, are printed and turn into an
 * empty list, null, 0 or false.
 */
package com.zallatra.artworkselfie.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zallatra.artworkselfie.Bean.BackgroundBean;
import com.zallatra.artworkselfie.Bean.CategoryReadyImage;
import com.zallatra.artworkselfie.Bean.CollageThemeBeen;
import com.zallatra.artworkselfie.Bean.ExtraImageBeen;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeans1;
import com.zallatra.artworkselfie.Bean.PhotoFrameBeen;
import com.zallatra.artworkselfie.Bean.PipBean;
import com.zallatra.artworkselfie.Bean.ShimmerBean;
import com.zallatra.artworkselfie.Bean.StickerCategoryBean;
import com.zallatra.artworkselfie.services.DownloadService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * Keeps no per-instance database state: the handle and context are static, so every instance
 * shares them, and the context from the most recently constructed instance is the one all methods
 * use.
 */
public class DatabaseAdapter {
    /**
     * Public and not final; every method passes the current value to openOrCreateDatabase at call
     * time, so reassigning it sends later calls to a different file in the app's private database
     * directory.
     */
    public static String DATABASE_NAME = "Shayari.db";
    /**
     * Shared handle that each method reassigns when it opens the file and closes in its own
     * finally block, so between calls it normally refers to an already closed database.
     */
    static SQLiteDatabase myDatabase;
    private static Context context;
    /**
     * Log tag, used only by the step log in createDatabase.
     */
    public String TAG = "DatabaseAdapter";
    /**
     * Column order fixes the positions the sticker readers use: getString(0) to (3) are Id,
     * CategoryName, DirName and LockFlag, and DownloadFlag at position 4 is never passed to
     * StickerCategoryBean.
     */
    private static final String CREATE_StickerCategories = "CREATE TABLE IF NOT EXISTS StickerCategories" + "(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName Text, "
            + "DirName Text, "
            + "LockFlag Text, "
            + "DownloadFlag Text);";
    /**
     * Same five-column layout as StickerCategories; the ABC readers map it into
     * StickerCategoryBean in the same way, reading only the first four columns.
     */
    private static final String CREATE_ABCCategories = "CREATE TABLE IF NOT EXISTS ABCCategories" + "(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName Text, "
            + "DirName Text, "
            + "LockFlag Text, "
            + "DownloadFlag Text);";
    /**
     * Four columns read by position into ShimmerBean as Id, CategoryName, DirName and LockFlag;
     * LockFlag is the column the updateToDatabase overloads set to '0'.
     */
    private static final String CREATE_CreativeMaster = "CREATE TABLE IF NOT EXISTS CreativeMaster"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CategoryName TEXT,"
            + "DirName TEXT,"
            + "LockFlag TEXT" + ");";
    /**
     * Same four-column shape as CreativeMaster, read by position into CategoryReadyImage by the
     * ready-image methods near the end of the class.
     */
    private static final String CategoryReadyImageData = "CREATE TABLE IF NOT EXISTS CategoryReadyImage"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CategoryName TEXT,"
            + "DirName TEXT,"
            + "LockFlag TEXT" + ");";
    /**
     * Same four-column shape, read by position into ExtraImageBeen by the ExtraMaterial methods.
     */
    private static final String ExtraMaterialData = "CREATE TABLE IF NOT EXISTS ExtraMaterial"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CategoryName TEXT,"
            + "DirName TEXT,"
            + "LockFlag TEXT" + ");";
    /**
     * Same four-column shape, read by position into CollageThemeBeen by
     * getAllCollageDataByCategory.
     */
    private static final String CollageCategories = "CREATE TABLE IF NOT EXISTS CollageCategories"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CategoryName TEXT,"
            + "DirName TEXT,"
            + "LockFlag TEXT" + ");";
    /**
     * Smallpreview sits at position 3 and LockFlag at position 4, which is the order in which
     * every PipBean constructor call here receives them.
     */
    private static final String CREATE_PIP = "CREATE TABLE IF NOT EXISTS PIPMaster"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT," + "CategoryName TEXT," + "DirName TEXT," + "Smallpreview TEXT," + "LockFlag TEXT" + ");";
    /**
     * LockFlag is at position 3 and DownloadFlag at 4, the reverse of PhotoFrameMaster, so
     * PhotoFrameBeans1 receives the two flags in this order.
     */
    private static final String CREATE_MagicEffect = "CREATE TABLE IF NOT EXISTS MagicEffectMaster"
            + "(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName Text, "
            + "DirName Text, "
            + "LockFlag Text, "
            + "DownloadFlag Text);";
    /**
     * DownloadFlag precedes LockFlag here, so in every PhotoFrameMaster read getString(3) is
     * DownloadFlag and getString(4) is LockFlag.
     */
    private static final String CREATE_PhotoFrameMaster = "CREATE TABLE IF NOT EXISTS PhotoFrameMaster"
            + "(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "CategoryName Text, "
            + "DirName Text, "
            + "DownloadFlag Text, "
            + "LockFlag Text);";
    /**
     * Read by position into ShimmerBean; the updateToDatabaseColor overloads set its LockFlag to
     * '0'.
     */
    private static final String ColorSplashFrames = "CREATE TABLE IF NOT EXISTS ColorSplash"
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "CategoryName TEXT,"
            + "DirName TEXT,"
            + "LockFlag TEXT" + ");";
    /**
     * Single-column table whose values getAllPipName returns as plain strings.
     */
    private static final String CREATE_PipMaster = "CREATE TABLE IF NOT EXISTS XProPipMaster" + "(PipFrame Text);";
    /**
     * Has no Id column; getAllBackgrounds maps CategoryName and ImageName straight into
     * BackgroundBean.
     */
    private static final String CREATE_Backgrounds = "CREATE TABLE IF NOT EXISTS Backgrounds" + "(CategoryName TEXT, ImageName TEXT);";
    /**
     * Has no Id column; getAllsketchart passes CategoryName and BGName to the two-argument
     * ShimmerBean constructor.
     */
    private static final String CREATE_SketchArt = "CREATE TABLE IF NOT EXISTS SketchArt" + "(CategoryName TEXT, BGName TEXT);";
    /**
     * Holds only Ids; whether an Id has a row is what isDownloading reports, while getAllPipId
     * lists the rows and deleteAllRecord and deleteAllRecordByPipID remove them.
     */
    private static final String CREATE_DownloadMaster = "CREATE TABLE IF NOT EXISTS DownloadMaster" + "(Id INTEGER);";
    /**
     * Frame counterpart of DownloadMaster, read by isDownloadingFrame and getAllFramePipId and
     * cleared by the two deleteAllFrameRecord methods.
     */
    private static final String CREATE_PFrameDownloadMaster = "CREATE TABLE IF NOT EXISTS FrameDownloadMaster" + "(Id INTEGER);";

    /**
     * Writes the static context field through this, so constructing a second adapter also changes
     * the context used by every existing instance.
     */
    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before the query methods so their tables exist; IF NOT EXISTS means repeated calls
     * leave existing tables and their rows untouched.
     */
    public void createDatabase() {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Logged at error level once the open succeeds and before any table is created.
            Log.e(TAG, "Step 1");
            // The statements do not depend on each other, so their order does not matter, but an
            // exception from any one of them skips every later table and is only printed.
            myDatabase.execSQL(CREATE_StickerCategories);
            myDatabase.execSQL(CREATE_ABCCategories);
            myDatabase.execSQL(CREATE_CreativeMaster);
            myDatabase.execSQL(CREATE_PIP);
            myDatabase.execSQL(CREATE_Backgrounds);
            myDatabase.execSQL(CREATE_MagicEffect);
            myDatabase.execSQL(CREATE_DownloadMaster);
            myDatabase.execSQL(CREATE_PipMaster);
            myDatabase.execSQL(CREATE_PhotoFrameMaster);
            myDatabase.execSQL(CREATE_PFrameDownloadMaster);
            myDatabase.execSQL(ColorSplashFrames);
            myDatabase.execSQL(CREATE_SketchArt);
            myDatabase.execSQL(CollageCategories);
            myDatabase.execSQL(ExtraMaterialData);
            myDatabase.execSQL(CategoryReadyImageData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each later method reopens the file itself, so closing here leaves no open handle
            // behind for them.
            myDatabase.close();
        }
    }

    /**
     * Before reading, checks the handle left by an earlier call; if it is still open,
     * DownloadService is stopped and the handle closed, and then a fresh handle is opened for the
     * query.
     */
    public Collection<? extends String> getAllPipName() {
        if (myDatabase.isOpen()) {
            // The service is stopped only when an open handle is found; when the earlier call
            // already closed its handle, the service is left as it is.
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<String> appDataBeanses = new ArrayList<String>();
        // XProPipMaster has a single column, PipFrame, so column 0 is the whole row.
        String query = "SELECT * FROM " + "XProPipMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Sets LockFlag to '0' on up to three CreativeMaster rows in one statement; an id that matches
     * no row changes nothing and raises no error.
     */
    public void updateToDatabase(String id1, String id2, String id3) {
        try {
            String query;
            // The bound values are text, but SQLite applies the INTEGER affinity of the ID column
            // when comparing, so the string "7" still matches row 7.
            query = "UPDATE " + "CreativeMaster" + " SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // String.valueOf turns a null id into the text "null", which matches no ID, so passing
            // null simply leaves that slot without a match.
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1), String.valueOf(id2), String.valueOf(id3)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Single-row form of the overload above, with the same text-to-integer matching and the same
     * null handling.
     */
    public void updateToDatabase(String id1) {
        try {
            String query;
            query = "UPDATE " + "CreativeMaster" + " SET LockFlag='0' WHERE ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * PIPMaster version of the three-id lock update: any row whose ID equals one of the three
     * values gets LockFlag '0'.
     */
    public void updateToDatabasePip(String id1, String id2, String id3) {
        try {
            String query;
            query = "UPDATE " + "PIPMaster" + " SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1), String.valueOf(id2), String.valueOf(id3)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Single-row PIPMaster lock update; an unknown or null id updates nothing.
     */
    public void updateToDatabasePip(String id1) {
        try {
            String query;
            query = "UPDATE " + "PIPMaster" + " SET LockFlag='0' WHERE ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Counts every row of CreativeMaster. Returns 0 on failure.
     */
    public int getCreativeMasterSize() {
        int counter = 0;
        String query = "SELECT * FROM " + "CreativeMaster";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    /**
     * Works on the caller's open database, which shadows the static field, and neither opens nor
     * closes it, so the caller owns that handle's lifetime; TableName is joined into the SQL text
     * while CategoryName is bound.
     */
    public void DeleteAllRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = "DELETE FROM '" + TableName + "' WHERE CategoryName = ?";
        try {
            myDatabase.execSQL(query, new Object[]{String.valueOf(CategoryName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Same ownership rule as the delete above: the caller's handle is used and left open; returns the
 * count of rows whose CategoryName matches, or 0 if the query throws.
 */
public int getNoOfRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = "SELECT * FROM '" + TableName + "' WHERE CategoryName = ?";
        int counter = 0;
        try {
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

/**
 * Returns every CreativeMaster row of the category as a ShimmerBean built from Id, CategoryName,
 * DirName and LockFlag; the query and mapping match getAllCreativeRecordByCategory.
 */
public Collection<? extends ShimmerBean> getAllTypographyData(String CategoryName) {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        String query = "SELECT * FROM " + "CreativeMaster" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

/**
 * Looks up a CreativeMaster row by Id; the loop keeps the last match, and null is returned when
 * nothing matches or the query fails.
 */
public ShimmerBean getCreativeImage(String pipId) {
        ShimmerBean appDataBeanses = null;
        String query = "SELECT * FROM " + "CreativeMaster" + " where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipId)});
            while (resultset.moveToNext()) {
                appDataBeanses = new ShimmerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Works in two steps: pick one random row whose category differs from Cat, then load every row
     * of that row's category. Example: categories A with 3 rows and B with 5, Cat "A", so the
     * random row comes from B and the result holds B's 5 rows; if every row is in Cat, the list is
     * empty.
     */
    public Collection<? extends ShimmerBean> getAllCreativeRecordRandom(String Cat) {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        // For a row with NULL CategoryName the != test yields NULL rather than true, so such rows
        // are never picked.
        String query = "SELECT * FROM " + "CreativeMaster" + " where CategoryName != ? ORDER BY RANDOM() LIMIT 1";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(Cat)});
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "CreativeMaster" + " where CategoryName = ?";
               // Runs the inner query on the same handle while the outer cursor is still open;
               // both cursors are closed before finally closes the database.
               Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                while (resultset1.moveToNext()) {
                    appDataBeanses.add(new ShimmerBean(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2), resultset1.getString(3)));
                }
                resultset1.close();
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

  /**
   * Plain category filter, one ShimmerBean per row, in whatever order SQLite returns them since
   * there is no ORDER BY.
   */
  public Collection<? extends ShimmerBean> getAllCreativeRecordByCategory(String Cat) {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        String query = "SELECT * FROM " + "CreativeMaster" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(Cat)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * One StickerCategoryBean per distinct CategoryName; with SELECT * and GROUP BY, SQLite takes
     * the other columns from one row of each group, so the Id and DirName come from some member
     * row rather than a fixed one.
     */
    public Collection<? extends StickerCategoryBean> getAllStickerCategory() {
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();
        // Rows whose CategoryName is NULL are grouped together and yield one bean of their own.
        String query = "SELECT * FROM " + "StickerCategories" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Every StickerCategories row of the category, each as a four-field bean; DownloadFlag is not
     * read.
     */
    public Collection<? extends StickerCategoryBean> getStickersByCategory(String cid) {
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();
        String query = "SELECT * FROM " + "StickerCategories" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cid)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * ABCCategories twin of getStickersByCategory, with the same four-column mapping.
     */
    public Collection<? extends StickerCategoryBean> getABCByCategory(String cid) {
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();
        String query = "SELECT * FROM " + "ABCCategories" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cid)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * ABCCategories twin of getAllStickerCategory: one bean per distinct category, filled from one
     * member row of each group.
     */
    public Collection<? extends StickerCategoryBean> getAllABCCategory() {
        ArrayList<StickerCategoryBean> appDataBeanses = new ArrayList<StickerCategoryBean>();
        String query = "SELECT * FROM " + "ABCCategories" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(new StickerCategoryBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Distinct PIPMaster category names, one string each; a NULL category is returned as a null
     * entry because getString yields null for a NULL value.
     */
    public Collection<? extends String> getAllPipCategory() {
        ArrayList<String> appDataBeanses = new ArrayList<String>();
        String query = "SELECT CategoryName" + " FROM " + "PIPMaster" + " GROUP BY CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * All PIPMaster rows of the category, each mapped with its five columns, including
     * Smallpreview, into PipBean.
     */
    public Collection<? extends PipBean> getAllPipByCategory(String name) {
        ArrayList<PipBean> appDataBeanses = new ArrayList<PipBean>();
        String query = "SELECT * FROM " + "PIPMaster" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(name)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new PipBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3),
                        resultset.getString(4)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

/**
 * Looks up a PIPMaster row by Id; the last match wins, and null is returned when nothing matches
 * or the query fails.
 */
public PipBean getPIPImage(String pipId) {
        PipBean appDataBeanses = null;
        String query = "SELECT * FROM " + "PIPMaster" + " where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipId)});
            while (resultset.moveToNext()) {
                appDataBeanses = new PipBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Builds a two-level list: one parent PipBean per category, taken from one row of the group,
     * holding a child list of every row in that category. Example: two categories with 4 and 6
     * rows give 2 parents with children of sizes 4 and 6, and each parent's own row also appears
     * among its children.
     */
    public Collection<? extends PipBean> getAllPIPRecordByCategory() {
        ArrayList<PipBean> appDataBeanses = new ArrayList<PipBean>();
        String query = "SELECT * FROM " + "PIPMaster" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "PIPMaster" + " where CategoryName = ?";
                // Column 1 of the grouped row is CategoryName, which keys the inner query for that
                // parent's children.
                Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                ArrayList<PipBean> appDataBeanses1 = new ArrayList<PipBean>();
                while (resultset1.moveToNext()) {
                    appDataBeanses1.add(new PipBean(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2),
                            resultset1.getString(3), resultset1.getString(4)));
                }
                resultset1.close();
                appDataBeanses.add(new PipBean(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), appDataBeanses1));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * BackgroundBean receives CategoryName first and ImageName second, the table's only two
     * columns.
     */
    public Collection<? extends BackgroundBean> getAllBackgrounds(String categoryName) {
        ArrayList<BackgroundBean> appDataBeanses = new ArrayList<BackgroundBean>();
        String query = "SELECT * FROM " + "Backgrounds WHERE CategoryName=?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(categoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new BackgroundBean(resultset.getString(0),resultset.getString(1)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * MagicEffectMaster rows of one category; each bean receives LockFlag at position 3 and
     * DownloadFlag at position 4.
     */
    public Collection<? extends PhotoFrameBeans1> getAllMagicEffectByCategory(String cName) {
        ArrayList<PhotoFrameBeans1> appDataBeanses = new ArrayList<PhotoFrameBeans1>();
        String query = "SELECT * FROM " + "MagicEffectMaster" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3), resultset.getString(4)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Writes any given string into DownloadFlag for the MagicEffectMaster row with this Id; an
     * unknown Id updates nothing.
     */
    public void updateDwonloadStatus(String isDownload, String id) {
        try {
            String query = "UPDATE " + "MagicEffectMaster" + " SET DownloadFlag = ? WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(isDownload), String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * True when DownloadMaster holds at least one row with this Id; false when it holds none or
     * the query throws, because counter then stays 0.
     */
    public boolean isDownloading(String PIPID) {
        boolean isDownloading = false;
        int counter = 0;
        String query = "Select Id from " + "DownloadMaster" + " WHERE Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(PIPID)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        if (counter > 0) {
            isDownloading = true;
        }
        return isDownloading;
    }

    /**
     * Looks up a MagicEffectMaster row by Id; the last match wins, and null is returned when
     * nothing matches or the query fails.
     */
    public PhotoFrameBeans1 getMagicEffectImage(String pipId) {
       PhotoFrameBeans1 appDataBeanses = null;
        String query = "SELECT * FROM " + "MagicEffectMaster" + " where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipId)});
            while (resultset.moveToNext()) {
                appDataBeanses = new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Same two-level grouping as getAllPIPRecordByCategory, over MagicEffectMaster, with parents
     * built through the six-argument PhotoFrameBeans1 constructor that takes the child list.
     */
    public Collection<? extends PhotoFrameBeans1> getAllRecordByCategory() {
        ArrayList<PhotoFrameBeans1> appDataBeanses = new ArrayList<PhotoFrameBeans1>();
        String query = "SELECT * FROM " + "MagicEffectMaster" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "MagicEffectMaster" + " where CategoryName = ?";
                // Column 1 of the grouped row is CategoryName, the key for the inner child query.
                Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                ArrayList<PhotoFrameBeans1> appDataBeanses1 = new ArrayList<PhotoFrameBeans1>();
                while (resultset1.moveToNext()) {
                    appDataBeanses1.add(new PhotoFrameBeans1(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2),
                            resultset1.getString(3), resultset1.getString(4)));
                }
                resultset1.close();
                appDataBeanses.add(new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), appDataBeanses1));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Returns every Id in DownloadMaster as a string, duplicates included, with no ORDER BY.
     */
    public Collection<? extends String> getAllPipId() {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            String query;
            query = "Select Id from " + "DownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
          Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    /**
     * Empties DownloadMaster, after which isDownloading returns false for every Id.
     */
    public void deleteAllRecord() {
        try {
            String query = "DELETE from " + "DownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Deletes every DownloadMaster row with this Id, so duplicate entries are removed together.
     */
    public void deleteAllRecordByPipID(String PipID) {
        try {
            String query = "DELETE from " + "DownloadMaster" + " WHERE Id = ?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(PipID)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Distinct MagicEffectMaster category names, one string per group.
     */
    public Collection<? extends String> getAllMagicCategory() {
        ArrayList<String> appDataBeanses = new ArrayList<String>();
        String query = "SELECT CategoryName" + " FROM " + "MagicEffectMaster" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Same query and bean mapping as getAllMagicEffectByCategory.
     */
    public Collection<? extends PhotoFrameBeans1> getAllcategorydata(String pipName) {
        ArrayList<PhotoFrameBeans1> appDataBeanses = new ArrayList<PhotoFrameBeans1>();
        String query = "SELECT * FROM " + "MagicEffectMaster" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3), resultset.getString(4)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Returns a random sample of up to 100 PhotoFrameMaster rows, each with a freshly drawn
     * rating; with fewer rows all are returned in shuffled order, and two calls can return
     * different sets.
     */
    public Collection<? extends PhotoFrameBeen> getAllTopPhotoFrame() {
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " ORDER BY RANDOM() LIMIT 100;";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                // Stays empty if building the rating throws, so the bean is still added, just with
                // an empty rating.
                String rattings="";
                try{
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    // nextFloat returns a value in [0, 1), so rating lies in [3.5, 4.5). The "#.#"
                    // pattern keeps at most one decimal using half-even rounding: 0.37 gives 3.87
                    // and "3.9", 0.5 gives 4.0 and "4", 0.99 gives 4.49 and "4.5". The decimal
                    // separator follows the default locale.
                    float rating = ((r.nextFloat())+1.5f)+2;
                    rattings = decimalFormat.format(rating)+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1)
                        , resultset.getString(2), resultset.getString(3)
                        , resultset.getString(4)
                ,rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }




    /**
     * Same as getAllTopPhotoFrame but samples up to 300 rows; the rating is drawn the same way for
     * each row.
     */
    public Collection<? extends PhotoFrameBeen> getAllNewPhotoFrame() {
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " ORDER BY RANDOM() LIMIT 300;";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String rattings="";
                try{
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = ((r.nextFloat())+1.5f)+2;
                    rattings = decimalFormat.format(rating)+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1)
                        , resultset.getString(2), resultset.getString(3)
                        , resultset.getString(4)
                        ,rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Same as getAllTopPhotoFrame but samples up to 200 rows, so results can overlap with the
     * other random samples.
     */
    public Collection<? extends PhotoFrameBeen> getAllTrendingPhotoFrame() {
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " ORDER BY RANDOM() LIMIT 200;";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String rattings="";
                try{
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = ((r.nextFloat())+1.5f)+2;
                    rattings = decimalFormat.format(rating)+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1)
                        , resultset.getString(2), resultset.getString(3)
                        , resultset.getString(4)
                        ,rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }


    /**
     * Builds a two-level list, one parent per category with all of that category's frames as
     * children; only the child beans carry a rating, because parents use the constructor that
     * takes the list instead.
     */
    public Collection<? extends PhotoFrameBeen> getAllPhotoFrame() {
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " GROUP BY CategoryName";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String SUBQuery = "SELECT * FROM " + "PhotoFrameMaster" + " WHERE CategoryName=?";
                // Column 1 of the grouped row is CategoryName, which keys the inner child query.
                Cursor resultsetSUBQuery = myDatabase.rawQuery(SUBQuery, new String[]{String.valueOf(resultset.getString(1))});
                ArrayList<PhotoFrameBeen> arrayList = new ArrayList<PhotoFrameBeen>();
                while (resultsetSUBQuery.moveToNext()) {

                    String rattings="";
                    try{
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = ((r.nextFloat())+1.5f)+2;
                        rattings = decimalFormat.format(rating)+"";
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    arrayList.add(new PhotoFrameBeen(resultsetSUBQuery.getString(0), resultsetSUBQuery.getString(1),
                            resultsetSUBQuery.getString(2), resultsetSUBQuery.getString(3),
                            resultsetSUBQuery.getString(4)
                    ,rattings));
                }
                resultsetSUBQuery.close();
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), arrayList));

            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }


    /**
     * Returns all frames of one category, each with its own random rating, so querying the same
     * category again gives new ratings for the same rows.
     */
    public Collection<? extends PhotoFrameBeen> getPhotoFrameByCategoryName(String cName) {
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " WHERE CategoryName = ?";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(cName)});
            while (resultset.moveToNext()) {
                String rattings="";
                try{
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = ((r.nextFloat())+1.5f)+2;
                    rattings = decimalFormat.format(rating)+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1)
                        , resultset.getString(2), resultset.getString(3)
                        , resultset.getString(4)
                        ,rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }


   /**
    * Looks up by Id. The last match wins, and null is returned when nothing
    * matches or the query fails.
    */
   public PhotoFrameBeen getPhotoFrameById(String pipId) {
        PhotoFrameBeen appDataBeanses = null;
        String query = "SELECT * FROM " + "PhotoFrameMaster" + " where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipId)});
            while (resultset.moveToNext()) {

                // The rating is drawn again on every call, so the same Id comes back with a
                // different rating each time it is looked up.
                String rattings="";
                try{
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = ((r.nextFloat())+1.5f)+2;
                    rattings = decimalFormat.format(rating)+"";
                }catch (Exception e){
                    e.printStackTrace();
                }
                appDataBeanses = new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3),
                        resultset.getString(4)
                ,rattings);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

        /**
         * Sets DownloadFlag, which reads return at position 3, on the PhotoFrameMaster row with
         * this Id; an unknown Id updates nothing.
         */
        public void updateFrameDwonloadStatus(String aTrue, String pipid) {
        try {
            String query = "UPDATE " + "PhotoFrameMaster" + " SET DownloadFlag = ? WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(aTrue), String.valueOf(pipid)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

    }

    /**
     * Empties FrameDownloadMaster, after which isDownloadingFrame returns false for every Id.
     */
    public void deleteAllFrameRecord() {
        try {
            String query = "DELETE from " + "FrameDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

        /**
         * Deletes every FrameDownloadMaster row with this Id, duplicates included.
         */
        public void deleteAllFrameRecordById(String id) {
        try {
            String query = "DELETE from " + "FrameDownloadMaster" + " WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Clears the lock on one PhotoFrameMaster row by setting LockFlag to '0'; the column is
     * written as Id here and ID elsewhere, which SQLite treats as the same name because
     * identifiers are case-insensitive.
     */
    public void FrameupdateToDatabase(String id1) {
        try {
            String query;
            query = "UPDATE " + "PhotoFrameMaster" + " SET LockFlag='0' WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Same check as isDownloading, made against FrameDownloadMaster: true when at least one row
     * has this Id, false when none does or the query throws.
     */
    public boolean isDownloadingFrame(String PIPID) {
        boolean isDownloading = false;
        int counter = 0;
        String query = "Select Id from " + "FrameDownloadMaster" + " WHERE Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(PIPID)});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        if (counter > 0) {
            isDownloading = true;
        }
        return isDownloading;
    }

    /**
     * Returns every Id in FrameDownloadMaster as a string, duplicates included.
     */
    public Collection<? extends String> getAllFramePipId() {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            String query;
            query = "Select Id from " + "FrameDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    /**
     * ColorSplash version of the three-id lock update; ids matching no row change nothing.
     */
    public void updateToDatabaseColor(String id1, String id2, String id3) {
        try {
            String query;
            query = "UPDATE " + "ColorSplash" + " SET LockFlag='0' WHERE ID=? OR ID=? OR ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1), String.valueOf(id2), String.valueOf(id3)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Single-row ColorSplash lock update, with the same text-to-integer matching on ID.
     */
    public void updateToDatabaseColor(String id1) {
        try {
            String query;
            query = "UPDATE " + "ColorSplash" + " SET LockFlag='0' WHERE ID=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{String.valueOf(id1)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * ColorSplash rows of one category, each mapped by position into a four-field ShimmerBean.
     */
    public Collection<? extends ShimmerBean> getAllOurStoreThemeData(String name) {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        String query = "SELECT * FROM " + "ColorSplash" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(name)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Looks up a ColorSplash row by Id; the last match wins, and null is returned when nothing
     * matches or the query fails.
     */
    public ShimmerBean getColorSplashImage(String pipId) {
         ShimmerBean appDataBeanses = null;
        String query = "SELECT * FROM " + "ColorSplash" + " where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(pipId)});
            while (resultset.moveToNext()) {
                appDataBeanses = new ShimmerBean(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Two-level ColorSplash list: one parent per category, built from one row of the group with
     * the five-argument ShimmerBean constructor, holding every row of that category as children.
     */
    public Collection<? extends ShimmerBean> getAllColorSplashRecordByCategory() {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        String query = "SELECT * FROM " + "ColorSplash" + " group by CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "ColorSplash" + " where CategoryName = ?";
                Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                ArrayList<ShimmerBean> appDataBeanses1 = new ArrayList<ShimmerBean>();
                while (resultset1.moveToNext()) {
                    appDataBeanses1.add(new ShimmerBean(resultset1.getString(0), resultset1.getString(1),
                            resultset1.getString(2), resultset1.getString(3)));
                }
                resultset1.close();
                appDataBeanses.add(new ShimmerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), appDataBeanses1));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Builds two-argument beans from CategoryName and BGName, because SketchArt has no Id or flag
     * columns.
     */
    public Collection<? extends ShimmerBean> getAllsketchart(String Categroyname) {
        ArrayList<ShimmerBean> appDataBeanses = new ArrayList<ShimmerBean>();
        String query = "SELECT * FROM " + "SketchArt" + " WHERE CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(Categroyname)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ShimmerBean(resultset.getString(0), resultset.getString(1)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * CollageCategories rows of one category, mapped by position into CollageThemeBeen.
     */
    public Collection<? extends CollageThemeBeen> getAllCollageDataByCategory(String categoryName) {
        ArrayList<CollageThemeBeen> appDataBeanses = new ArrayList<CollageThemeBeen>();
        String query = "SELECT * FROM " + "CollageCategories" + " WHERE CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(categoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new CollageThemeBeen(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }
    /**
     * ExtraMaterial rows of one category, mapped by position into ExtraImageBeen.
     */
    public Collection<? extends ExtraImageBeen> getAllExtraImageByCategory(String categoryName) {
        ArrayList<ExtraImageBeen> appDataBeanses = new ArrayList<ExtraImageBeen>();
        String query = "SELECT * FROM " + "ExtraMaterial" + " WHERE CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(categoryName)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new ExtraImageBeen(resultset.getString(0), resultset.getString(1),
                        resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * One random ExtraMaterial row picks the category, then all of that category's rows are
     * returned. The row is picked uniformly, so with categories X of 2 rows and Y of 7, Y is
     * chosen 7 times in 9; an empty table gives an empty list.
     */
    public Collection<? extends ExtraImageBeen> getAllExtraImageRandomCategory() {
        ArrayList<ExtraImageBeen> appDataBeanses = new ArrayList<ExtraImageBeen>();
        String query = "SELECT * FROM " + "ExtraMaterial" + " ORDER BY RANDOM() LIMIT 1";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "ExtraMaterial" + " where CategoryName = ?";
                Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                while (resultset1.moveToNext()) {
                    appDataBeanses.add(new ExtraImageBeen(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2), resultset1.getString(3)));
                }
                resultset1.close();
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }
    /**
     * Distinct CategoryReadyImage category names, one string per group.
     */
    public Collection<? extends String> getAllCategoryReadyImage() {
        ArrayList<String> appDataBeanses = new ArrayList<String>();
        String query = "SELECT CategoryName" + " FROM " + "CategoryReadyImage" + " GROUP BY CategoryName";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                appDataBeanses.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * CategoryReadyImage rows of one category, mapped by position into CategoryReadyImage beans.
     */
    public Collection<? extends CategoryReadyImage> getAllReadyImageByCategory(String name) {
        ArrayList<CategoryReadyImage> appDataBeanses = new ArrayList<CategoryReadyImage>();
        String query = "SELECT * FROM " + "CategoryReadyImage" + " where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, new String[]{String.valueOf(name)});
            while (resultset.moveToNext()) {
                appDataBeanses.add(new CategoryReadyImage(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }
    /**
     * Picks a category the same way as getAllExtraImageRandomCategory, so categories with more
     * rows are chosen more often, and returns all rows of that category.
     */
    public Collection<? extends CategoryReadyImage> getAllReadyImageRandomCategory() {
        ArrayList<CategoryReadyImage> appDataBeanses = new ArrayList<CategoryReadyImage>();
        String query = "SELECT * FROM " + "CategoryReadyImage" + " ORDER BY RANDOM() LIMIT 1";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String query1 = "SELECT * FROM " + "CategoryReadyImage" + " where CategoryName = ?";
                Cursor resultset1 = myDatabase.rawQuery(query1, new String[]{String.valueOf(resultset.getString(1))});
                while (resultset1.moveToNext()) {
                    appDataBeanses.add(new CategoryReadyImage(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2), resultset1.getString(3)));
                }
                resultset1.close();
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

}
