/*
 * Collects a new hotspot's name, address, open/closed flag, signal source, venue type and floor,
 * fills the address from the device location, and submits it to the server. Location fixes arrive
 * through the listener registered in onResume. They are reverse-geocoded by the search bound to
 * the shared map manager, and the result fills the address field plus the city and province
 * fields. Three choice dialogs write the signal index, venue-type id and floor label into string
 * fields. Submitting validates and posts on a background thread, which reports back only through
 * msgHandler by message code. On success the returned record is also stored locally through
 * WifiShare.
 */
package com.dradalin.wifi.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dradalin.wifi.R;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.logic.WifiShare;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.model.WifiShareMod;
import com.dradalin.wifi.ui.InputSelectDialog;
import com.dradalin.wifi.util.HttpLogiclAccessor;
import com.dradalin.wifi.util.StringUtils;
import com.mobclick.android.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建热点或商铺
 */
public class wifi_newhot extends BaseActivity {
    /**
     * Dialog ids passed to showDialog.
     */
    private static final int DIALOG__HOTSPOTTYPE = 1;
    private static final int DIALOG__HOTNATURE = 2;
    private static final int DIALOG__FLOOR = 3;
    private Context ctx;
    private Button hotspottype;
    private Button floor;
    private TextView wifi_name;
    private ImageView limitbtn;
    private TextView uititle;
    private EditText s_wifi_address;
    private ProgressDialog MyDialog;
    private Thread mThread;
    /**
     * Sent as sharelimit; starts at "0" and is flipped between "0" and "1" only by handler code
     * 11, which compares against those same two literals.
     */
    private String s_wifi_limit = "0";
    /**
     * Position of the chosen signal source as a string, for example "2" for the third item; null
     * until the user taps an item, which stops submission with code 4.
     */
    private String s_wifi_single;
    /**
     * Venue-type id looked up from the chosen label in the nature dialog; null until picked, which
     * stops submission with code 5.
     */
    private String s_wifi_nature;
    /**
     * Floor label sent as-is; stays "1" unless the floor dialog is used.
     */
    private String s_wifi_floor = "1";
    private InputSelectDialog natureDialog;
    private InputSelectDialog singleDialog;
    private Button btn_newhot;
    private Button mylocation;
    /**
     * Latest fix in integer microdegrees for GeoPoint, for example 39.90923 becomes 39909230; both
     * stay 0 until the first fix arrives.
     */
    private int lat;
    private int lng;
    /**
     * Latest fix in degrees, sent as lat and lng with the submission; 0.0 if no fix has arrived
     * yet.
     */
    private double lat_d;
    private double lng_d;

    /**
     * Set only by the reverse-geocode callback and sent with the submission, so they stay empty
     * until a lookup succeeds.
     */
    private String city = "";
    private String province = "";
    /**
     * Optional mac from the launching intent; added to the submission only when non-empty.
     */
    private String mac = "";
    LocationListener mLocationListener = null;
    BMapManager mBMapMan = null;
    MKSearch mSearch = null;
    private TextView hotnature;

    /**
     * 提交异步处理
     */
    private Handler msgHandler = new Handler() {
        // This handler is created with the activity, so it runs on the main thread. The submit
        // thread posts codes 1, 2, 4, 5 (validation), 8 (failure) and 9 (success). The
        // limit button posts 11.
        public void handleMessage(Message msg) {
            // Toasts, the progress dialog and finish() all touch the UI, so the worker thread
            // never calls them directly and posts a code here instead.
            switch (msg.what) {
                case 7:// *提交
                    Toast.makeText(ctx, "正在提交", Toast.LENGTH_SHORT).show();
                    MyDialog.dismiss();
                    finish();
                    break;

                case 8:// 失败
                    Toast.makeText(ctx, "提交失败", Toast.LENGTH_SHORT).show();
                    // Failure keeps the form open so the user can retry; MyDialog is assigned in
                    // submitData before the worker starts, so it is set whenever a worker code
                    // arrives.
                    MyDialog.dismiss();
                    break;
                case 9:// 成功
                    Toast.makeText(ctx, "提交成功", Toast.LENGTH_SHORT).show();
                    MyDialog.dismiss();
                    // The record has already been saved locally by the worker before code 9 is
                    // posted, so finishing here loses nothing.
                    finish();
                    break;
                case 10:// 失败
                    Toast.makeText(ctx, "提交失败,请稍后再试!address is null", Toast.LENGTH_SHORT).show();
                    MyDialog.dismiss();
                    break;
                case 1:// 商铺名称
                    Toast.makeText(ctx, "商铺名称不能为空", Toast.LENGTH_SHORT).show();
                    // Each validation case dismisses the dialog that submitData opened and leaves
                    // the form as entered.
                    MyDialog.dismiss();
                    break;
                case 2:// 商铺地址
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
                case 11:
                    // 图片点击事件
                    if (s_wifi_limit == "0") {
                        // This comparison is by reference; it matches because s_wifi_limit only
                        // ever holds the literals "0" and "1", and equal literals are the same
                        // interned object, so assigning any other String would make neither branch
                        // match.
                        s_wifi_limit = "1";
                        // The fee_no image stands for state "1"; fee_yes, also the initial image,
                        // stands for "0".
                        limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_no));

                    } else if (s_wifi_limit == "1") {
                        s_wifi_limit = "0";
                        limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_yes));

                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init helpers below, since they look up views by id.
        setContentView(R.layout.wifi_newhot);
        ctx = wifi_newhot.this;

        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(getTitle());
        MobclickAgent.onError(this);
        Button back_button = (Button) findViewById(R.id.title_back_button);
        back_button.setVisibility(View.VISIBLE);
        back_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 创建热点或商铺
        uititle = (TextView) findViewById(R.id.uititle);
        String temp = getString(R.string.newhot_info);
        // replaceAll treats "%s" as a pattern that matches that literal text, so every placeholder
        // in the string becomes 0.
        temp = temp.replaceAll("%s", "0");
        uititle.setText(temp);
        /*******************************************************************************************************************************************************************
         * 商铺名称
         ******************************************************************************************************************************************************************/
        initTextViewEvent();

        initDialogEvent();
        /*******************************************************************************************************************************************************************
         * 热点类型
         ******************************************************************************************************************************************************************/
        initLayoutClickEvent();
        // Reads the optional mac extra before any submission can use it.
        initRevice();
        /**
         * 提交事件
         */
        btn_newhot = (Button) findViewById(R.id.btn_newhot);
        btn_newhot.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                submitData();
            }
        });

        // The map manager lives on the application object, so this screen and the map screen share
        // one instance; it is created and initialised only the first time a screen finds it null.
        BMapApiApp app = (BMapApiApp) this.getApplication();
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
        }
        app.mBMapMan.start();

        // mSearch is bound to the started manager here, before the location listener or the
        // mylocation button can call reverseGeocode on it.
        mSearch = new MKSearch();

        mSearch.init(app.mBMapMan, new MKSearchListener() {

            public void onGetPoiResult(MKPoiResult res, int type, int error) {

            }

            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

            }

            public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

            }

            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

            }

            // Only reverse-geocode results are used; the other callbacks ignore what they receive.
            public void onGetAddrResult(MKAddrInfo res, int error) {
                try {
                    // A null poiList leaves the address, city and province as they were; any
                    // exception, for example a null addressComponents, is printed and dropped.
                    if (res.poiList != null) {
                        Toast.makeText(ctx, "当前地址是：" + res.strAddr, Toast.LENGTH_SHORT).show();
                        s_wifi_address.setText(res.strAddr);
                        MKGeocoderAddressComponent addressComponent = res.addressComponents;
                        // A submission made before any lookup succeeds therefore sends empty city
                        // and province strings.
                        city = addressComponent.city;
                        province = addressComponent.province;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Created here, but it only receives fixes between onResume and onPause, where it is
        // registered and removed.
        mLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) {
                    Toast.makeText(ctx, "正在定位当前的地理位置...", Toast.LENGTH_SHORT).show();
                    // GeoPoint takes integer microdegrees, so each coordinate is scaled by 1E6 and
                    // truncated; for example 116.397428 becomes 116397428.
                    lat = (int) (location.getLatitude() * 1E6); // GeoPoint(int
                    // latitudeE6,int
                    // longitudeE6);
                    lng = (int) (location.getLongitude() * 1E6);

                    // Every fix starts a new reverse geocode, so each result with a poiList
                    // overwrites the address field, including text the user typed.
                    mSearch.reverseGeocode(new GeoPoint(lat, lng));

                    lat_d = location.getLatitude();
                    lng_d = location.getLongitude();
                    UserAccessor ua = UserAccessor.getInstance(wifi_newhot.this);
                    UserMod userMod = ua.getUser();
                    // The coordinates are also written into the user model as decimal strings, for
                    // example "39.90923".
                    userMod.lat = String.valueOf(lat_d);
                    userMod.lng = String.valueOf(lng_d);
                }
            }
        };

    }

    private void initRevice() {
        // Precondition: when the launching intent carries extras, they must include "mac", since
        // toString is called on its value.
        if (getIntent().getExtras() != null) {
            mac = getIntent().getExtras().get("mac").toString();
        }

    }

    private void submitData() {
        // The progress dialog is shown before validation, so every code the worker posts dismisses
        // it.
        MyDialog = ProgressDialog.show(wifi_newhot.this, " ", " 正在提交,请稍等 ... ", false);
        MyDialog.setCancelable(true);

        // A new worker starts only when none exists or the previous one has finished, so repeated
        // taps while a request is in flight do not send a second request.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread() {
                public void run() {
                    try {
                        Message message = new Message();
                        // Checks run in this order and stop at the first failure: name (1),
                        // address (2), venue type (5), signal source (4).
                        if (StringUtils.stringNullOrEmpty(wifi_newhot.this.wifi_name.getText().toString())) {
                            message.what = 1;
                            wifi_newhot.this.msgHandler.sendMessage(message);

                        } else if (StringUtils.stringNullOrEmpty(wifi_newhot.this.s_wifi_address.getText().toString())) {
                            message.what = 2;
                            wifi_newhot.this.msgHandler.sendMessage(message);
                        } else if (StringUtils.stringNullOrEmpty(wifi_newhot.this.s_wifi_nature)) {
                            message.what = 5;
                            wifi_newhot.this.msgHandler.sendMessage(message);

                        } else if (StringUtils.stringNullOrEmpty(wifi_newhot.this.s_wifi_single)) {
                            message.what = 4;
                            wifi_newhot.this.msgHandler.sendMessage(message);
                        } else {
                            // Every value is a string; sharelimit, nature, hotspottype and floor
                            // come from the fields set by the limit toggle and the dialogs.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("name", wifi_newhot.this.wifi_name.getText().toString());
                            params.put("address", wifi_newhot.this.s_wifi_address.getText().toString());
                            params.put("sharelimit", wifi_newhot.this.s_wifi_limit);
                            params.put("nature", wifi_newhot.this.s_wifi_nature);
                            params.put("hotspottype", wifi_newhot.this.s_wifi_single);

                            // With no fix yet, lat_d and lng_d are still 0.0 and go out as "0.0".
                            params.put("lat", String.valueOf(lat_d));
                            params.put("lng", String.valueOf(lng_d));
                            params.put("datasrc", "5");

                            params.put("imei", user.imei);
                            // memo carries the same address text as address.
                            params.put("memo", wifi_newhot.this.s_wifi_address.getText().toString());
                            params.put("city", city);
                            params.put("province", province);
                            params.put("floor", s_wifi_floor);

                            if (!StringUtils.stringNullOrEmpty(mac)) {
                                params.put("mac", mac);
                            }

                            // Blocking network call, which is why the whole submission runs off
                            // the main thread.
                            String returnStr = HttpLogiclAccessor.getInstance(ctx).submit_newwifi(ctx, params);
                            // Any exception here, such as an unreadable reply or a missing "return"
                            // or "content" key, posts 8 from the catch below.
                            JSONObject returnObj = new JSONObject(returnStr);
                            // Only a "return" value of "1" counts as success; any other value
                            // posts 8.
                            if (returnObj.getString("return").equals("1")) {
                                WifiShareMod wsm = new WifiShareMod();
                                // The "content" field is itself a JSON string, so it is parsed a
                                // second time.
                                JSONObject contentObj = new JSONObject(returnObj.getString("content"));

                                wsm.setAddress(contentObj.getString("address"));
                                wsm.setName(contentObj.getString("name"));
                                wsm.setId(contentObj.getString("id"));
                                WifiShare ws = new WifiShare(wifi_newhot.this.ctx);
                                // The server's id, name and address are saved locally before
                                // success is reported.
                                ws.addRecord(wsm);
                                message.what = 9;
                                wifi_newhot.this.msgHandler.sendMessage(message);
                            } else {
                                message.what = 8;
                                wifi_newhot.this.msgHandler.sendMessage(message);
                            }

                        }
                    } catch (Exception e) {
                        // Any exception from the checks through the local save ends here and
                        // reports code 8.
                        wifi_newhot.this.msgHandler.sendEmptyMessage(8);
                        e.printStackTrace();
                    }
                }
            };
            mThread.start();
        }

    }

    /**
     * Android calls this once per id on the first showDialog and reuses that dialog afterwards, so
     * each builder below runs once per activity instance.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG__HOTSPOTTYPE:
                // The list preselects item 0 but does not set s_wifi_single; only a tap on an item
                // records a choice.
                dialog = new AlertDialog.Builder(wifi_newhot.this)
                        .setTitle(getString(R.string.newhot_single))
                        .setSingleChoiceItems(R.array.signal,
                                0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The stored value is the item's position, for example "0"
                                        // for the first signal option, while the button shows its
                                        // label.
                                        s_wifi_single = String.valueOf(whichButton);
                                        hotspottype.setText(getResources().getStringArray(R.array.signal)[whichButton]);

                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Both buttons only close the dialog; the choice is already stored
                            // when an item is tapped, so Cancel does not undo it.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
            case DIALOG__HOTNATURE:
                dialog = new AlertDialog.Builder(wifi_newhot.this)
                        .setTitle(getString(R.string.newhot_trade))
                        .setSingleChoiceItems(
                                R.array.nature,
                                0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // Maps each venue label to the id sent as nature, for
                                            // example 酒吧 to "6" and 个人 to "0"; the key is the
                                            // tapped label from the same nature array the list
                                            // shows.
                                            Map map = new HashMap();
                                            map.put("咖啡厅", "5");
                                            map.put("酒吧", "6");
                                            map.put("餐厅", "2");
                                            map.put("酒店", "3");
                                            map.put("商铺", "1");
                                            map.put("商业办公楼", "4");
                                            map.put("其他", "99");
                                            map.put("个人", "0");
                                            String natureid = (String) map.
                                                    get(getResources().getStringArray(R.array.nature)[whichButton]);
                                            s_wifi_nature = String.valueOf(natureid);
                                            hotnature.setText(getResources().getStringArray(R.array.nature)[whichButton]);
                                        } catch (Exception e) {
                                            // If reading the label or setting the text throws, the
                                            // selection falls back to id "0", shown as 个人.
                                            s_wifi_nature = "0";
                                            hotnature.setText("个人");
                                        }
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
            case DIALOG__FLOOR:
                dialog = new AlertDialog.Builder(wifi_newhot.this)
                        .setTitle("楼层")
                        .setSingleChoiceItems(R.array.floornum,
                                0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Unlike the other dialogs, the floor stores the label
                                        // text itself rather than a position or an id.
                                        s_wifi_floor = getResources().getStringArray(R.array.floornum)[whichButton];
                                        floor.setText(s_wifi_floor);
                                    }
                                })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).create();
                break;
        }
        return dialog;
    }

    /**
     * 子布局控件事件
     */
    private void initLayoutClickEvent() {
        // Each button opens its own dialog by passing its id to showDialog, which reaches
        // onCreateDialog.
        hotspottype = (Button) findViewById(R.id.hotspottype);
        hotspottype.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                showDialog(DIALOG__HOTSPOTTYPE);
            }
        });
        hotnature = (Button) findViewById(R.id.hotnature);
        hotnature.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(DIALOG__HOTNATURE);
            }
        });

        floor = (Button) findViewById(R.id.floor);
        floor.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showDialog(DIALOG__FLOOR);
            }
        });

    }

    /**
     * 初始化文本框事件，包括商铺名称，商铺地址
     */

    private void initTextViewEvent() {
        wifi_name = (EditText) findViewById(R.id.wifi_name);
        s_wifi_address = (EditText) findViewById(R.id.s_wifi_address);

        mylocation = (Button) findViewById(R.id.mylocation);
        mylocation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(ctx, "定位中", Toast.LENGTH_SHORT).show();
                // Reuses the coordinates of the last fix; before any fix arrives lat and lng are
                // 0, so the lookup is for GeoPoint(0, 0).
                mSearch.reverseGeocode(new GeoPoint(lat, lng));

            }

        });

        // 开放与否
        limitbtn = (ImageView) findViewById(R.id.limitbtn);
        // This initial image matches the starting s_wifi_limit of "0".
        limitbtn.setImageDrawable(getResources().getDrawable(R.drawable.fee_yes));
        limitbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Posting code 11 keeps every change of s_wifi_limit inside handleMessage.
                Message message = new Message();
                message.what = 11;
                wifi_newhot.this.msgHandler.sendMessage(message);
            }
        });
    }

    private void initDialogEvent() {

    }

    @Override
    protected void onResume() {
        // 注册定位事件
        BMapApiApp app = (BMapApiApp) this.getApplication();
        // This needs mBMapMan and mLocationListener, both set in onCreate, which runs before
        // onResume.
        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        app.mBMapMan.start();
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // 取消注册定位事件
        BMapApiApp app = (BMapApiApp) this.getApplication();
        // Removing the listener and stopping the manager ends fixes while the screen is hidden;
        // onResume registers again, so fixes pause and resume with the screen.
        app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
        app.mBMapMan.stop();
        super.onPause();

        MobclickAgent.onPause(this);

    }
}
