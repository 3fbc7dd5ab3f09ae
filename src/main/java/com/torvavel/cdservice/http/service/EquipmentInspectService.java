/*
 * Sends one area inspection to the server as a multipart form. Area, village, user and
 * temporary-check values go in as plain fields. The records go in as a hand-built JSON array in
 * the "data" field. Each record that has equipment becomes an object with equipment_status, an
 * array of quoted equipment ids and an escaped check_remark. Image paths are split on ';' and
 * attached as files through HttpHelper.buildFileParams. RequestAction.postFormBody sends the form,
 * and its result is handed unchanged to the caller's callback.
 */
package com.torvavel.cdservice.http.service;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;
import com.torvavel.cdservice.db.bean.OperatingRecordBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 设备巡检
 */
public class EquipmentInspectService {
    private static EquipmentInspectService instance;
    
    private EquipmentInspectService() {
        LoginJsonBean loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if(loginBean!=null){
            loginBean.getUserID().longValue();
        }
    }

    public static EquipmentInspectService getInstance() {
        if (instance == null) {
            instance = new EquipmentInspectService();
        }
        return instance;
    }
    
    
    /**
     * 提交区域巡检记录，data为各记录拼成的JSON数组字符串
     */
    public void submitAreaInspect(AreaInspectBean bean, final IBusinessHandle<String> callback) {
        
        final IBusinessHandle<String> cb = callback;
        Map<String, Object> params = new HashMap<String, Object>(); //请求参数集合
        
        params.put("area_id", bean.getArea_id());
        params.put("village_id", bean.getVillage_id());
        params.put("user_id", bean.getUser_id());
        params.put("is_temp_check", bean.getIs_temp_check());
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        
        // Precondition: bean and its records list must be non-null, because the loop reads the
        // list's size directly.
        List<OperatingRecordBean> recordsList = bean.getRecordsList();
        for(int ii=0; ii<recordsList.size(); ii++) {
            OperatingRecordBean record = recordsList.get(ii);
            // Records that are null or have no equipment are skipped completely and leave no entry
            // in data.
            if(record == null) {
                continue;
            }
            List<AreaInspectEquipmentBean> equipmentBeanList = record.getEquipmentBeanList();
            if(equipmentBeanList == null || equipmentBeanList.size() == 0) {
                continue;
            }
            
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for(int jj = 0;jj < equipmentBeanList.size(); jj++) {
                AreaInspectEquipmentBean equipmentBean = equipmentBeanList.get(jj);
                // Each id is written as a quoted string followed by a comma. The trailing comma is
                // removed on the next-but-one line.
                sb.append("\""+equipmentBean.getEquipment_id() + "\",");
            }
            sb.append("]");
            
            builder.append("{");
            // equipment_status is written without quotes, so its string form goes into the JSON as
            // a raw value.
            builder.append("\"equipment_status\":"+record.getEquipment_status() + ",");
            // Replacing ",]" with "]" drops the last comma. For example, ids 5 and 7 build
            // ["5","7",], which becomes ["5","7"].
            builder.append("\"equipment_id\":"+sb.toString().replace(",]", "]") + ",");
            // Backslashes are escaped before quotes and newlines, so the backslashes added for
            // those are not doubled. For example, a"b becomes a\"b. A null or empty message gives
            // "".
            builder.append("\"check_remark\":\""+(!TextUtils.isEmpty(record.getMessage()) ? record.getMessage().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") : "")+"\"");
            builder.append("},");
        }
        
        builder.append("]");
        
        // The same replacement removes the comma after the last object. With no usable records,
        // data is "[]".
        params.put("data", builder.toString().replace(",]", "]"));
        
        List<String> paths = new ArrayList<String>();
        List<String> localPaths = bean.getImagePaths();
        if(localPaths!=null){
            for(int jj=0; jj<localPaths.size();jj++){
            	String localPath = localPaths.get(jj);
            	
            	if(!TextUtils.isEmpty(localPath)){
            		// One entry may hold several paths separated by ';'. For example,
            		// "a.jpg;b.jpg" adds two paths. Null or empty entries are skipped.
            		paths.addAll(Arrays.asList(localPath.split(";")));
            	}
                
            }
        }
        

        Map<String,Object> fileMap = HttpHelper.buildFileParams(paths);
        
        RequestAction.getInstance().postFormBody(params, fileMap, new IBusinessHandle<String>() {

            @Override
            public void onSuccess(String t) {
                if(cb!=null)
                    cb.onSuccess(t);
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                exception.getErrorCode();
                if(cb!=null)
                    cb.onError(request,exception);
            }
        });
    }

}
