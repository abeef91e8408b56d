/*
 * Serializable search reply: an int status, total pages as a double, and two String payloads.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class SearchResult implements Serializable {

	private static final long serialVersionUID = -4486933703145257826L;

	public int status;
	public double totalPages;
	public String hotwordsResult;
	public String result;
}
