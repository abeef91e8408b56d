/*
 * Callback contract with one no-argument method, getDetailInfo.
 */
package com.wellabex.carmarkets.utils;

public interface GetInfo {
	void getDetailInfo();
}
