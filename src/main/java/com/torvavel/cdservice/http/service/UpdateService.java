/*
 * Wraps the app update check. fetchUpdate asks RequestAction for update info, passes a non-null
 * result to the application's handleUpdate before the caller's callback, and forwards errors
 * unchanged. checkUpdate only unregisters the imported update manager.
 */
package com.torvavel.cdservice.http.service;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.pgyersdk.update.PgyUpdateManager;

import okhttp3.Request;

public class UpdateService {

	private static UpdateService instance;

	private UpdateService() {}

	public static UpdateService getInstance() {

		if (null == instance) {

			instance = new UpdateService();
		}

		return instance;
	}

    /**
     * 检查APP更新
     */
	public void checkUpdate() {

		PgyUpdateManager.unregister();
	}

    /**
     * 获取版本更新信息
     * @param callback 回调接口
     */
	public void fetchUpdate(final IBusinessHandle<UpdateJsonBean> callback) {

		RequestAction.getInstance().getAppUpdate(new IBusinessHandle<UpdateJsonBean>() {
			@Override
			public void onSuccess(UpdateJsonBean result) {

				// A null result reaches neither handleUpdate nor the callback, so in that case the
				// caller gets no call at all.
				if (null != result) {

					ZJHPropertyApplication.getInstance().handleUpdate(result);

                    if (null != callback) {

                        callback.onSuccess(result);
                    }
				}
			}

			@Override
			public void onError(Request request, ResponseException responseException) {

                // The callback is optional. With a null callback, errors are dropped.
                if (null != callback) {

                    callback.onError(request, responseException);
                }
			}
		});
	}

}
