/*
 * Base for table classes: constructing one looks up the app-wide OrmDBManager through the
 * Activity's Application and registers itself, so onCreate may be called during construction.
 * onCreateTable creates the table for an entity class and logs an SQLException instead of throwing
 * it; close drops the DAO reference.
 */
package cn.aldetra.base.cache.db.orm;

import android.app.Activity;
import android.content.Context;

import cn.aldetra.base.App;
import cn.aldetra.base.util.LogUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public abstract class OrmTableHelper implements IOrmTable{
	private OrmDBManager mDbManager;
	protected Dao<?, Integer> mDao;
	public OrmTableHelper(Context context) {
		// The context must be an Activity whose Application is App, or the casts throw
		// ClassCastException.
		App app = (App) ((Activity) context).getApplication();
		mDbManager = app.getOrmDBManager();
		mDbManager.add(this);
	}
	
	protected <T> void onCreateTable(ConnectionSource conn, Class<T> claszz){
		try {
			TableUtils.createTable(conn, claszz);
		} catch (SQLException e) {
			LogUtil.e(claszz,
					"数据表" + claszz.getName() + "创建失败");
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		mDao = null;
	}
	
	public <T> void add(List<T> list){
		if (list != null && mDao != null) {
			for (T t : list) {
			}
		}
	}
	
	
	
}
