/*
 * Posts one stored open-door log to the server and deletes its local copy when the server reports
 * success. start needs two strings: the log content, sent encrypted as postdata with the SDK
 * version, and the record id that names the FileStore entry to delete.
 */
package com.dalretec.miaodou.sdk.core.upload;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.CryptoUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.storage.FileStore;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegOpenLogTask extends BaseRequestTask<String, Void> {

    private String tag = RegOpenLogTask.class.getSimpleName();

    /**
     * Set in buildParams on the background thread and read later in onResponse, after the request
     * completes.
     */
    private String recordId;

    public RegOpenLogTask(Context context, MDActionListener listener) {
        super(context, listener);
    }

    @Override
    public String getUrl() {
        return "http://api.doorservice.example/pservice/regOpenLogService.aspx";
    }

    @Override
    public List<NameValuePair> buildParams(String... params) {
        List<NameValuePair> list = newParamList();
        Logger.debug(tag, params[0]);
        String content;
        try {
            content = CryptoUtil.encrypt(params[0]);
        } catch (Exception e) {
            // If encryption throws, the content is posted unencrypted instead of failing the
            // request.
            content = params[0];
        }
        list.add(new BasicNameValuePair("postdata", content));
        list.add(new BasicNameValuePair("sdk_version", "1.1.5.6.2017070201"));
        recordId = params[1];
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
        Logger.debug(tag, "Response: " + result.toString());
        // Deletion needs both a zero code and a non-null context; otherwise the base returns false
        // and the record file stays.
        if (isSuccess(result)
                && context != null) {
            FileStore fileStore = new FileStore(context, recordId);
            fileStore.deleteFile();
            Logger.debug(tag, "Record " + recordId + " deleted.");
            return true;
        }
        return super.onResponse(result);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Routed to onResult so the base's null-result check runs before onResponse.
        onResult(result);
    }

}
