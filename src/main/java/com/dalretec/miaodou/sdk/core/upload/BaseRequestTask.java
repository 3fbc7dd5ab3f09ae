/*
 * Base for form-encoded HTTP requests run as an AsyncTask that yields JSON. doInBackground calls
 * requestJson, which calls executeHttp. There the subclass's buildParams supplies name-value
 * pairs, encodeParams URL-encodes them as UTF-8, and getMethod and getUrl choose either a GET with
 * the query on the URL or a POST with it as the body. The reply text is parsed into a JSONObject,
 * or null on failure. Subclasses route onPostExecute into onResult, which hands the result to
 * onResponse.
 */
package com.dalretec.miaodou.sdk.core.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.common.http.HttpClient;
import com.dalretec.miaodou.sdk.common.http.HttpResponse2;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestTask<Params, Progress> extends
        AsyncTask<Params, Progress, JSONObject> {

    protected MDActionListener listener;

    protected Context context;

    public BaseRequestTask(Context context, MDActionListener listener) {

        this.context = context;

        this.listener = listener;

    }

    public abstract String getUrl();

    // 0: GET, 1: POST
    public abstract int getMethod();

    /**
     * Returns null when the HTTP call failed, the body is empty, or the body is not valid JSON.
     */
    protected JSONObject requestJson(Params... params) {
        JSONObject json = null;

        try {
            String jsonData = executeHttp(params);
            if (!TextUtils.isEmpty(jsonData)) {
                json = new JSONObject(jsonData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @SafeVarargs
    protected final String executeHttp(Params... params) {

        String dataString = "";
        try {
            List<NameValuePair> list = buildParams(params);
            // If encoding throws, dataString stays empty and the request is still sent without
            // parameters.
            dataString = encodeParams(list);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.debug("BaseRequestTask", "Content: " + dataString);

        HttpClient httpClient = new HttpClient();
        HttpResponse2 response = null;
        String url = getUrl();
        try {

            if (getMethod() == 0) {
                // For GET the encoded string goes into the query, as in url?a=1&b=2; for POST it
                // is sent as the body.
                url += ("?" + dataString);
            }

            // 初始化http
            Map<String, String> headers = new HashMap<String, String>();

            switch (getMethod()) {
                case 1:
                    Logger.debug("BaseRequestTask", "Http Post begin");
                    response = httpClient.post(url, headers, dataString);
                    break;
                case 0:
                    Logger.debug("BaseRequestTask", "Http Get begin");
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    response = httpClient.get(url, headers, (Map<String, String>) null);
                    break;
                // Any other method value sends nothing and leaves response null, which is then
                // logged as a network error and returned as null.
                default:
                    break;
            }

            if (response != null) {
                dataString = response.getContent();
                Logger.debug("BaseRequestTask", dataString);
            } else {
                // 网络异常
                dataString = null;
                Logger.debug("BaseRequestTask", "Network error!");

            }
        } catch (Exception e) {
            dataString = null;
            e.printStackTrace();
        }
        return dataString;
    }

    protected List<NameValuePair> newParamList() {
        return new ArrayList<NameValuePair>();
    }

    public abstract List<NameValuePair> buildParams(Params... params);

    private String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder urlContent = new StringBuilder();
        boolean first = true;
        // The separator is added before the null check, so a pair with a null value is dropped but
        // its & remains: a=1, b=null, c=2 encodes as a=1&&c=2.
        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                urlContent.append("&");
            }
            if (pair.getValue() != null) {
                urlContent.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                urlContent.append("=");
                String value = pair.getValue();
                if (pair.getValue() != null) {
                    value = pair.getValue();
                }
                urlContent.append(URLEncoder.encode(value, "UTF-8"));
                Logger.info("BaseRequestTask", "Name: " + pair.getName() + " Value: " + value);
            }
        }

        return urlContent.toString();
    }

    protected void onResult(JSONObject result) {
        // AsyncTask's default onPostExecute does nothing; onResult is the hook subclasses call
        // from their own onPostExecute.
        super.onPostExecute(result);
        // When a listener is set, a null result stops here. Without a listener, onResponse still
        // runs and receives null, so overrides must check for it.
        if (listener != null && result == null) {
            // 连接异常
            return;
        }
        onResponse(result);
    }

    protected int getCode(JSONObject result) {

        return CommonUtil.getInt(result, "code");
    }

    protected boolean onResponse(JSONObject result) {
        return false;
    }

    @Override
    protected JSONObject doInBackground(Params... params) {
        return requestJson(params);
    }

    public final boolean isSuccess(JSONObject result) {
        if (result == null) {
            return false;
        }
        // Only a non-null result whose "code" reads as 0 counts as success.
        return getCode(result) == 0;

    }

    @SafeVarargs
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private final void executeParallel(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    // Runs on the thread pool from API 14 on
    @SafeVarargs
    public final void start(Params... params) {
        if (Build.VERSION.SDK_INT < 14) {
            execute(params);
        } else {
            executeParallel(params);
        }
    }
}
