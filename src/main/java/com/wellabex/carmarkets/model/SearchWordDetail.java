/*
 * Serializable app summary whose fields are all public Strings, so values such as downloadcount,
 * score, size and star must be parsed by callers before any arithmetic.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class SearchWordDetail implements Serializable {

	private static final long serialVersionUID = 8760665180381996594L;

	public String appname;
	public String appid;
	public String version;
	public String credit;
	public String dateline;

	public String updatetime;
	public String logo;
	public String downloadcount;
	public String score;
	public String size;
	public String star;
	public String language;
	public String description;

}
