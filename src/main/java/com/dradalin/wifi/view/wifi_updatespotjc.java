/*
 * Provides a form for correcting an existing hotspot record or filling in a new one, then sends it
 * to the server. When the intent carries extras, a background thread loads the record and its
 * picture, and myMessageHandler fills the form. Otherwise, location updates are reverse geocoded
 * into the address, city and province fields. On submit, a worker thread may verify the typed
 * password by joining the network, may upload a newly cropped photo, then posts a parameter map
 * through HttpLogiclAccessor. Progress text goes through myMessageHandler and toasts through
 * handler. The pick-or-capture, crop and save steps are chained through onActivityResult. The
 * dialogs, location callbacks, load path and submit thread all share fields such as s_wifi_nature,
 * s_wifi_single, s_wifi_floor, b_lat, b_lng, city, province, oldimg and uploadFile.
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
import com.dradalin.wifi.model.WifiMod;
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

/**
 * 纠错热点
 */
public class wifi_updatespotjc extends BaseActivity {
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; DIALOG_SINGLE_CHOICE is the
	 * photo source chooser.
	 */
	private static final int DIALOG_SINGLE_CHOICE = 5;
	private static final int DIALOG__HOTSPOTTYPE = 1;
	private static final int DIALOG__HOTNATURE = 2;
	private static final int DIALOG__FLOOR = 3;

	/**
	 * Request codes for startActivityForResult. NONE is compared with resultCode, and 0 is the
	 * platform's cancel result, so cancelled pickers, cameras and crops are ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	/**
	 * What codes for myMessageHandler. Codes 1 to 4 rewrite the submit progress text, 5 fills the
	 * form from the loaded record, and 6 shows the loaded picture.
	 */
	protected static final int set_t1 = 1;
	protected static final int set_t2 = 2;
	protected static final int set_t3 = 3;
	protected static final int set_t4 = 4;
	protected static final int set_t5 = 5;
	protected static final int set_t6 = 6;

	private TextView uititle;
	private Button hotspottype, floor, mylocation;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ProgressDialog MyDialog;
	/**
	 * Progress dialog shown while submitting; the worker thread changes its text through
	 * myMessageHandler and dismisses it when done.
	 */
	private ProgressDialog dialog;
	// 选择商户性质
	private InputSelectDialog natureDialog;

	// 选择无线热点类别:WIFI
	private InputSelectDialog singleDialog;

	/**
	 * Used by yz_mima to disconnect, add a network and read connection state.
	 */
	private WifiManager mainWifi;

	private wifiinfo.WifiReceiver receiverWifi;

	private TextView wifi_name;
	private EditText s_wifi_address;
	private LinearLayout line_lookpwd;
	private ImageView imgperview;
	private TextView wifi_pwd;
	private TextView wifi_desc;
	private TextView wifi_tel;
	private TextView hotnature;
	private TextView title_textview;
	private ImageView limitbtn;
	// 选择照片
	private Button btn_getimg;
	private Button btn_newhot;
	private Button btn_remove;
	/**
	 * Decimal-degree strings sent as lat and lng; they come from a location update or from the
	 * loaded record.
	 */
	private String b_lat, b_lng;

	/**
	 * Micro-degrees as ints for GeoPoint; for example, latitude 39.915 becomes 39915000.
	 */
	private int lat, lng;
	private WifiMod wifidetails;

	/**
	 * Record id taken from the intent extras and sent as the id parameter.
	 */
	private String id = "";
	private String look = "1";
	private String t = "";
	private String img = "";
	private String oldimg = "";
	/**
	 * Sharing flag, "0" or "1", flipped by msgHandler code 11 and sent as sharelimit.
	 */
	private String s_wifi_limit = "0";
	/**
	 * Floor text, defaulting to "1", replaced by the floor dialog or by the loaded record.
	 */
	private String s_wifi_floor = "1";
	/**
	 * Holds a nature dialog index code (index 5 is stored as 99), not the server code; the submit
	 * switch translates it.
	 */
	private String s_wifi_nature;
	/**
	 * Index into R.array.signal, sent unchanged as hotspottype.
	 */
	private String s_wifi_single;
	private String city = "";
	private String province = "";
	private String mac = "";
	/**
	 * While "1", location updates overwrite the address. Edit mode sets it to "0", which also
	 * gates the set_t5 and set_t6 form filling, and the location button sets it back to "1".
	 */
	private String isgetgps = "1";
	private String isyzpwd = "0";
	LocationListener mLocationListener = null;
	BMapManager mBMapMan = null;
	MKSearch mSearch = null;

	/**
	 * Network name and capability text read by yz_mima; capa is searched for WEP, WPA, CCMP and
	 * TKIP substrings.
	 */
	private String ssid = "";
	private String capa = "";
	private String wenzi = "";
	private Thread mThread;
	private Handler handler = new Handler();
	private Context ctx;
	/**
	 * Base upload address; uploadFile holds the saved photo path, and an empty value means no new
	 * photo to send.
	 */
	private String actionUrl = HttpLogiclAccessor.HOST_URL + "upload.php";
	private String uploadFile = "";

	/**
	 * Runs on the main thread. Most codes show a toast and dismiss MyDialog, and codes 7 and 9
	 * also close the screen; code 11 toggles sharing.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
				finish();
				break;
			case 8:
				Toast.makeText(ctx, "提交失败", Toast.LENGTH_SHORT).show();
				MyDialog.dismiss();
				break;
			case 9:
				Toast.makeText(ctx, "提交成功", Toast.LENGTH_SHORT).show();
				MyDialog.dismiss();
				finish();
				break;
			case 10:
				Toast.makeText(ctx, "提交失败,请稍后再试!address is null", Toast.LENGTH_SHORT).show();
				MyDialog.dismiss();
				break;

			case 11:
				// Flipping to "1" shows the fee_yes image with 10 px top padding and reveals the
				// password field; flipping back to "0" restores fee_no, zero padding and hides the
				// field.
				if (s_wifi_limit == "0") {
					s_wifi_limit = "1";
					limitbtn.setPadding(0, 10, 0, 0);
					limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_yes));
					wifi_pwd.setVisibility(View.VISIBLE);
				} else if (s_wifi_limit == "1") {
					s_wifi_limit = "0";
					limitbtn.setPadding(0, 0, 0, 0);
					limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));
					wifi_pwd.setVisibility(View.GONE);
				}
				break;
			case 12:
				Toast.makeText(ctx, "密码长度不够", Toast.LENGTH_SHORT).show();
				MyDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * Index picked in the photo source dialog: 0 opens the gallery, 1 opens the camera.
	 */
	private int choiseway = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_newhot2);
		ctx = this;
		// Created before any thread starts so the submit worker and myMessageHandler share one
		// instance.
		dialog = new ProgressDialog(this);
		// 获得WIFI实例
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText(this.getTitle());
		// 记录访问Crash
		MobclickAgent.onError(this);
		// 绑定返回事件
		Button back_button = (Button) findViewById(R.id.title_back_button);
		back_button.setVisibility(View.VISIBLE);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uititle = (TextView) findViewById(R.id.uititle);

		// 初始化控件事件
		initTextViewEvent();
		initDialogEvent();
		initLayoutClickEvent();

		// 接收
		initRevice();

		btn_newhot = (Button) findViewById(R.id.btn_newhot);
		btn_newhot.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks fields in order and stops at the first missing one with a toast; nothing
				// is submitted until name, address, nature and hotspot type are all set.
				if ("".equals("" + wifi_name.getText())) {
					tishi("商铺名称不能为空");
				} else if ("".equals("" + s_wifi_address.getText())) {
					tishi("商铺地址不能为空");
				} else if (StringUtils.stringNullOrEmpty(s_wifi_nature)) {
					tishi("请选择地点类型");
				} else if (StringUtils.stringNullOrEmpty(s_wifi_single)) {
					tishi("请选择热点类型");
				} else {
					// A non-empty password switches on verification, which yz_mima runs on the
					// worker thread.
					String pwd = "" + wifi_pwd.getText();
					if (pwd.length() > 0) {
						isyzpwd = "1";
						wenzi = "正在验证密码正确性,请稍候";
					} else {
						wenzi = "正在提交,请稍候";
					}

					dialog.setMessage(wenzi);
					dialog.show();
					// Network and Wi-Fi calls run on this thread; UI changes go through
					// myMessageHandler or tijiaotishi rather than touching views directly.
					new Thread() {
						@Override
						public void run() {
							try {
								// 需要验证密码
								if ("1".equals(isyzpwd)) {
									// yz_mima blocks for up to about 30 × 200 ms = 6 s of polling,
									// followed by another 6 s sleep. Success or failure only
									// changes the message shown; submission continues either way.
									String ret = yz_mima("" + wifi_pwd.getText());
									sleep(6000);
									if ("true".equals(ret)) {
										tijiaotishi("密码验证成功!");
										Message m1 = new Message();
										m1.what = set_t1;
										myMessageHandler.sendMessage(m1);
									} else {
										tijiaotishi("密码验证失败!");
										Message m1 = new Message();
										m1.what = set_t2;
										myMessageHandler.sendMessage(m1);
									}

								}
								String imgname = "";
								// 需要获取图片
								if (!"".equals(uploadFile)) {
									sleep(1000);
									Message m1 = new Message();
									m1.what = set_t3;
									myMessageHandler.sendMessage(m1);
									imgname = uploadFile();
								}
								
								Message m1 = new Message();
								m1.what = set_t4;
								myMessageHandler.sendMessage(m1);
								Map<String, String> params = new HashMap<String, String>();
								
								
								
								params.put("id", id);

								// 商户名称
								params.put("name", wifi_name.getText().toString());
								// 地址
								params.put("address", s_wifi_address.getText().toString());
								// 是否公开
								params.put("sharelimit", s_wifi_limit);

								// Translates the stored code into the server's nature code. Dialog
								// index 0 sends "5", and index 5 (stored as 99) sends "4". It
								// inverts the set_t5 mapping, so a loaded nature of 1 becomes "4"
								// and is sent back as "1". A non-numeric value throws into the
								// catch, which reports failure.
								int i_key = Integer.parseInt(s_wifi_nature);
								switch (i_key) {
								case 7:
									params.put("nature", "0");
									break;
								case 0:
									params.put("nature", "5");
									break;
								case 99: // 第6项(商业办公楼)的选择记为99
								case 5:
									params.put("nature", "4");
									break;
								case 1:
									params.put("nature", "6");
									break;
								case 2:
									params.put("nature", "2");
									break;
								case 4:
									params.put("nature", "1");
									break;
								case 3:
									params.put("nature", "3");
									break;
								case 6:
									params.put("nature", "99");
									break;
								}
								//热点类型
								params.put("hotspottype", s_wifi_single);

								params.put("lat", b_lat);
								params.put("lng", b_lng);
								// 数据来源
								params.put("datasrc", "5");
								params.put("imei", user.imei);
								// 描述
								params.put("memo", wifi_desc.getText() + "");
								params.put("city", city);
								params.put("province", province);
								params.put("floor", s_wifi_floor);
								params.put("phone", wifi_tel.getText() + "");
								// 如果上传图片，则img为上传后返回的数据
								if (!"".equals(imgname)) {
									params.put("img", imgname);
								} else {
									params.put("img", oldimg);
								}

								String returnStr;
								// The response must be JSON with a "return" field, where "1" means
								// success. Network, parse or missing-field errors all land in the
								// catch.
								returnStr = HttpLogiclAccessor.getInstance(ctx).submit_spotjc(ctx, params);
								JSONObject returnJson = new JSONObject(returnStr);
								if (returnJson.getString("return").equals("1")) {
									dialog.dismiss();
									tijiaotishi("提交成功!");
									HttpLogiclAccessor.getInstance(ctx).addUserAction(ctx, 7, false,"纠错商业热点");
								} else {
									dialog.dismiss();
									tijiaotishi("提交失败!");
								}
								// Reached after a success or a server-reported failure, so the
								// screen closes in both cases; only an exception keeps it open.
								finish();
							} catch (Exception e) {
								dialog.dismiss();
								tijiaotishi("提交失败!");
							}
						}
					}.start();

				}

			}
		});

		// 获取当前地址
		BMapApiApp app = (BMapApiApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		mSearch = new MKSearch();
		// Only reverse geocode results are handled; when the result has a poiList, the address
		// text, city and province are filled from it.
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {

				try {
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

		// Registered in onResume and removed in onPause. Updates are ignored while isgetgps is "0"
		// so a loaded address is not overwritten. Each accepted update stores both micro-degrees
		// for GeoPoint and degree strings for submission.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if ("1".equals(isgetgps)) {
					if (location != null) {
						Toast.makeText(ctx, "正在定位当前的地理位置...", Toast.LENGTH_SHORT).show();
						lat = (int) (location.getLatitude() * 1E6);
						lng = (int) (location.getLongitude() * 1E6);
						mSearch.reverseGeocode(new GeoPoint(lat, lng));
						b_lat = location.getLatitude() + "";
						b_lng = location.getLongitude() + "";
					}
				}

			}
		};

	}

	/**
	 * Lets background threads show a toast by posting to handler, which was created on the main
	 * thread with the activity.
	 */
	private void tijiaotishi(String ret) {
		final String str = ret;
		handler.post(new Runnable() {
			public void run() {
				tishi(str);
			}
		});
	}

	/**
	 * Any extras put the screen in edit mode. A missing "id" key yields the string "null" through
	 * concatenation.
	 */
	private void initRevice() {
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().get("id") + "";
			line_lookpwd.setVisibility(View.GONE);
			isgetgps = "0";

			// Loads the record, sends set_t5 to fill the form, waits one second, then downloads
			// the stored picture and sends set_t6 with the bitmap, or with a null obj when there
			// is no image.
			new Thread() {
				@Override
				public void run() {
					tijiaotishi("正在加载数据,请稍候");
					loadwifiino();
					Message m1 = new Message();
					m1.what = set_t5;
					myMessageHandler.sendMessage(m1);

					// 获取商户图片
					try {
						sleep(1000);
					} catch (Exception e) {
					}
					Message m6 = new Message();
					m6.what = set_t6;
					if (wifidetails != null && !StringUtils.stringNullOrEmpty(wifidetails.img)) {
						m6.obj = loadImageFromUrl(HttpLogiclAccessor.HOST_URL + "upload/" + wifidetails.img);
					}
					myMessageHandler.sendMessage(m6);
				}
			}.start();

		}
	}

	// 图片读取
	public static Bitmap loadImageFromUrl(String urlStr) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (Exception ex) {

		}
		return bitmap;
	}

	/**
	 * The camera branch reads wificity/temp.jpg written by the capture intent. The gallery branch
	 * passes the picked uri on. The crop branch receives a bitmap in the "data" extra because
	 * startPhotoZoom requests return-data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {

			if (requestCode == PHOTOHRAPH) {
				String savePath = Environment.getExternalStorageDirectory() + "/wificity";
				File file = new File(savePath);
				if (!file.exists()) {
					boolean state = file.mkdir();
					Log.e("mywifi", savePath + "|" + state);
				}
				File picture = new File(savePath + "/temp.jpg");

				startPhotoZoom(Uri.fromFile(picture));
			}

			// 读取相册缩放图片
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				// 处理结果
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
						btn_getimg.setVisibility(View.GONE);
						imgperview.setVisibility(View.VISIBLE);
						imgperview.setImageBitmap(photo);
						btn_remove.setVisibility(View.VISIBLE);
						// 保存图片，提交时上传至服务器
						try {
							// Names the file by current millis, for example 1300000000000.jpg; if
							// saving throws, uploadFile keeps its previous value.
							uploadFile = write2SDimg("wificity", new Date().getTime() + ".jpg", photo);

						} catch (Exception e) {
						}

					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * mkdirs also creates missing parents; the directory object is returned whether or not
	 * creation succeeded.
	 */
	public File creatSDDir(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + dirName);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Creates the directory named by path, writes the bitmap into the wificity folder, and returns
	 * the absolute path that uploadFile() later reads.
	 */
	public String write2SDimg(String path, String fileName, Bitmap bm) throws IOException {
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

	/**
	 * 将本地图片文件上传到服务器
	 */
	private String uploadFile() {
		String ret = "";
		try {
			String boundary = "*****";
			String actionUrl = this.actionUrl + "?mac=" + mac; // 每次上传都从原地址起，重试不叠加
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// 允许Input、Output，不使用Cache
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 设置传送的method=POST
			con.setRequestMethod("POST");
			// setRequestProperty
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("enctype", "multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			FileInputStream fStream = new FileInputStream(uploadFile);
			// 内容设置
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			// 从文件读取数据到缓冲区并写入DataOutputStream
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.write(("&mac=" + mac).getBytes());
			fStream.close();
			ds.flush();
			// 将返回的输入流转换成字符串
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			ret = b.toString();
			// 关闭数据流
			ds.close();
		} catch (Exception e) {
			
		}
		return ret;
	}

	/**
	 * Asks the system crop activity for a square 128×128 result returned inline as a bitmap; it
	 * comes back under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * showDialog builds each id once and reuses it. Choices take effect as soon as an item is
	 * tapped; the confirm and cancel buttons only close the dialog, except in the photo chooser.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG__HOTSPOTTYPE:
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.newhot_single)).setSingleChoiceItems(R.array.signal, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					s_wifi_single = String.valueOf(whichButton);
					hotspottype.setText(getResources().getStringArray(R.array.signal)[whichButton]);
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;
		case DIALOG__HOTNATURE:
			dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.newhot_trade)).setSingleChoiceItems(R.array.nature, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					int chose;
					// Index 5 is stored as 99, which the submit switch maps to "4", the same
					// server code as a stored "5".
					if (whichButton == 5) {
						chose = 99;
					} else {
						chose = whichButton;
					}
					s_wifi_nature = String.valueOf(chose);
					hotnature.setText(getResources().getStringArray(R.array.nature)[whichButton]);
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;
		case DIALOG__FLOOR:
			dialog = new AlertDialog.Builder(this).setTitle("楼层").setSingleChoiceItems(R.array.floornum, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Stores the entry's text, not its index, so the value sent is the visible
					// floor label.
					s_wifi_floor = getResources().getStringArray(R.array.floornum)[whichButton];
					floor.setText(s_wifi_floor);
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).create();
			break;
		case DIALOG_SINGLE_CHOICE:
			dialog = new AlertDialog.Builder(this).setTitle("请选择").setSingleChoiceItems(R.array.camtype, 0, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					choiseway = which;
				}
			}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The camera writes its full image to wificity/temp.jpg, the same path the
					// PHOTOHRAPH branch reads back.
					if (choiseway == 0) {
						// 获取相册自带的图片编辑器并启动
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					} else if (choiseway == 1) {
						// 获取系统拍照图片自带的编辑器并启动
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/wificity/temp.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
					}
				}
			}).create();

			break;
		default:
			dialog = null;

		}
		return dialog;
	}

	/**
	 * Wires the hotspot type, nature and floor buttons to their dialogs.
	 */
	private void initLayoutClickEvent() {
		// 点击热点属性
		hotspottype = (Button) findViewById(R.id.hotspottype);
		hotspottype.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG__HOTSPOTTYPE);
			}
		});

		// 点击商户属性
		hotnature = (Button) findViewById(R.id.hotnature);
		hotnature.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG__HOTNATURE);
			}
		});

		// 点击楼层
		floor = (Button) findViewById(R.id.floor);
		floor.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG__FLOOR);
			}
		});
	}

	/**
	 * Binds the form views and their click handlers; it must run before anything reads these
	 * fields.
	 */
	private void initTextViewEvent() {
		line_lookpwd = (LinearLayout) findViewById(R.id.line_lookpwd);
		// 标题
		title_textview = (TextView) findViewById(R.id.title_textview);
		// 选择照片

		btn_getimg = (Button) findViewById(R.id.btn_getimg);
		btn_getimg.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});
		imgperview = (ImageView) findViewById(R.id.imgperview);
		// 更换照片
		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_remove.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_SINGLE_CHOICE);
			}
		});

		wifi_desc = (EditText) findViewById(R.id.wifi_desc);
		wifi_tel = (EditText) findViewById(R.id.wifi_tel);
		wifi_pwd = (EditText) findViewById(R.id.wifi_pwd);
		wifi_name = (EditText) findViewById(R.id.wifi_name);
		s_wifi_address = (EditText) findViewById(R.id.s_wifi_address);
		// 当前位置
		mylocation = (Button) findViewById(R.id.mylocation);
		mylocation.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Re-enables address overwriting and reverse geocodes the last stored micro-degree
				// position, which is 0,0 until the first update arrives.
				isgetgps = "1";
				Toast.makeText(ctx, "定位中", Toast.LENGTH_SHORT).show();
				mSearch.reverseGeocode(new GeoPoint(lat, lng));
			}
		});
		// 是否公开
		limitbtn = (ImageView) findViewById(R.id.limitbtn);
		// Starts on fee_no to match s_wifi_limit "0"; taps go through msgHandler code 11.
		limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));
		limitbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Message m3 = new Message();
				m3.what = 11;
				msgHandler.sendMessage(m3);
			}
		});

	}

	private void initDialogEvent() {

	}

	/**
	 * Registers the location listener and restarts the map manager; onPause undoes both.
	 */
	@Override
	protected void onResume() {
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 密码验证
	private String yz_mima(String pwd) {
		WifiInfo in = mainWifi.getConnectionInfo();
		mainWifi.disconnect();
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		config.SSID = "\"" + ssid + "\"";
		// A substring counts only when found past index 0, which holds for bracketed capability
		// text like [WPA-PSK-TKIP], where "WPA" sits at index 1. WEP uses a shared key, WPA uses
		// PSK, and anything else is treated as open.
		if (capa.indexOf("WEP") > 0) {
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;

		} else if (capa.indexOf("WPA") > 0) {
			config.preSharedKey = "\"" + pwd + "\"";
			config.hiddenSSID = true;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			if (capa.indexOf("CCMP") > 0 && capa.indexOf("TKIP") > 0) {
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			}
			// Runs after the combined check, so with both ciphers CCMP is set again; with neither
			// found, both CCMP and TKIP are allowed.
			if (capa.indexOf("CCMP") > 0) {
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			} else if (capa.indexOf("TKIP") > 0) {
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			} else {
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			}

			// "WPA2" is tested first because it also contains "WPA"; a WPA2 match selects RSN.
			if (capa.indexOf("WPA2") > 0) {
				config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			} else if (capa.indexOf("WPA") > 0) {
				config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			} else {
				config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			}
			config.status = WifiConfiguration.Status.ENABLED;
		} else {
			config.wepKeys[0] = "";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		}
		// A failed add returns -1. Enabling it then fails, the polling loop is skipped, and the
		// result is "false".
		int netId = mainWifi.addNetwork(config);
		config.networkId = netId;
		boolean b = mainWifi.enableNetwork(netId, true);
		// 连上该热点才算密码正确
		for (int i = 0; b && i < 30; i++) {
			in = mainWifi.getConnectionInfo();
			if (config.SSID.equals(in.getSSID()) && in.getSupplicantState() == SupplicantState.COMPLETED) {
				return "true";
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		return "false";
	}

	// 加载热点信息
	private void loadwifiino() {
		try {

			String returnStr = HttpLogiclAccessor.getInstance(ctx).getWifiHot3(ctx, id);
			JSONObject returnJson = new JSONObject(returnStr);
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			wifidetails = gson.fromJson(returnJson.getString("content"), WifiMod.class);

		} catch (Exception e) {

		}
	}

	/**
	 * Created on the main thread, so the worker threads' messages update views safely in order.
	 */
	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
				if ("0".equals(isgetgps)) {
					if (wifidetails == null) {
						tishi("加载数据失败");
						break;
					}
					wifi_name.setText(wifidetails.name + "");
					s_wifi_address.setText(wifidetails.address + "");
					s_wifi_floor = wifidetails.floor;

					if (!"".equals(s_wifi_floor))
						floor.setText(s_wifi_floor + "");
					
						 // Maps the server nature code to its label and to the dialog code the
						 // submit switch expects; unknown codes leave both unchanged.
						 switch (wifidetails.nature) {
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
						 default:
						 break;
						 }
						
					
					// Kept as the numeric string so an unchanged hotspot type is resubmitted with
					// the same value.
					s_wifi_single = wifidetails.hotspottype + "";
					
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
						
						 default:
						 break;
						 }
						
					
					wifi_desc.setText(wifidetails.memo + "");
					wifi_tel.setText(wifidetails.phone + "");
					b_lat = wifidetails.ba_latitude + "";
					b_lng = wifidetails.ba_longitude + "";
					city = wifidetails.city;
					province = wifidetails.province;
					// Kept so a submission without a new photo resends the existing image name.
					oldimg = wifidetails.img;
					System.out.println("oldimg:" + img);
				}
				break;
			case set_t6:

				// The picture replaces the choose button only when the download produced a bitmap.
				if ("0".equals(isgetgps) && wifidetails != null) {
					img = wifidetails.img;

					if (!StringUtils.stringNullOrEmpty(img)) {
						Bitmap b = (Bitmap) msg.obj;
						if (b != null) {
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

	/**
	 * Must be called on the main thread; background code goes through tijiaotishi.
	 */
	private void tishi(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
