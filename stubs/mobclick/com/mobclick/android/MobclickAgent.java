// A plain stand-in for the analytics service's MobclickAgent, written from the app's calls: it records nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onError(Context ctx) {
	}

	public static void onResume(Context ctx) {
	}

	public static void onPause(Context ctx) {
	}

	public static void onEvent(Context ctx, String event) {
	}
}
