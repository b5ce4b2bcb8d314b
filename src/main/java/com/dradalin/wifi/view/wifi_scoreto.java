/*
 * Shows six rows on a rating screen. Every row gets its own instance of the same listener, so a
 * tap on any row shows the sys_msg8 notice and closes the screen, whichever row it is.
 */
package com.dradalin.wifi.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;

public class wifi_scoreto extends BaseActivity {

	private RelativeLayout line_score_1;
	private RelativeLayout line_score_2;
	private RelativeLayout line_score_3;
	private RelativeLayout line_score_4;
	private RelativeLayout line_score_5;
	private RelativeLayout line_score_6;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_scoreto);
		
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(this.getTitle());
		
	    line_score_1 = (RelativeLayout)findViewById(R.id.line_score_1);
	    line_score_2=(RelativeLayout)findViewById(R.id.line_score_2);
	    line_score_3=(RelativeLayout)findViewById(R.id.line_score_3);
	    line_score_4=(RelativeLayout)findViewById(R.id.line_score_4);
	    line_score_5=(RelativeLayout)findViewById(R.id.line_score_5);
	    line_score_6=(RelativeLayout)findViewById(R.id.line_score_6);
	    
	    // The listener ignores which view was clicked, so all six rows act the same.
	    line_score_1.setOnClickListener(new ReLayoutClickListener());
	    line_score_2.setOnClickListener(new ReLayoutClickListener());
	    line_score_3.setOnClickListener(new ReLayoutClickListener());
	    line_score_4.setOnClickListener(new ReLayoutClickListener());
	    line_score_5.setOnClickListener(new ReLayoutClickListener());
	    line_score_6.setOnClickListener(new ReLayoutClickListener());
		
	}
	
	/**
	 * Inner class, so it can call finish and getString on the enclosing activity.
	 */
	class ReLayoutClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Toast.makeText(wifi_scoreto.this, getString(R.string.sys_msg8),Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
}
