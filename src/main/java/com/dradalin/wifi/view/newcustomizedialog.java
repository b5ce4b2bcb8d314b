/*
 * Shows a dialog with a title, a message and one or two buttons. The constructor stores the texts,
 * and onCreate applies them once the layout is inflated. An empty cancel text hides the cancel
 * button.
 */
package com.dradalin.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradalin.wifi.R;

public class newcustomizedialog extends Dialog {

	Context context;
	Button btnok;
	TextView TVmain;
	Button btncancel;
	TextView TVtit;
	
	String txtok;
	String txtcancel;
	String title;
	String main;
	
	

	public newcustomizedialog(Context context, int theme,String title,String main,String txtok,String txtcancel) {
		super(context, theme);
		this.context = context;
		this.title=title;
		this.main=main;
		this.txtok=txtok;
		this.txtcancel=txtcancel;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newcustomizedialog);
		
		android.view.WindowManager.LayoutParams params = this.getWindow().getAttributes(); 
		// A dim amount of 0 leaves the window behind the dialog undarkened.
		params.dimAmount = 0; 
		btnok = (Button)findViewById(R.id.newdialog_btn_ok);
		btncancel = (Button)findViewById(R.id.newdialog_btn_cancel);
		
		TVtit = (TextView)findViewById(R.id.newdialog_title);
		TVmain = (TextView)findViewById(R.id.newdialog_main);
		
		
		
		TVtit.setText(title);
		TVmain.setText(main);
		btnok.setText(txtok);	
		// Only an exactly empty string hides the cancel button. A null text is not equal to "", so
		// it takes the first branch and is set on the button.
		if(!"".equals(txtcancel)){
			btncancel.setText(txtcancel);
		}else{
			btncancel.setVisibility(View.GONE);
		}
	}
	
	
}
