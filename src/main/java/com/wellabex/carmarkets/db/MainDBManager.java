/*
 * Keeps app download records in one SQLite table, down_list, and reads or removes them by appid,
 * download_id, fileurl or package_name. The constructor builds a DBHelper, the SqliteDBManager
 * subclass whose creation hook defines the table, and every method takes its connection from that
 * helper, which reuses or reopens one shared handle. The inserts for full app entries first delete
 * earlier rows with the same appid. The package and bare download inserts add rows without
 * deleting any. Single-column lookups return the first matching row, or a default of "0", "" or 0
 * when none matches.
 */
package com.wellabex.carmarkets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wellabex.carmarkets.model.ListDetail;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;

public class MainDBManager {

    /**
     * Created once in the constructor; every method gets its database handle from it.
     */
    private DBHelper mHelper;

    public MainDBManager(Context context) {
        init(context);
    }


    private void init(Context context) {
        // Project name, database name and version come from AppContext; the version string must
        // parse as an integer or Integer.valueOf throws NumberFormatException. initDB checks
        // whether the table named here exists.
        mHelper = new DBHelper(context, AppContext.getApp_Name(context), AppContext
                .getDatabaseName(context), "down_list",
                Integer.valueOf(AppContext.getDatabaseVersion(context)));
    }


    public long deleteRecordById(String appid) {
        long count = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        // Removes every row with this appid at once and returns how many went, 0 when none
        // matched.
        count = db.delete("down_list", "appid=?", new String[]{String.valueOf(appid)});
        return count;
    }

    public long deleteRecordByDownId(long download_id) {
        long count = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        // download_id is stored as text (see insertRecord), so the long is converted the same way,
        // e.g. 42 becomes "42", for the comparison to match.
        count = db.delete("down_list",
                "download_id=?", new String[]{String.valueOf(download_id)});
        return count;
    }


    public int getRecordCount(String appid) {
        int result = 0;
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select count(*) from down_list where appid =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appid)});
        // count(*) always yields exactly one row, so the loop sets result once; 0 means no match.
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    public int getDownIdRecordCount(long download_id) {
        int result = 0;
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select count(*) from down_list where download_id =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(download_id)});
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }


    public long insertRecord(SoftwareList item, long download_id, String file_url) {
        // Deleting earlier rows for this appid first keeps one row per app across repeated
        // downloads; without it each call would add another copy.
        if (getRecordCount(item.id) > 0) {
            deleteRecordById(item.id);
        }
        long rowId = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();

        ContentValues values = new ContentValues();
        values.put("appid", item.id);
        values.put("name", item.name);
        values.put("logo", item.logo);
        values.put("size", item.size);
        values.put("downloadcount", item.downloadcount);
        values.put("briefsummary", item.briefsummary);
        values.put("categoryid", item.categoryid);
        values.put("download_id", String.valueOf(download_id));
        values.put("fileurl", file_url);
        // package_name starts empty; updatePackageRecord fills it in later for this appid.
        values.put("package_name", "");
        rowId = db.insert("down_list", null, values);
        return rowId;

    }

    public long insertRecord(String appid, ListDetail item, long download_id, String file_url) {
        if (getRecordCount(appid) > 0) {
            deleteRecordById(appid);
        }
        long rowId = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();

        ContentValues values = new ContentValues();
        values.put("appid", appid);
        values.put("name", item.name);
        values.put("logo", item.logo);
        values.put("size", item.size);
        values.put("downloadcount", item.downloadcount);
        values.put("briefsummary", item.summary);
        // ListDetail supplies its text under summary and carries no category, so categoryid is
        // stored empty.
        values.put("categoryid", "");
        values.put("download_id", String.valueOf(download_id));
        values.put("fileurl", file_url);
        values.put("package_name", "");
        rowId = db.insert("down_list", null, values);
        return rowId;

    }


    /**
     * Only download_id and fileurl are set, the other columns stay NULL, and no earlier row is
     * removed, so repeated calls with the same id add further rows.
     */
    public long insertRecord(long download_id, String file_url) {

        long rowId = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();

        ContentValues values = new ContentValues();
        values.put("download_id", String.valueOf(download_id));
        values.put("fileurl", file_url);
        rowId = db.insert("down_list", null, values);
        return rowId;

    }


    /**
     * Adds a new row holding only package_name and appid rather than editing the row made by
     * insertRecord; updatePackageRecord is the method that changes existing rows.
     */
    public long insertPackageRecord(String package_name, String appid) {
        long rowId = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        ContentValues values = new ContentValues();
        values.put("package_name", package_name);
        values.put("appid", appid);
        rowId = db.insert("down_list", null, values);
        return rowId;
    }

    public long insertPackageByDownId(String package_name, String download_id) {
        long rowId = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        ContentValues values = new ContentValues();
        values.put("package_name", package_name);
        values.put("download_id", download_id);
        rowId = db.insert("down_list", null, values);
        return rowId;
    }

    public long updatePackageRecord(String package_name, String appid) {
        long count = 0;
        SQLiteDatabase db = mHelper.getMyWritableSqliteDataBase();
        ContentValues values = new ContentValues();
        values.put("package_name", package_name);
        String whereClause = "appid = ?";
        String[] args = {appid};
        // Updates every row with this appid and returns how many changed, 0 if none.
        count = db.update("down_list", values, whereClause,
                args);
        return count;
    }


    public SoftwareList getHistoryById(String appid) {
        SoftwareList appinfo = null;
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select * from down_list where appid =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appid)});
        // Columns are read by position, so indexes 0 to 6 rely on the create statement's order
        // appid, name, logo, size, downloadcount, briefsummary, categoryid; reordering the table
        // breaks these reads. Only the first matching row is used, and null is returned when none
        // matches.
        if (cursor != null && cursor.moveToFirst()) {
            appinfo = new SoftwareList();
            appinfo.id = cursor.getString(0);
            appinfo.name = cursor.getString(1);
            appinfo.logo = cursor.getString(2);
            appinfo.size = cursor.getString(3);
            appinfo.downloadcount = cursor.getString(4);
            appinfo.briefsummary = cursor.getString(5);
            appinfo.categoryid = cursor.getString(6);
        }
        cursor.close();
        return appinfo;
    }

    public SoftwareList getHistoryByPakageName(String package_name) {
        SoftwareList appinfo = null;
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select * from down_list where package_name =?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(package_name)});
        // Same positional mapping as getHistoryById, matched on package_name; rows from
        // insertPackageRecord or insertPackageByDownId leave name, logo and the other columns
        // NULL.
        if (cursor != null && cursor.moveToFirst()) {
            appinfo = new SoftwareList();
            appinfo.id = cursor.getString(0);
            appinfo.name = cursor.getString(1);
            appinfo.logo = cursor.getString(2);
            appinfo.size = cursor.getString(3);
            appinfo.downloadcount = cursor.getString(4);
            appinfo.briefsummary = cursor.getString(5);
            appinfo.categoryid = cursor.getString(6);
        }
        cursor.close();
        return appinfo;
    }


    public int getZhuhuobiValue(String appid) {
        int result = 0;
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select zhuhuobi_value from down_list where appid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appid)});
        // The column is declared varchar, so getInt depends on SQLite converting the stored text;
        // 0 is returned when no row matches.
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }


    public String getPackageNameByDownId(long download_id) {
        // An empty string, not null, means no row has this download_id; when several rows share
        // the id, the first returned is used.
        String result = "";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select package_name from down_list where download_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(download_id)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }


    public String getFileurlByDownId(long downloadId) {
        String result = "";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select fileurl from down_list where download_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(downloadId)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }


    public String getDownloadIDByAppid(String appid) {
        // Returns "0" when no row has this appid, otherwise the first row's value, which is null
        // for a row inserted without a download_id.
        String result = "0";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select download_id from down_list where appid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appid)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }


    public String getDownloadIDByFileurl(String fileurl) {
        String result = "0";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select download_id from down_list where fileurl = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(fileurl)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }


    /**
     * Matches on fileurl; the same "0" default applies when no row matches.
     */
    public String getAppIDByFileurl(String fileurl) {
        String result = "0";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select appid from down_list where fileurl = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(fileurl)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    public String getAppIDByDownloadId(String downloadId) {
        String result = "0";
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select appid from down_list where download_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(downloadId)});
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }


    public String getFileUrlByAppid(String appid) {
        // null means getRecordCount found no row for this appid; otherwise the loop keeps the
        // fileurl of the last row read.
        String result = null;
        int count = getRecordCount(appid);
        if (count > 0) {
            result = "";
            SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
            String sql = "select fileurl from down_list where appid =?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(appid)});
            while (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }


    public ArrayList<SoftwareList> queryList() {
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        String sql = "select * from down_list";
        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<SoftwareList> records = new ArrayList<SoftwareList>();
        // Builds one SoftwareList per row, in the order SQLite returns them, using the same
        // positional columns as getHistoryById; download_id, fileurl and package_name are not
        // copied. An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            SoftwareList appinfo = new SoftwareList();
            appinfo.id = cursor.getString(0);
            appinfo.name = cursor.getString(1);
            appinfo.logo = cursor.getString(2);
            appinfo.size = cursor.getString(3);
            appinfo.downloadcount = cursor.getString(4);
            appinfo.briefsummary = cursor.getString(5);
            appinfo.categoryid = cursor.getString(6);
            records.add(appinfo);
        }
        cursor.close();
        return records;
    }


    public void closeDb() {
        // Closes the shared handle; the helper's accessors check isOpen, so a later call on this
        // manager reopens the database rather than failing.
        SQLiteDatabase db = mHelper.getMyReadableSqliteDataBase();
        if (db.isOpen()) {
            db.close();
            Utils.V(" db closed");
        }
    }


    /**
     * Supplies the down_list schema to the base class, which runs it when the database file is new
     * or when initDB finds the table missing.
     */
    public class DBHelper extends SqliteDBManager {
        public DBHelper(Context context, String projectName, String databaseName,
                        String table_name, int sqliteVersion) {
            super(context, projectName, databaseName, table_name, sqliteVersion);
        }

        @Override
        public void onCreateDB(SQLiteDatabase db) {
            Log.e("", "创建数据库");
            // "if not exists" makes a second run harmless, and the base class can call this hook
            // both from the open helper and from initDB.
            String sql_create_downlist = "create table if not exists down_list"
                    + " (appid varchar,name varchar,logo varchar,size varchar,"
                    + "downloadcount varchar,briefsummary varchar,categoryid varchar,"
                    + "zhuhuobi_value varchar,download_id varchar,fileurl varchar,"
                    + "package_name varchar)";
            db.execSQL(sql_create_downlist);
        }

        @Override
        public void onUpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
