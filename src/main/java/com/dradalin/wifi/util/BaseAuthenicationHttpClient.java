/*
 * Static helpers that send string parameters to a URL and return the response body as a string.
 * getContent and postContent use the Apache DefaultHttpClient. The Timeout overloads use
 * HttpURLConnection with a caller-given timeout. The remaining sendGetRequestJson and
 * sendPostRequestJson overloads delegate to getContent or postContent. Reply charsets differ by
 * path: GB2312 by default for getContent, UTF-8 for the timed GET, GB2312 for the timed POST and
 * the platform default for postContent. getContent and the timed methods throw on failure, and the
 * timed methods return null on a non-200 status; postContent returns "error" or "exception"
 * instead.
 */
package com.dradalin.wifi.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * Http网络交互基类。采用json+get方式进行交互。
 */
public class BaseAuthenicationHttpClient {

	/**
	 * 返回内容默认采用GB2312进行解码。
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding) throws Exception {
		// Fills in GB2312 as the reply charset and passes on to the five-argument overload.
		return sendGetRequestJson(ctx, path, params, encoding, "GB2312");
	}
	
	/**
	 * 发送get请求。
	 * @param ctx 上下文
	 * @param path 传值的路径
	 * @param params 传递的参数
	 * @param encoding 请求的编码格式 GB2312 or utf-8 
	 * @param returnEncoding 返回内容的编码格式
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding, String returnEncoding) throws Exception {
		return getContent(path, params, encoding, returnEncoding);
	}

	/**
	 * 发送post请求。
	 * @param ctx 上下文
	 * @param path 传值的路径
	 * @param params 传递的参数
	 * @param encoding 请求的编码格式 GB2312 or utf-8 
	 */
	public static String sendPostRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding) throws Exception {
		return postContent(path, params, encoding);
	}
	
	/**
	 * 发送get请求。
	 * @param ctx 上下文
	 * @param path 传值的路径
	 * @param params 传递的参数
	 * @param encoding 请求的编码格式 GB2312 or utf-8 
	 * @param Timeout 超时毫秒值。
	 */
	public static String sendGetRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding,int Timeout) throws Exception {
		// Builds path?k=v pairs by appending "&" after every pair and then deleting the last one;
		// {a=1, b="x y"} in UTF-8 gives "?a=1&b=x+y". params must not be null, and an empty map
		// leaves a bare trailing "?".
		StringBuilder pathWithParams = new StringBuilder(path);
		pathWithParams.append("?");
		for (Map.Entry<String, String> param : params.entrySet()) {
			pathWithParams.append(param.getKey()).append("=").append(
					URLEncoder.encode(param.getValue(), encoding)).append("&");
		}
		// The indexOf check guards the delete: with no pairs lastIndexOf returns -1, and
		// deleteCharAt(-1) would throw.
		if (pathWithParams.indexOf("&") != -1) {
			pathWithParams.deleteCharAt(pathWithParams.lastIndexOf("&"));
		}
		Log.i("mywifi",pathWithParams.toString());

		URL url = new URL(pathWithParams.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The same millisecond value bounds both connecting and each read.
		conn.setConnectTimeout(Timeout);
		conn.setReadTimeout(Timeout);
		conn.setRequestMethod("GET");
		conn.setUseCaches(true);
		conn.setDoOutput(false);
		// getResponseCode sends the request; only status 200 produces a body, and every other
		// status returns null.
		int responseCode = conn.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					inputStream);
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 1024-byte reads still decodes correctly.
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while ((len = bufferedInputStream.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, len);
			}
			bufferedInputStream.close();
			byte[] data = arrayOutputStream.toByteArray();
			// This overload always decodes the reply as UTF-8, whatever encoding was given for the
			// parameters.
			String content = new String(data, "UTF-8");
			Log.i("mywifi",content);
			return content;
		}
		// disconnect is reached only when the status is not 200.
		conn.disconnect();
		return null;
	}
	
	/**
	 * 发送post请求。
	 * @param ctx 上下文
	 * @param path 传值的路径
	 * @param params 传递的参数
	 * @param encoding 请求的编码格式 GB2312 or utf-8 
	 * @param Timeout 超时毫秒值。
	 */
	public static String sendPostRequestJson(Context ctx, String path,
			Map<String, String> params, String encoding,int Timeout) throws Exception {
		// The body starts with the fixed pair imei=test, so {a=1} becomes "imei=test&a=1" and an
		// empty map becomes "imei=test"; an imei supplied by the caller is sent as a second imei
		// field.
		StringBuilder pathWithParams = new StringBuilder();
		pathWithParams.append("imei=test&");
		for (Map.Entry<String, String> param : params.entrySet()) {
			pathWithParams.append(param.getKey()).append("=").append(
					URLEncoder.encode(param.getValue(), encoding)).append("&");
		}
		if (pathWithParams.indexOf("&") != -1) {
			pathWithParams.deleteCharAt(pathWithParams.lastIndexOf("&"));
		}
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		// setDoOutput(true) lets getOutputStream send the form body; only the connect timeout is
		// set from Timeout.
		conn.setDoOutput(true);
		conn.setConnectTimeout(Timeout);
	    conn.setRequestMethod("POST");
		OutputStream os = conn.getOutputStream();
		// getBytes uses the platform default charset; the values were already URL-encoded with the
		// caller's encoding.
		os.write(pathWithParams.toString().getBytes());
		os.close();
		int responseCode = conn.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
					inputStream);
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			while ((len = bufferedInputStream.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, len);
			}
			bufferedInputStream.close();
			byte[] data = arrayOutputStream.toByteArray();
			// The reply is decoded as GB2312.
			String content = new String(data, "GB2312");
			return content;
		}
		conn.disconnect();
		return null;
	}

	/**
	 * 执行Get方式提交，根据map中参数进行提交 对url中中文参数进行编码，返回内容默认采用 GB2312 进行解码。
	 */
	public static String getContent(String url, Map<String, String> params,
			String encoding) throws Exception {
		return getContent(url, params, encoding, "GB2312");
	}
	
	/**
	 * 执行Get方式提交，根据map中参数进行提交 对url中中文参数进行编码
	 * 
	 * @param url
	 *            提交地址
	 * @param params
	 *            提交参数的map
	 * @param encoding
	 *            参数值的编码类型 如：GB2312，utf-8
	 */
	public static String getContent(String url, Map<String, String> params,
			String encoding, String returnEncoding) throws Exception {
		StringBuilder pathWithParams = new StringBuilder(url);
		// A null map sends the URL unchanged with no query string; an empty map leaves a trailing
		// "?".
		if (null != params) {
			pathWithParams.append("?");
			for (Map.Entry<String, String> param : params.entrySet()) {
				pathWithParams.append(param.getKey()).append("=").append(
						URLEncoder.encode(param.getValue(), encoding)).append(
						"&");
			}
			if (pathWithParams.indexOf("&") != -1) {
				pathWithParams.deleteCharAt(pathWithParams.lastIndexOf("&"));
			}
		}
		StringBuilder sb = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		// The connect timeout is fixed at 10 seconds and the socket read timeout at 5 seconds;
		// callers cannot change them here.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		HttpGet myget = new HttpGet(pathWithParams.toString());
		// The status code is not examined; any entity body is read and returned, and a missing
		// entity yields an empty string.
		HttpResponse response = client.execute(myget);
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), returnEncoding), 8192);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so "\n" is appended to each line and a non-empty
				// result always ends with a newline.
				sb.append(line + "\n");
			}
			reader.close();
		}
		// A new client is built for each call, and shutting down its connection manager releases
		// its connections.
		client.getConnectionManager().shutdown();
		return sb.toString();
	}

	/**
	 * 使用Post方式进行提交。
	 * 
	 * @param servletName
	 *            请求的servlet的绝对路径
	 * @param params
	 *            提交参数的map
	 */
	public static String postContent(String servletName, Map<String, String> params,
			String encoding) {
		HttpPost httpPost = new HttpPost(servletName);
		List<NameValuePair> setParams = new ArrayList<NameValuePair>();
		// A null map sends an empty form.
		if (null != params) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				setParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			}
		}
		try {
			// The form body is always encoded as UTF-8; if that fails, only a stack trace is
			// printed and the post is sent without a body.
			HttpEntity he = new UrlEncodedFormEntity(setParams, HTTP.UTF_8);
			httpPost.setEntity(he);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpClient hc = new DefaultHttpClient();
		// Sentinel results: the body on status 200, "error" on any other status, "exception" on
		// protocol or I/O failure; callers must compare against these because those failures do
		// not throw.
		String content = "exception";
		try {
			HttpResponse ht = hc.execute(httpPost);
			if (ht.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity het = ht.getEntity();

				InputStream is = het.getContent();

				BufferedReader br = new BufferedReader(new InputStreamReader(
						is));
				String str = "";
				content = "";
				while ((null != (str = br.readLine()))) {
					// Lines are joined with no separator, unlike getContent, and the reader
					// decodes with the platform default charset.
					content += str;
				}
				is.close();
				br.close();

			} else {
				content = "error";
			}

		} catch (ClientProtocolException e) {
			content = "exception";
			e.printStackTrace();
		} catch (IOException e) {
			content = "exception";
			e.printStackTrace();
		}
		hc.getConnectionManager().shutdown();
		return content;
	}

}
