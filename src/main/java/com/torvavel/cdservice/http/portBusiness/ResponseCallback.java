/*
 * Adapts the OkHttp Callback to an IBusinessHandle. parseResponse turns the JSON body into T using
 * the handle's generic argument, and the lifecycle calls pass straight through. onError decides
 * whether to retry from the other source, rewrites the failure into a user-facing
 * ResponseException and reacts to account status codes before handing it on. parseResponse passes
 * state to onError through statusCode, and the retry goes back through the PostEngine.IRequestData
 * that created this callback.
 */
package com.torvavel.cdservice.http.portBusiness;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.okhttp.callback.Callback;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.ErrorCodeUtils;
import com.torvavel.cdservice.utils.JsonUtils;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ResponseCallback<T> extends Callback<T>{

    private IBusinessHandle<T> businessHandle;

    private RequestEntity.CacheType cacheType;

    private PostEngine.IRequestData requestData;

    /**
     * HTTP code of the last parsed response; it stays 0 when no response arrived, e.g. a
     * connection failure, and onError treats any value other than 200 as grounds for a cache
     * fallback.
     */
    private int statusCode;

    public ResponseCallback(IBusinessHandle<T> businessHandle,PostEngine.IRequestData requestData,RequestEntity.CacheType cacheType) {
        this.businessHandle = businessHandle;
        this.requestData = requestData;
        this.cacheType = cacheType;
    }

    /**
     * 获取返回值类型
     * @return
     */
    private Type getResponseType(){
        if(null == businessHandle) {
            return null;
        }
        // Reads the type argument of the handle's direct superclass, so a handle written as new
        // IBusinessHandle<User>(){...} yields User; a handle class whose superclass is not
        // parameterized makes the cast throw ClassCastException.
        Type mySuperClass = businessHandle.getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) mySuperClass).getActualTypeArguments()[0];
        return type;
    }

    @Override
    public T parseResponse(Response response) throws Exception {
        // Recorded before any check so onError sees the code even when parsing throws; with
        // FORCE_CACHE and no cached entry OkHttp answers 504, which fails isSuccessful below and
        // lets CACHED_ELSE_NETWORK fall back.
        this.statusCode = response.code();
        if (!response.isSuccessful()) {
            //网络异常
            LogUtils.e(logTag,LogUtils.getCallerInfo() + "response isn't Successful");
            throw new Exception(StringUtils.getStringById(R.string.unkown_error));
        }
        // The body can be read only once, so the whole text is kept and reused for every parse
        // below.
        String jsonString = response.body().string();
        LogUtils.d(logTag,jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            //数据异常
            LogUtils.e(logTag,LogUtils.getCallerInfo() + "json string may be null");
            throw new Exception(StringUtils.getStringById(R.string.data_format_error));
        }
        int errCode = JsonUtils.getStatus(jsonString);
        int errorStatus = JsonUtils.getStatus(jsonString);
        // A status of 0 from JsonUtils.getStatus is the success path; any other value becomes a
        // ResponseException carrying that code.
        if(errorStatus == 0) {
                JsonParser parser = new JsonParser();
                try {
                    JsonObject object = parser.parse(jsonString).getAsJsonObject();
                    // A missing data field or an unresolvable type makes the method return null,
                    // which onSuccess passes on unchanged.
                    if (object.has("data")) {
                        Type type = getResponseType();
                        if (null != type) {
                            // For a String result the data field is read with org.json optString,
                            // so a nested object or array arrives as its JSON text instead of
                            // being parsed by Gson.
                            if (type.toString().equals("class java.lang.String")) {
                                JSONObject obj = new JSONObject(jsonString);
                                return (T) obj.optString("data");
                            } else {
                                JsonElement jsonElement = object.get("data");
                                if (null != jsonElement) {
                                    Gson gson = new Gson();
                                    T t = gson.fromJson(jsonElement, type);
                                    return t;
                                }
                            }
                        }
                    }
                    return null;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogUtils.w(logTag, LogUtils.getCallerInfo() + " json string parse error :" + e.toString());
                    throw new ResponseException(StringUtils.getStringById(R.string.data_format_error));
                }
        } else {
            //错误
            String errMsg = ErrorCodeUtils.getErrorMessage(errCode);
            String errData = null;
            // The body's msg and data are read only when ErrorCodeUtils returns the generic
            // unknown-error text for the code; a non-primitive msg keeps that generic text.
            if (errMsg.equals(StringUtils.getStringById(R.string.unkown_error))) {
                JsonParser parser = new JsonParser();
                try {
                    JsonObject object = parser.parse(jsonString).getAsJsonObject();
                    if (object.has("msg")) {
                        JsonElement jsonElement = object.get("msg");
                        if (null != jsonElement && jsonElement.isJsonPrimitive()) {
                            errMsg = jsonElement.getAsString();
                        }
                    }
                    if (object.has("data")) {
                        JsonElement jsonElement = object.get("data");
                        if (null != jsonElement) {
                            errData = jsonElement.toString();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogUtils.w(logTag, LogUtils.getCallerInfo() + " json string parse error :" + e.toString());
                    throw new ResponseException(StringUtils.getStringById(R.string.data_format_error));
                }
            }
            LogUtils.e(logTag,LogUtils.getCallerInfo() + " errorcode = " + errCode +"error msg = " +errMsg);
            // errCode becomes the exception's errorCode, which onError later compares with the
            // account constants.
            throw new ResponseException(errCode,errMsg,errData);
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();
        if(null != businessHandle) {
            businessHandle.onAfter();
        }
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        if(null != businessHandle) {
            businessHandle.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(T response) {
        if(null != businessHandle) {
            businessHandle.onSuccess(response);
        }
    }

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        if(null != businessHandle) {
            businessHandle.onBefore(request);
        }
    }

    private static final String logTag = ResponseCallback.class.getSimpleName();

    @Override
    public void onError(Request request, Exception e) {
        ResponseException error = null;
        LogUtils.e(logTag,LogUtils.getCallerInfo());
        // A null exception reports a generic load failure straight to the handle, skipping
        // fallback, toast and account handling.
        if (null == e) {
            LogUtils.e(logTag,LogUtils.getCallerInfo() +" exception == null");
            if (businessHandle != null) {
                businessHandle.onError(request, new ResponseException(StringUtils.getStringById(R.string.failed_to_load_data)));
            }
            return;
        }
        // Fallback happens for a non-200 code or any IOException. The retry runs with the ONLY_
        // policy, so a second failure is reported instead of bouncing back, and the handle never
        // sees the first failure. An HTTP 200 whose body status is non-zero throws
        // ResponseException, not IOException, so it takes no fallback.
        if (cacheType == RequestEntity.CacheType.NETWORK_ELSE_CACHED && (statusCode != 200 || e instanceof IOException)) {
            requestData.requestCached(RequestEntity.CacheType.ONLY_CACHED);
            return;
        }
        if (cacheType == RequestEntity.CacheType.CACHED_ELSE_NETWORK && (statusCode != 200 || e instanceof IOException)) {
            requestData.requestNetwork(RequestEntity.CacheType.ONLY_NETWORK);
            return;
        }
        // Errors built from a message alone carry errorCode 0, so only a server ResponseException
        // can reach the account branches below.
        if (e instanceof UnknownHostException) {
            error = new ResponseException("网络请求失败，请稍候重试");
        }else if (e instanceof SocketTimeoutException) {
            error = new ResponseException("网络请求失败，请稍候重试");
        } else if (e instanceof ConnectException) {
            if (statusCode == 500) {
                error = new ResponseException("加载失败，请稍再候试");
            } else {
                error = new ResponseException("网络请求失败，请稍候重试");
            }
        } else if (e instanceof ResponseException){
            error = (ResponseException)e;
            // A server status of 500 is replaced by the generic load-failure message, which also
            // drops the code.
            if (error.getErrorCode() == 500) {
                error = new ResponseException("加载失败，请稍再候试");
            }
        } else {
            error = new ResponseException(e.getMessage());
        }
        // The lastLogin timestamp in SPUtils limits the login redirect to one per 20 000 ms: if
        // three requests fail at 0 s, 1 s and 5 s, only the first opens LoginActivity.
        if (error.getErrorCode() == ResponseException.EXCEPTION_USER_NOT_LOGIN) {
            //用户未登录情况下: 打开登录界面,关闭前面的activity
            if ((new Date().getTime() - SPUtils.getInstance().getLong("lastLogin", 0L)) > (1000 * 20)) {
                SPUtils.getInstance().putLong("lastLogin", new Date().getTime());
                LogUtils.w(logTag, LogUtils.getCallerInfo() + " user not login: url = " + request.url());
                Intent intent = null;
                // The front activity is the last one in the application's list. It is finished
                // after starting the login screen unless it already is that screen. With no
                // activities the application context starts the screen, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                int activityCount = ZJHPropertyApplication.getInstance().getActivities().size();
                if (activityCount > 0) {
                    Activity frontActivity = ZJHPropertyApplication.getInstance().getActivities().get(activityCount - 1);
                    intent = new Intent(frontActivity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    frontActivity.startActivity(intent);
                    if (!(frontActivity instanceof LoginActivity)) {
                        frontActivity.finish();
                    }
                } else {
                    intent = new Intent(ZJHPropertyApplication.getInstance().getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZJHPropertyApplication.getInstance().getApplicationContext().startActivity(intent);
                }
            }
        } else if (error.getErrorCode() == ResponseException.EXCEPTION_USER_NOT_EXIT
                || error.getErrorCode() == ResponseException.EXCEPTION_USER_FORBIT) {
            // Cookie clearing, logout and push unbinding run on every such error, before the
            // 20-second check; the unbind result callbacks do nothing.
            HttpHelper.clearCookie();
            ZJHPropertyApplication.getInstance().logout();
            PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailed(String s, String s1) {

                }
            });
            int activityCount = ZJHPropertyApplication.getInstance().getActivities().size();
            if (activityCount > 0) {
                final Activity frontActivity = ZJHPropertyApplication.getInstance().getActivities().get(activityCount - 1);
                //20秒内已处理过且当前不在登录界面时,直接返回
                if ((new Date().getTime() - SPUtils.getInstance().getLong("lastLogin", 0L)) < (1000 * 20) && !(frontActivity instanceof LoginActivity)) {
                    return;
                }
                SPUtils.getInstance().putLong("lastLogin", new Date().getTime());
                //弹框提示
                if (frontActivity instanceof BaseActivity) {
                    String header = "账号不存在";
                    String message = "您的账号不存在，请联系管理员添加账号";
                    // The forbidden code swaps in the disabled-account title and text; the
                    // not-exist code keeps the defaults.
                    if (error.getErrorCode() == ResponseException.EXCEPTION_USER_FORBIT) {
                        header = "账号禁用";
                        message = "您的账号已被禁用，继续使用请联系管理员重新启用";
                    }
                    ((BaseActivity) frontActivity).showConfirmDialog(header, false, message, "",
                            "我知道了", new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int requestCode) {
                                    if (frontActivity instanceof LoginActivity) {
                                        return;
                                    }
                                    Intent intent = new Intent(frontActivity, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    frontActivity.startActivity(intent);
                                    frontActivity.finish();
                                }

                                @Override
                                public void onNegativeClick(int requestCode) {

                                }
                            });
                }
            }
        } else {
            // Any other code is shown as a toast, while the login and account branches show their
            // redirect or dialog instead.
            AndroidUtils.showToast(ZJHPropertyApplication.getInstance().getApplicationContext(), error.getMessage());
        }
        LogUtils.d(logTag,request.url().toString() + "'response: rebuild error message: "+error.getMessage());
        // The handle receives the rewritten error, not the original exception, after the login,
        // dialog or toast side effects.
        if(null != businessHandle) {
            businessHandle.onError(request, error);
        }
    }

}
