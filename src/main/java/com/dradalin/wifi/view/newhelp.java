package com.dradalin.wifi.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.util.HttpLogiclAccessor;

/**
 * Screen showing a web page in a WebView. Back, both the title button and the hardware key, walks
 * the page history first.
 */
public class newhelp extends Activity {
	private WebView webview;
	private Context ctx;
	private Thread mThread;
	String code;
	String url1 = "";
	private ProgressDialog MyDialog;
	private TextView titleview;
	private TextView uititle;
	private String loginUrl = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jfgif);
		uititle = (TextView) findViewById(R.id.uititle);
		ctx = this;

		// Records the launch of this screen as a user action.
		HttpLogiclAccessor.getInstance(this).addUserAction(this, 10, false,
				"jfgif_qidong");

		titleview = (TextView) findViewById(R.id.title_textview);
		titleview.setText(getTitle());
		webview = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webview.setWebChromeClient(new chromeClient());
		webview.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps every link inside this WebView instead of passing
			// it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {
				// Holds the URL actually shown, which after redirects can differ from the one
				// requested.
				url1 = webview.getUrl();
				if (url1 != null) {
					Log.i("mywifi", "webview.getUrl() = " + url1);
				}
				super.onPageFinished(view, url);
			}

		});
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first page the button leaves the screen, as the back key does.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
		String url = HttpLogiclAccessor.HOST_URL + "commodity/";
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		webview.loadUrl(url);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history while there is one. Only on the first page does the
		// activity handle the key itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Called on every resume, so the progress dialog reappears each time the screen returns to
		// the front.
		loadTaobao();
	}

	protected void onPause() {
		// The dialog goes when the screen leaves the front; onResume shows a new one.
		MyDialog.dismiss();
		super.onPause();
	}

	private void loadTaobao() {
		// Cancelable so Back can close it. msgHandler and onPause dismiss it.
		MyDialog = ProgressDialog.show(this, " ", " 正在验证 ... ", false);// 会转圆圈
		MyDialog.setCancelable(true);

		// At most one worker thread at a time. A new one starts only when none exists or the
		// previous one has finished.
		if (mThread == null) {
			mThread = new Thread() {
				public void run() {
					// No login is asked for (loginUrl is never set): reload the start page.
					msgHandler.sendEmptyMessage(2);
				};
			};
			mThread.start();
		} else {

			if (mThread.isAlive()) {
				// TODO: some tips here to let user know that the
				// progress is still going on

			} else {// 线程死掉
				mThread = new Thread() {
					public void run() {
						msgHandler.sendEmptyMessage(2);
					};
				};

				mThread.start();
			}
		}
	}

	/**
	 * Created on the main thread, so messages run where views and the dialog may be touched. Case
	 * 1 opens logwebview, adding loginUrl only when it is set. Case 2 reloads the start page, the
	 * "url" extra or commodity/.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					Intent intent = new Intent(newhelp.this, logwebview.class);
					if (loginUrl != null) {
						intent.putExtra("loginUrl", loginUrl);
					}
					startActivity(intent);
					MyDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				// 快速访问网站
				String url = HttpLogiclAccessor.HOST_URL + "commodity/";
				if (getIntent().getStringExtra("url") != null) {
					url = getIntent().getStringExtra("url");
				}
				webview.loadUrl(url);
				MyDialog.dismiss();
				break;
			}
		}
	};

	class chromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {
			// While loading the title reads e.g. "Help-45%", and at 100 it goes back to the plain
			// title.
			titleview
					.setText(getTitle() + "-" + String.valueOf(newProgress)
							+ "%");
			if (newProgress == 100) {
				titleview.setText(getTitle());
			}
			super.onProgressChanged(view, newProgress);
		}

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}
}
