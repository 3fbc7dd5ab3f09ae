/*
 * Posts one string to the SDK service endpoint, encrypted as postdata alongside the SDK version,
 * and logs the JSON reply. Only the first parameter is read. onResponse returns true for a zero
 * code when a context is present, false otherwise, and has no other effect.
 */
package com.dalretec.miaodou.sdk.core.upload;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.CryptoUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SdkServiceTask extends BaseRequestTask<String, Void> {

    private String tag = SdkServiceTask.class.getSimpleName();

    public SdkServiceTask(Context context, MDActionListener listener) {
        super(context, listener);
    }

    @Override
    public String getUrl() {
        return "http://api.doorservice.example/pservice/sdkService.aspx";
    }

    @Override
    public List<NameValuePair> buildParams(String... params) {
        List<NameValuePair> list = newParamList();
        // The plain content is logged before it is encrypted.
        Logger.info(tag, params[0]);
        String content;
        try {
            content = CryptoUtil.encrypt(params[0]);
        } catch (Exception e) {
            // An encryption failure falls back to sending the plain string.
            content = params[0];
        }
        list.add(new BasicNameValuePair("postdata", content));
        list.add(new BasicNameValuePair("sdk_version", "1.1.5.6.2017070201"));
        return list;
    }

    @Override
    protected void onResult(JSONObject result) {
        super.onResult(result);

    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected boolean onResponse(JSONObject result) {
        if (result == null) {
            return false;

        }
        Logger.info(tag, "Response: " + result.toString());

        if (isSuccess(result)   && context != null) {
            return true;
        }
        return super.onResponse(result);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Routing through onResult means a null result skips onResponse whenever a listener is
        // set.
        onResult(result);
    }
}
