/*
 * Fixes the creation order for every subclass screen: after the framework's onCreate, the subclass
 * sets its layout, then fills its fields, then builds its views, which may rely on those fields.
 */
package cn.aldetra.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类：onCreate中依次调用onBaseCreate、initFieldValues、initViews。
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBaseCreate(savedInstanceState);
		initFieldValues();
		initViews();
	}

	/** 页面创建：设置布局等 */
	protected abstract void onBaseCreate(Bundle savedInstanceState);

	/** 初始化成员变量 */
	protected abstract void initFieldValues();

	/** 初始化界面 */
	protected abstract void initViews();
}
