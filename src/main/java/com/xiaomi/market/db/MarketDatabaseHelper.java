/*
 * Creates, upgrades and resets the SQLite schema of the market database through Android's
 * SQLiteOpenHelper callbacks. A fresh database gets all eight tables at version 17 straight from
 * onCreate. onUpgrade instead walks a fall-through switch that applies one schema step per
 * version, from the stored version up to the target. A database older than 11, a version the
 * switch has no case for, a failed step or any downgrade ends in resetDatabase, which drops the
 * tables and calls onCreate again, losing stored data. getInstance hands out one shared helper.
 */
package com.xiaomi.market.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MarketDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by getInstance; the public constructor can still make separate helpers on the same
     * file.
     */
    private static MarketDatabaseHelper instance = null;

    /**
     * Stored in the database file, and raising it makes SQLiteOpenHelper call onUpgrade. onCreate
     * must build this version's schema directly, since fresh databases never run the upgrade
     * steps.
     */
    private static final int DATABASE_VERSION = 17;
    private static final String DATABASE_NAME = "market.db";

    public MarketDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that first callers on several threads share one helper; the context from the
     * first call is kept and later ones are ignored.
     */
    static synchronized MarketDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MarketDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Runs when the database file has no version yet, and also from resetDatabase after the tables
     * are dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w("MarketDatabaseHelper", "cretae database.");

        createCoreTables(db);
        createDownloadTables(db);
    }

    private void createCoreTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id TEXT,"
                + "package_name TEXT,"
                + "display_name TEXT,"
                + "version_code INTEGER,"
                + "version_name TEXT,"
                + "developer TEXT,"
                + "icon TEXT,"
                + "rating FLOAT,"
                + "price TEXT,"
                + "size INTEGER,"
                + "update_time INTEGER,"
                + "description TEXT,"
                + "change_log TEXT,"
                + "developer_id TEXT,"
                + "rating_count INTEGER,"
                + "web TEXT,"
                + "fitness INTEGER,"
                + "category TEXT,"
                + "keyword TEXT,"
                + "screen_shot TEXT,"
                + "permission TEXT"
                + ");");
        db.execSQL("CREATE TABLE list (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER,"
                + "category_id TEXT,"
                + "item_id TEXT,"
                + "order_index INTEGER"
                + ");");
        db.execSQL("CREATE TABLE category (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category_id TEXT,"
                + "category_parent_id TEXT,"
                + "name TEXT,"
                + "description TEXT,"
                + "icon TEXT,"
                + "update_time INTEGER,"
                + "category_enum TEXT "
                + ");");
        // category_id is the same column that the upgrade from version 12 adds to older tables.
        db.execSQL("CREATE TABLE recommend (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT,"
                + "description TEXT, "
                + "info TEXT, "
                + "image TEXT, "
                + "type INTEGER, "
                + "item_id TEXT, "
                + "width_count INTEGER, "
                + "height_count INTEGER, "
                + "effect INTEGER, "
                + "update_time INTEGER, "
                + "position INTEGER, "
                + "priority INTEGER, "
                + "extra TEXT, "
                + "category_id TEXT "
                + ");");
    }

    private void createDownloadTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE local (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "package_name TEXT,"
                + "ignore TEXT"
                + ");");
        // Upgraded tables get state, install_mode, diff_hash and diff_size appended at the end, so
        // column positions differ from a fresh table; read them by name or through a projection
        // such as downloadColumns.
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id TEXT,"
                + "download_id INTEGER, "
                + "state INTEGER, "
                + "hash TEXT, "
                + "install_mode INTEGER, "
                + "diff_hash TEXT, "
                + "diff_size INTEGER "
                + ");");
        db.execSQL("CREATE TABLE search_history("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "query TEXT,"
                + "date TEXT,"
                + "count INTEGER"
                + ");");
        // The UNIQUE constraint makes a second insert for the same app_id fail unless that insert
        // uses a conflict strategy such as replace.
        db.execSQL("CREATE TABLE download_path("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "app_id TEXT NOT NULL,"
                + "file_path TEXT,"
                + "UNIQUE(app_id)"
                + ");");
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is below DATABASE_VERSION. Entering the
     * switch at oldVersion and falling through runs each later step in order, and each case
     * returns once newVersion has been reached. Example: from 13 to 15, case 13 adds
     * category_enum, case 14 rebuilds search_history, and case 15 returns because 15 <= 15.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("MarketDatabaseHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ".");

        // Versions 10 and below have no step-by-step path, so their tables are dropped and rebuilt
        // empty.
        if (oldVersion <= 10) {
            // drop all tables
            resetDatabase(db);
            return;
        }

        switch (oldVersion) {
        // deliberately fall through
        case 11:
            if (newVersion <= 11) {
                return;
            }
            // Each step runs in its own transaction, nested in the helper's upgrade transaction.
            db.beginTransaction();
            try {
                // SQLite appends the new column, and existing rows get NULL in it.
                db.execSQL("ALTER TABLE download ADD state INTEGER;");
                db.execSQL("DELETE FROM download WHERE download_id=-1 OR download_id=-2;");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                // The step runs inside the helper's own upgrade transaction, which an unsuccessful
                // nested one would roll back whole, reset and version included. So the step is
                // marked done here, finally ends it before this break leaves the switch, and the
                // code after the switch rebuilds the database over what the step left.
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }
        case 12:
            if (newVersion <= 12) {
                return;
            }
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE recommend ADD category_id TEXT;");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }
        case 13:
            if (newVersion <= 13) {
                return;
            }
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE category ADD category_enum TEXT;");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }

        case 14:
            if (newVersion <= 14) {
                return;
            }
            db.beginTransaction();
            try {
                // Dropping and recreating the table discards all stored search history; the new
                // table matches the one onCreate builds.
                db.execSQL("DROP TABLE IF EXISTS search_history;");
                db.execSQL("CREATE TABLE search_history("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "query TEXT,"
                        + "date TEXT,"
                        + "count INTEGER"
                        + ");");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }
        case 15:
            if (newVersion <= 15) {
                return;
            }
            db.beginTransaction();
            try {
                // Existing download rows get NULL in all three new columns.
                db.execSQL("ALTER TABLE download ADD install_mode INTEGER;");
                db.execSQL("ALTER TABLE download ADD diff_hash TEXT;");
                db.execSQL("ALTER TABLE download ADD diff_size INTEGER;");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }
        case 16:
            if (newVersion <= 16) {
                return;
            }
            db.beginTransaction();
            try {
                // The table is rebuilt even if it already exists, so saved file paths are lost;
                // the definition matches createDownloadTables.
                db.execSQL("DROP TABLE IF EXISTS download_path;");
                db.execSQL("CREATE TABLE download_path("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "app_id TEXT NOT NULL,"
                        + "file_path TEXT,"
                        + "UNIQUE(app_id)"
                        + ");");
                db.setTransactionSuccessful();
            } catch (Throwable ex) {
                Log.e("MarketDatabaseHelper", ex.getMessage(), ex);
                db.setTransactionSuccessful();
                break; // Exit and drop database
            } finally {
                db.endTransaction();
            }
            // Version 17 is reached, and returning here skips the reset below. Raising
            // DATABASE_VERSION needs a new step before this return and a case 17; without them, a
            // database at 17 hits default and is reset.
            return;
        // Reached only when oldVersion is 17 or more.
        default:
            break;
        }

        // drop all tables
        Log.e("MarketDatabaseHelper", "Destroying all old data.");
        // Reached by a step's break after a failure or through default; the partly upgraded tables
        // are dropped and rebuilt empty.
        resetDatabase(db);
    }

    /**
     * Any downgrade wipes all tables instead of raising SQLiteOpenHelper's default error.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        resetDatabase(db);
    }

    /**
     * Every DROP uses IF EXISTS, so this also works on a partial schema left by a failed step. It
     * runs inside whatever transaction the caller holds on db.
     */
    public void resetDatabase(SQLiteDatabase db) {
        dropCoreTables(db);
        dropDownloadTables(db);
        onCreate(db);
    }

    /**
     * Together with dropDownloadTables, this must name every table onCreate creates; otherwise a
     * reset reaches CREATE TABLE for a table that still exists and fails.
     */
    private void dropCoreTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS app;");
        db.execSQL("DROP TABLE IF EXISTS list;");
        db.execSQL("DROP TABLE IF EXISTS category;");
        db.execSQL("DROP TABLE IF EXISTS recommend;");
    }

    private void dropDownloadTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS download;");
        db.execSQL("DROP TABLE IF EXISTS local;");
        db.execSQL("DROP TABLE IF EXISTS search_history;");
        db.execSQL("DROP TABLE IF EXISTS download_path;");
    }

}
