/*
 * Lets the user write a text about a wifi entry and send it to the server, and shows a
 * server-supplied total in the header. onCreate reads the "type" and "wifiid" extras, wires the
 * buttons and starts the total request. Two background threads do the network calls: mThread loads
 * the total and sThread submits the text. Both report back to msgHandler on the main thread by
 * message code. returnStr is shared between the loading thread and the handler, and it is written
 * before message 1 is posted.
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
import com.dradalin.wifi.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class wifi_publish extends BaseActivity {

	private Button btn_confirm;
	private Button btn_reset;
	private EditText content;
	private TextView uititle;
	private Context ctx;
	private String type = "";
	private String wifiid="";
	private Thread mThread, sThread; // 加载总数线程与提交线程
	private String returnStr;
	private ProgressDialog MyDialog;
	

	// 1: 显示总数; 2: 提交完成; 3: 提交失败
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						JSONObject returnJson = new JSONObject(returnStr);
						// Each "%s" in the resource text is replaced by the total, so a reply with
						// "total" 12 shows 12 in that spot.
						uititle.setText(getString(R.string.wifishare_info).replaceAll("%s", returnJson.get("total").toString()));
					} catch (Exception e) {
					}
					break;
				case 2:
					Toast.makeText(ctx, getString(R.string.sys_msg8),Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					finish();
					break;
				case 3:
					Toast.makeText(ctx, getString(R.string.sys_msg9),Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_publish);

		uititle = (TextView) findViewById(R.id.uititle);
		ctx = this;

		// A missing extra leaves the empty-string default, and that empty value is later sent
		// unchanged in the submit parameters.
		if (getIntent().getExtras().get("type") != null) {
			type = getIntent().getExtras().get("type").toString();
		}
		if (getIntent().getExtras().get("wifiid") != null) {
			wifiid = getIntent().getExtras().get("wifiid").toString();
		}
		
		// 左侧器皿
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		content = (EditText) findViewById(R.id.content);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When the StringUtils check rejects the typed text, only a prompt is shown and
				// nothing is sent.
				if (StringUtils.stringNullOrEmpty(content.getText().toString())) {
					Toast.makeText(ctx, getString(R.string.sys_msg7), Toast.LENGTH_SHORT).show();
				}else{
					submitData();
				}
			}
		});
		
		btn_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content.setText("");
			}
		});

		TextView title = (TextView) findViewById(R.id.title_textview);
		// Only a type of exactly "1" uses the activity label as the title; any other value,
		// including the empty default, uses sys_msg6.
		if (type.equals("1")) {
			title.setText(this.getTitle());
		} else {
			title.setText(getString(R.string.sys_msg6));
		}

		// The total is requested once each time the screen is created.
		getHttpData();
	}
	
	// 提交数据-----------------------------------
	private void submitData(){
		// The dialog is modal and stays up until message 2 or 3 dismisses it.
		MyDialog = ProgressDialog.show(ctx, " ", " 提交中. 请稍等 ... ", true);
		// Submitting has its own thread, so a total request still running does not hold it back.
		if (sThread == null || !sThread.isAlive()) {
			sThread = new Thread() {
				public void run() {
					try {
						Map<String, String> params;
						params = new HashMap<String, String>();
						params.put("wifiid", wifiid);
						params.put("type", type);
						// The text is read when the thread runs, not when the button was tapped.
						params.put("content", content.getText().toString());
						
						String back = HttpLogiclAccessor.getInstance(ctx).submitWifiRound(ctx, params);
						// A failed request answers "error", "exception" or "99" instead of a
						// "return" of "1"; the catch reports it.
						if (!"1".equals(new JSONObject(back).getString("return"))) {
							throw new Exception(back);
						}
						
						// The user action is recorded only if the text was accepted.
						HttpLogiclAccessor.getInstance(wifi_publish.this).addUserAction(wifi_publish.this, 9, false, "发布评论");
                        Message msg = new Message(); 
                        msg.what = 2;                    
                        msgHandler.sendMessage(msg);    
					} catch (Exception e) {
						e.printStackTrace();
						// On failure message 3 closes the dialog and says so, and the screen stays
						// open so the text can be sent again.
						msgHandler.sendEmptyMessage(3);
					}
				}
			};
			sThread.start();
		}
		
	}
	
	private void getHttpData(){
		// Same guard as for submitting, so a repeated call does not start a parallel load.
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread() {
				public void run() {
					try {
						Message sendMsg = new Message();
						sendMsg.what = 1;
						// returnStr is assigned before the message is sent, so the handler reads
						// the new reply; if the request throws, no message is sent and the header
						// is left as it is.
						returnStr = HttpLogiclAccessor.getInstance(ctx).getWifiTotal(ctx);
						msgHandler.sendMessage(sendMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mThread.start();
		}
	}

}
