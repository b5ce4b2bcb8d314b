/*
 * Shows the user's points records in a list. A worker thread fetches the raw response using the
 * user's IMEI and stores it in returnStr, then posts code 1. On the main thread the handler parses
 * that text with setRound into reviewData, attaches a new MyAdapter and dismisses the progress
 * dialog. MyAdapter reads reviewData directly, so it is only attached after setRound has filled
 * it.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 积分列表
 * 
 */
public class wifi_jflist extends BaseActivity {
	private Context ctx;
	private ListView lv;
	private ArrayList<HashMap<String, Object>> reviewData;
	private Thread mThread;
	private String returnStr;
	private ProgressDialog MyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_jflist);
		ctx = this;
		
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lv = (ListView) findViewById(R.id.listview);
		reviewData = new ArrayList<HashMap<String, Object>>();

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());

		getHttpData();
	}

	private void getHttpData() {
		// The dialog is shown before the thread guard, on every call.
		MyDialog = ProgressDialog.show(ctx, " ", "获取积分明细中...", true);

		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {

					try {
						UserMod user = UserAccessor.getInstance(wifi_jflist.this).getUser();
						// Sends the user's IMEI and the fixed string "100" as request parameters.
						returnStr = HttpLogiclAccessor.getInstance(ctx).getUserlist(
								ctx, user.imei, "100");
						Log.e("mywifi", returnStr);
						Message sendMsg = new Message();
						sendMsg.what = 1;
						msgHandler.sendMessage(sendMsg);

					} catch (Exception e) {

						// On failure no message is posted, so no adapter is set and the list stays
						// empty.
						MyDialog.dismiss();
						e.printStackTrace();
					}

				}
			};

			mThread.start();

		}

	}

	/**
	 * Runs on the main thread from the handler. A "return" of "0" adds nothing. Any other value
	 * appends each entry's addway, name, dateline and qty, all as strings.
	 */
	private void setRound(String returnStr) throws Exception {

		JSONObject returnJson = new JSONObject(returnStr);

		if (!returnJson.getString("return").equals("0")) {

			JSONObject content = returnJson.getJSONObject("content");
			JSONArray arr = content.getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jo = arr.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("addway", jo.getString("addway"));
				map.put("name", jo.getString("name"));
				map.put("dateline", jo.getString("dateline"));
				map.put("qty", jo.getString("qty"));
				reviewData.add(map);
			}

		}
	}

	/**
	 * Each row shows a signed amount, a name and a date taken from reviewData at that position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		/**
		 * A single holder field is reused. Each getView call points it at the holder of the row it
		 * is filling.
		 */
		private ViewHolder holder;

		private MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return reviewData.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.jf_lv_item, null);
				holder.jfqty = (TextView) convertView.findViewById(R.id.jfqty);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.dateline = (TextView) convertView
						.findViewById(R.id.dateline);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// An addway of "1" shows a gain and any other value shows a loss. For example, addway
			// "1" with qty "5" shows "+5", and addway "2" with qty "5" shows "-5".
			if (reviewData.get(position).get("addway").toString().equals("1")) {
				holder.jfqty.setText("+"
						+ (String) reviewData.get(position).get("qty"));

			} else {
				holder.jfqty.setText("-"
						+ (String) reviewData.get(position).get("qty"));
			}
			holder.name.setText((String) reviewData.get(position).get("name"));
			holder.dateline.setText((String) reviewData.get(position).get(
					"dateline"));

			return convertView;

		}
	}

	/**
	 * Attached to each row view with setTag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView jfqty;
		public TextView name;
		public TextView dateline;
	}

	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 页面赋值
				try {

					setRound(returnStr);
					// If parsing throws partway through, no adapter is set, but the entries
					// already appended stay in reviewData.
					lv.setAdapter(new MyAdapter(wifi_jflist.this));
					MyDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
					MyDialog.dismiss();
				}

				break;

			}
		}
	};

}
