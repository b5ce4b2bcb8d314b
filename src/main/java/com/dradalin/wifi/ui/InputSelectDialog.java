/*
 * Dialog that shows a title and a one-column list built from a string array. Callers must call
 * setTitle and setDatasrc before the dialog is shown, because onCreate reads both. onCreate
 * inflates the layout and wires the close button to dismiss. initData then wraps each string in a
 * map under "content" and binds the rows to lv_item through a SimpleAdapter.
 */
package com.dradalin.wifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dradalin.wifi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示标题和选项列表的Dialog
 */
public class InputSelectDialog extends Dialog {
	private Context ctx;
	private TextView dialogtitle;
	private String[] datasrc;
	public Button btn_close;
	public ListView listview;
	private String title;
	/**
	 * Each row map holds one string under the key "content", the key the adapter maps to
	 * R.id.content; rows are appended and never cleared.
	 */
	public ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter simperAdapter;
	private String content;
	private Button btn_confirm;

	public InputSelectDialog(Context context) {
		super(context);
		this.ctx = context;
	}

	public InputSelectDialog(Context context, int theme) {
		super(context, theme);
		this.ctx = context;
	}
	public String[] getDatasrc() {
		return datasrc;
	}

	public void setDatasrc(String[] datasrc1) {
		this.datasrc = datasrc1;
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * This String overload only stores the text for the dialogtitle view; it does not call
	 * Dialog.setTitle.
	 */
	public void setTitle(String title1) {
		this.title = title1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.inputselectdialog);
		// A transparent window background lets only the layout's own drawable show.
		getWindow().setBackgroundDrawable(
				this.ctx.getResources().getDrawable(
						android.R.color.transparent));

		this.btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closethis();
			}
		});
		this.dialogtitle = (TextView) findViewById(R.id.dialogtitle);
		dialogtitle.setText(title);
		this.listview = (ListView) findViewById(R.id.listview);
		initData();

	}

	private void closethis() {
		dismiss();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// datasrc must be non-null by now; an empty array adds no rows, and if data is still empty
		// no adapter is set, so the list stays blank.
		if (this.datasrc.length > 0) {
			arraytodata(this.datasrc);
		}
		if (data.size() > 0) {
			simperAdapter = new SimpleAdapter(ctx,
					data, R.layout.lv_item, new String[] { "content" },
					new int[] { R.id.content });
		}
		// 显示数据
		if (simperAdapter != null) {
            listview.setAdapter(simperAdapter);
		}
	}
	private void arraytodata(String[] alldata)
	{
		for(String temp:alldata)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("content", temp);
			data.add(map);
		}
	}
}
