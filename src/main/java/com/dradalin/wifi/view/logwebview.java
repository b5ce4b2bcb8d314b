/*
 * Shows a web page inside the app under the activity's title. Setting a plain WebViewClient keeps
 * link navigation inside this WebView rather than handing it to a browser, and without a loginUrl
 * extra the view stays blank.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradalin.wifi.R;

/**
 * 在应用内打开loginUrl指向的网页
 *
 */
public class logwebview extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logwebview);
		((TextView) findViewById(R.id.title_textview)).setText(getTitle());
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("loginUrl");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
