/*
 * Redirects at once: it shows the blank layout, starts HelpImage with src "tab", then finishes so
 * it does not stay on the back stack.
 */
package com.dradalin.wifi.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dradalin.wifi.R;

public class blank   extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
			Intent i = new Intent(this,HelpImage.class);
			i.putExtra("src","tab");
			
			startActivity(i);
		this.finish();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
