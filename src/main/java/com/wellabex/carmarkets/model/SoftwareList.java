package com.wellabex.carmarkets.model;

import java.io.Serializable;

/**
 * All fields are Strings. The flags mix conventions: isphone and ispad use 0/1, while isverify,
 * isupdate, isdownloadimg and isdownloadlogo use 1/2. displayorder sorts larger numbers first, but
 * it has to be parsed rather than compared as text. Keep serialVersionUID fixed for stored
 * instances.
 */
public class SoftwareList implements Serializable {
	private static final long serialVersionUID = 2422839423322862664L;

	public String id;
	public String version;
	public String name;
	public String logo;
	public String size;
	public String price;
	public String dropprice;
	public String briefsummary;
	public String downloadcount;
	public String daynum;// 日均下载量
	public String weeknum;// 周下载量
	public String score;
	public String type;
	public String apptype;
	public String language;
	public String recomsubject;// 1表示推荐为专题
	public String isrecommend;
	public String limitfree;
	public String havecharge;
	public String viewnum;// 浏览量
	public String lastweekview;// 周浏览量
	public String lastview;// 日浏览量

	public String adpictureurl;
	public String updatetime;// 发表时间
	public String categoryid;// 栏目ID的父亲ID，非oe极客的不用填写
	public String categorypid;// 整个栏目树
	public String displayorder;// 显示排序 0:一般 数字越大越往前显示
	public String dateline;// 发表时间
	public String isverify;// 1 未验证 2 已验证
	public String isupdate;// 是否有更新包 1有 2 无
	public String delapp;// E角变动 (1表示需要过滤del表示程序不能识别 2表示已经过滤)
	public String isdownloadimg; // 是否显示简介图片（1为下载，2为不下载）
	public String isdownloadlogo; // 是否显示下载logo（1为下载，2为不下载）

	public String haveadvertising;// 是否有广告

	public String isphone;// 是否是IPHONE专用 0不是 1是
	public String ispad;// 是否是PAD专用 0不是 1是

	public String serverid;// 数据库服务器标示
	public String appdownurl;// android app下载地址

	public String star;
	public String commentnum;
	public String erweima;
	public String sourceid;

	/** The same app (same id), so that the grids' containsAll skips a page loaded again. */
	@Override
	public boolean equals(Object o) {
		return o == this || (o instanceof SoftwareList && id != null && id.equals(((SoftwareList) o).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
