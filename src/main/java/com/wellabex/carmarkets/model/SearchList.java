/*
 * Serializable search bundle of three Strings: an app list, hot keywords and recommended keywords.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class SearchList implements Serializable {

	private static final long serialVersionUID = 309347968323696533L;

	public String applist;
	public String hotsearchkey;
	public String recomsearchkey;
}
