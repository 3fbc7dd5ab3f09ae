/* Stand-in for the Alibaba Cloud (阿里云) mobile push SDK (not served by any registry): result callback of push service calls. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
