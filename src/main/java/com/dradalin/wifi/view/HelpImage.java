/*
 * Moves through a ViewFlipper of guide pages one tap at a time; a tap on the last page and the
 * skip view both end in pass, which decides between opening main and simply closing.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.dradalin.wifi.R;

/**
 * 引导页：点击翻页，最后一页或"跳过"时，src为"tab"则进入主界面，否则关闭
 *
 */
public class HelpImage extends Activity {
	private ViewFlipper viewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpimage);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getDisplayedChild counts from zero, so with three pages a tap on index 2 ends
				// the guide instead of wrapping back to the first page.
				if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
					pass();
				} else {
					viewFlipper.showNext();
				}
			}
		});
		findViewById(R.id.passview).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pass();
			}
		});
	}

	private void pass() {
		if ("tab".equals(getIntent().getStringExtra("src"))) {
			startActivity(new Intent(this, main.class));
		}
		finish();
	}
}
