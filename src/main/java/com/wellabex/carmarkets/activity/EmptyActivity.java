/*
 * Declares an activity that adds no layout or behaviour to Activity.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;

public class EmptyActivity extends Activity{

}
