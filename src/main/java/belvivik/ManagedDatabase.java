/*
 * Gives access to a SQLite database in one of two modes: it either delegates to a supplied
 * SQLiteOpenHelper, or opens a file path itself and caches the handle. In path mode,
 * getWritableDatabase creates or migrates the schema through the subclass's onCreate and onUpgrade
 * hooks. getReadableDatabase falls back to a read-only open when writing fails. A helper, when
 * set, takes precedence over the path in both getters, and configure and setOpenHelper close the
 * current handle so the next getter reopens with the new settings.
 */
package belvivik;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class ManagedDatabase {

    private static final String TAG = ManagedDatabase.class.getSimpleName();
    
    /**
     * Target schema version; the path constructor and configure reject values below 1, while the
     * helper constructor leaves it at 0.
     */
    private int version;
    private String path;
    /**
     * Cached path-mode handle shared by both getters; it is replaced or closed only inside
     * synchronized methods.
     */
    private SQLiteDatabase database;
    private SQLiteOpenHelper openHelper;

    public ManagedDatabase(String path, int version) {
        this.database = null;
        this.openHelper = null;

        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was "
                    + version);
        }

        this.path = path;
        this.version = version;
    }

    public void configure(String path, int version) {
    	if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was "
                    + version);
        }

        this.path = path;
        this.version = version;
        this.close();
    }
    
    /**
     * Helper mode: path stays null, so the read-only fallback in getReadableDatabase rethrows
     * instead of retrying.
     */
    public ManagedDatabase(SQLiteOpenHelper openHelper) {
        this.database = null;
        this.openHelper = openHelper;
    }

    public void setOpenHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
        this.close();
    }

    abstract public void onCreate(SQLiteDatabase database);

    abstract public void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {

        SQLiteDatabase database = null;

        if (this.openHelper != null) {
            database = this.openHelper.getWritableDatabase();
        } else if (this.database != null && this.database.isOpen()
                && !this.database.isReadOnly()) {
            // A cached handle is reused for writing only when it is open and writable; a read-only
            // one cached by getReadableDatabase falls through and is replaced.
            database = this.database;
        } else {
            boolean isSuccess = false;

            SQLiteDatabase oldLocalDb = null;

            try {
                database = SQLiteDatabase.openOrCreateDatabase(this.path, null);

                int dbVersion = database.getVersion();

                // Version 0 means a new file, so onCreate runs; any other mismatch, higher or
                // lower, goes to onUpgrade, e.g. a file at 2 with version 3 calls onUpgrade(db, 2,
                // 3). Because this runs in a transaction, a throwing hook rolls back and leaves
                // the stored version unchanged.
                if (dbVersion != this.version) {
                    database.beginTransaction();

                    try {
                        if (dbVersion == 0) {
                            this.onCreate(database);
                        } else {
                            this.onUpgrade(database, dbVersion, this.version);
                        }

                        database.setVersion(this.version);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }

                isSuccess = true;
            } finally {
                // Only a fully opened handle is cached, and the previously cached handle is closed
                // after the swap; a failed open is closed instead of being kept.
                if (isSuccess) {
                    oldLocalDb = this.database;
                    this.database = database;
                } else if (database != null) {
                    database.close();
                }

                if (oldLocalDb != null) {
                    try {
                        oldLocalDb.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

        return database;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {

        SQLiteDatabase database = null;

        if (this.openHelper != null) {
            database = this.openHelper.getReadableDatabase();
        } else if (this.database != null && this.database.isOpen()) {
            // The database is already open for business.
            database = this.database;
        } else {
            try {
                database = this.getWritableDatabase();
            } catch (SQLiteException e) {

                if (this.path == null) {
                    throw e;
                }

                Log.e(TAG, "Couldn't open " + this.path
                        + " for writing (will try read-only):", e);

                try {
                    database = SQLiteDatabase.openDatabase(this.path, null,
                            SQLiteDatabase.OPEN_READONLY);

                    // A read-only file cannot be migrated, so any version mismatch fails here.
                    if (database.getVersion() != this.version) {
                        throw new SQLiteException(
                                "Can't upgrade read-only database from version "
                                        + database.getVersion() + " to "
                                        + this.version + ": " + this.path);
                    }

                    Log.w(TAG, "Opened " + this.path + " in read-only mode");
                    this.database = database;
                    database = this.database;
                } finally {
                    // Closes the read-only handle when it was not stored, i.e. when the version
                    // check threw.
                    if (database != null && database != this.database) {
                        database.close();
                    }
                }
            }
        }

        return database;
    }

    /**
     * Closes both the cached handle and the helper; the field is cleared only when the handle was
     * open.
     */
    public synchronized void close() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }

        if (this.openHelper != null) {
            this.openHelper.close();
        }
    }
}
