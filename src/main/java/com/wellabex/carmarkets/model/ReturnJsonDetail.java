/*
 * Serializable reply with the same msg, list and status fields as ReturnJson, without extending
 * it, plus applist and a second int status, cstatus.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class ReturnJsonDetail implements Serializable{
	private static final long serialVersionUID = -380201218734618099L;
	public String msg;
	public String list;//detaillist
	public int status;
	
	public String applist;
	public int cstatus;
}
