package cn.aldetra.base.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Environment;

import java.io.File;

/**
 * 与SQLiteOpenHelper相同的用法，数据库文件存放在SD卡上：&lt;外部存储&gt;/projectName/name。
 */
public abstract class SQLiteOpenHelperForSDCard {

	private final String mProjectName;
	private final String mName;
	private final CursorFactory mFactory;
	private final int mNewVersion;

	private SQLiteDatabase mDatabase;

	public SQLiteOpenHelperForSDCard(String projectName, String name, CursorFactory factory,
			int version) {
		mProjectName = projectName;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * Opens (creating if needed) the database file; a new database gets onCreate, an older stored
	 * version gets onUpgrade, then the version is stored.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), mProjectName);
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, mName), mFactory);
		int version = db.getVersion();
		if (version < mNewVersion) {
			db.beginTransaction();
			try {
				if (version == 0) {
					onCreate(db);
				} else {
					onUpgrade(db, version, mNewVersion);
				}
				db.setVersion(mNewVersion);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		mDatabase = db;
		return db;
	}

	/** The open database if there is one, else the database opened as by getWritableDatabase. */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		return getWritableDatabase();
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
