/*
 * Starts the Meiqia SDK's chat screen from the given context.
 */
package com.cydeza.util;

import android.content.Context;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

public class MeiQiaUtil {
	public void goMeiQia(Context context) {
		context.startActivity(new MQIntentBuilder(context).build());
	}
}
