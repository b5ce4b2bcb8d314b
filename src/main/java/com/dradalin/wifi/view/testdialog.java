/*
 * Shows a two-button prompt. Confirm opens wifi_sharehot and then finishes this screen, so going
 * back from there skips the prompt. Cancel only finishes it, and neither button passes any data
 * on.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradalin.wifi.R;

/**
 * 新审核信息通知（wifishareservice 打开）：确定查看我的分享，取消关闭
 */
public class testdialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdialog);
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(testdialog.this, wifi_sharehot.class));
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
