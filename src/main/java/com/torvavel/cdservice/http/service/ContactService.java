/*
 * Keeps local contacts in step with the chat SDK and the server, and handles login and logout for
 * the chat SDK. syncContacts reads the SDK's contact account names on a pool thread, turns them
 * into numeric ids and fetches those users through fetchUsers. It then stores them in UserDao.
 * loginEasemob checks the login data and replaces any current SDK session, then reports the
 * outcome through one Callback.CallbackInfo. logoutEasemob logs out of the SDK and, only on
 * success, tears down the app session and opens LoginActivity. The other methods are thin wrappers
 * over UserDao.
 */
package com.torvavel.cdservice.http.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.db.dao.UserDao;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.LoginActivity;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ContactService {
    private static ContactService instance;
    
    /**
     * Taken once, when the singleton is constructed, and shared by every method, including those
     * running on background threads.
     */
    private UserDao userDao=UserDao.getInstance();
    
    public static ContactService getInstance(){
        if(instance==null){
            instance =new ContactService();
        }
        return instance;
    }
    
    private ContactService(){
        
    }
    
    public User getUserById(Long userID){
        return this.userDao.findByUserId(userID);
    }
    
    public void syncContacts(){
        
        // The whole sync runs on a ThreadPoolUtils thread. EaseMobException from reading the
        // contact list is caught below and only printed.
        ThreadPoolUtils.execute(new Runnable() {
            
            @Override
            public void run() {
                try {
                    List<String> contactAccouts = EMContactManager.getInstance().getContactUserNames();
					LogUtils.info("EMlog", "contact list is "
							+ CommonUtils.listToString(contactAccouts));
                    // The contact list has already been read and logged, but nothing is fetched or
                    // saved unless the SDK reports a logged-in session.
                    if(!EMChat.getInstance().isLoggedIn()){
                        return ;
                    }
                    
                    List<Long> contactIds = new ArrayList<Long>();
                    for(String account:contactAccouts){
                        contactIds.add(CommonUtils.toLong(account));
                    }
                    
                    // An empty contact list sends no request, so existing local users stay as they
                    // are.
                    if(contactIds.size()<=0){
                        return ;
                    }
                    
                    fetchUsers(contactIds, null, new IBusinessHandle<List<User>>() {
                        
                        @Override
                        public void onSuccess(List<User> t) {
                            // Only a non-empty result is saved. Errors are ignored, so a failed
                            // sync leaves the local contacts unchanged.
                            if(t!=null && t.size()>0){
                                userDao.saveBatch(t);
                            }
                        }
                        
                        @Override
                        public void onError(Request request,ResponseException exception) {
                            
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }               
            }
        });
    }
    
    /**
     * 登出环信SDK，并退出登录界面
     */
    public void logoutEasemob(final Context context){
        
		EMCallBack callBack = new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
                // These steps run only after the SDK confirms logout. On error the user stays
                // where they are and only a log line is written.
                RequestAction.getInstance().postEmpty(null);
                HttpHelper.clearCookie();
                
				LogUtils.info("logoutEasemob","logoutEasemob success!");
				exitToLogin(context);
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				LogUtils.info("logoutEasemob","logoutEasemob fail! errorMsg: "+message);
			}
		};
		
		HXSDKHelper.getInstance().logout(callBack);
	}
    
    
    /**
	 * 退出登录并跳转到登录界面
	 * @param context
	 */
	private void exitToLogin(Context context){
		// The application logout and exit run before the login screen starts, so LoginActivity
		// opens after the current session is torn down.
		ZJHPropertyApplication.getInstance().logout();
		
		ZJHPropertyApplication.getInstance().exitApp();
		
		Intent intent =new Intent(context,LoginActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context such as a service or the application.
		if(!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}
    
    /**
	 * 环信账号登录接口
	 * 
	 * @param loginInfo
	 * @param callback
	 */
	public void loginEasemob(final LoginJsonBean loginInfo,final Callback callback){
		
		// One result object serves every outcome. Only bError, errorCode and errorMsg are ever set
		// here, never mt or mts.
		final Callback.CallbackInfo<?> result = new Callback.CallbackInfo<Object>();

		// Any session already logged in is ended first, so the login below always starts from a
		// logged-out SDK.
		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout();
		}
		
		if(loginInfo == null){
			
			// Each validation failure reports bError with a fixed message and returns without
			// calling the SDK. errorCode stays at its default of 0 in these cases.
			result.bError=true;
			result.errorMsg="loginEasemob fail, userinfo is null";
			
			LogUtils.debug("loginEasemob", result.errorMsg);
			if(callback!=null){
				callback.callback(result);
			}
			return ;
		}
		// A null account from CommonUtils.getAccount means no usable chat user name, and it is
		// handled like missing login data.
		String account = CommonUtils.getAccount(loginInfo.userID);
		if(account==null){
			result.bError=true;
			result.errorMsg="loginEasemob fail, username is null";
			LogUtils.debug("loginEasemob", result.errorMsg);
			if(callback!=null){
				callback.callback(result);
			}
			return ;
		}
		
		String password = loginInfo.getHxpassword();
		if(TextUtils.isEmpty(password)){
			result.bError=true;
			result.errorMsg="loginEasemob fail, password is null";
			LogUtils.debug("loginEasemob", result.errorMsg);
			if(callback!=null){
				callback.callback(result);
			}
			return ;
		}
		
		EMChatManager.getInstance().login(account, password, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// Auto-login is switched on only after a successful login and switched off on any
				// SDK login error.
				EMChat.getInstance().setAutoLogin(true);
				result.bError=false;
				if(callback!=null){
					callback.callback(result);
				}
				
			}
			
			@Override
			public void onProgress(int progress, String status) {}
			
			@Override
			public void onError(int code, String message) {
				EMChat.getInstance().setAutoLogin(false);
				result.bError=true;
				// On an SDK error, the SDK's own code and message are passed through unchanged.
				result.errorCode=code;
				result.errorMsg=message;
				if(callback!=null){
					callback.callback(result);
				}
			}
		});
	}
	
	/**
	 * 异步返回本地联系人所有数据
	 * @param callback
	 */
	public void loadContactsAsync(final Callback callback){
		
		// The callback is called inside doInBackground, not onPostExecute, so listeners receive
		// the users on the AsyncTask's worker thread. That matches the Callback contract.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				List<User> users = userDao.getUsers();
				
				Callback.CallbackInfo<User> info =new Callback.CallbackInfo<User>();
				info.bError=false;
				info.mts=users;
				if(callback!=null){
					callback.callback(info);
				}
				
				return null;
			}
		};
		
		task.execute();
	}
	
	/**
	 * 删除本地指定联系人
	 * @param userIds
	 */
	public void deleteUsers(List<Long> userIds){
		userDao.deleteBatch(userIds);
	}
        
	
	/**
	 * 根据账号列表获取用户列表
	 * @param accounts
	 * @param key
	 * @param callback
	 */
	public void fetchUsers(List<Long> accounts,String key,final IBusinessHandle<List<User>> callback ){
		
		RequestAction.getInstance().getUsers(accounts, key, new IBusinessHandle<List<User>>() {
			
			@Override
			public void onSuccess(List<User> t) {
                // Every returned user gets convertNickNameSpell applied before the list is
                // forwarded. A null or empty list is forwarded as it is.
                if (t != null && t.size() > 0) {
                    for (User user : t) {
                        user.convertNickNameSpell();
                    }
                }
                if(callback!=null){
                    callback.onSuccess(t);
                }
			}
			
			@Override
			public void onError(Request request, ResponseException exception) {
				if(callback!=null){
					callback.onError(request,exception);
				}
			}
		});
	}
	
	/**
	 * 保存用户列表到本地联系人
	 * @param users
	 */
	public void saveUsers(List<User> users){
		userDao.saveBatch(users);
	}

    
    
}
