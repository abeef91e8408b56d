/*
 * Holds one OrmDB helper and a synchronized Vector of registered IOrmTable objects, acting as the
 * subject that tables register with. A create event from the helper is posted to a Handler, which
 * later calls onCreate on each table with the helper's connection source. Upgrade and close events
 * are forwarded to each table directly, on the thread that raised them. add also calls onCreate at
 * once for a new table whenever the connection source is non-null.
 */
package cn.aldetra.base.cache.db.orm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class OrmDBManager implements IOrmTableSubject{
	
	private OrmDB mDb;
	private static final int CONNECTION=0;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case CONNECTION:
				Enumeration<IOrmTable> enumo = mTables.elements();
				while(enumo.hasMoreElements()){
					IOrmTable iOrmTable = enumo.nextElement();
					iOrmTable.onCreate(mDb.getConnection());
				}
				break;
				
			}
		};
	};

	public OrmDBManager(Context context) {
		mDb = new OrmDB(context);
	}
	
	/**
	 * Vector methods are synchronized, so tables can be added or removed while another thread
	 * walks the list through elements().
	 */
	private Vector<IOrmTable> mTables = new Vector<IOrmTable>();
	@Override
	public void add(IOrmTable table) {
		if (table != null) {
			mTables.add(table);
			// A table registered after the database exists still gets its onCreate call here.
			if (mDb.getConnection() != null) {
				table.onCreate(mDb.getConnection());
			}
		}
	}

	@Override
	public void delete(IOrmTable table) {
		if (table != null) {
			mTables.remove(table);
		}
	}

	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException{
		return mDb.getDao(clazz);
	}
	
	public ConnectionSource getConnectionSource(){
		return mDb.getConnectionSource();
	}

	/** Closes the database; every registered table's close() follows. */
	public void close() {
		mDb.close();
	}
	
	private class OrmDB extends OrmDBHelper{

		public OrmDB(Context context) {
			super(context);
		}

		@Override
		protected void onCreated(ConnectionSource conn) {
			// Table creation is deferred to the Handler instead of running inside the helper's
			// onCreate.
			mHandler.sendEmptyMessage(CONNECTION);
		}

		@Override
		protected void onUpgraded(ConnectionSource conn, int oldVersion,
				int newVersion) {
			Enumeration<IOrmTable> enumo = mTables.elements(); 
			while(enumo.hasMoreElements()){
				IOrmTable iOrmTable = enumo.nextElement();
				// Each registered table gets the same old and new version numbers, in registration
				// order.
				iOrmTable.onUpgrade(conn, oldVersion, newVersion);
			}
		}

		public ConnectionSource getConnection(){
			return getConnectionSource();
		}
		
		@Override
		protected void onClosed() {
			super.onClosed();
			Enumeration<IOrmTable> enumo = mTables.elements(); 
			while(enumo.hasMoreElements()){
				IOrmTable iOrmTable = enumo.nextElement();
				iOrmTable.close();
			}
		}

	}


}
