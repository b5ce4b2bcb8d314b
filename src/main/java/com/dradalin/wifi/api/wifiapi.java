/*
 * Wraps the app's HTTP calls to a server at HttpLogiclAccessor.HOST_URL, plus a few helpers for
 * handling the replies. Each network method fills a String map of form fields and posts it in
 * UTF-8 through BaseAuthenicationHttpClient.sendPostRequestJson. It then either returns the raw
 * reply or scans the reply's top-level keys for "return", "content" or "id". Errors while sending
 * or parsing are printed and swallowed, so callers get an empty string rather than an exception.
 * The other static helpers do no networking: they turn a JSON share list into wifiinfoshare
 * objects, find a share by MAC, and map a dBm signal to a 0 to 100 scale.
 */
package com.dradalin.wifi.api;

import com.dradalin.wifi.util.HttpLogiclAccessor;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradalin.wifi.model.wifiinfoshare;
import com.dradalin.wifi.util.BaseAuthenicationHttpClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no fields, so every method depends only on its arguments and, for network calls, on the
 * server reply.
 */
public class wifiapi {

    /**
     * 添加内容到新WIFI网络表中
     * @param ctx
     * @param ssid
     * @param mac
     * @param pwd
     * @return
     */
    public static String commit_gxmima(Context ctx, String ssid, String mac, String pwd)
    {
        // Stays empty if the post throws; the JSONObject parse below then fails on the empty text,
        // and the method ends up returning "".
        String BackStrJson = "";
        Map<String,String> map = new HashMap<String,String>();
        map.put("name",ssid);
        map.put("pwd",pwd);
        map.put("mac",mac);
        try {
            // Sends name, pwd and mac to newwifi.php, the same endpoint that commit_newshare and
            // commit_gxdesc post to with other field sets.
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "newwifi.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        String json_return = "";
        String json_content = "";
        try {
            JSONObject json = new JSONObject(BackStrJson);
            // Walks every top-level key instead of fetching keys directly, so a missing "return"
            // or "content" leaves that variable at "" instead of throwing.
            Iterator it = json.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("return".equals(tagName)){
                    json_return = json.getString(tagName);
                }
                if("content".equals(tagName)){
                    json_content = json.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the id inside the "content" value, whatever "return" held. For example,
        // content text {"id":"42"} yields "42", and a reply with no content yields "" because
        // get_gxid cannot parse an empty string.
        json_return = get_gxid(json_content);
        return json_return;
    }
    /**
     * 从json数据中获取id
     * @param json
     * @return
     */
    public static String get_gxid(String json)
    {
        // Returns "" when json is empty, is not a JSON object, or has no "id" key; parse errors
        // are printed, not thrown.
        String ret = "";
        try {
            JSONObject json_result = new JSONObject(json);
            Iterator it = json_result.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("id".equals(tagName)){
                    ret = json_result.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Posts ssid, mac, nature, address and phone and returns only the reply's "return" field, or
     * "" when the post or parse fails.
     */
    public static String commit_newshare(Context ctx, String ssid, String mac, String nature, String address, String phone) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        map.put("name",ssid);
        map.put("mac",mac);
        map.put("nature",nature);
        map.put("address",address);
        map.put("phone",phone);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "newwifi.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        String return_str = "";
        try {
            JSONObject json = new JSONObject(BackStrJson);
            Iterator it = json.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("return".equals(tagName)){
                    return_str = json.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return( return_str );
    }

    public static String commit_gxdesc(Context ctx, String ssid, String mac, String lon, String lat, String address, String desc)
    {
        String name = ssid;
        // Only for these two SSIDs is the description appended, presumably so that shared networks
        // with the same name can be told apart. For example, desc "Airport Terminal 2" gives
        // "CMCC(Airport Terminal 2)", 24 characters.
        if("CMCC".equals(ssid) || "ChinaNet".equals(ssid)){
            name = ssid + "(" + desc + ")";
            // Cuts the combined name to its first 19 characters, so the example above is sent as
            // "CMCC(Airport Termin" and loses its closing parenthesis.
            if(name.length() > 19){
                name = name.substring(0, 19);
            }
        }

        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        map.put("name",name);
        map.put("mac",mac);
        // The server field names differ from the parameters: lon is sent as "lng" and desc as
        // "memo", while name may carry the suffixed form.
        map.put("lng",lon);
        map.put("lat",lat);
        map.put("address",address);
        map.put("memo",desc);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "newwifi.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        String json_return = "";
        String json_content = "";
        try {
            JSONObject json = new JSONObject(BackStrJson);
            Iterator it = json.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("return".equals(tagName)){
                    json_return = json.getString(tagName);
                }
                if("content".equals(tagName)){
                    json_content = json.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // As in commit_gxmima, the result is the id from the "content" JSON text, and "" on any
        // failure.
        json_return = get_gxid(json_content);
        return( json_return );
    }

    //return为1时返回id，否则返回空串
    public static String getwifiidfromurl_formac(Context ctx, String strs) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        // strs is sent unchanged under "macarr"; how several MACs are joined is left to the
        // caller.
        map.put("macarr",strs);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "getwififormac.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        String json_return = "";
        String json_content = "";
        try {
            JSONObject json = new JSONObject(BackStrJson);
            Iterator it = json.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("return".equals(tagName)){
                    json_return = json.getString(tagName);
                }
                // Reads a top-level "id", whereas getwifisharefromurl posts the same request and
                // reads "content" instead.
                if("id".equals(tagName)){
                    json_content = json.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ret = "";
        // Any "return" other than "1", including a missing one, gives "", even if an id was
        // present.
        if("1".equals(json_return)){
            ret = json_content;
        }
        return ret;
    }

    public static String getspotjcreadfromurl(Context ctx, String strs) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        // Returns the reply text unparsed, or "" if the post throws; the caller must interpret it.
        map.put("ids",strs);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "getspotjc_read.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return (BackStrJson);
    }

    public static String getsportjcallcountfromurl(Context ctx, String imei) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        // The imei argument is sent under the field name "id".
        map.put("id",imei);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "s_newwifi_getmyshare_mapcount.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return( BackStrJson );
    }

    public static String getspotjcstatesfromurl(Context ctx, String strs) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        // Like the neighbouring getters, returns the raw reply or "" on failure.
        map.put("id",strs);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "getspotjc_state.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return( BackStrJson );
    }

    public static String getspotisnewwifi(Context ctx, String strs) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        // strs is sent as the "mac" field; the reply is returned unparsed.
        map.put("mac",strs);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "s_newwifi_ishare.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return( BackStrJson );
    }


    /**
     * Same request as getwifiidfromurl_formac, but returns the "content" field when "return" is
     * "1", otherwise "".
     */
    public static String getwifisharefromurl(Context ctx, String strs) {
        String BackStrJson="";
        Map<String,String> map = new HashMap<String,String>();
        map.put("macarr",strs);
        try {
            BackStrJson = BaseAuthenicationHttpClient.sendPostRequestJson(ctx, HttpLogiclAccessor.HOST_URL + "getwififormac.php", map, "UTF-8");
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        String json_return = "";
        String json_content = "";
        try {
            JSONObject json = new JSONObject(BackStrJson);
            Iterator it = json.keys();
            while(it.hasNext()){
                String tagName = it.next().toString();
                if("return".equals(tagName)){
                    json_return = json.getString(tagName);
                }
                if("content".equals(tagName)){
                    json_content = json.getString(tagName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ret = "";
        if("1".equals(json_return)){
            ret = json_content;
        }
        return ret;
    }
    /**
     * Overload without a Context, so no network call: strs must be a JSON array of wifiinfoshare
     * objects, which is parsed and copied into an ArrayList.
     */
    public static ArrayList<wifiinfoshare> getwifisharefromurl(String strs) {
        ArrayList<wifiinfoshare> ret_share_lst = new ArrayList<wifiinfoshare>();

        // The anonymous TypeToken subclass captures the generic LinkedList<wifiinfoshare> type,
        // which Gson needs to build typed elements.
        Type listType = new TypeToken<LinkedList<wifiinfoshare>>() {
        }.getType();
        Gson gson = new Gson();
        LinkedList<wifiinfoshare> shares = gson.fromJson(strs, listType);
        Iterator<wifiinfoshare> iterator = shares.iterator();
        while (iterator.hasNext()){
            wifiinfoshare share = iterator.next();
            ret_share_lst.add(share);
        }
        return( ret_share_lst );
    }

    //返回列表中最后一个mac相同的分享
    public static wifiinfoshare pd_isshare(ArrayList<wifiinfoshare> server_share_wifi, String mac)
    {
        // The loop has no break, so with duplicate MACs the last match wins; null means no match.
        // mac itself must be non-null because equals is called on it, while a null tmp.mac just
        // fails to match.
        wifiinfoshare ret_share = null;
        for(wifiinfoshare tmp : server_share_wifi){
            if( mac.equals(tmp.mac) ){
                ret_share = tmp;
            }
        }
        return( ret_share );
    }

    //将dbm转换为提示等级0-100
    public static int getdbmtoper(int dbm)
    {
        int ret_int;
        // Anything stronger than -60 dBm counts as full strength.
        if(dbm > -60){
            ret_int = 100;
        }else if(dbm < -100){
            ret_int = 0;
        }else{
            // Linear over the 40 dB span from -60 to -100, using integer division. For -80:
            // (20*100)/40 = 50, so 50; for -75: 1500/40 = 37, so 63; -60 gives 100 and -100 gives
            // 0.
            ret_int = (-60 - dbm) * 100 / 40;
            ret_int = 100 - ret_int;
        }
        return( ret_int );
    }
}
