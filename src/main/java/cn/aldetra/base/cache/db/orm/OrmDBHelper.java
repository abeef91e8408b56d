/*
 * Wraps OrmLite's SQLite open helper so subclasses get create and upgrade callbacks through an
 * OrmLite ConnectionSource bound to the SQLiteDatabase being created or upgraded. In onCreate and
 * onUpgrade, if no special connection is saved yet, one is built on that database and saved, so
 * DAO work inside onCreated or onUpgraded runs against it. Closing runs the onClosed hook after
 * the helper closes, then releases the shared helper.
 */
package cn.aldetra.base.cache.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.aldetra.R;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * DB操作类
 */
public abstract class OrmDBHelper extends OrmLiteSqliteOpenHelper {
	
	public OrmDBHelper(Context context) {
		// Database name and version both come from string resources, so the version string must
		// parse as an integer or the constructor throws NumberFormatException.
		super(context, context.getString(R.string.DATABASE_NAME), null,
				Integer.parseInt(context.getString(R.string.DATABASE_VERSION)));
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
		DatabaseConnection connection = getConnectionSource().getSpecialConnection();
		boolean clearSpecial = false;
		if (connection == null) {
			// The second argument opens the wrapped connection read-write, which table creation
			// needs.
			connection = new AndroidDatabaseConnection(db, true);
			try {
				connectionSource.saveSpecialConnection(connection);
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException("这个数据链接无法维护", e);
			}
		}
		try {
			onCreated(connectionSource);
		} finally {
			// Only a connection saved by this call is cleared, so one saved by an outer caller
			// stays in place.
			if (clearSpecial) {
				connectionSource.clearSpecialConnection(connection);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conne,
			int oldVersion, int newVersion) {
		// Uses the same save, call, then clear-in-finally pattern as onCreate.
		DatabaseConnection conn = connectionSource.getSpecialConnection();
		boolean clearSpecial = false;
		if (conn == null) {
			conn = new AndroidDatabaseConnection(db, true);
			try {
				connectionSource.saveSpecialConnection(conn);
				clearSpecial = true;
			} catch (SQLException e) {
				throw new IllegalStateException("这个数据链接无法维护", e);
			}
		}

		try {
			onUpgraded(connectionSource, oldVersion, newVersion);
		} finally {
			if (clearSpecial) {
				connectionSource.clearSpecialConnection(conn);
			}
		}

	}

	@Override
	public void close() {
		super.close();
		// onClosed runs after super.close() and before the helper is released.
		onClosed();
		OpenHelperManager.releaseHelper();
	}

	/**
	 * 
	 * 可以刷新内存等操作
	 * 
	 */
	protected void onClosed() {
	};

	protected abstract void onCreated(ConnectionSource conn);
	protected abstract void onUpgraded(ConnectionSource conn, int oldVersion,
			int newVersion);

}
