package cn.aldetra.base;

import android.app.Activity;
import android.app.Application;

import cn.aldetra.base.cache.db.orm.OrmDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用基类：登记打开的Activity（exit时全部finish），并持有ORM数据库管理器。
 */
public class App extends Application {

	private static App sInstance;

	/**
	 * Registered activities, held weakly so that destroyed ones can be collected.
	 */
	private final Set<Activity> mActivities = Collections
			.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	private OrmDBManager mOrmDBManager;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	/** The running application, set in onCreate. */
	public static App getInstance() {
		return sInstance;
	}

	/** 登记Activity，exit时一并关闭 */
	public void registerActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** 退出：关闭所有登记的Activity */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}

	/** The ORM database manager, created on first use. */
	public OrmDBManager getOrmDBManager() {
		if (mOrmDBManager == null) {
			mOrmDBManager = new OrmDBManager(this);
		}
		return mOrmDBManager;
	}
}
