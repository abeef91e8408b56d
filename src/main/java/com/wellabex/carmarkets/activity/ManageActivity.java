/*
 * A manage hub screen: three rows built from one shared row layout are each given their own icon,
 * title and text, and open the download, update and installed-app screens. A search bar at the top
 * offers search, category, voice and back buttons. One click listener serves every row and button,
 * choosing the action by the clicked view's id.
 */
package com.wellabex.carmarkets.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldetra.base.util.ToastUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.download.ui.DownloadListActivity;

public class ManageActivity extends BaseActivity {

	ImageView voiceBtn;
	ImageView backBtn;
	TextView searchTv;
	TextView categoryMenu;
	ImageView downManage;
	ImageView updateManage;
	ImageView uninstallManage;
	
	/**
	 * Set to the activity itself in onCreate and passed to the toast helper.
	 */
	Context context = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_down);
		context = this;
		// All three rows contain the same child ids (manage_logo, manage_title, manage_content),
		// so each child is found through its own row; a lookup from the activity would reach only
		// the first match.
		View layout = findViewById(R.id.manage_down);
		View layoutUpdate = findViewById(R.id.manage_update);
		View layoutUninstall = findViewById(R.id.manage_uninstall);
		layout.setOnClickListener(onClick);
		layoutUpdate.setOnClickListener(onClick);
		layoutUninstall.setOnClickListener(onClick);
		downManage = (ImageView) layout.findViewById(R.id.manage_logo);
		downManage.setImageResource(R.drawable.manage_download);
		updateManage = (ImageView) layoutUpdate.findViewById(R.id.manage_logo);
		updateManage.setImageResource(R.drawable.manage_update);
		uninstallManage = (ImageView) layoutUninstall.findViewById(R.id.manage_logo);
		uninstallManage.setImageResource(R.drawable.manage_uninstall);
		TextView downTitle = (TextView) layout.findViewById(R.id.manage_title);
		TextView downTitleUpdate = (TextView) layoutUpdate.findViewById(R.id.manage_title);
		TextView downTitleUnistall = (TextView) layoutUninstall.findViewById(R.id.manage_title);
		TextView downContent = (TextView) layout.findViewById(R.id.manage_content);
		TextView downContentUpdate = (TextView) layoutUpdate.findViewById(R.id.manage_content);
		TextView downContentUninstall = (TextView) layoutUninstall.findViewById(R.id.manage_content);
		downTitle.setText(R.string.download_manage);
		downTitleUpdate.setText(R.string.can_update);
		downTitleUnistall.setText(R.string.is_install);
		downContent.setText(R.string.download_manage_content);
		downContentUpdate.setText(R.string.download_update_no_necessary);
		downContentUninstall.setText(R.string.download_uninstall_content);
		searchTv = (TextView) findViewById(R.id.search_tv);
		voiceBtn = (ImageView) findViewById(R.id.voice_btn);
		backBtn = (ImageView) findViewById(R.id.back_img_btn);
		categoryMenu = (TextView) findViewById(R.id.category_menu);
		searchTv.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
		voiceBtn.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);
	}
	
	
	
	/**
	 * Search and category show a toast and then open their screens, voice only shows a toast, each
	 * row opens its manage screen, and back closes this activity.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_tv:
				doSearch();
				break;
			case R.id.voice_btn:// TODO 语音识别
				doVoice();
				break;
			case R.id.category_menu:
				toCategory();
				break;
			case R.id.manage_down:
				toDownloadManage();
				break;
			case R.id.manage_update:
				toUpdateManage();
				break;
			case R.id.manage_uninstall:
				toUninstallManage();
				break;
			case R.id.back_img_btn:
				finish();
			default:
				break;
			}
		}
	};


	protected void doSearch() {
		ToastUtil.toastLong(context, "搜索");
		startActivity(new Intent(this,SearchActivity.class));
	}
	protected void toUninstallManage() {
		// The uninstall row opens the installed-apps screen.
		startActivity(new Intent(this,ManageInstalledActivity.class));
	}
	protected void toUpdateManage() {
		startActivity(new Intent(this,ManageUpdateActivity.class));
	}
	protected void toDownloadManage() {
		startActivity(new Intent(this,DownloadListActivity.class));
	}
	protected void toCategory() {
		ToastUtil.toastLong(context, "分类页面");
		startActivity(new Intent(this,CategoryActivity.class));
	}
	/**
	 * Only shows a toast; no recognition is started.
	 */
	protected void doVoice() {
		ToastUtil.toastLong(context, "语音识别");
	}
	
}
