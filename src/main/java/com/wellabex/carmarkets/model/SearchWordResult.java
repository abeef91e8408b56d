/*
 * Serializable reply of three Strings: info, a status kept as text, and content.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class SearchWordResult implements Serializable {

	private static final long serialVersionUID = 2766533379095443433L;

	public String info;
	public String status;
	public String content;
}
