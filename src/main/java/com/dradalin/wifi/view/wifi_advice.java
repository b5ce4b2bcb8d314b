/*
 * Shows the user's past advice as a paged list fetched from the server, and submits new advice.
 * Two worker threads do the network work: mThread loads pages and sThread submits. Neither touches
 * views; each posts a code to msgHandler, which updates the UI on the main thread. setRound
 * appends each page to reviewData, which holds every page loaded so far, and advances CurPage. The
 * handler then rebuilds the whole list from reviewData and adds a "more" footer. Tapping the
 * footer loads the next page the same way.
 */
package com.dradalin.wifi.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.util.HttpLogiclAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class wifi_advice extends BaseActivity {

	/**
	 * returnStr holds the raw response of the latest page request.
	 */
	private String type = "", wifiid = "", returnStr;
	private TextView uititle;
	private EditText advicecontent;
	private Button submitbtn;
	private Context ctx;
	private LinearLayout lin_first, lin_second;
	private ArrayList<HashMap<String, Object>> reviewData;
	private LinearLayout viewareacontent;
	/**
	 * One-based page number sent with each load. Only setRound advances it, and only when a page
	 * has entries.
	 */
	private int CurPage = 1;
	private String Pagesize = "10";
	private View footView;
	private Thread mThread, sThread; // 加载线程与提交线程
	/**
	 * Created in submitData and dismissed by handler codes 2, 4 and 6.
	 */
	private ProgressDialog MyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_advice);
		uititle = (TextView) findViewById(R.id.uititle);
		ctx = this;

		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		viewareacontent = (LinearLayout) findViewById(R.id.viewareacontent);
		reviewData = new ArrayList<HashMap<String, Object>>();

		advicecontent = (EditText) findViewById(R.id.advicecontent);
		submitbtn = (Button) findViewById(R.id.submitbtn);
		submitbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only an empty field is rejected; text made only of spaces is still submitted.
				if (advicecontent.getText().toString().length() == 0) {
					Toast.makeText(ctx, "请输入意见内容", Toast.LENGTH_SHORT).show();
				} else {
					submitData();
				}

			}
		});
		// Tapping the input field also opens the newadvice activity.
		advicecontent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(wifi_advice.this, newadvice.class);
				startActivity(i);
			}
		});

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());

		getHttpData();
	}

	private void submitData() {
		// The dialog is shown before the thread check below.
		MyDialog = ProgressDialog.show(ctx, " ", " 提交中. 请稍等 ... ", true);

		// Submitting has its own thread, so a page load still running does not hold it back.
		if (sThread == null || !sThread.isAlive()) {
			sThread = new Thread() {
				public void run() {

					try {
						Message msg = new Message();
						UserMod user = UserAccessor.getInstance(
								wifi_advice.this).getUser();

						// An empty IMEI posts code 4, which only dismisses the dialog. Nothing is
						// sent and no message is shown.
						if (user.imei.length() == 0) {
							msg.what = 4;
							msgHandler.sendMessage(msg);
						} else {

							Map<String, String> params = new HashMap<String, String>();
							params.put("imei", user.imei);
							// The request always uses the fixed type "3".
							params.put("type", "3");
							params.put("content", advicecontent.getText()
									.toString());
							String back = HttpLogiclAccessor.getInstance(ctx)
									.submitWifiRound(ctx, params);
							// A failed request answers "error", "exception" or "99" instead of a
							// "return" of "1"; the catch reports it.
							if (!"1".equals(new JSONObject(back).getString("return"))) {
								throw new Exception(back);
							}

							// The user action is only recorded after the server has confirmed the
							// submit.
							HttpLogiclAccessor
									.getInstance(wifi_advice.this)
									.addUserAction(wifi_advice.this, 6, false,
											"提交建议");

							// Code 2 shows a toast, dismisses the dialog and closes the activity.
							msg.what = 2;
							msgHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msgHandler.sendEmptyMessage(6);
					}

				}
			};
			sThread.start();
		}

	}

	/**
	 * A "return" of "0" posts code 5 and leaves the list as it is. Any other value appends each
	 * entry's content, id and newtime, the last stored under "dateline". Page 1 with a nonzero
	 * countqty moves CurPage to 2. A zero countqty leaves it at 1, so the same page is asked for
	 * again next time.
	 */
	private void setRound(String returnStr) throws Exception {
		JSONObject returnJson = new JSONObject(returnStr);

		if (returnJson.getString("return").equals("0")) {
			Message sendMsg = new Message();
			sendMsg.what = 5;
			msgHandler.sendMessage(sendMsg);
		} else {
			JSONObject content = returnJson.getJSONObject("content");
			int qty = content.getInt("countqty");
			if (qty != 0) {

				CurPage = CurPage + 1;
				JSONArray arr = content.getJSONArray("list");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject jo = arr.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("content", jo.getString("content"));
					map.put("id", jo.getString("id"));
					map.put("dateline", jo.getString("newtime"));

					reviewData.add(map);
				}
			}

		}
	}

	private void getHttpData() {

		// While a page load is still running, another request for a load is ignored.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {

					try {
						returnStr = HttpLogiclAccessor.getInstance(ctx)
								.getUserAdvice(wifi_advice.this, Pagesize,
										CurPage);
						Log.e("mywifi", returnStr);

						setRound(returnStr);
						// Code 3 is also posted after a "0" answer, so the "no more" toast and a
						// list rebuild both happen.
						Message sendMsg = new Message();
						sendMsg.what = 3;
						msgHandler.sendMessage(sendMsg);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed page still rebuilds the list, so its footer can ask again.
						msgHandler.sendEmptyMessage(3);
					}

				}
			};

			mThread.start();

		}

	}

	/**
	 * Message codes: 1 fills the title with the total, 2 submit succeeded, 3 rebuild the list, 4
	 * dismiss the dialog, 5 no more entries, 6 submit failed.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces every "%s" in the resource text with the response's "total". Any parse
				// failure leaves the title unchanged.
				try {
					JSONObject returnJson = new JSONObject(returnStr);
					uititle.setText(getString(R.string.wifishare_info)
							.replaceAll("%s",
									returnJson.get("total").toString()));
				} catch (Exception e) {

				}
				break;
			case 2:
				Toast.makeText(ctx, getString(R.string.sys_msg19),
						Toast.LENGTH_SHORT).show();
				// 提交成功
				MyDialog.dismiss();
				finish();
				break;
			case 3:
				// The list is cleared and rebuilt from all of reviewData each time, because
				// reviewData holds every page loaded so far.
				viewareacontent.removeAllViews();
				try {
					// With no entries, one placeholder row shows sys_msg13 in its author field.
					if (reviewData.size() == 0) {

						LayoutInflater inflater = (LayoutInflater) wifi_advice.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.pwd_lv_item,null);
						TextView author = (TextView) layout.findViewById(R.id.author);
						author.setText(getString(R.string.sys_msg13));

						viewareacontent.addView(layout);

					} else {
						for (int i = 0; i < reviewData.size(); i++) {

							LayoutInflater inflater = (LayoutInflater) wifi_advice.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(R.layout.review_lv_item,null);
							TextView content = (TextView) layout.findViewById(R.id.content);
							content.setText(reviewData.get(i).get("content").toString());

							TextView dateline = (TextView) layout.findViewById(R.id.dateline);
							dateline.setText(reviewData.get(i).get("dateline")
									.toString());

							viewareacontent.addView(layout);
						}
					}
					// The footer is added after every rebuild, including the empty case, so the
					// user can always ask for more.
					Initfooter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				MyDialog.dismiss();
				break;
			case 5:
				Toast.makeText(wifi_advice.this, "已经没有更多了!", Toast.LENGTH_LONG)
						.show();
				break;
			case 6:
				Toast.makeText(ctx, getString(R.string.sys_msg9),
						Toast.LENGTH_SHORT).show();
				MyDialog.dismiss();
				break;
			}

		};
	};

	/**
	 * Inflates a new footer on each call. Tapping it runs getHttpData again for the current
	 * CurPage.
	 */
	private void Initfooter() {
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(R.layout.clickmore, null);
		TextView title = (TextView) footView.findViewById(R.id.getmore);
		title.setText("查看更多");
		footView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getHttpData();
			}
		});
		viewareacontent.addView(footView);
	}

}
