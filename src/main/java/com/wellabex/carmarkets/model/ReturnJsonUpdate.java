/*
 * Serializable update-check reply holding a list String and an int states code.
 */
package com.wellabex.carmarkets.model;

import java.io.Serializable;

public class ReturnJsonUpdate implements Serializable{
	private static final long serialVersionUID = -1916652266111085375L;
	public String list;//检测更新返回的list为数组
	public int states;//检测更新返回成功时为1 或是已经是最新没能返回list时为0 
	
}
