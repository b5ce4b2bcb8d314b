/*
 * Builds a share message about one wifi spot and lets the user send it by SMS or copy it to the
 * clipboard. The name, address and floor come from the launching intent's extras and are merged
 * into an editable text field with a fixed download link. Both buttons read the field when they
 * are tapped, so any edits the user makes are what gets sent or copied. Analytics events and
 * session calls are sent around each action.
 */
package com.dradalin.wifi.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.mobclick.android.MobclickAgent;

/**
 * 分享WIFI
 *
 */
public class wifi_RecSoft extends BaseActivity {
	private Button btn_send,btn_copy;
	private EditText content;
	private Context ctx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_recsoft);
		ctx=this;
		
		TextView title=(TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());
		
		//bug收集
		MobclickAgent.onError(this);
		
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		content=(EditText) findViewById(R.id.content);
		// With no extras the field keeps its layout text. Each value is joined to "", so a missing
		// key becomes the text "null" instead of throwing.
		if(getIntent().getExtras()!=null){
			String name=""+getIntent().getExtras().get("name");
			String address=""+getIntent().getExtras().get("address");
			String floor=""+getIntent().getExtras().get("floor");
			content.setText("我这里有共享wifi(地址:"+address+floor+"楼  名称:"+name+")," +
					"只要你装\"wifi城市\"客户端就可以无需密码直接连接了,下载地址："+
					"http://m.apk.hiapk.com/detail?ApkId=578430");
		}
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(wifi_RecSoft.this, "sendbtn");
				// An "smsto:" URI with no number opens the messaging app with no recipient, and
				// "sms_body" fills in the message text.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", content.getText().toString());
				startActivity(intent);
			}
		});
		btn_copy=(Button) findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//统计
				MobclickAgent.onEvent(wifi_RecSoft.this, "copybtn");
				// The cast to the older android.text.ClipboardManager works because the clipboard
				// service object extends that type.
				ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cbm.setText(content.getText());//复制
				Toast.makeText(wifi_RecSoft.this, getString(R.string.sys_msg1), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override  
    protected void onPause() {  
          //统计
          super.onPause();  
          // The session is closed here and reopened in onResume, so the two calls must stay
          // paired.
          MobclickAgent.onPause(this);
    }  
    @Override  
    protected void onResume() {  
          //统计
          super.onResume();  
          MobclickAgent.onResume(this);
    } 
}
