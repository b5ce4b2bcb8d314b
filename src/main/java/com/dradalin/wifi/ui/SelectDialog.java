/*
 * Alert dialog that shows the animated GIF R.drawable.wifi at 320 by 300 in COVER mode. It turns
 * off dimming and requests a blur behind the window. The constructors only pass context and theme
 * to AlertDialog; all setup happens in onCreate.
 */
package com.dradalin.wifi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.ant.liao.GifView;
import com.dradalin.wifi.R;

public class SelectDialog extends AlertDialog {
	private Context ctx;

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		this.ctx = context;
	}

	public SelectDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_x);
		// A dimAmount of 0 removes the dim layer; the blur is requested separately by the flag
		// below.
		getWindow().getAttributes().dimAmount = 0.0f;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		GifView gf1 = (GifView) findViewById(R.id.gif2);
		gf1.setGifImage(R.drawable.wifi);
		gf1.setShowDimension(320, 300);
		// 设置显示方式
		gf1.setGifImageType(GifView.GifImageType.COVER);

	}

	private void close() {

		this.close();
	}
}
