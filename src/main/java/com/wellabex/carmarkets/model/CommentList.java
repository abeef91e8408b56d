/*
 * Serializable holder for one comment as public String fields: ids, poster IP and its location,
 * time, the coded subtype and isverify values, and user name, avatar, title and message text.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class CommentList implements Serializable {

	private static final long serialVersionUID = -1636612144084950648L;

	public String id;
	public String appid;
	public String uid; // 用户id
	public String pid;// 评论回复id
	public String ip; // 试用IP
	public String ipaddress; // IP所在地
	public String dateline; // 时间
	public String subtype; // 子类型（1、体验评论2、手机客户端版本，3、PC客户端版本）
	public String isverify; // 是否验证，1、未验证，2、已验证
	public String username;// 评论用户名
	public String message; // 评论内容
	public String title; // 评论标题
	public String userlogo; // 用户头像

}
