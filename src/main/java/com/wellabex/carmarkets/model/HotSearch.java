/*
 * Serializable hot-search keyword entry with public String fields: names in two languages, search
 * counts, a recommendation code, platform flags and a time.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class HotSearch implements Serializable{
	private static final long serialVersionUID = 4764680227133586434L;
	
	public String id;//自增长id
	public String name;//中文名称
	public String engname;//英文昵称名  
	public String  isrecommend;//1表示增加编辑推荐标志，2表示普通热搜，3
	public String searchnum;
	public String andsearchnum;
	public String isapple;
	public String isandroid;//1表示搜索iphone，2表示搜索android
	public String dateline;//时间

}
