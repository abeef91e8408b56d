package com.wellabex.carmarkets.model;

import java.io.Serializable;

/**
 * Every field is a String, including counts, scores and flags. Flags use coded values (1/2, or
 * 0/1/2 for havecharge) rather than booleans. Compare them as strings and parse counts before any
 * arithmetic. ListDetail carries these same fields plus appid and detail-page fields.
 */
public class HotApp implements Serializable {

	private static final long serialVersionUID = 3432551552141034744L;

	public String id;
	public String ispad;
	public String isphone;
	public String type;
	public String displayorder;
	public String sourceid;
	public String adpictureurl;
	public String name;
	public String logo;
	public String size;
	public String score;
	public String version;
	public String briefsummary; // 列表简介
	public String downloadcount; // 下载次数
	public String updatetime;
	public String daynum; // 日下载量
	public String weeknum; // 周下载量
	public String recomsubject;// 1表示推荐为专题
	public String categoryid;// 分类id
	public String categorypid;// 分类pid
	public String lastview; // 日浏览量
	public String lastweekview; // 周浏览量
	public String viewnum; // 总浏览量
	public String price;
	public String apptype; // 1 true 软件 2为软件更新
	public String dropprice;
	public String language;
	public String commentnum; // 评论总数
	public String star;// 星级、
	public String delapp;
	public String erweima; // 二维码地址，
	public String dateline; // 发表下载时间
	public String isdownloadlogo; // 是否显示下载logo（1为下载2为不下载）
	public String isdownloadimg; // 是否显示简介图片（1为下载，2为不下载）
	public String havecharge; // 0 免费，1 限免，2 在售
	public String limitfree; // 1限免时间
	public String isrecommend; // 1 其他 2编辑推荐
	public String serverid; // 数据库服务器id
	public String haveadvertising;// 是否有广告1 没有广告2有广告
	public String isverify; // 1 未验证 2 已验证
	public String isupdate; // 是否有更新包,1有 2 无

}
