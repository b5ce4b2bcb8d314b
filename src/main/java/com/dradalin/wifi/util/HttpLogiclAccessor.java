/*
 * Sends the app's requests to its backend server. Most methods append a script name to HOST_URL,
 * POST a parameter map through BaseAuthenicationHttpClient.sendPostRequestJson in UTF-8, and
 * return the raw reply, logging errors under the tag mywifi. User actions take two steps:
 * addUserAction first stores each action locally through UserJF. Later, batchUploadJFMod reads
 * them all back, turns them into JSON with Gson and passes them to uploadJFMOD, which posts them
 * and clears the local wifi_useraction table. Two methods call an external REST endpoint over GET
 * and copy fields of its JSON reply into the UserMod, which they save through UserAccessor.
 */
package com.dradalin.wifi.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradalin.wifi.api.UserAccessor;
import com.dradalin.wifi.logic.UserJF;
import com.dradalin.wifi.logic.wifisharenew;
import com.dradalin.wifi.model.ActionMod;
import com.dradalin.wifi.model.UserMod;
import com.dradalin.wifi.model.Version;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class HttpLogiclAccessor {

 	public static final String HOST_URL = System.getProperty("wifi.host", "http://203.0.113.10:13311/");

 	private Context ctx;
 	/**
 	 * Shared instance, built on the first getInstance call. It keeps the Context passed on that
 	 * call, and later calls return the same object whatever Context they pass.
 	 */
 	private static  HttpLogiclAccessor accessor=null;
 	
 	public HttpLogiclAccessor(Context ctx){
 		this.ctx=ctx;
 	}
 	
 	public static HttpLogiclAccessor getInstance(Context ctx){
 		if(accessor==null)
 		{
 			accessor=new HttpLogiclAccessor(ctx);
 		}
 		return accessor;
 	}
 	
 	
 	//提交WIFI评价内容或者评论
 	public String submit_spotjc(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"spotjc_update.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			// "99" takes the place of a server reply whenever an exception is caught, here and in
			// each method that returns a reply as a String, so callers must test for it before
			// parsing the result.
			ret="99";
		} 
 		return ret;
 	}
 	
 	//提交新增WIFI
 	public String submit_newwifi(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"newwifi.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//提交新增WIFI
 	public String submit_newwifi2(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"newwifi2.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//提交新增WIFI的地图信息
 	public String submit_newwifi_map(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"s_newwifi_addmap.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//新增WIFI
 	public String submit_newwifi_add1(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"s_newwifi_addwifi1.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//调整修改
 	public String submit_newwifi_edit1(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"s_newwifi_editwifi1.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//提交连接WIFI日志
 	public String submit_linkwifi_log(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"s_newwifi_link.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	//删除自己提交的新增WIFI信息
 	public String submit_newwifi_delete(Context ctx,Map<String, String> params){
 		String ret="";
 		try
		{
			String httpUrl = HOST_URL+"s_newwifi_deletemyshare.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			ret="99";
		} 
 		return ret;
 	}
 	
 	
 	//获得各项WIFI 总量信息
 	public String getWifiTotal(Context ctx){
 		String wifitotal="";
 		try
		{
 			// No parameters are needed here, but an empty map still goes through the same POST
 			// path.
 			Map<String, String> params = new HashMap<String, String>();
			String httpUrl = HOST_URL+"wifitotal.php";
			wifitotal=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifitotal="99";
		} 
 		return wifitotal;
 	}
 	
 	public String getUserJfTotallist(Context ctx){
 		String wifitotal="";
 		try
		{
 			Map<String, String> params = new HashMap<String, String>();
			// Posts to the same wifitotal.php script as getWifiTotal. The only difference is that
			// the reply is also logged.
			String httpUrl = HOST_URL+"wifitotal.php";
			wifitotal=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifitotal);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifitotal="99";
		} 
 		return wifitotal;
 	}
 	
 	
	
	public String getWifiHot(Context ctx,String wifiid){
		String wifihot="";
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			// The hotspot is looked up by its id here, whereas getWifiHot2 sends a MAC address to
			// wifihotbymac.php and getWifiHot3 sends an id to spotjc_byid.php.
			params.put("wifiid", wifiid);
			String httpUrl = HOST_URL+"wifihot.php";
			wifihot=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");

		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifihot="99";
		} 
		return wifihot;
	}
 	
	public String getWifiHot2(Context ctx,String mac){
		String wifihot="";
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("mac", mac);
			String httpUrl = HOST_URL+"wifihotbymac.php";
			wifihot=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifihot);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifihot="99";
		} 
		return wifihot;
	}
	
	public String getWifiHot3(Context ctx,String id){
		String wifihot="";
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			String httpUrl = HOST_URL+"spotjc_byid.php";
			wifihot=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifihot);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifihot="99";
		} 
		return wifihot;
	}
	
	
	
	
	public String getWifiRound(Context ctx,String wifiid){
		String wifiround="";
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("wifiid", wifiid);
			String httpUrl = HOST_URL+"wifiround.php";
			wifiround=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifiround);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifiround="99";
		} 
		return wifiround;
	}
	
	
	public String getUserAdvice(Context ctx,String pagesize,int curpage){
		String wifitread="";
		try
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("pagesize", pagesize);
			// Paging is passed to the server as text. The page number is converted from int, while
			// the page size is sent as the caller gave it.
			params.put("pagenum", String.valueOf(curpage));
			String httpUrl = HOST_URL+"useradvice.php";
			wifitread=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifitread);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifitread="99";
		} 
		return wifitread;
	}
	
	//提交WIFI评论，WIFIROUND，WIFIERROR
	public String submitWifiRound(Context ctx,Map<String, String> params){
		String wifiround="";
		try
		{
			
			String httpUrl = HOST_URL+"NewWifiRound.php";
			wifiround=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifiround);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifiround="99";
		} 
		return wifiround;
	}
	
	public String submitWifiError(Context ctx,Map<String, String> params){
		String wifiround="";
		try
		{
			
			// Uses the same NewWifiRound.php script as submitWifiRound, so any difference between
			// an error report and a round entry has to come from the params the caller builds.
			String httpUrl = HOST_URL+"NewWifiRound.php";
			wifiround=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifiround);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifiround="99";
		} 
		return wifiround;
	}
	
	public String deleteWifi(Context ctx,Map<String, String> params){
		String wifibackinfo="";
		try
		{
			
			String httpUrl = HOST_URL+"deletewifi.php";
			wifibackinfo=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			android.util.Log.e("mywifi",wifibackinfo);
		} catch (Exception e) {
			android.util.Log.e("mywifi",e.toString());
			wifibackinfo="99";
		} 
		return wifibackinfo;
	}
	
	
 	/**
 	 * Unlike the POST helpers, this makes a GET with no parameters, decodes the reply as gb2312
 	 * and does not catch exceptions, so network or parse failures reach the caller. Gson maps the
 	 * reply's fields onto Version, and an empty reply yields null.
 	 */
 	public static Version getLastVersion(Context ctx) throws Exception{
		
 		String ver_json="";
 		ver_json = BaseAuthenicationHttpClient.getContent( HOST_URL+"ver.php"
					 , null,"gb2312");
 		GsonBuilder gsonb = new GsonBuilder();
		Gson gson = gsonb.create();
		Version ver = gson.fromJson(ver_json, Version.class);
		return ver;
		
	}
 	
//记录用户行为日志
 	public boolean addUserAction(Context ctx,int actiontype,boolean isAddUploadNow,String action_memo){
 		// Any exception from here on, including a failed local insert, is swallowed, and true is
 		// returned regardless. The result therefore never signals failure.
 		try{
 			// Timestamp text in year-month-day, 24-hour form, stored with the action record.
 			SimpleDateFormat myFmt    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			Date date = new Date();
 			String actiondateline=myFmt.format(date);
 			UserJF uj=new UserJF(ctx);
 			// A null or empty memo becomes "" so the length check below is safe. A memo of 150
 			// characters is then cut to its first 100.
 			if(StringUtils.stringNullOrEmpty(action_memo)){
 				action_memo="";
 			}
 			if(action_memo.length()>100){
 				action_memo=action_memo.substring(0, 100);
 			}
 			// The device imei of the stored user identifies whose action this is when the batch is
 			// later uploaded.
 			UserMod u=UserAccessor.getInstance(ctx).getUser();

 			ActionMod am = new ActionMod();
 			am.setImei(u.imei);
 			am.setDateline(actiondateline);
 			am.setAction(String.valueOf(actiontype));
 			am.setActionmemo(action_memo);
 			long rid=uj.addRecord(am);
 			am.setId(String.valueOf(rid));
 		}catch(Exception e){
 			
 		}
 		
 		return true;
 	}
 	
 	
 	public void batchUploadJFMod(Context ctx){
 		// Without a connection nothing is read or sent, so the stored actions stay in place for a
 		// later run.
 		if(!IOUtils.hasInternet(ctx)){
 			//不在有网络状态下，直接不处理
 			android.util.Log.e("mywifi","{batch task not network!}");
 			return ;
 		}
 		ArrayList<ActionMod> modarr=UserJF.getInstance(ctx).getArrayListData();
 		// An empty list means nothing is posted at all.
 		if(modarr.size()==0){
 			//没有更多数据可以批量提供
 			android.util.Log.e("mywifi","{no moredata,batch ok}");
 			return ;
 		}
 		GsonBuilder builder = new GsonBuilder();
		// The anonymous TypeToken subclass captures the full generic type ArrayList<ActionMod>, so
		// Gson writes each element with ActionMod's fields.
		Type type = new TypeToken<ArrayList<ActionMod>>(){}.getType();
		Gson gson = builder.create();
		String listJson = gson.toJson(modarr, type);
 		// The reply is only logged here. Whether the local records are cleared is decided inside
 		// uploadJFMOD.
 		String ret=uploadJFMOD(ctx,listJson);
 		android.util.Log.e("mywifi",ret);
 		return ;
 	}
 	
 	
 	public void wifisharenoti(Context ctx){
 		// Only prints a fixed notice to standard output. No request is made.
 		System.out.println("你有新的审核信息通知");
 	}
 	
 	
 	
 	public String uploadJFMOD(Context ctx,String uploadString){
 		String ret="";
 		try {
 			UserMod um = UserAccessor.getInstance(ctx).getUser();
			Map<String, String> params = new HashMap<String, String>();
 			params.put("actionjson",uploadString);
 			// The stored user's imei is sent alongside the JSON array of actions.
 			params.put("imei",um.imei);
			
			String httpUrl = HttpLogiclAccessor.HOST_URL+"addjf.php";
			ret=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
					params , "UTF-8");
			
			android.util.Log.e("mywifi",ret);
			// The reply must be a JSON object with a "return" key. Only "1" clears the local
			// table; any other value keeps the records for the next batch. A reply that is not
			// JSON, or lacks the key, throws into the catch below.
			JSONObject obj=new JSONObject(ret);
			String isuccess=obj.getString("return");
			if(isuccess.equals("1")){
				android.util.Log.e("mywifi","upload success ");
				LocalAccessor.getInstance(ctx).clearTable("wifi_useraction");
			}
		} catch (Exception e) {
			//上传出错时同样清空行为记录表
			android.util.Log.e("mywifi",e.toString());
			LocalAccessor.getInstance(ctx).clearTable("wifi_useraction");
			ret="99";
		} 
		return ret;
 	}
 	
 	
 	    /**
 	     * Builds a JSON array with one object per String[] element, naming each value key0, key1,
 	     * … by its position. For example, [["a","b"],["c"]] becomes
 	     * [{"key0":"a","key1":"b"},{"key0":"c"}]. On any exception, such as a null list, it
 	     * returns null.
 	     */
 	    public static String retrieveJSONArray(ArrayList<String[]> jsonArray) {
 	         try{
 	              //遍历JsonArray
 	              JSONStringer jsonStringer = new JSONStringer();
 	              jsonStringer.array();
 	              int arrayLength = jsonArray.size();
 	              for (int i = 0; i < arrayLength; i++) {
 	                   String[] jsonObject = jsonArray.get(i);
 	                   jsonStringer.object();
 	                   for (int j = 0; j < jsonObject.length; j++) {
 	                        jsonStringer.key("key" + j).value(jsonObject[j]);
 	                   }//遍历jsonobject
 	                   jsonStringer.endObject();
 	              }//遍历 jsonarray 结束
 	              jsonStringer.endArray();
 	              return jsonStringer.toString();
 	         }catch(Exception e){
 	              //遇到意外情况
 	              e.printStackTrace();
 	         }
 	         return null;
 	         
 	    }
 	    
 	    
 	    /**
 	     * Trims the text and percent-encodes only double quotes and braces, leaving every other
 	     * character as it is. For example, ` {"a":1} ` becomes `%7B%22a%22:1%7D`. Null input
 	     * throws inside the try, so null is returned.
 	     */
 	    public static String convertURL(String text){
 	         String returnStr = null;
 	         try{
 	              returnStr = text.trim().replace("\"", "%22").replace("{",
 	                        "%7B").replace("}", "%7D");
 	         }catch(Exception e){
 	              e.printStackTrace();
 	         }
 	         return returnStr;
 	    }
 	    
 	    public String getUserlist(Context ctx,String imei,String pagesize){
 			String wifitotal="";
 			try
			{
	 			Map<String, String> params = new HashMap<String, String>();
	 			// Asks totaljf.php for a page of results of the size given, tied to the device
	 			// imei.
	 			params.put("imei", imei);
	 			params.put("pagesize",pagesize);
				String httpUrl = HOST_URL+"totaljf.php";
				wifitotal=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
						params , "UTF-8");
	 			android.util.Log.e("mywifi",wifitotal);
			} catch (Exception e) {
				android.util.Log.e("mywifi",e.toString());
				wifitotal="99";
			} 
	 		return wifitotal;
	 	}
 	    
 	    
 	    public String getLogUrl(Context ctx,Map<String, String> params,UserMod user){
 	    	String wifitotal="";
 			try {
				// GET to an external REST endpoint, with params sent in the query. The reply must
				// be a JSON object holding "ret" and a "data" object with "url" and "key".
				String BackStrJson=BaseAuthenicationHttpClient.sendGetRequestJson(ctx, "http://m.taobao.com/rest/api2.do",
						params , "UTF-8");

	 			android.util.Log.e("mywifi",BackStrJson);
    
	 			JSONObject JsonObject = new JSONObject(BackStrJson);
	 			// The value is discarded. Reading it still makes a reply without "ret" throw, so
	 			// that reply ends in the catch and yields "99".
	 			JsonObject.getString("ret");
	 			JSONObject dataJsonObject=JsonObject.getJSONObject("data");
	 			wifitotal=dataJsonObject.getString("url");
	 			String key=dataJsonObject.getString("key");
	 			// Both values are stored on the user and saved before the url is returned, so
	 			// later code can read them from UserAccessor.
	 			user.TaoBaoLoginURL=wifitotal;
	 			user.TaoBaoLoginKey=key;
	 			UserAccessor.getInstance(ctx).updateUser(user);
				} catch (Exception e) {
					android.util.Log.e("mywifi",e.toString());
					wifitotal="99";
				} 
 	    	return wifitotal;
 	    }
 	    
 	    
 	    public void getUserSessionKeyInfo(Context ctx,Map<String, String> params,UserMod user){
	 			try {
					// This overload passes two charset arguments, both UTF-8.
					String BackStrJson=BaseAuthenicationHttpClient.sendGetRequestJson(ctx, "http://m.taobao.com/rest/api2.do",
							params , "UTF-8",
						"UTF-8");

		 			JSONObject JsonObject = new JSONObject(BackStrJson);

		 			// A "ret" value containing "Token" anywhere counts as an expired session, and
		 			// the session fields are blanked and saved. Any other value copies five fields
		 			// from "data" into the user.
		 			if(JsonObject.getString("ret").indexOf("Token")==-1){
		 				JSONObject dataJsonObject=JsonObject.getJSONObject("data");
		 				String topsession=dataJsonObject.getString("topsession");
		 				String SID=dataJsonObject.getString("sid");
		 				// The value is discarded. A missing "time" still throws before any field
		 				// is assigned, so the user is left untouched.
		 				dataJsonObject.getString("time");
		 				String ECODE=dataJsonObject.getString("ecode");
		 				String NICK=dataJsonObject.getString("nick");
		 				String TOKEN=dataJsonObject.getString("token");
		 				user.SID=SID;
		 				user.ECODE=ECODE;
		 				user.NICK=NICK;
		 				user.TOKEN=TOKEN;
		 				user.TOPSESSION=topsession;
		 				UserAccessor.getInstance(ctx).updateUser(user);
		 			}else{
		 				//退出登陆，SESSION过期
		 				user.SID="";
		 				user.ECODE="";
		 				user.NICK="";
		 				user.TOKEN="";
		 				user.TOPSESSION="";
		 				UserAccessor.getInstance(ctx).updateUser(user);
		 			}
		 			
					} catch (Exception e) {
						// Failures are only logged. Since every read happens before the user
						// fields change, a malformed reply leaves the stored user as it was.
						android.util.Log.e("mywifi",e.toString());
					} 
		 			
	} 
 	    
 	    
		//提交WIFI点赞或者差评
		public String submitWifiGoodOrLow(Context ctx,String wifiid,String action,String imei){
			String res="";
			try
			{
	 			Map<String, String> params = new HashMap<String, String>();
	 			// The wifi id, action and imei are sent exactly as given. The action value is not
	 			// checked here.
	 			params.put("wifiid", wifiid);
	 			params.put("action", action);
	 			params.put("imei", imei);
				String httpUrl = HOST_URL+"forwifiaction.php";
				res=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
						params , "UTF-8");

			} catch (Exception e) {
				android.util.Log.e("mywifi",e.toString());
				res="99";
			} 
	 		return res;
	 	}
	  
 	   public String getRemotePacklist(Context ctx,String pagesize){
	 			String wifitotal="";
	 			try
				{
		 			Map<String, String> params = new HashMap<String, String>();
		 			// Only the page size is sent; the server picks the contents of the list.
		 			params.put("pagesize",pagesize);
					String httpUrl = HOST_URL+"packlist.php";
					wifitotal=BaseAuthenicationHttpClient.sendPostRequestJson(ctx, httpUrl,
							params , "UTF-8");
	 			} catch (Exception e) {
					android.util.Log.e("mywifi",e.toString());
					wifitotal="99";
				} 
		 		return wifitotal;
		 	}
 	    
 	   public String isgetnotice(Context ctx){
 		   // Joins the ids of the unread entries, each followed by a comma. Ids 3 and 7 give
 		   // "3,7,", keeping the trailing comma, and no unread entries give "".
 		   wifisharenew ws=new wifisharenew(ctx);
 		   String wifiids="";
 		   ArrayList<HashMap<String,Object>> ar=ws.getHashMapData_noread();
 		   for(HashMap<String,Object> h:ar){
 			   wifiids=wifiids+h.get("id")+",";
 		   }
 		   return wifiids;
 	   }
 	   
 	   

	
}
