/*
 * Serializable base reply of a message, a list held as a String, and an int status.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class ReturnJson implements Serializable {

	private static final long serialVersionUID = -7241898391243619322L;
	public String msg;
	public String list;
	public int status;
}
