/*
 * Serializable page result: an int page number, plus count and list held as Strings.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class HotWordsResult implements Serializable {

	private static final long serialVersionUID = 2702457591962459296L;

	public int pageNum;
	public String count;
	public String list;
}
