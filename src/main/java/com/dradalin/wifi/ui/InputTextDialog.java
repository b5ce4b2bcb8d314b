/*
 * Dialog with the given theme whose content is the inputtextdialog layout, set in the constructor
 * so it is ready before show.
 */
package com.dradalin.wifi.ui;

import android.app.Dialog;
import android.content.Context;

import com.dradalin.wifi.R;

/**
 * 输入文字的对话框
 *
 */
public class InputTextDialog extends Dialog {

	public InputTextDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.inputtextdialog);
	}
}
