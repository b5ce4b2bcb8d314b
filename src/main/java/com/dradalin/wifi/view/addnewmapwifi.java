/*
 * An Android form screen for sharing a new Wi-Fi hotspot or editing a stored one. The user fills
 * in name, address, floor, place type and hotspot type, and can pick or shoot a photo that is
 * cropped to 128x128 and saved to external storage. Coordinates come from one of three places:
 * Baidu location updates while isgetgps is "1", a map pick read back from the "SP_selectmap"
 * preferences in onResume, or a loaded record. Submitting runs on a worker thread that uploads the
 * photo, posts a parameter map through HttpLogiclAccessor and reports back through main-thread
 * handlers. In edit mode a second worker thread loads the record and its image, then sends
 * messages 5 and 6 to fill the form.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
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
import com.dradalin.wifi.model.WifiMod;
import com.dradalin.wifi.ui.InputSelectDialog;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.IOUtils;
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
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most form state is kept as strings so it can go into the submit map as it stands; the dialogs
 * and handlers below write these fields and the submit thread reads them.
 */
public class addnewmapwifi extends BaseActivity {

	private Context ctx;
	private Button mylocation,btn_newhot,btn_remove,btn_getimg,hotspottype,hotnature,floor;
	private WifiManager mainWifi;
	/**
	 * NONE equals the result code 0 that Android returns for a cancelled activity, so
	 * onActivityResult stops there on cancel. The next three are request codes: camera capture,
	 * gallery pick and crop result.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private EditText wifi_desc,wifi_tel,wifi_pwd,wifi_name,s_wifi_address;
	private ImageView limitbtn,imgperview;
	/**
	 * An empty id means a new record; a non-empty id makes the submit send type "2" with oldid.
	 * oldimg holds the image name of a loaded record and is resent when no new photo is taken.
	 */
	private String id = "",look="1",t="",img="",oldimg="";
	/**
	 * s_wifi_limit flips between "0" and "1" through message 11. s_wifi_floor "0" means no floor
	 * has been chosen and blocks submission. s_wifi_nature and s_wifi_single stay null until a
	 * dialog row is tapped or a record is loaded.
	 */
	private String s_wifi_limit = "0",s_wifi_nature,s_wifi_single,s_wifi_floor="0";
	private ProgressDialog dialog;
	private TextView title_textview,uititle;
	/**
	 * b_lat and b_lng are decimal-degree strings sent as they are. While isgetgps is "1", location
	 * updates may overwrite them; a map pick or an edit load sets it to "0".
	 */
	private String b_lat,b_lng,city="",province="",address="",mac="",isgetgps = "1",isyzpwd = "0",type ="";
	/**
	 * Microdegree coordinates for the Baidu GeoPoint, e.g. latitude 39.9 becomes 39900000.
	 */
	private int lat, lng;
	LocationListener mLocationListener = null;
	BMapManager mBMapMan = null;
	MKSearch mSearch = null;
	private WifiMod wifidetails;
	private Thread mThread;
	private LinearLayout line_lookpwd;
	private ProgressDialog MyDialog;
	private InputSelectDialog natureDialog,singleDialog;
	private String wenzi="";
	/**
	 * Created on the main thread, so runnables posted by tijiaotishi from worker threads run where
	 * Toasts may be shown.
	 */
	private Handler handler = new Handler();
	private wifiinfo.WifiReceiver receiverWifi;
	/**
	 * uploadFile holds the path of the saved cropped photo; while it is empty the submit skips the
	 * upload and reuses oldimg.
	 */
	private String actionUrl = HttpLogiclAccessor.HOST_URL + "upload.php";
	private String uploadFile ="";
	/**
	 * A main-thread handler. Each validation or failure case shows a toast and dismisses MyDialog,
	 * cases 7 and 9 also close the screen, and case 11 toggles the sharing-limit flag.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					Toast.makeText(ctx, "商铺名称不能为空", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 2:
					Toast.makeText(ctx, "商铺地址不能为空", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 3:
					Toast.makeText(ctx, "热点类型不能为空", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 4:
					Toast.makeText(ctx, "请选择信号源.", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 5:
					Toast.makeText(ctx, "热点性质不能为空", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 7:
					Toast.makeText(ctx, "正在提交", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					addnewmapwifi.this.finish();
					break;
				case 8:
					Toast.makeText(ctx, "提交失败", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 9:
					Toast.makeText(ctx, "提交成功", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					addnewmapwifi.this.finish();
					break;
				case 10:
					Toast.makeText(ctx, "提交失败,请稍后再试!address is null", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				case 11:
					// Flips the flag and its icon: "0" becomes "1" with fee_yes, and "1" becomes
					// "0" with fee_no.
					if(s_wifi_limit=="0"){
						s_wifi_limit="1";
						limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_yes));
					}else if(s_wifi_limit=="1"){
						s_wifi_limit="0";
						limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));
					}
					break;
				case 12:
					Toast.makeText(ctx, "密码长度不够", Toast.LENGTH_SHORT).show();
					MyDialog.dismiss();
					break;
				}
		};
	};
    /**
     * Sets up the views, reads the intent, wires the submit button and attaches to the shared
     * Baidu map manager. Location updates only start in onResume.
     */
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_newhot2);
        ctx = this;
        dialog = new ProgressDialog(this);
        mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(this.getTitle());
        MobclickAgent.onError(this);
		
        Button back_button = (Button)findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        uititle=(TextView)findViewById(R.id.uititle);
        
        // initTextViewEvent must run before initRevice and the line_lookpwd call, because it
        // assigns line_lookpwd and title_textview, which both of those use.
        initTextViewEvent();
        initDialogEvent();
        initLayoutClickEvent();
        initRevice();
        line_lookpwd.setVisibility(View.VISIBLE);
        
        btn_newhot=(Button)findViewById(R.id.btn_newhot);
        btn_newhot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: name, address, floor, place type, hotspot type. The first
				// failure shows a toast and nothing is sent. Appending "" turns the Editable into
				// a String.
				if("".equals(wifi_name.getText()+"")){
					tishi("名称不能为空");
				}else if("".equals(s_wifi_address.getText()+"")){
					tishi("地址不能为空");
				}else if("0".equals(s_wifi_floor)){
					tishi("请选择楼层!");
				}else if(StringUtils.stringNullOrEmpty(s_wifi_nature)){
					tishi("请选择地点类型");
				}else if(StringUtils.stringNullOrEmpty(s_wifi_single)){
					tishi("请选择热点类型");
				}else{
					// The progress dialog starts with wenzi, which is empty; the worker thread
					// later changes its text through myMessageHandler.
					dialog.setMessage(wenzi);
					dialog.show();
					new Thread(){
						@Override
						public void run() {
							try {
								String imgname="";
								// Only when a photo was saved: wait five seconds, switch the
								// progress text to the upload message, then upload. imgname
								// becomes the server's reply, or "" if the upload throws.
								if(!"".equals(uploadFile)){
									sleep(5000);
									Message message = new Message();
									message.what = set_t3;
									myMessageHandler.sendMessage(message);
									imgname = uploadFile();
								}
								// set_t4 switches the progress text to the data-submission message
								// before the request is built.
								Message message = new Message();
								message.what = set_t4;
								myMessageHandler.sendMessage(message);
								
								Map<String, String> map = new HashMap<String, String>();
								map.put("name",wifi_name.getText().toString());
								map.put("address", s_wifi_address.getText().toString());
								map.put("sharelimit", s_wifi_limit);
								// Translate the selected place type into the server's nature code
								switch (Integer.parseInt(s_wifi_nature)) {
								case 0:
									map.put("nature", "5");
									break;
								case 1:
									map.put("nature", "6");
									break;
								case 2:
									map.put("nature", "2");
									break;
								case 3:
									map.put("nature", "3");
									break;
								case 4:
									map.put("nature", "1");
									break;
								case 99: // 第6项(商业办公楼)的选择记为99
								case 5:
									map.put("nature", "4");
									break;
								case 6:
									map.put("nature", "99");
									break;
								case 7:
									map.put("nature", "0");
									break;
								}
								// The hotspot type is the dialog row index, sent without
								// translation.
								map.put("hotspottype", s_wifi_single);
								// These hold whichever source set them last: the location
								// listener, a map pick or the loaded record.
								map.put("lat", b_lat);
								map.put("lng", b_lng);
								map.put("datasrc", "5");
								map.put("imei", user.imei);
								map.put("memo", wifi_desc.getText()+"");
								map.put("city", city);
								map.put("province", province);
								map.put("floor", s_wifi_floor);
								map.put("phone", wifi_tel.getText()+"");
								// A photo taken in this session sends the uploaded name; otherwise
								// the loaded record's image name is sent, so an edit without a new
								// photo keeps the old image.
								if(!"".equals(uploadFile)){
									map.put("img", imgname);
								}else{
									map.put("img", oldimg);
								}
								
								if(!StringUtils.stringNullOrEmpty(mac)){
									map.put("mac", mac);
								}
								// A non-empty id sends an edit (type "2" with oldid); otherwise it
								// sends a new share (type "1").
								if(!StringUtils.stringNullOrEmpty(id)){
									map.put("oldid", id);
									map.put("type", "2");
								}else{
									map.put("type", "1");
								}
								// The reply is JSON whose "return" field is "1" on success. Any
								// other value shows the failure toast, and so does any exception
								// from the network, JSON parsing or parseInt. Toasts go through
								// tijiaotishi because this is a worker thread.
								String returnStr = HttpLogiclAccessor.getInstance(ctx).submit_newwifi_map(ctx,map);
								JSONObject returnJson = new JSONObject(returnStr);
								String flagStr = returnJson.getString("return");
								if (flagStr.equals("1")) {
									dialog.dismiss();
									tijiaotishi("分享成功!");
									// The user action is recorded only after a successful share.
									HttpLogiclAccessor.getInstance(ctx).addUserAction(ctx,1,false,"分享商业热点");
								}else{
									dialog.dismiss();
									tijiaotishi("提交失败!");
								}
							} catch (Exception e) {
								dialog.dismiss();
								tijiaotishi("提交失败!");
							}
						}
					}.start();
				}
			}
		});
        
        // One BMapManager lives on the application object. It is created and initialised on first
        // use, then started here; MKSearch routes reverse-geocode results to MySearchListener.
        BMapApiApp app = (BMapApiApp)this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MySearchListener());
		
		// Acts only while isgetgps is "1". It writes state "0" to the same preferences onResume
		// reads, converts the fix to microdegrees to ask for the city and province, and keeps full
		// decimal strings for submission.
		mLocationListener = new LocationListener(){
			@Override
            public void onLocationChanged(Location location) {
				if("1".equals(isgetgps)){
				    SharedPreferences MyPreferences 
				    	= getSharedPreferences("SP_selectmap", MODE_PRIVATE);
				    SharedPreferences.Editor MyEditor = MyPreferences.edit();
				    MyEditor.putString("state", "0");
				    MyEditor.commit();
					if (location != null){
						lat = (int)(location.getLatitude()*1e6);
						lng = (int)(location.getLongitude()*1e6);
						mSearch.reverseGeocode(new GeoPoint(lat ,lng ));
						
						b_lat = ((location.getLatitude())+"");
						b_lng = ((location.getLongitude())+"");
					}
				}
			}
		};
        
    }
    /**
     * Lets worker threads show a toast: the text is copied into a final local and the toast is
     * posted to the main-thread handler.
     */
    private void tijiaotishi(String text){
    	  final String message = text;
          handler.post(new Runnable() {
              @Override
              public void run() {
            	  tishi(message);
              }
          });
    }
    /**
     * Only type "edit" reads the other extras. Because get(...)+"" is string concatenation, a
     * missing extra becomes the text "null", not "". When t is "1" only the title changes and GPS
     * stays on; any other t turns GPS off and loads the record.
     */
    private void initRevice(){
    	type = getIntent().getExtras().get("type")+"";
    	if("edit".equals(type)){
    		id=getIntent().getExtras().get("id")+"";
    		mac=getIntent().getExtras().get("mac")+"";
    		ssid=getIntent().getExtras().get("ssid")+"";
    		capa=getIntent().getExtras().get("capa")+"";
    		t=getIntent().getExtras().get("t")+"";
    		look=getIntent().getExtras().get("look")+"";
    		if("1".equals(t)){
    			title_textview.setText("信息分享");
    			return;
    		}else{
    			// Turning GPS off keeps location updates from replacing the record's coordinates,
    			// and it lets message 5 and message 6 act.
    			isgetgps="0";
				// The record is loaded here and message 5 fills the form with it; the stored image
				// is downloaded here too and message 6 shows it. Handler messages run in send order,
				// and the one-second pause spaces them apart.
				new Thread(){
					@Override
					public void run() {
						tijiaotishi("正在加载数据,请稍候");
						loadwifiino();
						Message message = new Message();
						message.what = set_t5;
						myMessageHandler.sendMessage(message);
						try {
							sleep(1000);
						} catch (Exception e) {
						}
						Message message2 = new Message();
						message2.what = set_t6;
						// The image is fetched only when the record names one; otherwise obj stays
						// null and message 6 leaves the photo controls unchanged.
						if (wifidetails != null && !StringUtils.stringNullOrEmpty(wifidetails.img)) {
							message2.obj = loadImageFromUrl(HttpLogiclAccessor.HOST_URL + "upload/"+wifidetails.img);
						}
						myMessageHandler.sendMessage(message2);
					}
				}.start();
    		}
    	}
    }
	/**
	 * Opens the URL and decodes the response into a Bitmap. Any exception returns null, and
	 * BitmapFactory.decodeStream also returns null for data it cannot decode.
	 */
	public static Bitmap loadImageFromUrl(String url) {
		try {
			URL m = new URL(url);
			URLConnection conn = m.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			return BitmapFactory.decodeStream(bis);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * The camera branch comes before the null-data check because it crops the temp.jpg file that
	 * the camera was asked to write, not the returned intent.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == NONE)
			return;
		if (requestCode == PHOTOHRAPH) {
			String savePath = Environment.getExternalStorageDirectory()+"/wificity";
			File file = new File(savePath);
			// Creates the wificity directory when it is missing; the result of mkdir is logged
			// only.
			if (!file.exists()) {
				boolean state = file.mkdir();
				Log.e("mywifi", savePath+"|"+state);
			}
			File picture = new File(savePath + "/" + "temp.jpg");
			Uri uri = Uri.fromFile(picture);
			startPhotoZoom(uri);
		}
		if (data == null)
			return;
		// A gallery pick returns its image URI in data, which is handed to the crop.
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// With return-data set, the crop returns the bitmap in the "data" extra. The pick button
		// is hidden, the preview and replace button are shown, and the bitmap is saved as
		// wificity/<millis>.jpg. If the save throws, uploadFile keeps its previous value.
		if (requestCode == PHOTORESOULT) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				btn_getimg.setVisibility(View.GONE);
				imgperview.setVisibility(View.VISIBLE);
		        imgperview.setImageBitmap(photo);
		        btn_remove.setVisibility(View.VISIBLE);
		        try {
					uploadFile=this.write2SDimg("wificity", new Date().getTime() + ".jpg", photo);
				} catch (Exception e) {
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * mkdirs also creates missing parent directories; the File is returned whether or not anything
	 * was created.
	 */
	public File creatSDDir(String dirName) {
		File dirFile = new File(Environment.getExternalStorageDirectory()+"/"+dirName);
		dirFile.mkdirs();
		return dirFile;
	}
	/**
	 * dirName is used only to create the directory, while the file path is always under
	 * /wificity/; the only caller passes "wificity", so the two agree. Returns the absolute path
	 * that the submit thread uploads.
	 */
	public String write2SDimg(String dirName, String fileName, Bitmap bitmap)
			throws IOException {
		creatSDDir(dirName);
		File fileLocation = new File(Environment.getExternalStorageDirectory() + "/wificity/" + fileName);
		fileLocation.createNewFile();
		FileOutputStream fileos = null;
		try {
			fileos = new FileOutputStream(fileLocation);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileos);
		try {
			fileos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Environment.getExternalStorageDirectory() + "/wificity/" + fileName;
	}
	/**
	 * Sends the saved file's raw bytes, then an "&mac=" suffix, as a POST to upload.php with the
	 * URL-encoded mac in the query. The reply body is returned as the stored image name, and any
	 * exception returns "".
	 */
	private String uploadFile(){
        String ret = "";  
        String boundary =  "*****";
        try 
        { 
            String actionUrl = this.actionUrl + "?mac=" + URLEncoder.encode(this.mac, "UTF-8"); // 每次上传都从原地址起，重试不叠加
            URL url =new URL(actionUrl); 
            HttpURLConnection con=(HttpURLConnection)url.openConnection(); 
            con.setDoInput(true); 
            con.setDoOutput(true); 
            con.setUseCaches(false); 
            con.setRequestMethod("POST"); 
            con.setRequestProperty("Connection", "Keep-Alive"); 
            con.setRequestProperty("Charset", "UTF-8"); 
            con.setRequestProperty("enctype", "multipart/form-data;boundary="+boundary); 
            
            
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());  
            FileInputStream fStream = new FileInputStream(uploadFile);  
            // Copies in 1 KB chunks; a 3000-byte file is written as 1024, 1024 and 952 bytes.
            int bufferSize = 1024;  
            byte[] buffer = new byte[bufferSize];  
            int length = -1;    
           
            while((length = fStream.read(buffer)) != -1)  
            {    
                ds.write(buffer, 0, length);  
            }     
          // The raw image bytes are followed by the mac parameter
          ds.write(("&mac="+this.mac).getBytes());
          fStream.close();     
          ds.flush();  
              
          // The server answers with the stored image name
          InputStream is = con.getInputStream();  
          int ch; 
          StringBuffer b =new StringBuffer(); 
          // Each byte read becomes one char, so the reply is read as single-byte text.
          while( ( ch = is.read() ) != -1 ) 
          { 
              b.append((char)ch); 
          } 
          ret=b.toString();
          ds.close();   
      }  
      catch(Exception e)  
      { 
          ret = "";
      } 
          return ret; 
	}
	/**
	 * Asks the crop activity for a 1:1 crop scaled to 128x128 and returned as a bitmap, handled in
	 * onActivityResult under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	/**
	 * Row picked in the photo-source dialog: 0 is the gallery and 1 the camera. Managed dialogs
	 * are built once per id, so this value and the checked row carry over between showings.
	 */
	private int choiseway = 0;
	/**
	 * Builds each dialog the first time showDialog asks for its id. The single-choice rows write
	 * straight into the form fields, and OK and Cancel only close the dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG__HOTSPOTTYPE:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.newhot_single))
						.setSingleChoiceItems(R.array.signal, 0,new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which) {
									s_wifi_single = String.valueOf(which);
									hotspottype.setText(getResources().getStringArray(R.array.signal)[which]);
								}
						    }
						)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}
						)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.create();
				break;
			case DIALOG__HOTNATURE:
				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.newhot_trade))
						.setSingleChoiceItems(R.array.nature, 0,new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,
										int which) {
									

									// Row 5 is stored as 99; the submit switch maps 99 to the same
									// code as 5, while the label still comes from row 5.
									int chose = which;
									if(which==5){
										 chose = 99;
									}
									s_wifi_nature = String.valueOf(chose);
									hotnature.setText(getResources().getStringArray(R.array.nature)[which]);
								}
						    }
						)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}
						)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					})
					.create();
				break;
			case DIALOG__FLOOR:
				dialog = new AlertDialog.Builder(this)
				.setTitle("楼层")
				.setSingleChoiceItems(R.array.floornum, 0,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which) {
							// The floor is stored as the array's text, not its index; the submit
							// check rejects the text "0".
							s_wifi_floor = getResources().getStringArray(R.array.floornum)[which];
							floor.setText(s_wifi_floor);
						}
				    }
				)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}
				)
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.create();
		break;
			case DIALOG_SINGLE_CHOICE:
			dialog = new AlertDialog.Builder(this)
			.setTitle("请选择")
			.setSingleChoiceItems(R.array.camtype, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					choiseway = whichButton;
				}
			}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Gallery picks come back as PHOTOZOOM. Camera shots are written to
					// wificity/temp.jpg and come back as PHOTOHRAPH, where that file is cropped.
					if (choiseway==0) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(intent, PHOTOZOOM);
					} else if (choiseway==1) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"/wificity/temp.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				}
			})
			.create();
			break;
		}
	    return dialog;
	}
	/**
	 * Message codes for myMessageHandler; they are a separate channel from the dialog ids below,
	 * even where the numbers match.
	 */
	protected static final int set_t1 = 1;
	protected static final int set_t2 = 2;
	protected static final int set_t3 = 3;
	protected static final int set_t4 = 4;
	protected static final int set_t5 = 5;
	protected static final int set_t6 = 6;
	private static final int DIALOG_SINGLE_CHOICE = 5;
	private static final int DIALOG__HOTSPOTTYPE = 1;
	private static final int DIALOG__HOTNATURE = 2;
	private static final int DIALOG__FLOOR = 3;
	/**
	 * Each selector button opens its managed dialog, which writes the chosen value back into the
	 * form state.
	 */
	private void initLayoutClickEvent() {
		hotspottype=(Button)findViewById(R.id.hotspottype);
		hotspottype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__HOTSPOTTYPE);
			}
		});
		hotnature=(Button)findViewById(R.id.hotnature);
		hotnature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__HOTNATURE);
			}
		});
		floor=(Button)findViewById(R.id.floor);
		floor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG__FLOOR);
				
			}
		});
	}
	/**
	 * Binds the form views. Both the pick button and the replace button open the photo-source
	 * dialog, so a new photo replaces the old one and uploadFile is not cleared.
	 */
	private void initTextViewEvent() {
		line_lookpwd=(LinearLayout)findViewById(R.id.line_lookpwd);
		title_textview=(TextView)findViewById(R.id.title_textview);
		
		btn_getimg=(Button)findViewById(R.id.btn_getimg);
		btn_getimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});
		imgperview=(ImageView)findViewById(R.id.imgperview);
		
		btn_remove=(Button)findViewById(R.id.btn_remove);
		btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});
		
		wifi_desc=(EditText)findViewById(R.id.wifi_desc);
		wifi_tel=(EditText)findViewById(R.id.wifi_tel);
		wifi_pwd=(EditText)findViewById(R.id.wifi_pwd);
		wifi_name=(EditText)findViewById(R.id.wifi_name);
		s_wifi_address=(EditText)findViewById(R.id.s_wifi_address);
		
		mylocation=(Button)findViewById(R.id.mylocation);
		mylocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not on Wi-Fi the user must confirm before the map screen opens; the picked
				// place is read back from SP_selectmap in onResume.
				if (!IOUtils.isWIFIConnection(addnewmapwifi.this)){
					lookmap("当前2G网络，地图定位可能无法正常显示，是否继续？");
				}else {
					Intent intent = new Intent(addnewmapwifi.this, selectmap.class);
					startActivity(intent);
				}

			}
		});
		
		limitbtn=(ImageView)findViewById(R.id.limitbtn);
		limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));
		limitbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle goes through msgHandler case 11, which flips s_wifi_limit and its
				// icon.
				Message message = new Message();
				message.what = 11;
				msgHandler.sendMessage(message);

			}
		});
	}
	private void initDialogEvent() {
	}
	/**
	 * There is only a confirm button; closing the dialog any other way opens nothing.
	 */
	private void lookmap(String tishi){
		AlertDialog.Builder builder  = new AlertDialog.Builder(addnewmapwifi.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("温馨提示");
		builder.setMessage(tishi);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(addnewmapwifi.this, selectmap.class);
				startActivity(intent);
				
			}
		});
		builder.create().show();
	}
    /**
     * When state is "1", a map pick is waiting: its city, province, address and coordinates
     * replace the current ones, GPS overwriting is turned off, and state is reset to "0" so the
     * same pick is not applied on the next resume. Location updates are then registered, to be
     * removed again in onPause.
     */
    protected void onResume() {
        
        SharedPreferences preferences = getSharedPreferences("SP_selectmap", MODE_PRIVATE);
        String state = preferences.getString("state", "0");
		if ("1".equals(state)) {
			isgetgps="0";
			city = preferences.getString("city", "");
			province = preferences.getString("province", "");
			address = preferences.getString("address", "");
			b_lat = preferences.getString("lat", "");
			b_lng = preferences.getString("lng", "");
			s_wifi_address.setText(address);

	        SharedPreferences MyPreferences 
	    	= getSharedPreferences("SP_selectmap", MODE_PRIVATE);
	        SharedPreferences.Editor MyEditor = MyPreferences.edit();
	        MyEditor.putString("state", "0");
	        MyEditor.commit();
		}
    	BMapApiApp app = (BMapApiApp)this.getApplication();
    	app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
    	app.mBMapMan.start();
    	super.onResume();

    	MobclickAgent.onResume(this);
    }

    /**
     * Removes the listener added in onResume and stops the manager, so no updates arrive while the
     * screen is hidden.
     */
    protected void onPause() {
		BMapApiApp app = (BMapApiApp)this.getApplication();
    	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
    	app.mBMapMan.stop();
    	super.onPause();

    	MobclickAgent.onPause(this);
    }
    /**
     * Only the reverse-geocode callback is used. It fills city and province when the result has a
     * POI list, and it swallows exceptions such as a null result.
     */
    class MySearchListener implements MKSearchListener{
    	 @Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			try {
                if(res.poiList != null){
					MKGeocoderAddressComponent addressComponent = res.addressComponents;
					city = addressComponent.city;
					province = addressComponent.province;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}
	}
	private String ssid="",capa="";
	/**
	 * With no id, the record is looked up by mac, and with an id by that id. The JSON "content"
	 * field is mapped onto WifiMod.
	 */
	private void loadwifiino() {
		try {
			if("".equals(id)){
                wifidetails = new WifiMod();
                String returnStr = HttpLogiclAccessor.getInstance(ctx).getWifiHot2(ctx,mac);
                JSONObject returnJson = new JSONObject(returnStr);
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                wifidetails = gson.fromJson(returnJson.getString("content"), WifiMod.class);
            }else{
                String returnStr = HttpLogiclAccessor.getInstance(ctx).getWifiHot(ctx,id);
                JSONObject returnJson = new JSONObject(returnStr);
                GsonBuilder gsonb = new GsonBuilder();
                Gson gson = gsonb.create();
                wifidetails = gson.fromJson(returnJson.getString("content"), WifiMod.class);
            }
            
		} catch (Exception e) {}
	}

	/**
	 * Created on the main thread. set_t1 to set_t4 only change the progress dialog's text, set_t5
	 * fills the form from wifidetails, and set_t6 shows the downloaded image.
	 */
	Handler myMessageHandler = new Handler()
	{
	public void handleMessage(Message mMessage)
	{
		switch (mMessage.what)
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
			case set_t4:
				dialog.setMessage("正在提交数据,请稍候");
				break;
			case set_t5:
				// Acts only on the edit path, where isgetgps was set to "0" before loading.
				if("0".equals(isgetgps)){
					if (wifidetails == null) {
						tishi("加载数据失败");
						break;
					}
					wifi_name.setText(wifidetails.name+"");
					s_wifi_address.setText(wifidetails.address+"");
					s_wifi_floor = wifidetails.floor;
					// An empty floor leaves the button's label as it is.
					if (!"".equals(s_wifi_floor)) {
						floor.setText(s_wifi_floor+"");
					}
					// Map the stored nature code back to the dialog's choice
					switch (wifidetails.nature) {
					// Example: stored nature 5 sets s_wifi_nature to "0", which the submit switch
					// sends back as "5", so an unchanged edit keeps its code. An unknown code
					// leaves s_wifi_nature unset, and validation then blocks the submit.
					case 0:
						hotnature.setText("个人");
						s_wifi_nature = "7";
						break;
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
						s_wifi_nature = "3";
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
					case 99:
						hotnature.setText("其他");
						s_wifi_nature = "6";
						break;
					}
					// The stored hotspot type is reused as the dialog index; only 0–2 get a label.
					s_wifi_single =  String.valueOf(wifidetails.hotspottype);
					switch (wifidetails.hotspottype) {
					case 0: 
						hotspottype.setText("普通WIFI");
						break;
					case 1: 
						hotspottype.setText("CMCC");
						break;
					case 2:
						hotspottype.setText("CHINNET");
						break;
					}
						wifi_desc.setText(wifidetails.memo+"");
						wifi_tel.setText(wifidetails.phone+"");
						// The record's coordinates and region are used because GPS overwriting is
						// off in edit mode.
						b_lat = (wifidetails.ba_latitude) + "";
						b_lng = (wifidetails.ba_longitude) + "";
						city = wifidetails.city;
						province = wifidetails.province;
						oldimg = wifidetails.img;
						System.out.println("oldimg:"+img);
				}
				break;
			case set_t6:
				// Handled after message 5 because handler messages run in send order. When the
				// record names an image and it downloaded, the preview replaces the pick button.
				if("0".equals(isgetgps) && wifidetails != null){
    			img = wifidetails.img;
    			if (!StringUtils.stringNullOrEmpty(img)) {
    				Bitmap bitmap = (Bitmap) mMessage.obj;
    				if(bitmap != null){
    					btn_getimg.setVisibility(View.GONE);
    					imgperview.setVisibility(View.VISIBLE);
    					imgperview.setImageBitmap(bitmap);
    					btn_remove.setVisibility(View.VISIBLE);
    				}
				}
				}
		    	break;
			}
		super.handleMessage(mMessage);
		}
	};
	/**
	 * Must run on the main thread; worker threads go through tijiaotishi.
	 */
	private void tishi(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
}
