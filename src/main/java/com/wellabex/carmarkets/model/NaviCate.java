/*
 * Holds one category's id, name and logo path in public string fields; setters exist only for the
 * id and name.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

/**
 * One category from ac=khd_cate: id, name and logo path.
 */
public class NaviCate implements Serializable {

	private static final long serialVersionUID = 2837914012856571231L;

	public String categoryid;
	public String categoryname;
	public String logo;

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
