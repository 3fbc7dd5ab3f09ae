/*
 * Builds request data for HTTP calls: it appends URL-encoded query parameters, turns image paths
 * into existing File objects, signs parameter maps with an MD5 digest and reads the session
 * cookie. The cookie string is cached in a static field shared by getCookie and clearCookie.
 */
package com.torvavel.cdservice.http;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.okhttp.OkHttpUtils;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.MD5Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class HttpHelper {

	private static String cookie = null;
	
	/**
	 * Returns "" for a null or empty URL, and returns the URL unchanged when there are no
	 * parameters. Values are trimmed and UTF-8 encoded but keys are not, and values must be
	 * non-null. Example: "a/b" with {x:" 1 2"} becomes "a/b?x=1+2".
	 */
	public static String appendParams(String url, Map<String, Object> params) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				try {
					sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString().trim(), "UTF-8") + "&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (url.contains("?")) {
				url += "&";
			} else {
				url += "?";
			}
			url += sb.toString();
			// Removes the trailing "&" left by the last entry.
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
	
	// 解析文件域参数
	public static Map<String, Object> buildFileParams(List<String> imagePaths) {
		// Returns null for a null or empty list; otherwise returns a map whose single "file" key
		// holds only files that exist, which may be an empty list.
		if (imagePaths != null && imagePaths.size() > 0) {
			Map<String, Object> fileParams = new HashMap<String, Object>();
			List<File> fileData = new ArrayList<File>();
			for (int i = 0; i < imagePaths.size(); i++) {
				File file = null;
				String path = imagePaths.get(i);
				if (path.startsWith("file://")) { // 本地文件
					String filePath = ImageDownloader.Scheme.FILE.crop(path);
					file = new File(filePath);
				} else if (path.startsWith("http://")
						|| path.startsWith("https://")) { // 线上文件
					// A remote image is used only if it is already in the image loader's disk
					// cache; otherwise the lookup returns null and the path is skipped.
					file = ImageLoader.getInstance().getDiskCache().get(path);
				} else { // 没有前缀的，也作为本地文件
					file = new File(path);
				}
				if (file != null && file.exists()) {
					fileData.add(file);
				}
			}
			fileParams.put("file", fileData);
			return fileParams;
		}
		return null;
	}

	/**
	 * Keys and values are sorted together as one list, concatenated and hashed with MD5. Example,
	 * leaving out the salt: {a:"2", timestamp:100} sorts to "100","2","a","timestamp", which gives
	 * "1002atimestamp". Keys starting with "filedata" are left out of the hash but are still
	 * copied into the result. Values must be non-null.
	 */
	public static Map<String, Object> signParams(Map<String, Object> params) {
		// 参数排序
		Map<String, Object> signParams = new HashMap<>();
		StringBuilder sb = new StringBuilder();
		List<String> list = new LinkedList<String>();

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		list.add("SIGN_SALT_PLACEHOLDER");
		// This writes into the caller's map as well, so the timestamp (in seconds) is both hashed
		// and sent.
		params.put("timestamp",System.currentTimeMillis()/1000);
		
		for (String key : params.keySet()) {
			if(!key.startsWith("filedata")){
				list.add(key);
				list.add(params.get(key).toString());
			}
		}
		
		// Nulls compare as equal; otherwise plain String order applies, so uppercase letters sort
		// before lowercase.
		Collections.sort(list, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				if (lhs == null || rhs == null) {
					return 0;
				}
				return lhs.compareTo(rhs);
			}
		});
		for (String key : list 
				) {
			sb.append(key);
		}

		String sign = MD5Utils.md5(sb.toString().trim());
		signParams.putAll(params);
		signParams.put("signature", sign);	
		signParams.put("pd", "android");
		signParams.put("vcode", CommonUtils.getVersionCode(ZJHPropertyApplication.getInstance()));
		return signParams;
	}
	
	/**
	 * Clears both the OkHttp store and the cache, so the next getCookie call reads the store
	 * again.
	 */
	public static void clearCookie(){
		OkHttpUtils.getInstance().getCookieStore().clearCookies();
		cookie = null;
	}
	
	/**
	 * Caches only the first stored cookie. If the store is empty it returns null and checks again
	 * on the next call.
	 */
	public static String getCookie(){
		if (cookie == null){
			List<Cookie> list = OkHttpUtils.getInstance().getCookieStore().getCookies();
			if (list != null && list.size() >0){
				cookie = list.get(0).toString();
			}
		}
		return cookie;
	}
	
}
