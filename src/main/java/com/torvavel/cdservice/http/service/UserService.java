/*
 * Tracks the user's default village and tells observers about changes through the inherited
 * Observerable. The default village is stored under "user_default_village" in the user-scoped
 * preferences. The village list comes from the login info stored under "user_login_info_v4" in the
 * general preferences. Lookups fall back in order: the saved default, then the first village in
 * the login list, then values held by the application. switchVillage broadcasts SWITCH_VILLAGE
 * with the new id, and a successful sendRequest broadcasts UPDATE.
 */
package com.torvavel.cdservice.http.service;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.Observerable;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class UserService extends Observerable {

    private static UserService instance;

    private UserService() {}

    public static UserService getInstance() {

        if (null == instance) {

            instance = new UserService();
        }

        return instance;
    }

    /**
     * 设置默认小区
     * @param village currentVillage
     */
    public void setDefaultVillage(LoginJsonBean.Village village) {

        // A null village is ignored, so this method never clears a stored default.
        if (null == village) {

            return;
        }

        SPUtils.getUserInstance().putObject("user_default_village", village);
    }

    /**
     * 设置默认小区，并通知业务层不同数据的刷新操作
     * @param village village
     */
    public void switchVillage(LoginJsonBean.Village village) {

        if (null == village) {

            return;
        }

        // The village is saved before observers are notified, so an observer that calls
        // getVillageId during notification already reads the new village.
        setDefaultVillage(village);

        DataObserver.IDOperation dOperation = new DataObserver.IDOperation();
        dOperation.operation = DataObserver.DataOperation.SWITCH_VILLAGE;
        dOperation.id = village.getVillageID();

        notifyObservers(dOperation);

        LogUtils.error("UserService", village.getVillageID());
    }

    /**
     * 获取默认小区，如果获取不到采取默认获取列表中第一个小区
     * @return default village
     */
    public LoginJsonBean.Village getDefaultVillage() {

        LoginJsonBean.Village village = SPUtils.getUserInstance().getObject("user_default_village",
                LoginJsonBean.Village.class);

        // The first village from the login list is saved as the default, so later calls return it
        // straight from preferences even if the list changes.
        if (null == village) {

            List<LoginJsonBean.Village> villageList = getVillageList();

            if (null != villageList && villageList.size() > 0) {

                village = villageList.get(0);

                setDefaultVillage(village);
            }
        }

        return village;
    }

    /**
     * 获取默认小区ID，如果获取不到默认小区，使用应用中保存的小区ID
     * @return villageId
     */
    public long getVillageId() {

        // The application's id is used only when there is neither a saved default nor any village
        // in the login list.
        if (null == getDefaultVillage()) {

            return ZJHPropertyApplication.getInstance().getVillageId();

        } else {

            return getDefaultVillage().getVillageID();
        }
    }

    /**
     * 获取默认小区名称，如果获取不到默认小区，使用应用中当前小区的名称
     * @return villageName
     */
    public String getVillageName() {

        LoginJsonBean.Village village = ZJHPropertyApplication.getInstance().getVillage();

        // The application's village name is only a starting value. Any default village overrides
        // it, and that village's name is returned as it is.
        String villageName = "";

        if (null != village) {

            villageName = village.getVillageName();
        }

        // Turns a null name from the application's village into "".
        if (TextUtils.isEmpty(villageName)) {

            villageName = "";
        }

        if (null != getDefaultVillage()) {

            villageName = getDefaultVillage().getVillageName();
        }

        return villageName;
    }

    /**
     * 获取当前用户小区列表
     * @return villageList
     */
    public List<LoginJsonBean.Village> getVillageList() {

        // This reads the general preference store, not the user-scoped one used for the default
        // village. It returns null when no login info is stored or when the info has no village
        // list.
        LoginJsonBean bean = SPUtils.getInstance().getObject("user_login_info_v4", LoginJsonBean.class);

        List<LoginJsonBean.Village> list = null;

        if (null != bean) {

            list = bean.getVillage();
        }

        return list;
    }

    /**
     * 发送请求
     * @param params requestParams
     * @param callback request-callback
     */
    public void sendRequest(Map<String, Object> params, final IBusinessHandle<String> callback) {

        RequestAction.getInstance().postJsonData(params, new IBusinessHandle<String>() {
           @Override
           public void onSuccess(String result) {

               // The caller is notified first, then observers receive UPDATE. UPDATE is sent only
               // on success.
               if (null != callback) {

                   callback.onSuccess(result);
               }

               UserService.getInstance().notifyDataUpdate();
           }

           @Override
           public void onError(Request request, ResponseException responseException) {

               if (null != callback) {

                   callback.onError(request, responseException);
               }
           }
        });
    }

    /**
     * 通知业务界面刷新数据
     */
    public void notifyDataUpdate() {

        // The id is left unset, unlike SWITCH_VILLAGE, so observers cannot tell from this event
        // which record changed.
        DataObserver.IDOperation dOperation = new DataObserver.IDOperation();

        dOperation.operation = DataObserver.DataOperation.UPDATE;

        notifyObservers(dOperation);
    }
}
