/*
 * Makes a prebuilt SQLite file from the app assets available as the app's local database, through
 * one shared helper instance. createDataBase copies db/MakingDB.db into the databases directory
 * when no database can be opened or when the version stored in AppPreferences differs from the
 * installed versionCode. It then records the current version. getDatabase and initDatabase run
 * that check lazily and open the file read-write into the shared database field; openDatabase does
 * the same but copies only when the file is missing. The schema comes entirely from the copied
 * file, so onCreate and onUpgrade do nothing.
 */
package kr.co.d2.dominoskitchen.e;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Starting value only: the constructor replaces it with the parent of
     * context.getDatabasePath(DB_NAME), and every later path is built from this static value.
     */
    public static String DB_PATH = "/data/data/kr.co.d2.dominoskitchen/databases/";

    public static final String DB_NAME = "MakingDB.db";

    private static DatabaseHelper instance;
    private final Context context;
    private SQLiteDatabase database;

    /**
     * The first call creates the instance with its context; later calls return that instance
     * unchanged, whatever context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        Logger.d("DatabaseOpenHelper", "getInstance");
        if (instance == null) {
            Logger.d("DatabaseOpenHelper", "sDatabaseOpenHelper == null");
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // App updates are detected in createDataBase by comparing versionCode values, not through
        // this helper's fixed schema version of 1.
        super(context, DB_NAME, null, 1);
        Logger.d("DatabaseOpenHelper", "DatabaseOpenHelper(Context context)");
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Opens the database read-write and closes it at once, returning true only if opening
     * succeeded; any exception counts as absent. On Android P and later, the path comes from the
     * helper's own readable database instead of DB_PATH + DB_NAME.
     */
    private boolean canOpenDatabase() {
        SQLiteDatabase checkDB=null;
        String myPath = DB_PATH + DB_NAME;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SQLiteDatabase mDB = this.getReadableDatabase();
                myPath = mDB.getPath();
                Log.d("myPath_pie", myPath);

            }

            checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            // database don't exist yet.
            e.printStackTrace();
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Returns false both when no file exists and when deletion fails; createDataBase treats either
     * case as a reason to stop without copying or saving the version.
     */
    private boolean deleteDatabaseFile() {
        Logger.d("DatabaseOpenHelper", "deleteDataBase");
        boolean result = false;
        File file = new File(DB_PATH + DB_NAME);
        if (file.exists())
        {
            result = file.delete();
        }
        return result;
    }

    /**
     * Closes the handle cached by getDatabase, initDatabase or openDatabase as well as the
     * helper's own handle; after this, getDatabase reopens from the file.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();
        super.close();
    }

    /**
     * Overwrites the database file with the asset db/MakingDB.db. It creates the directory if
     * needed and copies in 1024-byte chunks until read returns -1.
     */
    public void copyDB() {
        Log.d("MiniApp", "copyDB");
        AssetManager manager = context.getAssets();
        String folderPath = DB_PATH;
        String filePath = DB_PATH + DB_NAME;
        File dir = new File(folderPath);
        File file = new File(filePath);
        try {
            InputStream is = manager.open("db/" + DB_NAME);
            BufferedInputStream bis = new BufferedInputStream(is);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = bis.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            bos.close();
            fos.close();
            bis.close();
            is.close();
        } catch (IOException e) {
            Log.e("ErrorMessage : ", e.getMessage());
            throw new RuntimeException(e); // 버전을 저장하지 않아 다음 실행 때 다시 복사한다
        }
    }

    /**
     * Example: with an existing database, a stored version of 5 and an installed versionCode of 6,
     * the file is deleted, recopied, and 6 is saved. With no database at all, the copy runs
     * regardless of versions. If the package lookup fails, currVersion stays 1.
     */
    public void createDataBase() {
        boolean dbExist = canOpenDatabase();

        int prevVersion = AppPreferences.getAppVersion(context);
        int currVersion = 1;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;

        try
        {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            currVersion = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        Logger.d("DB", "pre version : " + prevVersion);
        Logger.d("DB", "curr version : " + currVersion);

        // getWritableDatabase first lets SQLiteOpenHelper create the databases directory and file,
        // and copyDB then replaces the file's content with the asset. The close() in finally
        // releases that handle even when copyDB throws.
        if (!dbExist) {
//            DB 자체가 없을 경우
            this.getWritableDatabase();
            try {
                copyDB();
            } finally {
                this.close();
            }
        } else if (prevVersion != currVersion) {
//            DB는 있지만 버전이 틀린 경우
            Logger.d("DB", "deleteDataBase");
            if (!deleteDatabaseFile())
            {
                return;
            }
            Logger.d("DB", "setAppVersion");

            this.getWritableDatabase();
            try {
                copyDB();
            } finally {
                this.close();
            }
        }
        // Reached only after a successful copy or when nothing needed copying; an exception from
        // copyDB or a failed delete skips it.
        AppPreferences.setAppVersion(context, currVersion);
    }

    /**
     * Runs initDatabase on first use, and reopens the file read-write if the cached handle has
     * since been closed, for example by close().
     */
    public SQLiteDatabase getDatabase() {
        if (database == null) {
            Logger.d("DatabaseOpenHelper", "database is not exist!");
            initDatabase();
        }

        if (!database.isOpen()) {
            Logger.d("DatabaseOpenHelper", "database doesn't open!!");
            String myPath = DB_PATH+DB_NAME;
            try{
                database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            }catch (SQLiteException s){
                s.printStackTrace();
            }
        }
        return database;
    }

    /**
     * Returns the cached handle without opening or checking anything, so it is null before the
     * first successful open.
     */
    public SQLiteDatabase getmDb(){
        return database;
    }

    /**
     * Errors from createDataBase, including the RuntimeException from a failed copy, are swallowed
     * so that opening is still attempted. A failed open is printed and leaves the previous value
     * in database.
     */
    public SQLiteDatabase initDatabase() {
        Logger.d("DatabaseOpenHelper", "initDatabase");
        try
        {
            createDataBase();
        }
        catch (Exception e)
        {
        }

        String myPath = DB_PATH + DB_NAME;
        try
        {
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch(SQLiteException s){
            s.printStackTrace();
        }

        return database;
    }

    /**
     * Copies only when no database can be opened; unlike createDataBase, it ignores the app
     * version and does not save it.
     */
    public void copyDataBaseIfMissing() {
        if (!canOpenDatabase()) {
            this.getWritableDatabase();
            try {
                copyDB();
            } finally {
                this.close();
            }
        }

    }

    /**
     * Skips the version check, unlike getDatabase. Copy errors are ignored, and the file is then
     * opened read-write into the shared field.
     */
    public SQLiteDatabase openDatabase(){
        try {
            copyDataBaseIfMissing();
        }catch (Exception e){ }

        String myPath = DB_PATH+DB_NAME;

        try{
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }catch (SQLiteException s){
            s.printStackTrace();
        }
        return database;
    }

    /**
     * Left empty because the tables come from the copied asset file, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.d("DatabaseOpenHelper", "onCreate");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
