/*
 * Returns an activity's content root view through the platform id android.R.id.content.
 */
package com.evritix.cryptotrader.common.util;

import android.app.Activity;
import android.view.View;

public class Views{

	public static View activityRoot(Activity activity){
		return activity.findViewById(android.R.id.content);
	}
}
