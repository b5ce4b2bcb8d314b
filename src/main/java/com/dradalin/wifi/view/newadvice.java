/*
 * Collects feedback text with optional QQ and mobile fields and sends it on a worker thread,
 * followed by a user-action record. When both calls return, message 2 reaches the UI handler,
 * which shows a toast, dismisses the progress dialog and closes the screen.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.HashMap;
import java.util.Map;

/**
 * 写反馈：意见内容与联系方式（QQ、手机），提交方式与 wifi_advice 相同
 */
public class newadvice extends BaseActivity {

	private EditText advice_main, advice_qq, advice_mobile;
	private Context ctx;
	/**
	 * Kept so that submitData can tell whether a send is still running.
	 */
	private Thread mThread;
	private ProgressDialog MyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newadvice);
		ctx = this;

		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());

		advice_main = (EditText) findViewById(R.id.advice_main);
		advice_qq = (EditText) findViewById(R.id.advice_qq);
		advice_mobile = (EditText) findViewById(R.id.advice_mobile);
		Button advice_btn = (Button) findViewById(R.id.advice_btn);
		advice_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the main text is required; whitespace alone passes because the length is
				// taken without trimming.
				if (advice_main.getText().toString().length() == 0) {
					Toast.makeText(ctx, "请输入意见内容", Toast.LENGTH_SHORT).show();
				} else {
					submitData();
				}
			}
		});
	}

	private void submitData() {
		MyDialog = ProgressDialog.show(ctx, " ", " 提交中. 请稍等 ... ", true);
		// At most one send runs at a time: while mThread is alive, a tap starts no new thread.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					// imei comes from the user loaded in BaseActivity.onCreate; type "3" is sent
					// as given.
					params.put("imei", user.imei);
					params.put("type", "3");
					params.put("content", advice_main.getText().toString());
					params.put("qq", advice_qq.getText().toString());
					params.put("mobile", advice_mobile.getText().toString());
					HttpLogiclAccessor.getInstance(ctx).submitWifiRound(ctx, params);
					HttpLogiclAccessor.getInstance(newadvice.this).addUserAction(newadvice.this, 6, false, "提交建议");
					// Sent after both calls return, without checking their results.
					msgHandler.sendEmptyMessage(2);
				}
			};
			mThread.start();
		}
	}

	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				Toast.makeText(ctx, getString(R.string.sys_msg19), Toast.LENGTH_SHORT).show();
				// MyDialog is the dialog created by the most recent submitData call.
				MyDialog.dismiss();
				finish();
			}
		}
	};
}
