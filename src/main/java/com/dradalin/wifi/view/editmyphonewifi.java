/*
 * Activity for editing a shared WiFi hotspot's name, address and floor and submitting the edit.
 * def_control fills the fields from intent extras and wires the buttons. The location button opens
 * selectmap; when the activity resumes, onResume copies any location left in the SP_selectmap
 * preferences into the address and coordinate fields. The submit button checks the input, sends it
 * from a background thread, and msgHandler reports the outcome on the main thread through one of
 * the two alert helpers.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradalin.wifi.R;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.IOUtils;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class editmyphonewifi extends BaseActivity{
	private Button title_back_button;
	private Button sharewifi_btn;
	private Button sharewifi_btn2;
	private Button mylocation;//定位按钮
	private Button floor;//楼层按钮
	private EditText s_wifi_address;
	private EditText wifi_name;
	private Context ctx;
	private int lat;
	private int lng;
	private String city="";
	private String province="";
	private String address="";
	private String b_lat="";
	private String b_lng="";
	private String name="";
	private String link_ssid="";
	private String link_mac="";
	private String link_pwd="";
	/**
	 * "0" means no floor is chosen yet, and submit refuses to send while it holds that value.
	 */
	private String s_wifi_floor="0";//选中楼层数据
	
	private ProgressDialog dialog;
	/**
	 * Alert with a plain confirm button that leaves the activity open, so the user can retry or
	 * keep editing.
	 */
	private void t2(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(editmyphonewifi.this); 
        builder.setIcon(android.R.drawable.ic_dialog_info); 
        builder.setTitle("温馨提示"); 
        builder.setMessage(msg);
        builder.setPositiveButton("确定", null);
        builder.create().show(); 
	}
	/**
	 * Same alert as t2, but confirming it finishes the activity, so it is used only for final
	 * outcomes.
	 */
	private void t(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(editmyphonewifi.this); 
        builder.setIcon(android.R.drawable.ic_dialog_info); 
        builder.setTitle("温馨提示"); 
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				editmyphonewifi.this.finish();
			}});
        builder.create().show(); 
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmyphonewifi);
		def_control();
	}
	
	private void def_data(){
		
	}
	/**
	 * Confirming this alert opens the map picker, the same as the direct path taken when WiFi is
	 * connected.
	 */
	private void lookmap(String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(editmyphonewifi.this); 
        builder.setIcon(android.R.drawable.ic_dialog_info); 
        builder.setTitle("温馨提示"); 
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Intent in=new Intent(editmyphonewifi.this,selectmap.class);
				startActivity(in);  
			}});
        builder.create().show(); 
	}
	private void def_control(){
		ctx=this;
		dialog=new ProgressDialog(this);
		mylocation=(Button)this.findViewById(R.id.mylocation);
		mylocation.setOnClickListener(new OnClickListener(){public void onClick(View v){
			// Without a WiFi connection the user must confirm before the map opens.
			if(!IOUtils.isWIFIConnection(editmyphonewifi.this)){
				lookmap("当前2G网络，地图定位可能无法正常显示，是否继续？");
			}else{
				Intent in=new Intent(editmyphonewifi.this,selectmap.class);
				startActivity(in);  
			}
			
		}});
		floor=(Button)this.findViewById(R.id.floor);
		floor.setOnClickListener(new OnClickListener(){public void onClick(View v){
			new AlertDialog.Builder(ctx)  
            .setTitle("单选框")  
            .setIcon(android.R.drawable.ic_dialog_info)  
            .setSingleChoiceItems(R.array.floornum, 0, new DialogInterface.OnClickListener() {        
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	s_wifi_floor = getResources().getStringArray(R.array.floornum)[which];
                	// Drops the last character of the chosen entry before the suffix is added
                	// back, so an entry "ab" is stored as "a".
                	s_wifi_floor = s_wifi_floor.substring(0,s_wifi_floor.length()-1);
                	floor.setText(s_wifi_floor+"楼");
                    dialog.dismiss();  
                }  
            })  
            .setNegativeButton("取消", null)  
            .show();  
		}});
		s_wifi_address=(EditText)this.findViewById(R.id.s_wifi_address);
		wifi_name=(EditText)this.findViewById(R.id.wifi_name);
		if(this.getIntent().getExtras()!=null){
			// Appending "" turns a missing extra into the text "null" rather than a null
			// reference; for floor this means the "0" check at submit does not catch it.
			this.link_mac=this.getIntent().getExtras().get("wifimac")+"";
			this.address=this.getIntent().getExtras().get("address")+"";
			this.name=this.getIntent().getExtras().get("name")+"";
			this.s_wifi_floor=this.getIntent().getExtras().get("floor")+"";
		}
		wifi_name.setText(name);
		s_wifi_address.setText(address);
		
		floor.setText(s_wifi_floor+"楼");
		
		title_back_button=(Button)this.findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new OnClickListener(){public void onClick(View v){
			editmyphonewifi.this.finish();
		}});
		sharewifi_btn2=(Button)this.findViewById(R.id.sharewifi_btn2);
		sharewifi_btn2.setOnClickListener(new OnClickListener(){public void onClick(View v){
			t2("当您修改wifi密码后，网友两次无法连接时，系统会自动取消该共享！");
		}});
		sharewifi_btn=(Button)this.findViewById(R.id.sharewifi_btn);
		sharewifi_btn.setOnClickListener(new OnClickListener(){public void onClick(View v){
			// Only a completely empty field is rejected; whitespace-only text passes.
			if("".equals(wifi_name.getText()+"")){
				toast("名称不能为空!");
				return;
			}if("".equals(s_wifi_address.getText()+"")){
				toast("地址不能为空!");
				return;
			}if("0".equals(s_wifi_floor)){
				toast("请选择楼层!");
				return;
			}
			dialog.setMessage("正在提交,请稍候...");
			dialog.show();
			// The request runs off the main thread. A failed request or a reply that is not JSON
			// sends code 3, which closes the progress dialog and says so.
			new Thread(){public void run(){
		    	 try{
		    		 // The request starts two seconds after the progress dialog appears, so it
		    		 // stays up at least that long.
		    		 this.sleep(2000);  
		    		 Map<String,String> map=new HashMap<String,String>();
		    		 map.put("name",wifi_name.getText()+"");
		    		 map.put("address",s_wifi_address.getText()+"");
		    		 map.put("ssid",link_ssid+"");
		    		 map.put("mac",link_mac+"");
		    		 map.put("lat",b_lat+"");
		    		 map.put("lng",b_lng+"");
		    		 map.put("city",city+"");
		    		 map.put("province",province+"");
		    		 map.put("floor", s_wifi_floor);
		    		 map.put("imei", user.imei);
		    		 // Coordinates, city and province stay empty unless onResume picked up a
		    		 // location from the map picker.
		    		 String returnstr=HttpLogiclAccessor.getInstance(ctx).submit_newwifi_edit1(ctx, map);
		    		 JSONObject json=new JSONObject(returnstr);
		             // A reply whose "return" is "1" is a success, and any other value is code 2;
		             // a reply without that key throws and ends up as code 3.
		             if(json.getString("return").equals("1")){
		            	Message msg=new Message();
		              	msg.what=1;
		              	msgHandler.sendMessage(msg); 
		             }else{
		            	Message msg=new Message();
		              	msg.what=2;
		              	msgHandler.sendMessage(msg); 
		             }
		    	}catch(Exception e){
		    		msgHandler.sendEmptyMessage(3);
		    	}
		    }}.start();
			
		}});
	}
	private void toast(String msg){
		Toast.makeText(editmyphonewifi.this,msg,Toast.LENGTH_LONG).show();
	}
	/**
	 * Created with the activity on the main thread, so handleMessage can touch the dialogs. Every
	 * case first dismisses the progress dialog. Codes 1 and 2 use t, which closes the activity on
	 * confirm, while code 3 uses t2 so the user can retry.
	 */
	private Handler msgHandler=new Handler(){
		public void handleMessage(Message msg){
			 switch(msg.what){
	    	    case 1:
	    	    	dialog.dismiss();
	    	    	t("修改成功,快分享给好友!");
	    	    	break;
	    	    case 2:
	    	    	dialog.dismiss();
	    	    	t("该热点已有人分享!");
	    	    	break;
	    	    case 3:
	    	    	dialog.dismiss();
	    	    	t2("提交失败,请检查网络后重试!");
	    	    	break;
		    }
		}
	};
	
	
	@Override
	protected void onResume(){
		// A state of "1" marks a location waiting to be applied. Lat and lng are read as strings
		// and sent unchanged.
		SharedPreferences p_s=getSharedPreferences("SP_selectmap", MODE_PRIVATE);
		String state=p_s.getString("state","0");
		if("1".equals(state)){
			city=p_s.getString("city","");
			province=p_s.getString("province","");
			address=p_s.getString("address","");
			b_lat=p_s.getString("lat","");
			b_lng=p_s.getString("lng","");
			this.s_wifi_address.setText(address);
			
			// Writing "0" back after copying keeps the same location from being applied again on
			// every later resume, which would overwrite any address the user typed since.
			SharedPreferences MyPreferences = ctx.getSharedPreferences("SP_selectmap", MODE_PRIVATE); 
 		    SharedPreferences.Editor editor = MyPreferences.edit(); 
			editor.putString("state", "0"); 
			editor.commit();
		}
		// The preference read comes before the super call, and MobclickAgent is told about the
		// resume after it.
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
