/*
 * Opens one SQLite database, either through the library's SD card helper when external storage is
 * mounted or through SQLiteOpenHelper in app storage, and caches the last opened handle in
 * mDatabase for reuse. initDB picks the helper once, and both accessors ask that same helper
 * whenever the cached handle is missing, closed or, for writes, read-only. Subclasses supply
 * onCreateDB and onUpgradeDB. Both helpers call onCreateDB when the file is new, and initDB calls
 * it again if the named table is absent. The accessors are synchronized, so threads share the one
 * cached handle.
 */
package com.wellabex.carmarkets.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.aldetra.base.cache.db.SQLiteOpenHelperForSDCard;

public abstract class SqliteDBManager {

    private SQLiteDatabase mDatabase;
    /**
     * Set once in initDB from the storage state at construction; every accessor uses it to pick
     * which helper to ask, and only that helper is ever created.
     */
    private boolean isSDCardExist;

    protected SqliteDBManager() {
    }

    public SqliteDBManager(Context context, String projectName, String databaseName,
                           String table_name, int sqliteVersion) {
        this.initDB(context, projectName, databaseName, table_name, sqliteVersion);
    }

    protected void initDB(Context context, String projectName, String databaseName,
                          String table_name, int sqliteVersion) {
        this.isSDCardExist = this.checkSDcardExist();
        if (isSDCardExist) {
            this.mySqliteOpenHelperForSdCard = new MySqliteOpenHelperForSdCard(projectName,
                    databaseName, null, sqliteVersion);
        } else {
            this.mySqliteOpenHelper = new MySqliteOpenHelper(context, databaseName, null,
                    sqliteVersion);
        }
        // For a new file, the helper's own onCreate already runs inside the open that tableIsExist
        // performs, so this branch calls onCreateDB only for an existing file that lacks the
        // table.
        if (!this.tableIsExist(table_name)) {
            if (isSDCardExist) {
                this.mDatabase = this.mySqliteOpenHelperForSdCard.getWritableDatabase();
            } else {
                this.mDatabase = this.mySqliteOpenHelper.getWritableDatabase();
            }
            onCreateDB(this.mDatabase);
        }
    }

    private Boolean checkSDcardExist() {
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // sd卡是否存在
            return true;
        } else {
            return false;
        }
    }

    private MySqliteOpenHelperForSdCard mySqliteOpenHelperForSdCard = null;
    private MySqliteOpenHelper mySqliteOpenHelper = null;

    private class MySqliteOpenHelperForSdCard extends SQLiteOpenHelperForSDCard {
        public MySqliteOpenHelperForSdCard(String projectName, String name, SQLiteDatabase.CursorFactory factory,
                                           int version) {
            super(projectName, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SqliteDBManager.this.onCreateDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private class MySqliteOpenHelper extends SQLiteOpenHelper {

        public MySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SqliteDBManager.this.onCreateDB(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SqliteDBManager.this.onUpgradeDB(db, oldVersion, newVersion);
        }
    }

    abstract protected void onCreateDB(SQLiteDatabase db);

    abstract protected void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getMyWritableSqliteDataBase() {
        // Reuses the cached handle only if it is open and writable; a closed or read-only one is
        // replaced by a fresh writable handle from the helper.
        if (this.mDatabase != null && this.mDatabase.isOpen() && !this.mDatabase.isReadOnly()) {
            return this.mDatabase;
        } else {
            if (isSDCardExist) {
                this.mDatabase = this.mySqliteOpenHelperForSdCard.getWritableDatabase();
            } else {
                this.mDatabase = this.mySqliteOpenHelper.getWritableDatabase();
            }
            return this.mDatabase;
        }
    }

    public synchronized SQLiteDatabase getMyReadableSqliteDataBase() {
        // Any open handle, writable or not, serves reads, so this asks the helper only when
        // nothing is cached or the cached handle has been closed.
        if (this.mDatabase != null && this.mDatabase.isOpen()) {
            return this.mDatabase;
        } else {
            if (isSDCardExist) {
                this.mDatabase = this.mySqliteOpenHelperForSdCard.getReadableDatabase();
            } else {
                this.mDatabase = this.mySqliteOpenHelper.getReadableDatabase();
            }
            return this.mDatabase;
        }
    }

    /**
     * 判断某张表是否存在
     *
     * @param tableName 表名
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return result;
        }
        try {
            SQLiteDatabase db = this.getMyReadableSqliteDataBase();
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
            // Counts matching entries in sqlite_master using the trimmed name; a null name, no row
            // or any exception gives false.
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
            // This closes the shared mDatabase, so the next accessor call sees isOpen false and
            // reopens through the helper.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
