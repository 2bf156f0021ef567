/*
 * Wraps one shared Volley RequestQueue behind a lazily built singleton and builds every request
 * this app sends through it. For GET calls, the request methods add device and app fields, plus
 * any caller parameters, to the URL as a query string. For form bodies they route the parameters
 * through encryMap, which adds the same common fields and an MD5 sign. The cookie variants build a
 * single Cookie header from a map, and the upload methods hand the file to MultipartRequest. Each
 * request is tagged with the view handle's hash plus the bare URL and gets a 20-second retry
 * policy. getinstance must run before any request method, because they all add to the static queue
 * it creates.
 */
package com.liu.mframe.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.helps.DeviceIDHelper;
import com.liu.mframe.helps.MD5Utils;
import com.liu.mframe.helps.MapKeyComparator;
import com.liu.mframe.helps.PackageHelper;
import com.liu.mframe.helps.RandomUtil;
import com.liu.mframe.helps.TelephoneHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 网络请求
 * 
 * <ul>
 * <strong>功能：</strong>
 * <li>获取RequestQueue实例，用于请求网络相关数据</li>
 * </ul>
 * <ul>
 * <strong>用法：</strong>
 * <li>初始化：Application onCreate中调用HttpStringRequest.getinstance(context)得到实例</li>
 
 * <li>发起string请求：request(request(final Context context, final ViewActionHandle viewActionHandle,
			int method, String url, final Map<String, String> params, Listener<String> listener, ErrorListener errorListener)</li>
 * </ul>

 */
public class HttpStringRequest {

	/**
	 * Static and set only inside getinstance; every instance method adds to this one queue.
	 */
	private static RequestQueue requestQueue;
	private static HttpStringRequest httpStringRequest;
	private HttpStringRequest() {

	}

	/**
	 * Double-checked creation: only the first caller's context is used to build the queue, and
	 * later contexts are ignored.
	 */
	public static HttpStringRequest getinstance(Context context) {
		if (httpStringRequest == null) {
			synchronized (HttpStringRequest.class) {
				if (httpStringRequest == null) {
					httpStringRequest = new HttpStringRequest();
					requestQueue = Volley.newRequestQueue(context);
				}
			}
		}
		return httpStringRequest;
	}

	/**
	 * 获取RequestQueue
	 * 
	 * @return
	 */
	public RequestQueue getRequestQueue() {

		return requestQueue;
	}

	/**
	 * 简单的Request
	 * 
	 * @param context
	 *            上下文（Activity or fragment 等）
	 * @param viewActionHandle
	 *            ViewActionHandle
	 * @param method
	 *            请求类型 Method.POST,Method.GET 等
	 * @param url
	 *            请求url
	 * @param params
	 *            请求参数 POST 形式
	 * @param listener
	 *            请求成功ResponseListener
	 * @param errorListener
	 *            请求失败ErrorListener
	 */
	public void request(final Context context,
			final ViewActionHandle viewActionHandle, int method, String url,
			final Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Captured before the URL is rewritten, so the tag always uses the URL without the query
		// string.
		final String tag = url;
		// Only GET gets the query string; for other methods the URL is sent unchanged and the
		// parameters travel only through getParams.
		if (method == Request.Method.GET) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append(url);
				sb.append("?deviceid=");
				// getDeviceID may create and persist the id the first time it is needed.
				sb.append(new DeviceIDHelper(context).getDeviceID());
				sb.append("&phonetype=");
				// Brand and model are joined with an underscore and URL-encoded as one value.
				sb.append(URLEncoder.encode(TelephoneHelper.getPhoneBrand()
						+ "_" + TelephoneHelper.getPhoneType(), "UTF-8"));
				sb.append("&osversion=");
				sb.append(URLEncoder.encode("" + TelephoneHelper.getOsVersion(),
						"UTF-8"));// 操作系统版本号
				sb.append("&versioncode=");
				sb.append(URLEncoder.encode(
						"" + PackageHelper.getVersion(context), "UTF-8"));// 版本代码
				sb.append("&channel=");
				sb.append(URLEncoder.encode(
						PackageHelper.getMeta(context, "UMENG_CHANNEL"),
						"UTF-8"));// 渠道
				// The trailing '&' lets caller parameters follow directly; for params {page=2} the
				// URL ends "...&iOSorAndroid=Android&page=2&" before trimming.
				sb.append("&iOSorAndroid=Android&");
				url = sb.toString();
				// Values are URL-encoded but keys are not, and the pairs follow the map's own
				// iteration order.
				Set<String> set = params.keySet();
				for (String key : set) {
					url += key
							+ "="
							+ URLEncoder
									.encode(params.get(key), "UTF-8") + "&";
				}
				// Removes the final '&'; with an empty params map this is the one after "Android".
				if(url.endsWith("&")){
					url =  url.substring(0, url.length() - 1);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		Log.i(context.getClass().getSimpleName(), "url----" + url);

		StringRequest contactRequest = new StringRequest(method, url, listener,
				errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds a form body; the caller's map is signed, and it
				// is also changed in place by encryMap.
				return encryMap(params, context);
			}
			

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				return super.getHeaders();
			}
		};

		contactRequest.setTag(viewActionHandle.hashCode() + tag);
		// TIMEOUT_MS is 20000 ms, so the first attempt waits 20 s, with Volley's default retry
		// count and backoff multiplier.
		contactRequest.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued for a network thread; the result arrives through listener or errorListener.
		requestQueue.add(contactRequest);
	}
	
	

	/**
	 * 简单的Request,Get请求拼接参数
	 * 
	 * @param context
	 *            上下文（Activity or fragment 等）
	 * @param viewActionHandle
	 *            ViewActionHandle
	 * @param method
	 *            请求类型 Method.POST,Method.GET 等
	 * @param url
	 *            请求url
	 * @param params
	 *            请求参数 POST 形式
	 * @param headerParams 
	 * 			  请求Cookie参数
	 * @param listener
	 *            请求成功ResponseListener
	 * @param errorListener
	 *            请求失败ErrorListener
	 */
	public void request(final Context context,
			final ViewActionHandle viewActionHandle, int method, String url,
			final Map<String, String> params, final Map<String, String> headerParams, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// Same as the overload above, except that getHeaders sends the cookie map.
		final String tag = url;
		if (method == Request.Method.GET) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append(url);
				sb.append("?deviceid=");
				sb.append(new DeviceIDHelper(context).getDeviceID());
				sb.append("&phonetype=");
				sb.append(URLEncoder.encode(TelephoneHelper.getPhoneBrand()
						+ "_" + TelephoneHelper.getPhoneType(), "UTF-8"));
				sb.append("&osversion=");
				sb.append(URLEncoder.encode("" + TelephoneHelper.getOsVersion(),
						"UTF-8"));// 操作系统版本号
				sb.append("&versioncode=");
				sb.append(URLEncoder.encode(
						"" + PackageHelper.getVersion(context), "UTF-8"));// 版本代码
				sb.append("&channel=");
				sb.append(URLEncoder.encode(
						PackageHelper.getMeta(context, "UMENG_CHANNEL"),
						"UTF-8"));// 渠道
				sb.append("&iOSorAndroid=Android&");
				url = sb.toString();
				Set<String> set = params.keySet();
				for (String key : set) {
					url += key
							+ "="
							+ URLEncoder
									.encode(params.get(key), "UTF-8") + "&";
				}
				if(url.endsWith("&")){
					url =  url.substring(0, url.length() - 1);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Log.i(context.getClass().getSimpleName(), "url----" + url);

		StringRequest contactRequest = new StringRequest(method, url, listener,
				errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return encryMap(params, context);
			}
			

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A new map replaces Volley's default headers, so Cookie is the only header this
				// method supplies.
				Map<String, String> headers = new HashMap<String, String>();
				Set<String> setKey = headerParams.keySet();
				StringBuffer stringbuffer = new StringBuffer();

				// Pairs are joined as key=value; with {uid=7, token=ab} the loop builds
				// "uid=7;token=ab;" and the trim below drops the last ';'.
				for (String key : setKey) {
					stringbuffer.append(key);
					stringbuffer.append("=");
					stringbuffer.append(headerParams.get(key));
					stringbuffer.append(";");

				}
				String header = stringbuffer.toString();
				// An empty cookie map leaves an empty string, and the Cookie header is still
				// added, with that empty value.
				if (header.length() > 0) {
					header = header.substring(0, header.length() - 1);
				}

				headers.put("Cookie", header);
				return headers;
			}
		};

		contactRequest.setTag(viewActionHandle.hashCode() + tag);
		contactRequest.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(contactRequest);
	}

	/**
	 * 简单的Request
	 * 
	 * @param context
	 *            上下文（Activity or fragment 等）
	 * @param viewActionHandle
	 *            ViewActionHandle
	 * @param method
	 *            请求类型 Method.POST,Method.GET 等
	 * @param url
	 *            请求url
	 * @param listener
	 *            请求成功ResponseListener
	 * @param errorListener
	 *            请求失败ErrorListener
	 */
	public void request(final Context context,
			final ViewActionHandle viewActionHandle, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Unlike the other overloads, the common fields are added for every method and no caller
		// parameters are added, so the query ends at "iOSorAndroid=Android" with nothing left to
		// trim.
		final String tag = url;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			sb.append("?deviceid=");
			sb.append(new DeviceIDHelper(context).getDeviceID());
			sb.append("&phonetype=");
			sb.append(URLEncoder.encode(TelephoneHelper.getPhoneBrand() + "_"
					+ TelephoneHelper.getPhoneType(), "UTF-8"));
			sb.append("&osversion=");
			sb.append(URLEncoder.encode("" + TelephoneHelper.getOsVersion(),
					"UTF-8"));// 操作系统版本号
			sb.append("&versioncode=");
			sb.append(URLEncoder.encode("" + PackageHelper.getVersion(context),
					"UTF-8"));// 版本代码
			sb.append("&channel=");
			sb.append(URLEncoder.encode(
					PackageHelper.getMeta(context, "UMENG_CHANNEL"), "UTF-8"));// 渠道
			sb.append("&iOSorAndroid=Android");
			
			url = sb.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringRequest contactRequest = new StringRequest(method, url, listener,
				errorListener) {
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Volley's default returns null, so no form parameters are sent.
				return super.getParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				return super.getHeaders();
			}
		};

		contactRequest.setTag(viewActionHandle.hashCode() + tag);
		contactRequest.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(contactRequest);

	}
	
	/**
     * 文件上传
     *
     * @param context
     * @param viewActionHandle
     * @param url
     * @param listener
     * @param errorListener
     * @param params
     * @param filePartName
     * @param file
     */
	public void uploadFile(final Context context,
                       final ViewActionHandle viewActionHandle, String url,
                       Response.Listener<String> listener, Response.ErrorListener errorListener,
                       final Map<String, String> params, String filePartName,
                       File file) {
        // The tag is taken from the URL before MultipartRequest sees it, matching the other
        // request methods.
        final String tag = url;

        // params go to MultipartRequest exactly as given; no common fields or sign are added on
        // this path.
        MultipartRequest request = new MultipartRequest(
                url, errorListener, listener, filePartName, file, params) {

        };

        request.setTag(viewActionHandle.hashCode() + tag);
        request.setRetryPolicy(new DefaultRetryPolicy(
                TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
	}
	
	
	/**
	 * Upload variant that also sends a Cookie header built from cookieParams.
	 */
	public void uploadFileWithCookie(final Context context,
			final ViewActionHandle viewActionHandle, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			final Map<String, String> params, String filePartName, File file,
			final Map<String, String> cookieParams) {
		final String tag = url;

		MultipartRequest request = new MultipartRequest(url, errorListener,
				listener, filePartName, file, params) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				// Built the same way as in the header-map request overload: key=value pairs joined
				// by ';', and an empty value when the map is empty.
				Map<String, String> headers = new HashMap<String, String>();
				Set<String> setKey = cookieParams.keySet();
				StringBuffer stringbuffer = new StringBuffer();

				for (String key : setKey) {
					stringbuffer.append(key);
					stringbuffer.append("=");
					stringbuffer.append(cookieParams.get(key));
					stringbuffer.append(";");

				}
				String header = stringbuffer.toString();
				if (header.length() > 0) {
					header = header.substring(0, header.length()-1);
				}

				headers.put("Cookie", header);
				return headers;
			}

		};

		request.setTag(viewActionHandle.hashCode() + tag);
		request.setRetryPolicy(new DefaultRetryPolicy(
				TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(request);
	}

	/**
	 * 为参数添加公共字段并签名
	 * 
	 * @param map
	 * @param context
	 * @return
	 */
	public Map<String, String> encryMap(Map<String, String> map, Context context) {
		// Appended only to the text that is hashed; it is never sent as a field.
		String SALTSTRING = "YOUR_SIGN_SALT";
		// Sorted by MapKeyComparator, and that order fixes both the order in which fields are sent
		// and the order of the text that is signed.
		Map<String, String> newMap = new TreeMap<>(new MapKeyComparator());
		// A null or empty map returns null, so nothing is added, nothing is signed, and Volley
		// sends no form parameters.
		if (map != null && !map.isEmpty()) {
		
			try {
				// Writes into the caller's map, overwriting any caller entries with the same keys;
				// the map passed in must therefore accept put.
				map.put("timestamp",System.currentTimeMillis()+"");
				map.put("noncestr",RandomUtil.generateString(10));
				map.put("channel", PackageHelper.getMeta(context,
						"UMENG_CHANNEL"));
				map.put("deviceid", new DeviceIDHelper(context).getDeviceID());
				map.put("phonetype", TelephoneHelper.getPhoneBrand() + "_"
						+ TelephoneHelper.getPhoneType());
				map.put("osversion", "" + TelephoneHelper.getOsVersion());// 操作系统版本号
				map.put("versioncode", "" + PackageHelper.getVersion(context));// 版本代码
				map.put("iOSorAndroid", "Android");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Set<String> mapset = map.keySet();
			for (String key : mapset) {
				// A null value is sent as an empty string.
				if(map.get(key)==null){
					newMap.put(key, "");
					continue;
				}
				// Every space is removed from the value that is sent, so "a b" goes out as "ab";
				// other whitespace is kept.
				String text = map.get(key).replaceAll(" ", "");
				newMap.put(key,text);
			}
			
			String mystr = "";
			Set<String> set = newMap.keySet();
			for (String key : set) {
				// Empty values are still sent but left out of the signed text.
				if(newMap.get(key)!=null&&!newMap.get(key).equals("")){
					String text = newMap.get(key).replaceAll(" ", "");
					mystr += key + "=" + text + "&";
				}
			}
			// If the non-empty entries, in comparator order, were a=1 and c=3, the hashed text is
			// "a=1&c=3&salt=" followed by SALTSTRING.
			mystr += "salt=" + SALTSTRING;
			String sign = MD5Utils.creatMD5(mystr);
			Log.i("------sign-------", sign);
			// Added after hashing, so the sign is not part of its own input.
			newMap.put("sign", sign);
			Log.i("------map-------", newMap.toString());

		} else {
			newMap = null;
		}
		return newMap;
	}

	// timeout 超时时间
	private static final int TIMEOUT_MS = 20000;

}
