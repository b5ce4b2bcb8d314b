/*
 * Bare View subclass with only the context constructor; it draws nothing of its own.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.view.View;

/**
 * 路线视图
 *
 */
public class WayView extends View {

	public WayView(Context context) {
		super(context);
	}
}
