/*
 * Manages Bluetooth door keys for one device, which is identified by a random 16-character id
 * stored in preferences under "androidID". The id is generated on first use and reused afterwards.
 * fetchBluetoothKeys sends that id, the village id it was given and the village id from
 * UserService to the server. On success it replaces every locally stored key with the returned
 * list before handing the list on. uploadOpenDoorRecord posts one door-open record, and if the
 * upload fails it keeps the record in the local database. getLocalBluetoothKeys reads what the
 * last successful fetch stored.
 */
package com.torvavel.cdservice.http.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.OpenDoorRecordBean;
import com.torvavel.cdservice.db.dao.BluetoothKeyDao;
import com.torvavel.cdservice.db.dao.OpenRecordDao;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.SPUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 蓝牙智能门禁钥匙
 */
public class BluetoothKeyService {
	private static BluetoothKeyService instance;
	
	private BluetoothKeyService(){}
	
	/**
	 * Creates the single instance on the first call, and later calls return that same object.
	 */
	public static BluetoothKeyService getInstance(){
		if(instance==null){
			instance=new BluetoothKeyService();
		}
		
		return instance;
	}
        
        // 从num_char中随机取16个字符组成字符串
        private String generateRandomKey() {
            String str = ZJHPropertyApplication.getInstance().getString(R.string.num_char);
            SecureRandom random = new SecureRandom();
            StringBuilder stringBuilder = new StringBuilder();
            int length = 16;
            for (int i = 0; i < length; i++) {
                // Picks an index from 0 to length-1, drawn with SecureRandom, so each of the 16
                // characters comes from the num_char resource.
                int number = random.nextInt(str.length());
                stringBuilder.append(str.charAt(number));
            }
            return stringBuilder.toString();
        }

        
        public String getAndroidId() {
            String kAndroidIDKey = "androidID";
            // The default is null. Both null and an empty stored value count as missing, and
            // either one triggers generation of a new id.
            String androidID = SPUtils.getInstance().getString(kAndroidIDKey, null);
            if (TextUtils.isEmpty(androidID)) {
                androidID = generateRandomKey();
                if (!TextUtils.isEmpty(androidID)) {
                    // Persists the new id under the same key that was just read, so the next call
                    // returns the same id instead of generating another.
                    saveAndroidId(androidID);
                }
            }
            return androidID;
        }
        
        /**
         * 上传开门记录
         */
        public void uploadOpenDoorRecord(OpenDoorRecordBean record) {
            if (record == null) {
                return;
            }
            final OpenDoorRecordBean target = record;
            List<OpenDoorRecordBean> list = new ArrayList<OpenDoorRecordBean>();
            list.add(target);
            Gson gson = new Gson();
            // TypeToken keeps the list's generic type for Gson, so the body is a JSON array
            // holding exactly one record object.
            String json = gson.toJson(list, new TypeToken<List<OpenDoorRecordBean>>(){}.getType());
            RequestAction.getInstance().postDataString(json, new IBusinessHandle<String>() {

                @Override
                public void onSuccess(String t) {
                    
                }

                @Override
                public void onError(Request request, ResponseException exception) {
                    // 上传开门记录失败，先存到本地数据库
                    try {
                        // On failure the record goes to OpenRecordDao. Any exception from saving
                        // is printed and swallowed, so a failed upload never reaches the caller.
                        OpenRecordDao.getInstance().save(target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
        /**
	 * 拉取蓝牙智能门禁钥匙
	 * @param villageID 小区ID
	 * @param callback 回调
	 */
	public void fetchBluetoothKeys(Long villageID, final IBusinessHandle<List<BluetoothKeyBean>> callback){
            // This second village id comes from UserService, not from the villageID parameter, and
            // both are sent with the request.
            long residenceId = UserService.getInstance().getVillageId();
            RequestAction.getInstance().getBluetoothKeys(villageID, residenceId, getAndroidId(), new IBusinessHandle<List<BluetoothKeyBean>>() {
                @Override
                public void onSuccess(List<BluetoothKeyBean> t) {
                    handleKeys(t);
                    // The local store is replaced before the caller is notified, so a
                    // getLocalBluetoothKeys call made inside the caller's onSuccess already sees
                    // the new keys.
                    BluetoothKeyDao.getInstance().replaceAll(t);
                    
                    if(callback!=null){
                        callback.onSuccess(t);
                    }
                }

                @Override
                public void onError(Request request, ResponseException exception) {
                    exception.getErrorCode();
                    if(callback!=null){
                        callback.onError(request,exception);
                    }
                }
	   });
	}
        
        private void handleKeys(List<BluetoothKeyBean> items) {
        }
	
        /**
         * Uses the same "androidID" key that getAndroidId reads, so calling this overrides the
         * generated id.
         */
        public void saveAndroidId(String androidId) {
            String kAndroidIDKey = "androidID";
            SPUtils.getInstance().putString(kAndroidIDKey, androidId);
        }
        
        public List<BluetoothKeyBean> getLocalBluetoothKeys() {
            return BluetoothKeyDao.getInstance().queryCurrentVillage();
        }
}
