/*
 * Callback contract with one method that receives a broadcast's context and intent.
 */
package com.wellabex.carmarkets.utils;

import android.content.Context;
import android.content.Intent;

public interface CompleteInterface {
	
	public void receive(Context context, Intent intent);

}
