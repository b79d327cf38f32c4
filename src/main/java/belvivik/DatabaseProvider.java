/*
 * Opens a SQLite store with three tables (tab_error, tab_event, tab_session). The store lives
 * either at a path under external storage, when useExternalStorage is set and the storage state is
 * "mounted", or in the app's own database directory through SQLiteOpenHelper. The opened helper is
 * kept in the static instance field, so openDatabase must run before anything reads instance.
 * resetDatabase closes that helper, deletes the file from the same location openDatabase chose,
 * and opens it again. Both helper classes build the schema through the same three create methods,
 * so table changes go there.
 */
package belvivik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DatabaseProvider {
    /**
     * Private, and checked together with the mounted state by openDatabase and deleteDatabaseFile,
     * so both pick the same file location.
     */
    private static boolean useExternalStorage = false;
    /**
     * The helpers pass the literal 3 instead of this constant, so changing DB_VERSION alone does
     * not trigger onUpgrade.
     */
    private static final int DB_VERSION = 3;
    public static final String DB_NAME = "91analytics.db";
    private static final String DB_PATH = "/ndcommplatform/91analytics.db";
    public static DatabaseProvider.DatabaseHelper instance;

    public DatabaseProvider() {
    }

    public static void openDatabase(Context context) {
        String state = Environment.getExternalStorageState();
        if(useExternalStorage && "mounted".equals(state)) {
            File sdcard = Environment.getExternalStorageDirectory();
            instance = new DatabaseProvider.DatabaseHelper(sdcard.getAbsolutePath() + "/ndcommplatform/91analytics.db");
        } else {
            instance = new DatabaseProvider.DatabaseHelper(context);
        }

    }

    /**
     * Returns true only when the file was deleted and a new helper was assigned; if the delete
     * fails, for example because no file exists, it returns false and instance still holds the
     * closed helper.
     */
    public static boolean resetDatabase(Context context) {
        boolean result = false;
        if(instance != null) {
            instance.close();
        }
        // The helper is closed first so the file is not deleted while a connection still uses it.
        if(deleteDatabaseFile(context)) {
            openDatabase(context);
            if(instance != null) {
                result = true;
            }
        }

        return result;
    }

    private static boolean deleteDatabaseFile(Context context) {
        boolean result = false;
        String state = Environment.getExternalStorageState();
        if(useExternalStorage && "mounted".equals(state)) {
            File sdcard = Environment.getExternalStorageDirectory();
            File dbFile = new File(sdcard, "/ndcommplatform/91analytics.db");
            result = dbFile.delete();
        } else {
            // getDatabasePath resolves the same name that SQLiteHelper passes to its superclass,
            // so this deletes the file that helper opens.
            result = context.getDatabasePath("91analytics.db").delete();
        }

        return result;
    }

    private static void createErrorTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER, versionname TEXT)");

    }

    private static void createEventTable(SQLiteDatabase db) {
        // The index on id serves lookups by event id; frequency and session must be given on every
        // insert.
        db.execSQL("CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT NOT NULL, label TEXT, millis INTEGER, frequency INTEGER NOT NULL, daymillis INTEGER, session INTEGER NOT NULL)");
        db.execSQL("Create Index tab_event_idx ON tab_event(id)");
    }

    private static void createSessionTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, session INTEGER NOT NULL, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL, millis INTEGER NOT NULL)");
        db.execSQL("Create Index tab_session_idx ON tab_session(session)");
    }

    /**
     * Either wraps a SQLiteHelper for the internal database or opens a file path at schema version
     * 3; its create and upgrade steps match SQLiteHelper's.
     */
    public static class DatabaseHelper extends ManagedDatabase {
        DatabaseHelper(Context context) {
            super(new SQLiteHelper(context));
        }

        DatabaseHelper(String file) {
            super(file, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DatabaseProvider.createErrorTable(db);
            DatabaseProvider.createEventTable(db);
            DatabaseProvider.createSessionTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading from any version below 3 discards stored errors and events before the
            // tables are rebuilt.
            if(oldVersion < 3) {
                db.execSQL("DROP TABLE IF EXISTS tab_error");
                db.execSQL("DROP TABLE IF EXISTS tab_event");
            }

            DatabaseProvider.createErrorTable(db);
            DatabaseProvider.createEventTable(db);
            DatabaseProvider.createSessionTable(db);
        }
    }

    /**
     * Android calls onCreate when the file has no schema yet and onUpgrade when the stored version
     * is below 3.
     */
    public static class SQLiteHelper extends SQLiteOpenHelper {
        SQLiteHelper(Context context) {
            super(context, "91analytics.db", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DatabaseProvider.createErrorTable(db);
            DatabaseProvider.createEventTable(db);
            DatabaseProvider.createSessionTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion < 3) {
                db.execSQL("DROP TABLE IF EXISTS tab_error");
                db.execSQL("DROP TABLE IF EXISTS tab_event");
            }

            DatabaseProvider.createErrorTable(db);
            DatabaseProvider.createEventTable(db);
            DatabaseProvider.createSessionTable(db);
        }
    }
}
