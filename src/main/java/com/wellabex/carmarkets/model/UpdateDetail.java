package com.wellabex.carmarkets.model;

import java.io.Serializable;

/**
 * sourceid links this update to its app, and version is that app's version string.
 */
public class UpdateDetail implements Serializable {
	private static final long serialVersionUID = -2945741268568458461L;
	public String id;// 唯一标示
	public String sourceid;// //app的id (t_app 表插入一条数据 把它的主键设为 sourceid上)
	public String version;// /php 客户端发送 app 的版本号
	public String appdownurl;
}
