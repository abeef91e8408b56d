package com.wellabex.carmarkets.model;

public class CreditEntity {
	public String id;//类型id taskcredit
	public String name; //名称 任务积分
	/**
	 * Kept as a String; parse it before doing any arithmetic.
	 */
	public String total; //相应的积分值  "3035741"
}
