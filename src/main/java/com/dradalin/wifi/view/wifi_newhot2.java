/*
 * Collects a Wi‑Fi hotspot's details on one form and sends them to the server, either as a new
 * share or as an edit of a record loaded from the server. onCreate binds the views and reads the
 * launching intent in initRevice. It also sets up Baidu location and reverse geocoding, which fill
 * the address, city, province and coordinates while isgetgps is "1". In edit mode a worker thread
 * loads the record and its image, and myMessageHandler copies them into the form on the main
 * thread. The submit button validates on the UI thread, then a worker thread may verify the
 * password with yz_mima, upload a cropped photo with uploadFile, post the fields and store a local
 * record. Worker threads change the progress text through myMessageHandler and show toasts through
 * tijiaotishi.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradalin.wifi.R;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.WifiMod;
import com.dradalin.wifi.model.WifiShareMod;
import com.dradalin.wifi.ui.InputSelectDialog;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class wifi_newhot2 extends BaseActivity {
	private final static int DIALOG__HOTSPOTTYPE = 1;//调查方式
	
	private final static int DIALOG__HOTNATURE = 2;//商铺性质
	
	private final static int DIALOG__FLOOR = 3;//楼层
	
	private final static int DIALOG_SINGLE_CHOICE  = 5;//图片来源选择
	
	/**
	 * Message codes for myMessageHandler: 1 and 2 report the password check result, 3 and 4 the
	 * upload and submit steps, 5 fills the form from a loaded record, and 6 shows that record's
	 * downloaded image.
	 */
	protected static final int set_t1 = 1;
	
	protected static final int set_t2 =  2;
	
	protected static final int set_t3 =  3;
	
	protected static final int set_t4 =  4;
	
	protected static final int set_t5 =  5;
	
	protected static final int set_t6 =  6;
	
	public final static String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes for startActivityForResult: PHOTOHRAPH for the camera, PHOTOZOOM for a gallery
	 * pick and PHOTORESOULT for the crop result. NONE equals RESULT_CANCELED (0), and
	 * onActivityResult ignores it.
	 */
	public final static int PHOTOHRAPH  = 1;// 拍照
	public final static int PHOTOZOOM	  = 2;// 缩放
	public final static int PHOTORESOULT = 3;// 结果
	public final static int NONE 		  = 0;
	
	private Button btn_newhot;//标题栏 提交按钮
	
	private Button hotspottype;//调查方式
	
	private Button floor;//楼层
	
	private LinearLayout line_lookpwd;
	
	private TextView title_textview;
	
	private Button btn_getimg;
	
	private ImageView imgperview;
	
	private Button btn_remove;
	
	private TextView uititle;
	
	private ProgressDialog MyDialog;
	
	private Button mylocation;
	
	private TextView wifi_pwd;
	
	private EditText s_wifi_address;
	
	private TextView wifi_name;
	
	private InputSelectDialog natureDialog;//商铺性质
	
	private InputSelectDialog singleDialog;//商铺性质
	
	private wifiinfo.WifiReceiver receiverWifi;//wifi扫描Event
	
	/**
	 * Progress dialog shown by the submit button; myMessageHandler changes its text and the submit
	 * thread dismisses it.
	 */
	private ProgressDialog dialog;//弹出层
	
	private Context  ctx ;
	
	/**
	 * id is the existing record's server id, empty for a new share or a mac-based edit. t is "1"
	 * in share mode, and oldimg keeps the loaded image name for resubmission. s_wifi_limit is "0"
	 * or "1" and is sent as sharelimit; s_wifi_floor stays "1" until a floor is picked.
	 * s_wifi_nature holds a picker index, with index 5 stored as 99, which the submit thread maps
	 * to the server's nature code.
	 */
	private String id="",look="1",t="",img="",oldimg="",s_wifi_single,s_wifi_nature,s_wifi_limit="0",s_wifi_floor="1",city="";
	
	/**
	 * Coordinates in plain degrees as text; the submit sends these, not lat and lng.
	 */
	private String province="",mac="",b_lat,b_lng;
	
	/**
	 * While this is "1", each location fix overwrites the address and coordinates. Edit mode sets
	 * it to "0" so the loaded record is kept, and the location button sets it back to "1".
	 */
	private String isgetgps="1";//是否是自动获取gps
	
	/**
	 * The submit button sets this to "1" once a password is entered. The submit thread then runs
	 * yz_mima, and the user action logged in share mode depends on it.
	 */
	private String isyzpwd="0";//是否需要验证密码
	
	/**
	 * Latitude and longitude in microdegrees for GeoPoint: for example, 31.2304 degrees is kept as
	 * 31230400. Both stay 0 until the first fix.
	 */
	private int lat, lng;
	
	/**
	 * Record loaded by loadwifiino in edit mode. It stays null until then, and also if a lookup by
	 * id fails.
	 */
	private WifiMod wifidetails;
	
	private Thread mThread;
	
	private ImageView limitbtn;
	
	private TextView hotnature;//商铺性质
	
	private TextView wifi_desc;
	
	private TextView wifi_tel;
	
	private WifiManager mainWifi;  

    // 百度API的 
    LocationListener mLocationListener = null; // onResume时注册此listener，onPause时需要Remove
    BMapManager mBMapMan = null;
    /**
     * Reverse geocoder used by both the location listener and the location button; its results
     * arrive in onGetAddrResult.
     */
    MKSearch mSearch = null;   // 搜索模块，也可去掉地图模块独立使用

      

	private String ssid="",capa="";
	
	private String wenzi="";
	
	/**
	 * Created on the main thread with the activity, so Runnables that tijiaotishi posts here run
	 * on the main thread and can show toasts.
	 */
	private Handler handler = new Handler();
	
	 /**
	  * Upload endpoint. uploadFile appends the mac query to a local copy, so this field keeps its
	  * value across uploads.
	  */
	 private String actionUrl = HttpLogiclAccessor.HOST_URL + "upload.php";
	
	/**
	 * Local path of the cropped photo saved by write2SDimg. Empty means there is no new image, and
	 * the submit then sends oldimg instead.
	 */
	private String uploadFile = "";


	//异步提醒-显当前状态
	private Handler msgHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
		    	case 1:Toast.makeText(ctx, "商铺名称不能为空",Toast.LENGTH_SHORT).show();
		    		   MyDialog.dismiss();
		    	     break;
		    	     
		    	case 2:Toast.makeText(ctx, "商铺地址不能为空",Toast.LENGTH_SHORT).show();
		    	 	   MyDialog.dismiss();
			     break;
			     
		    	case 3:Toast.makeText(ctx, "热点类型不能为空",Toast.LENGTH_SHORT).show();
		    		   MyDialog.dismiss();
			     break;
			     
		    	case 4:Toast.makeText(ctx, "请选择信号源.",Toast.LENGTH_SHORT).show();  
			       	   MyDialog.dismiss();
			     break;
			     
		    	case 5:
		    		Toast.makeText(ctx, "热点性质不能为空",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
			         break;
			    
		    	case 7:
		    		Toast.makeText(ctx, "正在提交",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
		    		finish();
			         break;
			         
		    	case 8:
		    		Toast.makeText(ctx, "提交失败",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
			         break;
			         
		    	case 9:
		    		Toast.makeText(ctx, "提交成功",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
		    		finish();
			         break;
			         
		    	case 10:
		    		Toast.makeText(ctx, "提交失败,请稍后再试!address is null",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
		    		
			         break;
			     
		    	// Sent by the fee button. It flips s_wifi_limit between "0" and "1", swaps the
		    	// icon, and shows the password field only while the value is "1". Starting from
		    	// "0", one tap gives "1" with the field visible, and a second tap hides it again.
		    	case 11://切换开关
		    		if(s_wifi_limit=="0")
		    		{
		    			s_wifi_limit="1";
		    			
		    			limitbtn.setPadding(0, 10, 0, 0);
		    			
		    			limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_yes));//更改按钮ICO
		    			
		    			wifi_pwd.setVisibility(View.VISIBLE);
		    		}
		    		else if(s_wifi_limit=="1")
		    		{
		    			s_wifi_limit="0";
		    			
		    			limitbtn.setPadding(0, 0, 0, 0);
		    			
		    			limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));//更改按钮ICO
		    			
		    			wifi_pwd.setVisibility(View.GONE);
		    			
		    		}
		    	break;
		    	
		    	case 12:
		    		Toast.makeText(ctx, "密码长度不够",Toast.LENGTH_SHORT).show();
		    		MyDialog.dismiss();
		    		
			         break;
			    
		    }
	     }
	};
	
	/**
	 * Index last chosen in the image-source dialog: 0 opens the gallery and 1 the camera. The
	 * field keeps its value between showings, matching the cached dialog's checked row.
	 */
	private int choiseway=0;
	
	/* 提交*/
	private void tishi(String str) {
		Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
	}

	private String password = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_newhot2);
		ctx = this;

		dialog = new ProgressDialog(this);//实例化
		
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
		
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(getTitle());
		MobclickAgent.onError(this);
		Button back_button = (Button) findViewById(R.id.title_back_button);
		// 设置可见
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				finish();
			}
		});
		uititle = (TextView) this.findViewById(R.id.uititle);
		this.initTextViewEvent();

		this.initDialogEvent();
		this
				.initLayoutClickEvent();
		// initRevice runs after initTextViewEvent has bound line_lookpwd and title_textview,
		// because it may hide the one and retitle the other.
		this.initRevice();
		
		
		
		
		btn_newhot = (Button) findViewById(R.id.btn_newhot);
		btn_newhot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Validation runs on the UI thread before the progress dialog appears. Each
				// failure shows a toast and returns, so nothing is sent.
				if("".equals("" + wifi_name.getText())){
					tishi("商铺名称不能为空");//wifi_name
					return;
				}
				if("".equals("" + s_wifi_address.getText())){
					tishi("商铺地址不能为空");//s_wifi_address
					return;
				}
				// Both picker values stay null until a choice is made in their dialog or loaded in
				// edit mode, so an untouched picker blocks the submit.
				if(StringUtils.stringNullOrEmpty(s_wifi_nature)){
					tishi("请选择地点类型");//s_wifi_nature
					return;
				}
				if(StringUtils.stringNullOrEmpty(s_wifi_single)){
					tishi("请选择热点类型");//s_wifi_single
					return;
				}
				String pwd1 =   ""+wifi_pwd.getText();
				
				
			
				// Any entered password switches verification on; the branch also picks the
				// progress text.
				if(pwd1.length()>0){
					isyzpwd = "1";
					wenzi="正在验证密码正确性,请稍候";
				}else{
					wenzi="正在提交,请稍候";
				}
				dialog.setMessage(wenzi);
				dialog.show();
				
				
				new Thread(){
					public void run(){
						
						try {
							
							// ret stays empty unless verification ran, so the password is sent
							// only when yz_mima returned "true".
							String ret = "";
							
							//是否需要验证密码
							if("1".equals(isyzpwd))
							{
								ret = yz_mima(""+wifi_pwd.getText());
								
								
								// yz_mima already polls for up to about six seconds; this adds six
								// more seconds before the result is posted to the progress dialog.
								sleep(6000);
								
								if("true".equals(ret)) {
									tijiaotishi("密码验证成功!");
									Message m1=new Message();
									m1.what=set_t1;
									myMessageHandler.sendMessage(m1);
								}
								else {
									tijiaotishi("密码验证失败!");
									Message m2=new Message();
									m2.what=set_t2;
									myMessageHandler.sendMessage(m2);
								}
								
							}
							
							String imgname = "";
							
							//判断是否上传图片 
							if(!"".equals(uploadFile)) {
								// Waits five seconds, reports the upload step, then uploads.
								// imgname becomes the server's reply text, or empty if the upload
								// throws.
								sleep(5000);
								Message m3=new Message();
								m3.what=set_t3;
								myMessageHandler.sendMessage(m3);
								
								imgname = uploadFile();
								
							}
							
							Message m4=new Message();
							m4.what=set_t4;
							myMessageHandler.sendMessage(m4);
							
							Map<String, String> params = new HashMap<String, String>();
							params.put("name", wifi_name.getText().toString());
							params.put("address", s_wifi_address.getText().toString());
							
							params.put("sharelimit", s_wifi_limit);
							// parseInt throws if s_wifi_nature is not numeric; the catch below
							// then reports a failed submit.
							int  i_key = Integer.parseInt(s_wifi_nature);


							//选择项序号转换为服务端的性质编号
							switch(i_key)
							{
								// Maps the stored picker value to the server's nature code. For
								// example, index 4 sends "1", and index 5 (stored as 99) falls
								// through to case 5 and sends "4". The set_t5 branch of
								// myMessageHandler applies the inverse, so a loaded nature 1
								// becomes "4" and is sent back as "1".
								case 0: 
									params.put("nature", "5");
									
									break;
									
								case 1: 
									params.put("nature", "6");
									
									break;	
									
								case 2: 
									params.put("nature", "2");
									
									break;	
									
								case 3: 
									params.put("nature", "3");
									
									break;
									
								case 4: 
									params.put("nature", "1");
									
									break;
									
								case 99: // 第6项(商业办公楼)的选择记为99
									
								case 5: 
									params.put("nature", "4");
									
									break;
									
								case 6: 
									params.put("nature", "99");
									
									break;
									
								case 7: 
									params.put("nature", "0");
									
									break;
								
								
							}
							// The hotspot type is sent as the raw picker index, and set_t5 loads
							// it back unchanged.
							params.put("hotspottype", s_wifi_single);
							params.put("lat", b_lat);
							params.put("lng", b_lng);
							
							params.put("datasrc", "5");
							params.put("imei", user.imei);
							params.put("memo", ""+wifi_desc.getText());
							params.put("city", city);
							params.put("province", province);
							params.put("floor", s_wifi_floor);
							params.put("phone", ""+wifi_tel.getText());
							// Only a password that yz_mima confirmed is sent; a failed check still
							// submits all the other fields.
							if("true".equals(ret))
							{
								params.put("pwd", ""+wifi_pwd.getText());
								
							}
							//是否有新上传的图片,否则沿用原有的图片地址
							if(!"".equals(uploadFile))
							{
								params.put("img", imgname);
							}
							else
							{
								params.put("img", oldimg);
							}

							//原有MAC地址
							if(!StringUtils.stringNullOrEmpty(mac))
							{
								params.put("mac", mac);
								
								
							}
							
							//老的热点ID
							if(!StringUtils.stringNullOrEmpty(id)) {
								
								// A non-empty id marks an edit of an existing record, so the
								// server receives that id as oldid together with type "2".
								params.put("oldid", id);
								
								params.put("type", "2");
							}
							
							// Blocking network call on this worker thread. The reply is parsed as
							// JSON: "return" equal to "1" means accepted, and "content" then
							// carries the record id.
							String returnStr =HttpLogiclAccessor.getInstance(ctx).submit_newwifi2(ctx,params);
							JSONObject returnObj = new JSONObject(returnStr);
							
							if(returnObj.getString("return").equals("1")){
								
								WifiShareMod wsm = new WifiShareMod();
								
								wsm.setAddress(s_wifi_address.getText().toString());
								wsm.setName(wifi_name.getText().toString());
								
								wsm.setId(returnObj.getString("content"));
								wsm.setStates("0");
								wsm.setRead("0");
								
								// Stores the hotspot locally with states and read set to "0". Any
								// stored record with the returned id is deleted before the new one
								// is added.
								wifisharenew ws = new wifisharenew(ctx);
								
								ws.deleteRecord(returnObj.getString("content") );	
								
								ws.addRecord(wsm); 
								
	                            dialog.dismiss();
	                            
	                            tijiaotishi("提交成功!");//
	                            
	                            // In share mode, a user action of kind 2 is logged when a password
	                            // was entered; this follows isyzpwd, not the check result. In edit
	                            // mode, kind 7 is logged for each accepted submit.
	                            if("1".equals(t)){
	                            	
	                            	if("1".equals(isyzpwd)){
	                            		
	                            		//记录加密的hotspot
		                            	HttpLogiclAccessor.getInstance(ctx).addUserAction(ctx, 2, false, "分享有密码热点");
		                            	
	                            	}
	                            	
	                            	
	                            	
	                            }else{
	                            	//有疑问-热点纠错
		                            HttpLogiclAccessor.getInstance(ctx).addUserAction(ctx, 7, false, "热点纠错");
	                            }
	                            
	                            
							}
							else {
								
								dialog.dismiss();
								
								tijiaotishi("提交失败!");
							}
							
							// Reached after both an accepted and a rejected reply, so the user
							// lands on wifi_sharehot either way; only an exception keeps this
							// screen open.
							Intent i = new Intent(wifi_newhot2.this, wifi_sharehot.class);
							startActivity(i); 
							finish();
							
						} catch (Exception e) {
							// Covers network, upload, JSON and parse failures; the form stays open
							// with its entries, so the user can submit again.
							dialog.dismiss();
							tijiaotishi("提交失败!");
						}
						
					}
				}.start();
			}
		});
		//百度定位相关 -- 生成实例
        BMapApiApp app = (BMapApiApp) this.getApplication();
    	// The map manager lives on the application object, is created only when still null, and is
    	// reused afterwards; onResume and onPause start and stop it.
    	if (app.mBMapMan == null) {
    		app.mBMapMan = new BMapManager(getApplication());
    		app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
    	}
        app.mBMapMan.start();
        
        mSearch = new MKSearch();
        
        // Only reverse-geocoding results are used; the POI and route callbacks are empty.
        mSearch.init(app.mBMapMan, new MKSearchListener() {
        	public void onGetPoiResult(MKPoiResult res, int type, int error) {}
        	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}
        	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}
        	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}
        	public void onGetAddrResult(MKAddrInfo res, int error) {
 
        		try {   
        			
					// A result without poiList is ignored and the address field keeps its text.
					// Otherwise the street address, city and province are all replaced.
					if (res.poiList != null) {
					    Toast.makeText(ctx, "当前地址是：" + res.strAddr, Toast.LENGTH_SHORT).show();
					    s_wifi_address.setText(res.strAddr);
					    MKGeocoderAddressComponent obj = res.addressComponents;
					    city = obj.city;
					    province = obj.province;
				 	}
        		} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	
        });
        
        // Registered in onResume and removed in onPause. Fixes are ignored while isgetgps is "0".
        // Otherwise each fix starts a reverse geocode and stores the position: for example,
        // latitude 31.2304 is kept as 31230400 for GeoPoint and as "31.2304" for the submit.
        mLocationListener = new LocationListener() {
 			@Override
 			public void onLocationChanged(Location location) {
 				if("1".equals(isgetgps))
 				{
	 				if (location != null) {
		                Toast.makeText(ctx, "正在定位当前的地理位置...", Toast.LENGTH_SHORT).show();
		                lat = (int) (location.getLatitude() * 1e6);
		                lng = (int) (location.getLongitude() * 1e6);
		                mSearch.reverseGeocode(new GeoPoint(lat, lng));
		                
		                b_lat = ""+location.getLatitude();
		                b_lng = ""+location.getLongitude();
		                
	                }
 				}
 			}
        };
	}
	
	/**
	 * Lets worker threads show a toast by posting tishi to handler, which runs on the main thread.
	 * The text is copied into a final local so the Runnable can capture it.
	 */
	private void tijiaotishi(String text) {
		
		final String tishi1 = text;
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				tishi(tishi1);
				
			}
		});
	}

	/**
	 * Reads the launch extras; without extras the screen stays a blank new share with automatic
	 * location. A missing extra is read as the text "null" through string concatenation, except
	 * id, which defaults to empty. t equal to "1" means share mode; any other t means edit mode,
	 * which stops location fixes from overwriting fields and loads the existing record.
	 */
	private void initRevice() {

		if( getIntent().getExtras() != null){
			id = getIntent().getExtras().getString("id", "");// wifiinfo 的编辑不带 id：按 mac 加载
			mac = "" + getIntent().getExtras().get("mac");
			ssid = "" + getIntent().getExtras().get("ssid");
			capa = "" + getIntent().getExtras().get("capa");
			t = "" + getIntent().getExtras().get("t");
			look = ""+ getIntent().getExtras().get("look");
			if("0".equals(look)) line_lookpwd.setVisibility(View.GONE);
			if("1".equals(t)) {
				title_textview.setText("信息分享");
				
			} else {
				
				//加载已有热点信息 
				isgetgps="0"; //更改为不需要自动定位 
				// Runs loadwifiino off the main thread, then sends set_t5 so that myMessageHandler
				// fills the form on the main thread.
				new Thread(){
					public void run(){
						
						tijiaotishi("正在加载数据,请稍候");
						loadwifiino();
							
						Message m=new Message();
						m.what=set_t5;
						myMessageHandler.sendMessage(m);
						
						try {
							sleep(1000);
						} catch (Exception e) {
							
						}
						
						// The image is downloaded on this worker thread and passed in obj. obj
						// stays null when the record has no image name, and set_t6 then leaves the
						// preview hidden.
						Message m6=new Message();
						m6.what=set_t6;
						if (wifidetails != null && !StringUtils.stringNullOrEmpty(wifidetails.img)) {
							m6.obj = loadImageFromUrl(HttpLogiclAccessor.HOST_URL + "upload/"+wifidetails.img);
						}
						myMessageHandler.sendMessage(m6);
					}
				}.start();
				
			}
		}
	}
	
 
    /**
     * Downloads and decodes an image, returning null on any exception or when decoding yields no
     * bitmap. It blocks on the network, so callers run it on a worker thread.
     */
    public static Bitmap loadImageFromUrl(String urlStr) {

        Bitmap b = null;
        
        try {
        	
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
   
            b = BitmapFactory.decodeStream(bis);
            
        } catch (Exception e) {
        	
        }
        
           
        return b;
    }

    
	//重写拍照回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != NONE) {
			// Camera result: EXTRA_OUTPUT already wrote the photo to wificity/temp.jpg, so no data
			// Intent is needed. The folder is created if missing, and the file goes to the crop
			// step.
			if (requestCode == PHOTOHRAPH) {
				
		
				String savePath = Environment.getExternalStorageDirectory()
						+ "/wificity";
						File file = new File(savePath);
						if (!file.exists()) {
							boolean state = file.mkdir();
							Log.e("mywifi", savePath + "|" + String.valueOf(state));
						}
						File picture = new File(savePath + "/temp.jpg");

				startPhotoZoom(Uri.fromFile(picture));
				

			}
			// 读取相册缩放图片
			if(data!=null)
			{
				// Gallery result: the picked image URI goes to the crop step, whose result comes
				// back as PHOTORESOULT.
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				// 处理结果
				if (requestCode == PHOTORESOULT) {
							// Crop result: because return-data is set, the 128x128 bitmap arrives
							// in the "data" extra. It replaces the pick button in the preview, and
							// the remove button appears.
							Bundle extras = data.getExtras();
							if (extras != null) {
								// 取得extras中的Bitmap对象
								Bitmap photo = extras.getParcelable("data");

								// Bitmap对象压缩为字节数组
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
								
								btn_getimg.setVisibility(View.GONE);
								
								imgperview.setVisibility(View.VISIBLE);

								imgperview.setImageBitmap(photo);
								
								btn_remove.setVisibility(View.VISIBLE);
									/*
									 * 以当前时间作为文件名保存到SD卡
									 */
									try {
										// The file is named after the current time in
										// milliseconds, and its returned path becomes uploadFile.
										// A write failure leaves uploadFile unchanged.
										uploadFile = write2SDimg("wificity", "" + new Date().getTime() + ".jpg", photo);
									} catch (Exception e) {

									}
							}
						}
					
						super.onActivityResult(requestCode, resultCode, data);
				}
			
		}
		
	}
	
	/**
	 * 创建SD卡目录
	 * @param dirName
	 * @return
	 */
	public File creatSDDir(String dirName) {
		// mkdirs creates any missing parent folders and does nothing if the folder exists; its
		// result is not checked.
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + dirName);
		dir.mkdirs();
		return dir;
	}
	/**
	 * 把文件保存到SD卡的指定目录
	 * @param path
	 * @throws IOException
	 */
	public String write2SDimg(String path, String fileName, Bitmap bm)
			throws IOException {
		// Creates the path folder but always writes into wificity, so the two agree only when path
		// is "wificity", as in onActivityResult. The bitmap is written as PNG data, and the
		// returned absolute path is the file that uploadFile reads.
		creatSDDir(path);
		
		File f = new File(Environment.getExternalStorageDirectory() + "/wificity/" + fileName);
		
		f.createNewFile();
		
		FileOutputStream fOut = null;
		
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
		
		bm.compress(Bitmap.CompressFormat.PNG, 50, fOut);
		
		try {
			fOut.flush();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return Environment.getExternalStorageDirectory() + "/wificity/" + fileName;
	}
	
//上传文件方法 
private String uploadFile() { 
	
	// Sends the saved image as a raw POST body: the file bytes followed by the text &mac= and the
	// mac, which also appears in the query string. The whole reply body is returned and used by
	// the submit as the image name. Any exception returns an empty string, so the submit then
	// sends an empty img.
	String ret = "";
	
	try { 
		  
	   String boundary = "*****"; 
	   String actionUrl = this.actionUrl + "?mac="+mac; // 每次上传都从原地址起，重试不叠加
   
    	URL url = new URL(actionUrl);  
	  
	   HttpURLConnection con = (HttpURLConnection) url.openConnection(); 
	   /* 允许Input、Output，不使用Cache 
	   */ 
	   con.setDoInput(true); 
	   con.setDoOutput(true); 
	   con.setUseCaches(false); 
	   /* 设置传送的method=POST 
	   */ 
	   con.setRequestMethod("POST"); 
	   /* 
	   setRequestProperty 
	   */ 
	   con.setRequestProperty("Connection", "Keep-Alive"); 
	   con.setRequestProperty("Charset", "UTF-8"); 
	   con.setRequestProperty("enctype", "multipart/form-data;boundary=" + boundary); 
	   
	   	DataOutputStream ds = new DataOutputStream(con.getOutputStream()); 
	   
	   FileInputStream fStream = new FileInputStream(uploadFile); 
	   /* 设置每次写入1024bytes */ 
	   int bufferSize = 1024; 
	   byte[] buffer = new byte[bufferSize]; 
	   int length = -1; 
	   // Copies the file in 1024-byte chunks until read returns -1 at end of file.
	   while((length = fStream.read(buffer)) != -1) { 
	    /* 将资料写入DataOutputStream中 */ 
	    ds.write(buffer, 0, length); 
	   } 
		 ds.write(("&mac="+mac).getBytes());
		 
	   fStream.close(); 
	   
	 
		    ds.flush(); 
			    /* 取得Response内容 */ 
					InputStream is = con.getInputStream(); 
					
					int ch; 
					StringBuffer b = new StringBuffer(); 
					
					while( ( ch = is.read() ) != -1 ) { 
				    b.append( (char)ch ); 
				   } 
					ret = b.toString();
				   ds.close(); 
    } catch (Exception e) { 
	  
	} 
	
	return ret; 
}  


//裁剪图片方法实现
  public void startPhotoZoom(Uri uri) {

		// Asks a crop activity for a square 128x128 crop of uri. With return-data set, the bitmap
		// comes back in the result Intent and is handled under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

  /**
	 * 连接指定热点以验证密码,返回是否连接成功
	 */

	private String yz_mima(String pwd) {
		
		// Disconnects the current network, then adds a configuration for ssid built from the
		// capability text capa with pwd as its key. It enables that network and waits for the
		// connection. The result is "true" only if, within twelve half-second polls, the
		// supplicant reaches COMPLETED on that SSID.
		WifiInfo info = mainWifi.getConnectionInfo();
		mainWifi.disconnect();

		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// The SSID and keys are wrapped in double quotes, which WifiConfiguration reads as plain
		// text rather than hex; the same quoted SSID is compared with getSSID below.
		config.SSID = "\"" + ssid + "\"";

		// indexOf > 0 counts a keyword only after the first character. WEP is tested before WPA,
		// and any other capa is configured as an open network.
		if(capa.indexOf("WEP")  > 0)
		{
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.hiddenSSID = true;
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.SHARED);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.wepTxKeyIndex = 0;
				
		}
		else if (capa.indexOf("WPA") > 0) {
			
				config.preSharedKey = "\"" + pwd + "\"";
				config.hiddenSSID = true;
				config.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				
				// Cipher choice: with both CCMP and TKIP listed, both are allowed, and the next
				// test adds CCMP again. With only one of them listed, only that cipher is allowed;
				// with neither, both are.
				if(capa.indexOf("CCMP")  > 0
				 &&capa.indexOf("TKIP")  > 0)
				{
					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
					config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
					
					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
					config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
				}
					
				if(capa.indexOf("CCMP")  > 0)
				{
					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP); 
					config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);	
				
				}else if(capa.indexOf("TKIP")  > 0)
				{
					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
					config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
					
				}else 
				{
					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP); 
					config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);	

					config.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
					config.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
				}
				
				// WPA2 selects the RSN protocol; otherwise WPA is used.
				if(capa.indexOf("WPA2")  > 0)
				{
					config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); 
				}
				else if (capa.indexOf("WPA") > 0)
				{
					config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				}
				else
				{
					config.allowedProtocols.set(WifiConfiguration.Protocol.RSN); 
					config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				}
				
				config.status = WifiConfiguration.Status.ENABLED;
				

			
			
		} else {
			config.wepKeys[0] = ""; 
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
			
			
		}
		

		
		
		
		
		// addNetwork returns -1 when the configuration is rejected; enableNetwork then returns
		// false, the loop below never runs, and the result is "false". Passing true to
		// enableNetwork disables other networks, so the device tries only this one.
		int netId = mainWifi.addNetwork(config);
		config.networkId = netId;

		boolean enabled = mainWifi.enableNetwork(netId, true);	
		// enableNetwork只说明网络已启用：约6秒内连上该热点并完成认证才算密码正确
		boolean connected = false;
		for (int i = 0; enabled && !connected && i < 12; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			info = mainWifi.getConnectionInfo();
			// Success needs the same quoted SSID and a COMPLETED supplicant state. For example, a
			// network that completes on the fourth poll returns after about two seconds.
			connected = info != null && config.SSID.equals(info.getSSID()) && info.getSupplicantState() == SupplicantState.COMPLETED;
		}
		
		

		// Returned as text because the submit thread compares it with "true".
		return "" + connected;
		

	}
	
	/**
	 * showDialog builds each dialog once through this method and reuses it, so the checked row
	 * persists between showings. In the three pickers a tap applies the choice at once, and both
	 * buttons only close the dialog, so Cancel does not undo a tap.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG__HOTSPOTTYPE://调查方式
				dialog = new AlertDialog.Builder(wifi_newhot2.this).setTitle(getString(R.string.newhot_single))
					.setSingleChoiceItems(R.array.signal,0,new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	// The index itself is stored and later sent as hotspottype.
					    	s_wifi_single = String.valueOf(whichButton);
					    	hotspottype.setText(getResources().getStringArray(R.array.signal)[whichButton]);
					    }
					  }
					).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					      
					    }
					  }
					).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
	
					    }
					  }
					).create();
			    break;
			case DIALOG__HOTNATURE://商铺性质
				dialog = new AlertDialog.Builder(wifi_newhot2.this).setTitle(getString(R.string.newhot_trade))
					.setSingleChoiceItems(R.array.nature,0,new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	//第6项记为99
					    	int chose = whichButton;
					    	if(whichButton == 5) {
					    		chose = 99;
					    		
					    	}
					    	s_wifi_nature = String.valueOf(chose);
					    	// The label uses the real row index, so it matches the row even when
					    	// 99 is stored.
					    	hotnature.setText(getResources().getStringArray(R.array.nature)[whichButton]);
					    }
					  }
					).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	
					    }
					  }
					).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
	
					    }
					  }
					).create();
			    break;
			case DIALOG__FLOOR://楼层
				dialog = new AlertDialog.Builder(wifi_newhot2.this).setTitle("楼层")
					.setSingleChoiceItems(R.array.floornum,0,new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					        // The floor is stored as the array's text, not its index, and is sent
					        // unchanged.
					        s_wifi_floor = getResources().getStringArray(R.array.floornum)[whichButton];
					        floor.setText(s_wifi_floor);
					    }
					  }
					).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					      
					    }
					  }
					).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
	
					    }
					  }
					).create();
			    break;
			case DIALOG_SINGLE_CHOICE: 
				
				dialog = new AlertDialog.Builder(this)  
		         .setTitle("请选择")  
		         .setSingleChoiceItems(R.array.camtype, 0, new DialogInterface.OnClickListener() {  
		             public void onClick(DialogInterface dialog, int whichButton) {  
		                choiseway = whichButton;  
		            }  
		         })  
		         .setPositiveButton("确认",  
		             new DialogInterface.OnClickListener() {  
		                 public void onClick(DialogInterface dialog,  
		                         int whichButton) {  
		                	 
		                	 // Read only when OK is pressed. Option 0 picks from the gallery and
		                	 // returns through the PHOTOZOOM branch. Option 1 captures with the
		                	 // camera into wificity/temp.jpg, the file the PHOTOHRAPH branch reads
		                	 // back.
		                	 if(choiseway==0){
		                	 
		                		 Intent intent = new Intent(Intent.ACTION_PICK, null);

		                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
  		                        
		                                 "image/*");
		 
		                         startActivityForResult(intent, PHOTOZOOM);
		                         }
		                		 else if(choiseway==1){
			                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			                         
		                            intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/wificity/temp.jpg")));
                                    startActivityForResult(intent,  PHOTOHRAPH);
                                    };

                   }  
               })
               .create();
				
				
			break;
		  default : dialog = null; break;		
		}
		return dialog;
	}
	
	/**
	 * Each picker button opens its dialog through showDialog, which builds it in onCreateDialog on
	 * first use.
	 */
	private void initLayoutClickEvent() {
		// 热点类型==========
		this.hotspottype = (Button) this.findViewById(R.id.hotspottype);
		// 点击弹出选择框
		this.hotspottype
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DIALOG__HOTSPOTTYPE);
					}
				});
		// 商铺性质------------
		this.hotnature = (Button) this.findViewById(R.id.hotnature);
		// 点击弹出选择框
		this.hotnature
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DIALOG__HOTNATURE);
					}
				});
		
		
		
		// 楼层============
		this.floor = (Button) this.findViewById(R.id.floor);
		// 点击弹出选择框
		this.floor.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showDialog(DIALOG__FLOOR);
					}
				});
	}

	/**
	 * 设置文本事件
	 */
	private void initTextViewEvent() {
		
		// Binds the fields that initRevice, myMessageHandler and the submit thread read, so
		// onCreate calls this before those can run.
		this.line_lookpwd = (LinearLayout) this.findViewById(R.id.line_lookpwd);
		
		this.title_textview = (TextView) this.findViewById(R.id.title_textview);
		
		this.btn_getimg = (Button) this
				.findViewById(R.id.btn_getimg);
		this.btn_getimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});
		
		this.imgperview = (ImageView) this.findViewById(R.id.imgperview);
		
		this.btn_remove = (Button) this
				.findViewById(R.id.btn_remove);
		this.btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Remove reopens the source picker, so the image is replaced rather than cleared;
				// uploadFile keeps its old path until a new crop is saved.
				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});

		this.wifi_desc = (EditText) this.findViewById(R.id.wifi_desc);
		this.wifi_tel = (EditText) this.findViewById(R.id.wifi_tel);
		this.wifi_pwd = (EditText) this.findViewById(R.id.wifi_pwd);
		this.wifi_name = (EditText) this.findViewById(R.id.wifi_name);
		this.s_wifi_address = (EditText) this.findViewById(R.id.s_wifi_address);
		
		mylocation = (Button) this.findViewById(R.id.mylocation);
		mylocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Turns updates from location fixes back on, then reverse-geocodes the last stored
				// microdegree point at once; before any fix that point is 0,0.
				isgetgps = "1";
				
				Toast.makeText(ctx, "定位中", Toast.LENGTH_SHORT).show();
				mSearch.reverseGeocode(new GeoPoint(lat, lng));
				
			}
		});

		limitbtn = (ImageView) this.findViewById(R.id.limitbtn);
		//更换图标
		limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));//更改按钮ICO

		limitbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示隐藏密码 
				Message message = new Message();
				// The toggle goes through msgHandler as message 11, which flips s_wifi_limit and
				// the password field.
				message.what=11;
				msgHandler.sendMessage(message);
			}
		});
		
		
	}

	/**
	 * 对话框事件
	 */
	private void initDialogEvent() {
		
	}
	
	@Override
	protected void onResume() {
	  //百度定位module
      BMapApiApp app = (BMapApiApp)this.getApplication();
      // Uses the app.mBMapMan that onCreate created. Fixes reach mLocationListener only between
      // onResume and onPause.
      app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
      app.mBMapMan.start();
      
	  super.onResume();
	  MobclickAgent.onResume(this);
	 }
	  
	@Override
	 protected void onPause() {
		//百度定位module
		BMapApiApp app = (BMapApiApp)this.getApplication();
	    // Removing the listener and stopping the manager keeps location fixes from changing the
	    // form while the screen is in the background.
	    app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	    app.mBMapMan.stop();
	    
	    super.onPause();
	    MobclickAgent.onPause(this);
	 }    

	
	/**
	 * 提交进度提示及已有热点数据的显示
	 */
	
	Handler myMessageHandler = new Handler() 
	{   
     public void handleMessage(Message msg) 
  {   
		   // Runs on the main thread, so progress text from the submit thread and data from the
		   // loading thread reach the views here.
		   switch (msg.what) 
		   {   
		   
		   				case set_t1:
		   					dialog.setMessage("密码验证成功,执行下一步操作,请稍候");
		   					break;
		   
		   				case set_t2:
		   					dialog.setMessage("密码验证失败,执行下一步操作,请稍候");
		   					break;
		   
		   				case set_t3:
		   					dialog.setMessage("正在上传图片,请稍候");
		   					break;
		   
		   				case set_t4://正在提交数据,请稍候
		   					dialog.setMessage("正在提交数据,请稍候");
		   					break;
		   					
		   				case set_t5://显示当前数据
		   					// Skipped if the location button set isgetgps back to "1" before the
		   					// load finished, so a newer location is not overwritten.
		   					if("0".equals(isgetgps))
		   					{
			   					if(!"".equals(id)) line_lookpwd.setVisibility(View.GONE);
			   					// null means the lookup by id failed. A failed lookup by mac
			   					// instead leaves the empty WifiMod created in loadwifiino, and the
			   					// form is filled with its defaults.
			   					if(wifidetails == null) {
			   						tishi("加载数据失败");
			   						break;
			   					}
			   					
			   					wifi_name.setText(""+wifidetails.name);
			   					s_wifi_address.setText(""+wifidetails.address);
			   					
			   					s_wifi_floor = wifidetails.floor;
			   					if(!"".equals(s_wifi_floor)) floor.setText(""+s_wifi_floor);
			   					
			   					// Inverse of the submit mapping, from server nature to stored
			   					// picker value: for example, 4 becomes "5", which the submit maps
			   					// back to "4". An unlisted nature leaves both the label and
			   					// s_wifi_nature unchanged.
			   					switch(wifidetails.nature)
			   					{
				   					case 1: 
				   						hotnature.setText("商铺");
				   						s_wifi_nature = "4";
				   					break;
				   
				   					case 2: 
				   						hotnature.setText("餐厅");
				   						s_wifi_nature = "2";
				   					break;	
				   					case 3: 
				   						hotnature.setText("酒店");
				   						s_wifi_nature="3";
				   					break;	
				   					case 4: 
				   						hotnature.setText("商业办公楼");
				   						s_wifi_nature = "5";
				   					break;
				   					case 5: 
				   						hotnature.setText("咖啡厅");
				   						s_wifi_nature = "0";
				   					break;
				   					case 6: 
				   						hotnature.setText("酒吧");
				   						s_wifi_nature = "1";
				   					break;	 
									case 0: 
										hotnature.setText("个人");
										s_wifi_nature = "7";
									break;
									case 99: 
										hotnature.setText("其他");
										s_wifi_nature = "6";
									break;
									
			   					}
			   					
			   					// The hotspot type is kept as its index for resubmission; values
			   					// other than 0 to 2 get no label but are still stored.
			   					s_wifi_single = String.valueOf(wifidetails.hotspottype);
			   					
			   					switch(wifidetails.hotspottype)
			   					{
									case 0: 
										hotspottype.setText("普通WIFI"); 
									
									break;
									case 1: 
										hotspottype.setText("CMCC") ;
									
									break;
									
									case 2: 
										hotspottype.setText("CHINNET");
									
									break;
			   					}
			   					
			   					
			   					
			   					wifi_desc.setText(""+wifidetails.memo);
			   					wifi_tel.setText(""+wifidetails.phone);
			   					
			   					// Coordinates, city and province come from the record. oldimg
			   					// keeps the image name, so a submit without a new photo sends it
			   					// again.
			   					b_lat = "" + wifidetails.ba_latitude;
			   					b_lng = "" + wifidetails.ba_longitude;
			   					city = wifidetails.city;
			   					province = wifidetails.province;
			   					
			   					oldimg = wifidetails.img;
			   					
			   					System.out.println("oldimg:"+oldimg);
		   					}
		   				
		   					break;
		   
		   				case set_t6://如果图片有加载 
		   					
		   					// Shows the bitmap downloaded by the loading thread; a null bitmap
		   					// leaves the pick button in place.
		   					if("0".equals(isgetgps) && wifidetails != null)
		   					{
			   					img = wifidetails.img;
			   					
			   					if(!StringUtils.stringNullOrEmpty(img))
			   					{
			   						
			   						Bitmap	b =  (Bitmap) msg.obj;
			   					
			   						if(b != null)
			   						{ 
			   							btn_getimg.setVisibility(View.GONE);
			   							
			   							imgperview.setVisibility(View.VISIBLE);
			   							
			   							imgperview.setImageBitmap(b);
			   							
			   							btn_remove.setVisibility(View.VISIBLE);
			   						}
			   					}
			   				
		   					}
		   				
		   					break;
		   
      }   
       super.handleMessage(msg); 
  }   
};
	
	private void loadwifiino() {
		// Runs on the calling worker thread. With an empty id it fetches by mac through
		// getWifiHot2; otherwise it fetches by id through getWifiHot. In both cases Gson decodes
		// the reply's content field into WifiMod. Any exception is swallowed, leaving wifidetails
		// as it was at that point.
		try {
			if("".equals(id))
			{
				wifidetails = new WifiMod();
				//新增
	   			String returnStr =HttpLogiclAccessor.getInstance(ctx).getWifiHot2(ctx,mac);
	   			JSONObject returnJson = new JSONObject(returnStr);
	   			//1.创建GsonBuilder实例
	   			GsonBuilder gsonb = new GsonBuilder();
	   			//2.通过工厂方法从GsonBuilder实例获取Gson实例
	   			Gson gson = gsonb.create();
	   			//3.调用fromJson(String,Class)如果需要解析一个json字符串到一个普通的java类
	             //fromJson方法有很多重载方法，包括了复杂的泛型对象的解析
	   			wifidetails = gson.fromJson(returnJson.getString("content"),WifiMod.class);
			
			} else {
				//详情
				String returnStr =HttpLogiclAccessor.getInstance(ctx).getWifiHot(ctx,id);
				JSONObject returnJson = new JSONObject(returnStr);
				//1.创建GsonBuilder实例
				GsonBuilder gsonb = new GsonBuilder();
				//2.通过工厂方法从GsonBuilder实例获取Gson实例
				Gson gson = gsonb.create();
				//3.调用fromJson(String,Class)如果需要解析一个json字符串到一个普通的java类
	          //fromJson方法有很多重载方法，包括了复杂的泛型对象的解析
				wifidetails = gson.fromJson(returnJson.getString("content"),WifiMod.class);
			}
			
			
		} catch (Exception e) {

		}
	}

	
	
}
