/*
 * Builds and sends the app's HTTP calls to the backend. Each public method creates a RequestEntity
 * typed to the bean it expects back, with a Constants.URL endpoint, GET or POST, and the caller's
 * IBusinessHandle. It then fills the entity's parameter map and passes the entity to the
 * PostEngine singleton. It uses request, or requestWithParams when a second map of files or parts
 * goes along. Every request method returns void, so results reach the caller only through the
 * handle. Many optional values are left out of the map when empty, null or not positive, and
 * uploadFile alone skips PostEngine and drives OkHttpUtils with a raw Callback.
 */
package com.torvavel.cdservice.http.portBusiness;

import android.text.TextUtils;

import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.bean.SessionBean;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.entity.beans.QrcodeBean;
import com.torvavel.cdservice.entity.beans.RoomNumberBean;
import com.torvavel.cdservice.entity.beans.VillageBuildingBean;
import com.torvavel.cdservice.entity.bridge.AddBillBean;
import com.torvavel.cdservice.entity.bridge.AddFeeBean;
import com.torvavel.cdservice.entity.bridge.AdvertisementBean;
import com.torvavel.cdservice.entity.bridge.AnniversaryIndexBean;
import com.torvavel.cdservice.entity.bridge.AreasInspectAbleEquipmentBean;
import com.torvavel.cdservice.entity.bridge.BankBean;
import com.torvavel.cdservice.entity.bridge.BillBean;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.entity.bridge.BuildingListBean;
import com.torvavel.cdservice.entity.bridge.CarportInforBean;
import com.torvavel.cdservice.entity.bridge.ChargeCateBean;
import com.torvavel.cdservice.entity.bridge.ChargeListBean;
import com.torvavel.cdservice.entity.bridge.CheckElecBean;
import com.torvavel.cdservice.entity.bridge.CourseResourceBean;
import com.torvavel.cdservice.entity.bridge.CustomerBean;
import com.torvavel.cdservice.entity.bridge.DailyOperationBean;
import com.torvavel.cdservice.entity.bridge.DoorListsBean;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicListBean;
import com.torvavel.cdservice.entity.bridge.EmployeeInfoBean;
import com.torvavel.cdservice.entity.bridge.FeeListsBean;
import com.torvavel.cdservice.entity.bridge.GetAndRepayInfoBean;
import com.torvavel.cdservice.entity.bridge.GetAndRepayListBean;
import com.torvavel.cdservice.entity.bridge.GreenManageBean;
import com.torvavel.cdservice.entity.bridge.HouseListBean;
import com.torvavel.cdservice.entity.bridge.InspectAbleEquipmentItemBean;
import com.torvavel.cdservice.entity.bridge.InspectDetailBean;
import com.torvavel.cdservice.entity.bridge.InspectHistoryItemBean;
import com.torvavel.cdservice.entity.bridge.InspectionAlreadyDoneBean;
import com.torvavel.cdservice.entity.bridge.IsOpenMusicBean;
import com.torvavel.cdservice.entity.bridge.KeFuWeiXinBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.MeterReadBean;
import com.torvavel.cdservice.entity.bridge.MeterReadMonthBean;
import com.torvavel.cdservice.entity.bridge.MouthEvaluateBean;
import com.torvavel.cdservice.entity.bridge.NewChargeData;
import com.torvavel.cdservice.entity.bridge.OpenDoorListsBean;
import com.torvavel.cdservice.entity.bridge.PeopleDateBean;
import com.torvavel.cdservice.entity.bridge.PrePayBillBean;
import com.torvavel.cdservice.entity.bridge.PresentationBean;
import com.torvavel.cdservice.entity.bridge.PresentationDetailBean;
import com.torvavel.cdservice.entity.bridge.PropertyListsBean;
import com.torvavel.cdservice.entity.bridge.QRCodeInfoBean;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetBean;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;
import com.torvavel.cdservice.entity.bridge.RewardHistoryListBean;
import com.torvavel.cdservice.entity.bridge.ScanResult;
import com.torvavel.cdservice.entity.bridge.SignInVo;
import com.torvavel.cdservice.entity.bridge.SubTaskListBean;
import com.torvavel.cdservice.entity.bridge.SubtitlingBean;
import com.torvavel.cdservice.entity.bridge.SystemMsgDetailBean;
import com.torvavel.cdservice.entity.bridge.SystemMsgListBean;
import com.torvavel.cdservice.entity.bridge.TaskListBean;
import com.torvavel.cdservice.entity.bridge.UpdateJsonBean;
import com.torvavel.cdservice.entity.bridge.UserBankListBean;
import com.torvavel.cdservice.entity.bridge.UserSpecialBean;
import com.torvavel.cdservice.entity.bridge.VillageNoticeListBean;
import com.torvavel.cdservice.entity.bridge.VipInfoBean;
import com.torvavel.cdservice.entity.bridge.WalletAllMonthBean;
import com.torvavel.cdservice.entity.bridge.WalletBean;
import com.torvavel.cdservice.entity.bridge.WithDrawChannelBean;
import com.torvavel.cdservice.entity.bridge.WithDrawOrderBean;
import com.torvavel.cdservice.entity.bridge.WithdrawalsRecordBean;
import com.torvavel.cdservice.entity.bridge.WorkDateBean;
import com.torvavel.cdservice.entity.bridge.WorkOrderConfigBean;
import com.torvavel.cdservice.entity.bridge.WorkOrderMessageBean;
import com.torvavel.cdservice.entity.bridge.WorkSheetListBean;
import com.torvavel.cdservice.entity.bridge.WorkerRankInfoBean;
import com.torvavel.cdservice.entity.bridge.WorksheetTotalBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.okhttp.OkHttpUtils;
import com.torvavel.cdservice.http.okhttp.builder.PostFileBuilder;
import com.torvavel.cdservice.http.okhttp.callback.Callback;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求处理类
 */
public class RequestAction extends BaseRequestAction {
    // 初始化实例
    private static class SingletonFactory {
        /**
         * Holder-class idiom: the JVM creates this instance only when SingletonFactory is first
         * touched, which happens inside the first getInstance call. Class initialization is
         * serialized by the JVM, so concurrent first calls still end up sharing one instance
         * without any explicit locking.
         */
        private static RequestAction instance = new RequestAction();
    }

    public static RequestAction getInstance() {
        // Returns the one shared instance. Each request method below builds a fresh RequestEntity
        // per call, so two calls made through this object do not share a parameter map.
        return SingletonFactory.instance;
    }

    /**
     * 提交楼栋抄表读数
     */
    public void postMeterReading(int builingId, int smId, float thisReading, String smMonth, IBusinessHandle<MeterReadBean> businessHandle) {
        // Same endpoint as getMeterReadings, but POST, so this call writes a reading while that
        // one reads the month's data. All four keys are always sent. The float is boxed into the
        // map, so 123.5f goes in as 123.5.
        RequestEntity<MeterReadBean> requestEntity = new RequestEntity<>(Constants.URL.METER_READING, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("building_id", builingId);
        paramsMap.put("sm_id", smId);
        paramsMap.put("this_reading", thisReading);
        paramsMap.put("sm_month", smMonth);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 收费记录列表
     */
    public void getRepayList(int villageId, int toolType, int page, int limit, IBusinessHandle<GetAndRepayListBean> businessHandle) {
        // Sent as a GET query, with page and limit forwarded unchecked. A zero or negative page is
        // not corrected here, so paging limits are left to the server.
        RequestEntity<GetAndRepayListBean> requestEntity = new RequestEntity<>(Constants.URL.REPAY_LIST, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("village_id", villageId);
        requestEntity.getParams().put("tool_type", toolType);
        requestEntity.getParams().put("page", page);
        requestEntity.getParams().put("limit", limit);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据表和户换取收费信息（扫完表或者户之后换取收费信息）
     */
    public void getRepayInfo(int crId, int scanType, int villageId, IBusinessHandle<GetAndRepayInfoBean> businessHandle) {
        // POST with three int ids and no zero checks. getRepayInfoByCr reaches a different
        // endpoint by GET with cr_id alone, and getRepayInfoDetail uses a third endpoint, so pick
        // the call by endpoint, not by the shared result bean.
        RequestEntity<GetAndRepayInfoBean> requestEntity = new RequestEntity<>(Constants.URL.REPAY_INFO, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("cr_id", crId);
        requestEntity.getParams().put("scan_type", scanType);
        requestEntity.getParams().put("village_id", villageId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据工单状态拉取工单总数据，status小于0时不按状态筛选
     */
    public void getWorksheetTotal(int start, int limit, int status, String faultType, IBusinessHandle<WorksheetTotalBean> businessHandle) {
        RequestEntity<WorksheetTotalBean> requestEntity = new RequestEntity<>(Constants.URL.WORKSHEET_TOTAL, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("start", start);
        requestEntity.getParams().put("limit", limit);
        // Only a negative status drops the key, while 0 counts as a real filter. For example,
        // status -1 sends just start and limit (plus action if set), and status 0 sends status=0.
        if (status >= 0) {
            requestEntity.getParams().put("status", status);
        }
        // The fault type travels under the key action. TextUtils.isEmpty treats both null and an
        // empty string as empty, so either one leaves the key out and no fault filter is applied.
        if (!TextUtils.isEmpty(faultType)) {
            requestEntity.getParams().put("action", faultType);
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取报修工单列表
     */
    public void getRepairWorksheets(int start, int limit, IBusinessHandle<RepairWorksheetBean> businessHandle) {
        // start and limit page by offset. user_type is set by the fixed put below; there is no
        // parameter for it.
        RequestEntity<RepairWorksheetBean> requestEntity = new RequestEntity<>(Constants.URL.REPAIR_WORKSHEETS, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("start", start);
        requestEntity.getParams().put("limit", limit);
        // user_type is fixed at 1.
        requestEntity.getParams().put("user_type", 1);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取楼栋抄表数据
     */
    public void getMeterReadings(int builingId, int smType, String smMonth, IBusinessHandle<MeterReadBean> businessHandle) {
        // Mirrors postMeterReading, except that sm_type takes the place of sm_id and no reading is
        // sent. smMonth is put without an emptiness check, so the month string goes out exactly as
        // the caller gives it.
        RequestEntity<MeterReadBean> requestEntity = new RequestEntity<>(Constants.URL.METER_READING, RequestEntity.Method.GET, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("building_id", builingId);
        paramsMap.put("sm_type", smType);
        paramsMap.put("sm_month", smMonth);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 小区查询政策
     */
    public void getPresentations(int type, long villageID, IBusinessHandle<List<PresentationBean>> businessHandle) {
        // The try block covers building and dispatching the request. A thrown exception is only
        // printed, and businessHandle is not called from the catch, so the caller hears nothing of
        // such a failure. The same pattern recurs in many methods below.
        try {
            RequestEntity<List<PresentationBean>> requestEntity = new RequestEntity<>(Constants.URL.PRESENTATIONS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("type", type);
            paramsMap.put("village_id", villageID);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取点巡检任务项目详情
     */
    public void getInspectDetails(int id, IBusinessHandle<List<InspectDetailBean>> businessHandle) {
        try {
            // The single id is sent without a zero check. The handle is typed for a list, so the
            // caller receives a List of InspectDetailBean rather than one bean.
            RequestEntity<List<InspectDetailBean>> requestEntity = new RequestEntity<>(Constants.URL.INSPECT_DETAILS, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("id", id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前区域中可巡检设备
     */
    public void getInspectableEquipments(long villageId, int status, IBusinessHandle<List<InspectAbleEquipmentItemBean>> businessHandle) {
        // Both keys are always sent, with the status going out as equipment_status.
        // getAreaEquipments reaches a different endpoint with village_id alone.
        RequestEntity<List<InspectAbleEquipmentItemBean>> requestEntity = new RequestEntity<>(Constants.URL.INSPECTABLE_EQUIPMENTS, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("village_id", villageId);
        requestEntity.getParams().put("equipment_status", status);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取已巡检项目
     */
    public void getInspectionAlreadyDone(long villageId, long user_id, long create_time, int limit, IBusinessHandle<InspectionAlreadyDoneBean> businessHandle) {
        try {
            RequestEntity<InspectionAlreadyDoneBean> requestEntity = new RequestEntity<>(Constants.URL.INSPECTION_ALREADY_DONE, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", villageId);// 不能为空
            // Zero or less means unset for the three optional values. For example, user_id 0,
            // create_time 0 and limit 20 send only village_id and limit=20. A user_id of 5 would
            // add user_id=5 as a filter.
            if (user_id > 0) {
                paramsMap.put("user_id", user_id);// 可选
            }
            if (create_time > 0) {
                paramsMap.put("create_time", create_time);// 可选 时间戳
            }
            if (limit > 0) {
                paramsMap.put("limit", limit);// 可选 条数
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取子任务列表
     */
    public void getSubTasks(long duty_id, long task_id, IBusinessHandle<SubTaskListBean> businessHandle) {
        // Both ids are always sent as boxed longs with no zero or negative check, so a 0 from the
        // caller reaches the server as 0.
        RequestEntity<SubTaskListBean> requestEntity = new RequestEntity<>(Constants.URL.SUB_TASKS, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("duty_id", duty_id);
        requestEntity.getParams().put("task_id", task_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取蓝牙钥匙
     */
    public void getBluetoothKeys(long userID, long village_id, String deviceID, IBusinessHandle<List<BluetoothKeyBean>> businessHandle) {
        try {
            RequestEntity<List<BluetoothKeyBean>> requestEntity = new RequestEntity<>(Constants.URL.BLUETOOTH_KEYS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // Key names mix styles (userID, village_id, androidCode) and must match the server
            // exactly. The device id goes under androidCode as given, with no emptiness check.
            paramsMap.put("userID", userID);
            paramsMap.put("village_id", village_id);
            paramsMap.put("androidCode", deviceID);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交任务报告
     */
    public void postTaskReport(long duty_id, long task_id, String text, String time, Map<String, Object> transmitFiles, IBusinessHandle<String> businessHandle) {
        // The text fields go into the entity's own parameters. transmitFiles goes to
        // requestWithParams as a separate second map, unchanged, so files stay apart from the
        // plain parameters.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.TASK_REPORT, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("duty_id", duty_id);
        requestEntity.getParams().put("task_id", task_id);
        requestEntity.getParams().put("text", text);
        requestEntity.getParams().put("time", time);
        PostEngine.getInstance().requestWithParams(requestEntity, transmitFiles);
    }

    /**
     * 提交值班操作
     */
    public void postDutyAction(long duty_id, IBusinessHandle<String> businessHandle) {
        // Only duty_id is sent. The handle is typed String, and no other detail of the action goes
        // along with it.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.DUTY_ACTION, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("duty_id", duty_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 敬请吐槽爆料回复
     */
    public void postRewardReply(long reward_id, String content, long uid, IBusinessHandle<String> businessHandle) {
        try {
            // The reply text goes under reply_content and the uid under user_id. No emptiness
            // check is made on content, so an empty reply is still posted.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.REWARD_REPLY, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("reward_id", reward_id);
            paramsMap.put("reply_content", content);
            paramsMap.put("user_id", uid);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加工单备注
     */
    public void postOrderRemark(long order_id, String remark, IBusinessHandle<String> businessHandle) {
        // Both keys are always sent. An empty or null remark is not filtered out here, so any
        // length or content rule is left to the server.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.ORDER_REMARK, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("order_id", order_id);
        requestEntity.getParams().put("remark", remark);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 纪念日管理列表首页
     */
    public void getAnniversaryIndex(IBusinessHandle<AnniversaryIndexBean> businessHandle) {
        // No parameters are added, so the request carries only what the entity and the engine
        // supply themselves.
        RequestEntity<AnniversaryIndexBean> requestEntity = new RequestEntity<>(Constants.URL.ANNIVERSARY_INDEX, RequestEntity.Method.GET, businessHandle);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 课程学习记录
     */
    public void postLessonSection(IBusinessHandle<String> businessHandle, String lesson_id, String section_id) {
        try {
            // Here and in postLessonDownloadProgress the handle is the first argument, unlike most
            // methods in this class. Both ids are strings, passed as given with no emptiness
            // check.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.LESSON_SECTION, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("lesson_id", lesson_id);
            paramsMap.put("section_id", section_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程下载进度记录
     */
    public void postLessonDownloadProgress(IBusinessHandle<String> businessHandle, String lesson_id, String section_id, String download_progress, String local_address) {
        try {
            // All four values are strings, so a progress of 45 must already be text such as 45 or
            // 45%. The format is the caller's choice and is sent verbatim.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.LESSON_DOWNLOAD_PROGRESS, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("lesson_id", lesson_id);
            paramsMap.put("section_id", section_id);
            paramsMap.put("download_progress", download_progress);
            paramsMap.put("local_address", local_address);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账单收费列表
     */
    public void getChargeList(Long create_time, int status, int limit, IBusinessHandle<ChargeListBean> businessHandle) {
        try {
            // create_time is a boxed Long and is put without a null check, so the paging cursor
            // reaches the map exactly as given. status and limit are primitives and always
            // present.
            RequestEntity<ChargeListBean> requestEntity = new RequestEntity<>(Constants.URL.CHARGE_LIST, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("create_time", create_time);
            paramsMap.put("status", status);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取访客记录
     */
    public void getScanResults(Long create_time, int limit, IBusinessHandle<List<ScanResult>> businessHandle) {
        try {
            // Same cursor-plus-limit shape as getChargeList. The create_time Long is put as given,
            // with no null check.
            RequestEntity<List<ScanResult>> requestEntity = new RequestEntity<>(Constants.URL.SCAN_RESULTS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("create_time", create_time);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知是否不显示
     */
    public void postMessageShow(Long message_id, int is_show, String reason, IBusinessHandle<String> businessHandle) {
        try {
            // reason is added only when non-empty. Hiding a message without a reason sends just
            // message_id and is_show, and a blank reason is treated the same as none.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.MESSAGE_SHOW, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("message_id", message_id);
            paramsMap.put("is_show", is_show);
            if (!TextUtils.isEmpty(reason)) {
                paramsMap.put("reason", reason);
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户ID,获取登录信息接口
     */
    public void getLoginInfo(Long userID, IBusinessHandle<LoginJsonBean> businessHandle) {
        try {
            // String.valueOf on a Long picks the Object overload. A null userID is therefore sent
            // as the text null instead of throwing, while 42 is sent as 42.
            RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>(Constants.URL.LOGIN_INFO, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("userID", String.valueOf(userID));
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管家月度评价列表
     */
    public void getMonthEvaluate(Long starID, Integer limit, Long start, IBusinessHandle<MouthEvaluateBean> businessHandle) {
        try {
            // starID, limit and start are boxed types put without null checks, so a null in any of
            // them goes into the parameter map as null.
            RequestEntity<MouthEvaluateBean> requestEntity = new RequestEntity<>(Constants.URL.MONTH_EVALUATE, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("starID", starID);
            paramsMap.put("limit", limit);
            paramsMap.put("start", start);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字幕列表
     */
    public void getSubtitles(Long startTime, Long endTime, IBusinessHandle<List<SubtitlingBean>> businessHandle) {
        try {
            RequestEntity<List<SubtitlingBean>> requestEntity = new RequestEntity<>(Constants.URL.SUBTITLES, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // Null bounds are left out, so passing both as null requests subtitles with no time
            // window. Only null is tested, so a bound of 0 is still sent as 0.
            if (startTime != null) {
                paramsMap.put("start_time", startTime);
            }
            if (endTime != null) {
                paramsMap.put("end_time", endTime);
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告列表
     */
    public void getVillageNotices(Long villageID, Long createTime, Integer limit, IBusinessHandle<VillageNoticeListBean> businessHandle) {
        try {
            RequestEntity<VillageNoticeListBean> requestEntity = new RequestEntity<>(Constants.URL.VILLAGE_NOTICES, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("villageID", villageID);
            // appid is fixed at 2, the same value getAppUpdate sends as appid and postLoginCode
            // sends as appID. villageID, createTime and limit are boxed and put without null
            // checks.
            paramsMap.put("appid", 2);
            paramsMap.put("createTime", createTime);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态列表
     */
    public void getDynamicList(Long uid, Long village_id, Long create_time, Integer limit, boolean is_hot, int start, IBusinessHandle<DynamicListBean> businessHandle) {
        try {
            RequestEntity<DynamicListBean> requestEntity = new RequestEntity<>(Constants.URL.DYNAMIC_LIST, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // uid is sent whenever non-null, 0 included. village_id additionally needs to be
            // positive, so null and 0 both mean no village filter.
            if (uid != null) {
                paramsMap.put("uid", uid);
            }
            if (village_id != null && village_id > 0) {
                paramsMap.put("village_id", village_id);
            }
            // Two paging modes: the normal list pages by time cursor, so create_time goes only
            // when is_hot is false. For example, is_hot false with limit 10 sends create_time and
            // limit=10 and no start.
            if (!is_hot) {
                paramsMap.put("create_time", create_time);
            }
            paramsMap.put("limit", limit);
            // The hot list pages by offset instead. For example, is_hot true, start 20, limit 10
            // sends is_hot=1, start=20, limit=10, and any create_time passed in is ignored.
            if (is_hot) {
                paramsMap.put("is_hot", 1);
                paramsMap.put("start", start);
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开门记录列表
     */
    public void getOpenDoorLists(String create_time, int limit, IBusinessHandle<OpenDoorListsBean> businessHandle) {
        try {
            RequestEntity<OpenDoorListsBean> requestEntity = new RequestEntity<>(Constants.URL.OPEN_DOOR_LISTS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // Here create_time is a String cursor. A null or empty value drops the key, so that
            // request sends only limit.
            if (!TextUtils.isEmpty(create_time)) {
                paramsMap.put("create_time", create_time);
            }
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件，文件不存在时直接回调错误
     */
    public void uploadFile(String filePath, Callback callback) {
        // new File throws NullPointerException for a null path, and nothing here catches it, so
        // filePath must be non-null or the exception reaches the caller.
        File file = new File(filePath);
        // A missing file is reported at once on the calling thread through onError, with a null
        // first argument, and no request is made. Callbacks passed here must therefore accept null
        // in that position.
        if (!file.exists()) {
            callback.onError(null, new RuntimeException("\u6587\u4ef6\u4e0d\u5b58\u5728"));
            return;
        }
        // Bypasses PostEngine and RequestEntity and calls OkHttpUtils directly. Anything
        // PostEngine applies to other requests is not applied here, and the result arrives on the
        // raw Callback rather than an IBusinessHandle.
        PostFileBuilder builder = OkHttpUtils.postFile();
        builder.url(Constants.URL.UPLOAD_FILE);
        builder.file(file);
        // build creates the request from the builder's url and file, and execute hands its outcome
        // to the same callback that the missing-file branch uses.
        builder.build().execute(callback);
    }

    /**
     * 电力检查
     */
    public void getCheckElec(String enstr, IBusinessHandle<CheckElecBean> businessHandle) {
        try {
            // enstr is sent as the only key, passed unchanged and without an emptiness check.
            RequestEntity<CheckElecBean> requestEntity = new RequestEntity<>(Constants.URL.CHECK_ELEC, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("enstr", enstr);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日常运营数据
     */
    public void getDailyOperations(String type, String roleId, int companyId, String villageId, IBusinessHandle<List<DailyOperationBean>> businessHandle) {
        // The key names here are camelCase (roleId, companyId, villageId), unlike the snake_case
        // used by most calls. companyId is an int while the other ids are strings, and all four
        // are always sent.
        RequestEntity<List<DailyOperationBean>> requestEntity = new RequestEntity<>(Constants.URL.DAILY_OPERATIONS, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("type", type);
        requestEntity.getParams().put("roleId", roleId);
        requestEntity.getParams().put("companyId", companyId);
        requestEntity.getParams().put("villageId", villageId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 按日期获取小区人员数据
     */
    public void getPeopleDates(String village_id, String date, IBusinessHandle<List<PeopleDateBean>> businessHandle) {
        // Both values are strings passed unchecked, so the date format is whatever the caller
        // supplies.
        RequestEntity<List<PeopleDateBean>> requestEntity = new RequestEntity<>(Constants.URL.PEOPLE_DATES, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("village_id", village_id);
        requestEntity.getParams().put("date", date);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 添加访客->访客留言
     */
    public void postDoorVoice(String village_id, String door_id, String remark, int time, IBusinessHandle businessHandle) {
        try {
            // businessHandle is a raw IBusinessHandle, so passing it to a RequestEntity<String> is
            // an unchecked conversion. It compiles with a warning, whatever response type the
            // handle declares.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.DOOR_VOICE, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", village_id);
            paramsMap.put("door_id", door_id);
            if (!TextUtils.isEmpty(remark)) {
                paramsMap.put("remark", remark);
            }
            // The length goes under voice_time only when positive, so 0 or a negative length
            // leaves the key out. The remark is likewise dropped when empty.
            if (time > 0) {
                paramsMap.put("voice_time", time);
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 访客通行
     */
    public void postCarDoor(String village_id, String door_id, String car_id, IBusinessHandle businessHandle) {
        try {
            // Another raw handle, with the same unchecked conversion as postDoorVoice. All three
            // ids are strings and always sent, with no emptiness checks.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.CAR_DOOR, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", village_id);
            paramsMap.put("door_id", door_id);
            paramsMap.put("car_id", car_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交银行卡信息，card_id为空时不传
     */
    public void postBankCard(String bankName, String cardNumber, String idCard, String card_id, IBusinessHandle<String> businessHandle) {
        try {
            // The card number goes under bank_cardno and the ID card number under idcard. These
            // three are always sent, even when empty, while card_id follows the rule in the doc
            // comment.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.BANK_CARD, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("bank_name", bankName);
            paramsMap.put("bank_cardno", cardNumber);
            paramsMap.put("idcard", idCard);
            if (!TextUtils.isEmpty(card_id)) {
                paramsMap.put("card_id", card_id);
            }
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停车缴费
     */
    public void postParkingPayment(String park_id, String car_id, String village_id, String park_type, String start_time, String park_time, String pay_money, String pay_type, IBusinessHandle businessHandle) {
        try {
            // Every value, money and times included, is a String sent verbatim. For example, the
            // caller decides whether a fee appears as 12.5 or 12.50, and no parsing or range check
            // happens here.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.PARKING_PAYMENT, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("park_id", park_id);
            paramsMap.put("car_id", car_id);
            paramsMap.put("village_id", village_id);
            paramsMap.put("park_type", park_type);
            paramsMap.put("start_time", start_time);
            paramsMap.put("park_time", park_time);
            paramsMap.put("pay_money", pay_money);
            paramsMap.put("pay_type", pay_type);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增收费
     */
    public void postNewCharge(String business_money, String village_id, String village_name, String building_id, String house_id, String building_house, String uid, String business_merchant, String client_type,
                              String cate_id, String cate_name, String business_type, String cate_class_id, String cate_class_name, String business_contract_number, String village_principal, String village_principalmobile, String business_remark, String royalty_type, String share, IBusinessHandle<NewChargeData> businessHandle) {
        // Fifteen keys are always sent, royalty_type among them, even when their strings are empty
        // or null. Only the contract number, principal, principal mobile, remark and share are
        // omitted when empty.
        RequestEntity<NewChargeData> requestEntity = new RequestEntity<>(Constants.URL.NEW_CHARGE, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("business_money", business_money);//业务金额
        requestEntity.getParams().put("village_id", village_id);//小区ID
        requestEntity.getParams().put("village_name", village_name);//小区名称
        requestEntity.getParams().put("building_id", building_id);//楼栋ID
        requestEntity.getParams().put("house_id", house_id);//房号id
        requestEntity.getParams().put("building_house", building_house);//楼栋+房号
        // The parameter named uid is sent under customer_id, not uid.
        requestEntity.getParams().put("customer_id", uid);//业户id
        requestEntity.getParams().put("business_merchant", business_merchant);//业务商户名称
        requestEntity.getParams().put("client_type", client_type);//客户类型
        requestEntity.getParams().put("cate_id", cate_id);//收费大类ID
        requestEntity.getParams().put("cate_name", cate_name);//收费大类名称
        requestEntity.getParams().put("business_type", business_type);
        requestEntity.getParams().put("cate_class_id", cate_class_id);//收费子类ID
        requestEntity.getParams().put("cate_class_name", cate_class_name);//收费子类名称
        if (!TextUtils.isEmpty(business_contract_number)) {
            requestEntity.getParams().put("business_contract_number", business_contract_number);//合同编号
        }
        if (!TextUtils.isEmpty(village_principal)) {
            requestEntity.getParams().put("village_principal", village_principal);//小区负责人
        }
        if (!TextUtils.isEmpty(village_principalmobile)) {
            requestEntity.getParams().put("village_principalmobile", village_principalmobile);//负责人电话
        }
        if (!TextUtils.isEmpty(business_remark)) {
            requestEntity.getParams().put("business_remark", business_remark);//备注
        }
        // royalty_type is always present while share is optional. The code shown does not tie
        // share to any particular royalty_type value.
        requestEntity.getParams().put("royalty_type", royalty_type);//分成方式
        if (!TextUtils.isEmpty(share)) {
            requestEntity.getParams().put("share", share);//分成
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 生成账单
     */
    public void postAddBill(String contract_id, String amount, String is_paidpenaltyfee, String items, int is_prepay, String charge_list, String mobile, String remarks, IBusinessHandle<AddBillBean> businessHandle) {
        // contract_id, amount and is_prepay are always sent, and the five string options are
        // dropped when empty. items and charge_list are plain strings, so any list they carry must
        // already be serialized by the caller.
        RequestEntity<AddBillBean> requestEntity = new RequestEntity<>(Constants.URL.ADD_BILL, RequestEntity.Method.POST, businessHandle);
        requestEntity.getParams().put("contract_id", contract_id);
        requestEntity.getParams().put("amount", amount);//账单金额  （总计金额）
        if (!TextUtils.isEmpty(is_paidpenaltyfee)) {
            requestEntity.getParams().put("is_paidpenaltyfee", is_paidpenaltyfee);//是否缴纳滞纳金
        }
        if (!TextUtils.isEmpty(items)) {
            requestEntity.getParams().put("items", items);
        }
        requestEntity.getParams().put("is_prepay", is_prepay);//是否预缴
        if (!TextUtils.isEmpty(charge_list)) {
            requestEntity.getParams().put("charge_list", charge_list);
        }
        if (!TextUtils.isEmpty(mobile)) {
            requestEntity.getParams().put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(remarks)) {
            requestEntity.getParams().put("remarks", remarks);
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 按条件获取用户信息接口
     */
    public void getUsers(List<Long> uIds, String userName, IBusinessHandle<List<User>> businessHandle) {
        // Ids and userName cannot be combined: when both are non-empty, IllegalArgumentException
        // is thrown before any request is built. When neither is given, the request goes out with
        // no userID or userName key at all.
        if (uIds != null && uIds.size() > 0 && !TextUtils.isEmpty(userName)) {
            throw new IllegalArgumentException("you can only query user by ids or! or! or! account!");
        }
        RequestEntity<List<User>> requestEntity = new RequestEntity<>(Constants.URL.USERS, RequestEntity.Method.GET, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        if (uIds != null && uIds.size() > 0) {
            // A comma follows each id, then the substring before the last comma drops the trailing
            // one. For example, [3, 7, 12] becomes 3,7,12 and a single id 5 becomes 5. A null
            // element appends as the text null.
            StringBuilder sb = new StringBuilder();
            for (Long l : uIds) {
                sb.append(l).append(",");
            }
            String idString = sb.substring(0, sb.lastIndexOf(",")).trim();
            paramsMap.put("userID", idString);
        }
        if (!TextUtils.isEmpty(userName)) {
            paramsMap.put("userName", userName);
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 签到
     */
    public void postSignIn(Map<String, Object> paramsMap, IBusinessHandle<SignInVo> businessHandle) {
        // The caller's entries are copied into the entity's map with putAll, and nothing else is
        // added. A null paramsMap throws NullPointerException, which is not caught here.
        RequestEntity<SignInVo> requestEntity = new RequestEntity<>(Constants.URL.SIGN_IN, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> map = requestEntity.getParams();
        map.putAll(paramsMap);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 提交表单及文件列表
     */
    public void postFormWithFileList(Map<String, Object> paramsMap, List<String> fileList, IBusinessHandle<String> businessHandle) {
        // A null fileList passes a null file map to requestWithParams. A non-null list is first
        // turned into a parameter map by HttpHelper.buildFileParams. A null paramsMap throws from
        // putAll, uncaught.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.FORM_WITH_FILE_LIST, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> map = requestEntity.getParams();
        map.putAll(paramsMap);
        Map<String, Object> fileMap = null;
        if (fileList != null) {
            fileMap = HttpHelper.buildFileParams(fileList);
        }
        PostEngine.getInstance().requestWithParams(requestEntity, fileMap);
    }

    /**
     * Unlike the other form posts, a null paramsMap is skipped, leaving the entity's parameters as
     * created. fileMap goes to requestWithParams unchanged, and the handle expects a list of
     * LoginJsonBean.
     */
    public void postFormParams(Map<String, Object> paramsMap, Map<String, Object> fileMap, IBusinessHandle<List<LoginJsonBean>> businessHandle) {
        RequestEntity<List<LoginJsonBean>> requestEntity = new RequestEntity<>(Constants.URL.FORM_PARAMS, RequestEntity.Method.POST, businessHandle);
        if (paramsMap != null) {
            Map<String, Object> map = requestEntity.getParams();
            map.putAll(paramsMap);
        }
        PostEngine.getInstance().requestWithParams(requestEntity, fileMap);
    }


    /**
     * 获取爆料历史记录
     */

    public void getRewardHistory(boolean isWorks, long create_time, int limit, IBusinessHandle<RewardHistoryListBean> businessHandle) {
        // isWorks picks type 1 and otherwise type 2, and userType is fixed at 1. create_time and
        // limit are always sent, 0 included, since there is no positive check.
        try {
            RequestEntity<RewardHistoryListBean> requestEntity = new RequestEntity<>(Constants.URL.REWARD_HISTORY, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("type", isWorks ? 1 : 2);
            paramsMap.put("create_time", create_time);
            paramsMap.put("limit", limit);
            paramsMap.put("userType", 1);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 别墅抄表
     */
    public void postCottageMeterReading(int cottage_id, int r_id, float this_reading, String sm_month, IBusinessHandle<MeterReadBean> businessHandle) {
        // Cottage counterpart of postMeterReading: cottage_id and r_id take the place of
        // building_id and sm_id, and the reading and month are sent the same way.
        RequestEntity<MeterReadBean> requestEntity = new RequestEntity<>(Constants.URL.COTTAGE_METER_READING, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("cottage_id", cottage_id);//别墅id
        paramsMap.put("r_id", r_id);
        paramsMap.put("this_reading", this_reading);
        paramsMap.put("sm_month", sm_month);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 管家端－缴费记录
     */
    public void getFeeLists(int type, int status, int limit, IBusinessHandle<FeeListsBean> businessHandle) {
        try {
            RequestEntity<FeeListsBean> requestEntity = new RequestEntity<>(Constants.URL.FEE_LISTS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("status", status);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取楼栋抄表月份数据
     */
    public void getMonthMeterReads(int building_id, int sm_type, IBusinessHandle<List<MeterReadMonthBean>> businessHandle) {
        // Both ints are always sent. The handle receives a list of month beans, which
        // getMeterReadMonthsByCottage also returns for cottages.
        RequestEntity<List<MeterReadMonthBean>> requestEntity = new RequestEntity<>(Constants.URL.MONTH_METER_READS, RequestEntity.Method.GET, businessHandle);
        Map<String, Object> map = requestEntity.getParams();
        map.put("building_id", building_id);
        map.put("sm_type", sm_type);
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 别墅抄表列表接口
     */
    public void getCottageMeterReadings(int cottage_id, int sm_type, String month, IBusinessHandle<MeterReadBean> businessHandle) {
        // Same endpoint as postCottageMeterReading but GET, so this reads rather than writes. The
        // month argument goes under sm_month, matching the key used for buildings.
        RequestEntity<MeterReadBean> requestEntity = new RequestEntity<>(Constants.URL.COTTAGE_METER_READING, RequestEntity.Method.GET, businessHandle);

        Map<String, Object> paramsMap = requestEntity.getParams();
        paramsMap.put("cottage_id", cottage_id);
        paramsMap.put("sm_type", sm_type);
        paramsMap.put("sm_month", month);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据cr_id换取收费信息
     */
    public void getRepayInfoByCr(int cr_id, IBusinessHandle<GetAndRepayInfoBean> businessHandle) {
        // GET with cr_id alone, unlike getRepayInfo, which POSTs scan_type and village_id as well
        // to another endpoint.
        RequestEntity<GetAndRepayInfoBean> requestEntity = new RequestEntity<>(Constants.URL.REPAY_INFO_BY_CR, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("cr_id", cr_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 管家端－提现记录
     */
    public void getWithdrawalsRecords(long createTime, int limit, IBusinessHandle<List<WithdrawalsRecordBean>> businessHandle) {
        // createTime is a primitive long and is always sent, 0 included. The caller therefore
        // controls the first-page cursor value.
        try {
            RequestEntity<List<WithdrawalsRecordBean>> requestEntity = new RequestEntity<>(Constants.URL.WITHDRAWALS_RECORDS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("create_time", createTime);// 时间戳
            paramsMap.put("limit", limit);// 条数
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取值班列表
     */
    public void getTaskList(long user_id, long village_id, String date, IBusinessHandle<TaskListBean> businessHandle) {
        RequestEntity<TaskListBean> requestEntity = new RequestEntity<>(Constants.URL.TASK_LIST, RequestEntity.Method.GET, businessHandle);
        // A user_id of 0 or less is left out, which drops the user filter. village_id and date are
        // always sent, even when zero or empty.
        if (user_id > 0) {
            requestEntity.getParams().put("user_id", user_id);
        }
        requestEntity.getParams().put("village_id", village_id);
        requestEntity.getParams().put("date", date);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 课程详情
     */
    public void getCourseResource(long resource_id, IBusinessHandle<String> businessHandle) {
        // resource_id is the only key. The handle is typed String rather than CourseResourceBean,
        // which getCourseResources uses for the list.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.COURSE_RESOURCE, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("resource_id", resource_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取银行列表
     */
    public void getBanks(IBusinessHandle<List<BankBean>> businessHandle) {
        try {
            // No parameters are added. Any failure while building or dispatching is printed and
            // swallowed by the catch.
            RequestEntity<List<BankBean>> requestEntity = new RequestEntity<>(Constants.URL.BANKS, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 敬请吐糟 -- 发布爆料人爆料输入分数
     */
    public void postManualHeat(Long reward_id, int manual_heat, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.MANUAL_HEAT, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // The reward_id argument is sent under the key message_id, which getDynamicItem also
            // uses for its id. manual_heat is sent as given, with no range check.
            paramsMap.put("message_id", reward_id);
            paramsMap.put("manual_heat", manual_heat);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 车辆验证是否通过
     */
    public void postPassScan(Long pass_id, IBusinessHandle<ScanResult> businessHandle) {
        try {
            RequestEntity<ScanResult> requestEntity = new RequestEntity<>(Constants.URL.PASS_SCAN, RequestEntity.Method.POST, businessHandle);
            // pass_id is a boxed Long put without a null check. The reply is typed as the same
            // ScanResult bean that postQrcodeScan uses.
            requestEntity.getParams().put("pass_id", pass_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 钱包－月度账单列表
     */

    public void getWalletMonths(String start_month, int limit, IBusinessHandle<List<WalletAllMonthBean>> businessHandle) {
        try {
            RequestEntity<List<WalletAllMonthBean>> requestEntity = new RequestEntity<>(Constants.URL.WALLET_MONTHS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // start_month is a string cursor sent as given, and limit caps how many month entries
            // are requested.
            paramsMap.put("start_month", start_month);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 区域巡检扫码接口
     */

    public void postQrcodeArea(String qrcode, IBusinessHandle<AreaInspectBean> businessHandle) {
        RequestEntity<AreaInspectBean> requestEntity = new RequestEntity<>(Constants.URL.QRCODE_AREA, RequestEntity.Method.POST, businessHandle);
        // The scanned text goes under qrcode_string, the key also used by postQrcodeSubtask,
        // getInspectEquipmentByQr and postQrcodeScan. All four send it by POST.
        requestEntity.getParams().put("qrcode_string", qrcode);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取工单日列表
     */
    public void getWorkDates(String village_id, String month, IBusinessHandle<List<WorkDateBean>> businessHandle) {
        RequestEntity<List<WorkDateBean>> requestEntity = new RequestEntity<>(Constants.URL.WORK_DATES, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("village_id", village_id);
        // Both values are strings and always sent. The month format is whatever the caller passes.
        requestEntity.getParams().put("month", month);//工单日月份
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取房屋账单信息
     */
    public void getBill(String house_id, String customer_id, String customer_mobilephone, IBusinessHandle<BillBean> businessHandle) {
        RequestEntity<BillBean> requestEntity = new RequestEntity<>(Constants.URL.BILL, RequestEntity.Method.GET, businessHandle);
        requestEntity.getParams().put("house_id", house_id);
        requestEntity.getParams().put("customer_id", customer_id);
        // A null or empty mobile is sent as an empty string, so the key is always present.
        // getPrePayBill sends the same three keys without this step.
        requestEntity.getParams().put("customer_mobilephone", TextUtils.isEmpty(customer_mobilephone) ? "" : customer_mobilephone);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 按参数提交数据
     */
    public void postMapData(Map<String, Object> params, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.MAP_DATA, RequestEntity.Method.POST, businessHandle);
        // The request body is exactly the caller's map. A null params throws NullPointerException
        // from putAll, uncaught.
        requestEntity.getParams().putAll(params);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 提交表单及文件列表
     */
    public void postFormWithHeaderList(Map<String, Object> paramsMap, List<String> fileList, IBusinessHandle<String> businessHandle) {
        // Same flow as postFormWithFileList, including the null-list rule; only the endpoint
        // differs.
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.FORM_WITH_HEADER_LIST, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> map = requestEntity.getParams();
        map.putAll(paramsMap);
        Map<String, Object> fileMap = null;
        if (fileList != null) {
            fileMap = HttpHelper.buildFileParams(fileList);
        }
        PostEngine.getInstance().requestWithParams(requestEntity, fileMap);
    }

    /**
     * 获取联系人列表
     */
    public void getEmployeeInfo(Map<String, Object> params, IBusinessHandle<EmployeeInfoBean> businessHandle) {
        try {
            RequestEntity<EmployeeInfoBean> requestEntity = new RequestEntity<>(Constants.URL.EMPLOYEE_INFO, RequestEntity.Method.GET, businessHandle);
            // The putAll sits inside the try, so a null params map is printed and swallowed here
            // rather than thrown, unlike postMapData.
            requestEntity.getParams().putAll(params);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 管家端。后台提现
     */
    public void postWithdrawIds(String village_id, String channel_id, String ids, IBusinessHandle<String> businessHandle) {
        try {
            // ids is one string, so several ids must already be joined by the caller. It shares
            // the village_id and channel_id keys with getWithdrawOrders.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.WITHDRAW_IDS, RequestEntity.Method.POST, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", village_id);
            paramsMap.put("channel_id", channel_id);
            paramsMap.put("ids", ids);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件列表
     */
    public void postFilesUpload(Map<String, Object> params, List<File> list, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.FILES_UPLOAD, RequestEntity.Method.POST, businessHandle);
            requestEntity.getParams().putAll(params);
            // The whole list goes under the single key file, passed to requestWithParams as a
            // second map. An empty list is still put, and a null params map is caught by the try.
            Map<String, Object> fileMap = new HashMap<>();
            fileMap.put("file", list);
            PostEngine.getInstance().requestWithParams(requestEntity, fileMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据接口
     */
    public void postData(Map<String, Object> params, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.POST_DATA, RequestEntity.Method.POST, businessHandle);
            // Caller's map only. A null params map is printed and swallowed by the catch, and the
            // handle is not called.
            requestEntity.getParams().putAll(params);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交表单及文件
     */
    public void postFormDataWithFiles(Map<String, Object> paramsMap, Map<String, Object> fileMap, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.FORM_DATA_WITH_FILES, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> map = requestEntity.getParams();
        // No null check and no try, so a null paramsMap throws to the caller. fileMap is passed on
        // unchanged, null included.
        map.putAll(paramsMap);
        PostEngine.getInstance().requestWithParams(requestEntity, fileMap);
    }

    /**
     * 工单列表，未登录时不请求
     */
    public void getWorkSheets(int status, int start, int limit, IBusinessHandle<WorkSheetListBean> businessHandle) {
        try {
            // Without login info the method returns silently. businessHandle is never called on
            // that path, so a screen waiting on it gets no callback.
            LoginJsonBean info = ZJHPropertyApplication.getInstance().getLoginInfo();
            if (info == null) {
                return;
            }
            RequestEntity<WorkSheetListBean> requestEntity = new RequestEntity<>(Constants.URL.WORK_SHEETS, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // The status argument is sent under the key type, and userID comes from the stored
            // login info rather than from a parameter.
            paramsMap.put("type", status);
            paramsMap.put("userID", info.getUserID());
            paramsMap.put("start", start);
            paramsMap.put("limit", limit);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取绿化设备列表
     */
    public void getGreenManage(int page, int pageSize, IBusinessHandle<GreenManageBean> businessHandle) {
        RequestEntity<GreenManageBean> requestEntity = new RequestEntity<>(Constants.URL.GREEN_MANAGE, RequestEntity.Method.GET, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        // Page-based paging with camelCase keys page and pageSize, both always sent with no range
        // checks.
        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据cr_id获取单个项目的收费明细
     */
    public void getRepayInfoDetail(int cr_id, IBusinessHandle<GetAndRepayInfoBean> businessHandle) {
        RequestEntity<GetAndRepayInfoBean> requestEntity = new RequestEntity<>(Constants.URL.REPAY_INFO_DETAIL, RequestEntity.Method.GET, businessHandle);
        // A third repay endpoint: GET with cr_id only, returning the same GetAndRepayInfoBean as
        // getRepayInfo and getRepayInfoByCr.
        requestEntity.getParams().put("cr_id", cr_id);
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 获取报修工单的详情
     */
    public void getRepairItem(long id, IBusinessHandle<RepairWorksheetItemBean> businessHandle) {
        RequestEntity<RepairWorksheetItemBean> requestEntity = new RequestEntity<>(Constants.URL.REPAIR_ITEM, RequestEntity.Method.GET, businessHandle);
        // The id argument is sent under the key order_id.
        requestEntity.getParams().put("order_id", id);
        PostEngine.getInstance().request(requestEntity);
    }



    /**
     * 管家任务扫码提交
     */
    public void postQrcodeSubtask(long dutyId, long subtaskId, String qrCode, IBusinessHandle<QRCodeInfoBean> businessHandle) {
        RequestEntity<QRCodeInfoBean> requestEntity = new RequestEntity<>(Constants.URL.QRCODE_SUBTASK, RequestEntity.Method.POST, businessHandle);
        // All three values are always sent without checks. The reply is a QRCodeInfoBean, unlike
        // the other qrcode_string calls.
        requestEntity.getParams().put("duty_id", dutyId);//值班ID
        requestEntity.getParams().put("subtask_id", subtaskId);//子任务ID
        requestEntity.getParams().put("qrcode_string", qrCode);//二维码字符串
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据小区ID获取区域内可巡检设备
     */
    public void getAreaEquipments(long villageId, IBusinessHandle<List<AreasInspectAbleEquipmentBean>> businessHandle) {
        RequestEntity<List<AreasInspectAbleEquipmentBean>> requestEntity = new RequestEntity<>(Constants.URL.AREA_EQUIPMENTS, RequestEntity.Method.GET, businessHandle);
        // Only village_id is sent. The reply is a list of area equipment beans, distinct from the
        // list getInspectableEquipments returns.
        requestEntity.getParams().put("village_id", villageId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取登录账号
     */
    public void getSessions(IBusinessHandle<List<SessionBean>> businessHandle) {
        try {
            // No parameters. The handle receives a list of SessionBean.
            RequestEntity<List<SessionBean>> requestEntity = new RequestEntity<>(Constants.URL.SESSIONS, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取动态详情
     */
    public void getDynamicItem(Long dynamicId, IBusinessHandle<DynamicItemBean> businessHandle) {
        try {
            RequestEntity<DynamicItemBean> requestEntity = new RequestEntity<>(Constants.URL.DYNAMIC_ITEM, RequestEntity.Method.GET, businessHandle);
            // The dynamic's id goes under message_id, the same key postManualHeat uses.
            requestEntity.getParams().put("message_id", dynamicId);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断小区的状态
     */
    public void getVillageStatus(String village_id, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.VILLAGE_STATUS, RequestEntity.Method.GET, businessHandle);
        // village_id is a string sent as given. The result is handed back typed as String.
        requestEntity.getParams().put("village_id", village_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取短信验证码
     */
    public void postSmsCode(String mobile, String type, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.SMS_CODE, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        // mobile and type are strings sent unchecked. No phone format validation happens here.
        paramsMap.put("mobile", mobile);
        paramsMap.put("type", type);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 预付账单接口
     */
    public void getPrePayBill(String house_id, String customer_id, String customer_mobilephone, IBusinessHandle<PrePayBillBean> businessHandle) {
        RequestEntity<PrePayBillBean> requestEntity = new RequestEntity<>(Constants.URL.PRE_PAY_BILL, RequestEntity.Method.GET, businessHandle);
        // Same three keys as getBill, but customer_mobilephone is put without turning null into an
        // empty string.
        requestEntity.getParams().put("house_id", house_id);
        requestEntity.getParams().put("customer_id", customer_id);
        requestEntity.getParams().put("customer_mobilephone", customer_mobilephone);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 提交表单参数及文件
     */
    public void postWithFormParams(Map<String, Object> params, Map<String, Object> files, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.WITH_FORM_PARAMS, RequestEntity.Method.POST, businessHandle);
        // A null params map throws from putAll, uncaught. files goes to requestWithParams as
        // given.
        requestEntity.getParams().putAll(params);
        PostEngine.getInstance().requestWithParams(requestEntity, files);
    }

    /**
     * 别墅获取抄表历史月份
     */
    public void getMeterReadMonthsByCottage(int cottage_id, int sm_type, IBusinessHandle<List<MeterReadMonthBean>> businessHandle) {
        RequestEntity<List<MeterReadMonthBean>> requestEntity = new RequestEntity<>(Constants.URL.COTTAGE_METER_READ_MONTHS, RequestEntity.Method.GET, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        // Cottage counterpart of getMonthMeterReads: cottage_id replaces building_id and the reply
        // type is the same.
        paramsMap.put("cottage_id", cottage_id);
        paramsMap.put("sm_type", sm_type);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 政策查询详情
     */
    public void getPresentationDetail(int pr_id, IBusinessHandle<PresentationDetailBean> businessHandle) {
        try {
            RequestEntity<PresentationDetailBean> requestEntity = new RequestEntity<>(Constants.URL.PRESENTATION_DETAIL, RequestEntity.Method.GET, businessHandle);
            // pr_id is the id of an entry from getPresentations. It is sent as an int with no
            // check.
            requestEntity.getParams().put("pr_id", pr_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据楼栋ID获得房号
     */
    public void getRoomNumbers(long building_id, IBusinessHandle<List<RoomNumberBean>> businessHandle) {
        try {
            RequestEntity<List<RoomNumberBean>> requestEntity = new RequestEntity<>(Constants.URL.ROOM_NUMBERS, RequestEntity.Method.GET, businessHandle);
            // building_id is a long here, while getBuildings takes its village_id as a string.
            requestEntity.getParams().put("building_id", building_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 课程资源列表
     */
    public void getCourseResources(IBusinessHandle<List<CourseResourceBean>> businessHandle) {
        try {
            // No parameters. The catch swallows dispatch failures without calling the handle.
            RequestEntity<List<CourseResourceBean>> requestEntity = new RequestEntity<>(Constants.URL.COURSE_RESOURCES, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据小区ID获取楼栋列表
     */
    public void getBuildings(String village_id, IBusinessHandle<List<BuildingListBean>> businessHandle) {
        RequestEntity<List<BuildingListBean>> requestEntity = new RequestEntity<>(Constants.URL.BUILDINGS, RequestEntity.Method.GET, businessHandle);
        // village_id is a String here; getVillageBuildings takes a long for the same key and uses
        // another endpoint.
        requestEntity.getParams().put("village_id", village_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取线下提现的数据源
     */
    public void getWithdrawOrders(String village_id, String channel_id, IBusinessHandle<List<WithDrawOrderBean>> businessHandle) {
        try {
            RequestEntity<List<WithDrawOrderBean>> requestEntity = new RequestEntity<>(Constants.URL.WITHDRAW_ORDERS, RequestEntity.Method.GET, businessHandle);
            // Both keys are strings sent as given. They match the keys postWithdrawIds sends.
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", village_id);
            paramsMap.put("channel_id", channel_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交数据接口
     */
    public void postFormBody(Map<String, Object> params, Map<String, Object> listMap, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.FORM_BODY, RequestEntity.Method.POST, businessHandle);
        // listMap becomes the second map for requestWithParams, and params fills the entity's own
        // map. A null params throws, uncaught.
        requestEntity.getParams().putAll(params);
        PostEngine.getInstance().requestWithParams(requestEntity, listMap);
    }

    /**
     * 系统消息列表
     */
    public void getSystemMessages(int start, int limit, IBusinessHandle<SystemMsgListBean> businessHandle) {
        RequestEntity<SystemMsgListBean> requestEntity = new RequestEntity<>(Constants.URL.SYSTEM_MESSAGES, RequestEntity.Method.GET, businessHandle);
        // Offset paging: start is the index to begin at and limit the page size, both always sent.
        requestEntity.getParams().put("start", start);
        requestEntity.getParams().put("limit", limit);
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 系统消息详情
     */
    public void getSystemMessageDetail(int sys_id, IBusinessHandle<SystemMsgDetailBean> businessHandle) {
        RequestEntity<SystemMsgDetailBean> requestEntity = new RequestEntity<>(Constants.URL.SYSTEM_MESSAGE_DETAIL, RequestEntity.Method.GET, businessHandle);
        // sys_id is an int sent with no check. It identifies one entry from getSystemMessages.
        requestEntity.getParams().put("sys_id", sys_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据楼栋获取户号列表
     * */
    public void getHouses(long loudong_id, IBusinessHandle<List<HouseListBean>> businessHandle) {
        RequestEntity<List<HouseListBean>> requestEntity = new RequestEntity<>(Constants.URL.HOUSES, RequestEntity.Method.GET, businessHandle);
        // The building id is sent under the key loudong_id.
        requestEntity.getParams().put("loudong_id", loudong_id);
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 获取临时扫码的门锁详细
     */
    public void getDoorLists(IBusinessHandle<List<DoorListsBean>> businessHandle) {
        try {
            // No parameters. The handle receives a list of DoorListsBean.
            RequestEntity<List<DoorListsBean>> requestEntity = new RequestEntity<>(Constants.URL.DOOR_LISTS, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据房号获取业户列表
     * */
    public void getCustomers(String houseId, IBusinessHandle<List<CustomerBean>> businessHandle) {
        RequestEntity<List<CustomerBean>> requestEntity = new RequestEntity<>(Constants.URL.CUSTOMERS, RequestEntity.Method.GET, businessHandle);
        // houseId goes under house_id as a string, unchecked.
        requestEntity.getParams().put("house_id", houseId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 根据车牌号获取车位信息
     */
    public void getCarportInfo(String village_id, String carnumberstr, IBusinessHandle<CarportInforBean> businessHandle) {
        try {
            // The plate number is sent under car_id. This endpoint is shared with
            // getCarportInfoByDoor, which sends door_id instead.
            RequestEntity<CarportInforBean> requestEntity = new RequestEntity<>(Constants.URL.CARPORT_INFO, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            paramsMap.put("village_id", village_id);
            paramsMap.put("car_id", carnumberstr);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账户登录接口，参数为空时不传
     */
    public <T> void postLogin(String account, String invitationCode, String password, IBusinessHandle<T> businessHandle) {
        // The type parameter T lets the caller pick the result type through the handle. The
        // account goes under userID. For example, an account and invitation code with no password
        // send only userID and invitationCode.
        RequestEntity<T> requestEntity = new RequestEntity<>(Constants.URL.LOGIN, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        if (!TextUtils.isEmpty(account)) {
            paramsMap.put("userID", account);
        }
        if (!TextUtils.isEmpty(password)) {
            paramsMap.put("password", password);
        }
        if (!TextUtils.isEmpty(invitationCode)) {
            paramsMap.put("invitationCode", invitationCode);
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 提交数据
     */
    public void postJsonData(Map<String, Object> params, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.JSON_DATA, RequestEntity.Method.POST, businessHandle);
            // A null params map is caught and printed by the try, and the handle is not notified.
            requestEntity.getParams().putAll(params);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交数据及文件
     */
    public void postJsonDataWithFiles(Map<String, Object> params, Map<String, Object> filesMap, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.JSON_DATA_WITH_FILES, RequestEntity.Method.POST, businessHandle);
            // filesMap goes to requestWithParams as given. A null params map is swallowed by the
            // catch.
            requestEntity.getParams().putAll(params);
            PostEngine.getInstance().requestWithParams(requestEntity, filesMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工单消息
     */
    public void getWorkOrderMessages(int start, int limit, IBusinessHandle<WorkOrderMessageBean> businessHandle) {
        RequestEntity<WorkOrderMessageBean> requestEntity = new RequestEntity<>(Constants.URL.WORK_ORDER_MESSAGES, RequestEntity.Method.GET, businessHandle);
        // Offset paging with start and limit, both always sent.
        requestEntity.getParams().put("start", start);
        requestEntity.getParams().put("limit", limit);
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 当前用户是否打开背景音乐
     */
    public void postMusicStatus(int status, IBusinessHandle<IsOpenMusicBean> businessHandle) {
        try {
            RequestEntity<IsOpenMusicBean> requestEntity = new RequestEntity<>(Constants.URL.MUSIC_STATUS, RequestEntity.Method.POST, businessHandle);
            // status is always sent as an int. postMusicEnable reaches another endpoint with no
            // parameters at all.
            requestEntity.getParams().put("status", status);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取巡检记录
     */
    public void getInspectHistory(long id, IBusinessHandle<InspectHistoryItemBean> businessHandle) {
        RequestEntity<InspectHistoryItemBean> requestEntity = new RequestEntity<>(Constants.URL.INSPECT_HISTORY, RequestEntity.Method.GET, businessHandle);
        // The record id goes under check_id.
        requestEntity.getParams().put("check_id", id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取微信客服信息
     */
    public void getWeixinService(IBusinessHandle<KeFuWeiXinBean> businessHandle) {
        RequestEntity<KeFuWeiXinBean> requestEntity = new RequestEntity<>(Constants.URL.WEIXIN_SERVICE, RequestEntity.Method.GET, businessHandle);
        // No parameters are sent.
        PostEngine.getInstance().request(requestEntity);
    }


    /**
     * 通过二维码获取设备的信息
     */
    public void getInspectEquipmentByQr(String qrcode_string, IBusinessHandle<InspectEquipmentBean> businessHandle) {
        RequestEntity<InspectEquipmentBean> requestEntity = new RequestEntity<>(Constants.URL.INSPECT_EQUIPMENT_BY_QR, RequestEntity.Method.POST, businessHandle);
        // Despite the get prefix this is a POST carrying the scanned text under qrcode_string.
        requestEntity.getParams().put("qrcode_string", qrcode_string);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 建立用户与小区的映射
     */
    public void postUserVillage(String uid, String villageId, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.USER_VILLAGE, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        // Both values are strings sent unchecked. The keys are uid and villageId, in mixed case.
        paramsMap.put("uid", uid);
        paramsMap.put("villageId", villageId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 账户密码或者随机码登录
     */
    public void postLoginCode(String accounNumber, String password, String verifyCode, IBusinessHandle<LoginJsonBean> businessHandle) {
        RequestEntity<LoginJsonBean> requestEntity = new RequestEntity<>(Constants.URL.LOGIN_CODE, RequestEntity.Method.POST, businessHandle);
        Map<String, Object> paramsMap = requestEntity.getParams();
        // appID is fixed at 2 and account is always sent, even when empty. For example, an empty
        // password with verifyCode 1234 sends appID, account and verifyCode only, which selects
        // code login.
        paramsMap.put("appID", 2);
        paramsMap.put("account", accounNumber);
        if (!TextUtils.isEmpty(password)) {
            paramsMap.put("password", password);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            paramsMap.put("verifyCode", verifyCode);
        }
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取用户可点击的功能
     */
    public void getUserStatus(long userId, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.USER_STATUS, RequestEntity.Method.GET, businessHandle);
            // String.valueOf on a primitive long cannot see null, so 42 is always sent as the text
            // 42.
            requestEntity.getParams().put("userID", String.valueOf(userId));
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 物业公司列表
     * */
    public void getPropertyLists(IBusinessHandle<List<PropertyListsBean>> businessHandle) {
        try {
            // No parameters. The handle receives a list of PropertyListsBean.
            RequestEntity<List<PropertyListsBean>> requestEntity = new RequestEntity<>(Constants.URL.PROPERTY_LISTS, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取菜单
     */
    public void getMenus(String village_id, IBusinessHandle<List<DailyOperationBean.MenuBean>> businessHandle) {
        RequestEntity<List<DailyOperationBean.MenuBean>> requestEntity = new RequestEntity<>(Constants.URL.MENUS, RequestEntity.Method.GET, businessHandle);
        // The reply type is the nested DailyOperationBean.MenuBean, which this method shares with
        // getDailyOperations.
        requestEntity.getParams().put("village_id", village_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 消息中心退款人员-权限判断
     */
    public void getUserSpecial(long uid, IBusinessHandle<UserSpecialBean> businessHandle) {
        try {
            RequestEntity<UserSpecialBean> requestEntity = new RequestEntity<>(Constants.URL.USER_SPECIAL, RequestEntity.Method.GET, businessHandle);
            // The uid goes under userID as a string, for example 42 becomes 42.
            requestEntity.getParams().put("userID", String.valueOf(uid));
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前用户是否激活背景音乐
     */
    public void postMusicEnable(IBusinessHandle<IsOpenMusicBean> businessHandle) {
        try {
            // POST with no parameters, so any user scoping must come from the entity or the
            // engine.
            RequestEntity<IsOpenMusicBean> requestEntity = new RequestEntity<>(Constants.URL.MUSIC_ENABLE, RequestEntity.Method.POST, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取二维码基础信息
     */
    public void getQrcodeInfo(String village_id, IBusinessHandle<QrcodeBean> businessHandle) {
        try {
            RequestEntity<QrcodeBean> requestEntity = new RequestEntity<>(Constants.URL.QRCODE_INFO, RequestEntity.Method.GET, businessHandle);
            // village_id is a string sent as given.
            requestEntity.getParams().put("village_id", village_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**获取小区楼栋
     * */
    public void getVillageBuildings(long village_id, IBusinessHandle<List<VillageBuildingBean>> businessHandle) {
        try {
            RequestEntity<List<VillageBuildingBean>> requestEntity = new RequestEntity<>(Constants.URL.VILLAGE_BUILDINGS, RequestEntity.Method.GET, businessHandle);
            // village_id is a long here, unlike getBuildings.
            requestEntity.getParams().put("village_id", village_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否需要更新程序
     */
    public void getAppUpdate(IBusinessHandle<UpdateJsonBean> businessHandle) {
        try {
            RequestEntity<UpdateJsonBean> requestEntity = new RequestEntity<>(Constants.URL.APP_UPDATE, RequestEntity.Method.GET, businessHandle);
            Map<String, Object> paramsMap = requestEntity.getParams();
            // appid is fixed at 2 and pd at android. vcode is read from the application's version
            // code, and an exception from that lookup is also swallowed by the catch.
            paramsMap.put("appid", 2);
            paramsMap.put("pd", "android");
            paramsMap.put("vcode", CommonUtils.getVersionCode(ZJHPropertyApplication.getInstance()));
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 线下提现-获取提现渠道
     */
    public void getWithdrawChannels(String village_id, IBusinessHandle<List<WithDrawChannelBean>> businessHandle) {
        try {
            // Only village_id is sent. The channel list it returns supplies the channel_id used by
            // getWithdrawOrders and postWithdrawIds.
            RequestEntity<List<WithDrawChannelBean>> requestEntity = new RequestEntity<>(Constants.URL.WITHDRAW_CHANNELS, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("village_id", village_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工单配置
     */
    public void getWorkOrderConfig(long villageId, IBusinessHandle<WorkOrderConfigBean> businessHandle) {
        RequestEntity<WorkOrderConfigBean> requestEntity = new RequestEntity<>(Constants.URL.WORK_ORDER_CONFIG, RequestEntity.Method.GET, businessHandle);
        // village_id is the only key, sent as a boxed long.
        requestEntity.getParams().put("village_id", villageId);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取vip信息
     */
    public void getVipInfo(IBusinessHandle<VipInfoBean> businessHandle) {
        RequestEntity<VipInfoBean> requestEntity = new RequestEntity<>(Constants.URL.VIP_INFO, RequestEntity.Method.GET, businessHandle);
        // No parameters are sent.
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 按关键字获取费用分类
     */
    public void getChargeCates(String keyword, IBusinessHandle<List<ChargeCateBean>> businessHandle) {
        RequestEntity<List<ChargeCateBean>> requestEntity = new RequestEntity<>(Constants.URL.CHARGE_CATES, RequestEntity.Method.GET, businessHandle);
        // keyword is put without an emptiness check, so an empty keyword is still sent.
        // getChargeCatesAll and getChargeCatesList return the same type from other endpoints with
        // no keyword.
        requestEntity.getParams().put("keyword", keyword);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取额外费用信息
     */
    public void getAddFee(long order_id, IBusinessHandle<AddFeeBean> businessHandle) {
        RequestEntity<AddFeeBean> requestEntity = new RequestEntity<>(Constants.URL.ADD_FEE, RequestEntity.Method.GET, businessHandle);
        // order_id is the only key.
        requestEntity.getParams().put("order_id", order_id);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取公司广告
     */
    public void getAdvertisements(IBusinessHandle<List<AdvertisementBean>> businessHandle) {
        try {
            // No parameters. Failures in building or dispatch are printed and swallowed.
            RequestEntity<List<AdvertisementBean>> requestEntity = new RequestEntity<>(Constants.URL.ADVERTISEMENTS, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取钱包信息
     */
    public void getWallet(IBusinessHandle<WalletBean> businessHandle) {
        try {
            // No parameters. The handle receives a single WalletBean.
            RequestEntity<WalletBean> requestEntity = new RequestEntity<>(Constants.URL.WALLET, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据门ID获取车位信息
     */
    public void getCarportInfoByDoor(String door_id, IBusinessHandle<CarportInforBean> businessHandle) {
        try {
            // Same CARPORT_INFO endpoint as getCarportInfo, but only door_id is sent, with no
            // village_id or car_id.
            RequestEntity<CarportInforBean> requestEntity = new RequestEntity<>(Constants.URL.CARPORT_INFO, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("door_id", door_id);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码扫码验证
     */
    public void postQrcodeScan(String qrcode, IBusinessHandle<ScanResult> businessHandle) {
        try {
            // The scanned text goes under qrcode_string by POST. The reply bean matches
            // postPassScan.
            RequestEntity<ScanResult> requestEntity = new RequestEntity<>(Constants.URL.QRCODE_SCAN, RequestEntity.Method.POST, businessHandle);
            requestEntity.getParams().put("qrcode_string", qrcode);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户ID,获取用户详细信息接口
     */
    public void getUserInfoString(long uid, IBusinessHandle<String> businessHandle) {
        try {
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.USER_INFO, RequestEntity.Method.GET, businessHandle);
            // The uid is sent as text under userID, and the result comes back typed String rather
            // than as a bean.
            requestEntity.getParams().put("userID", String.valueOf(uid));
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部收费分类
     */
    public void getChargeCatesAll(IBusinessHandle<List<ChargeCateBean>> businessHandle) {
        RequestEntity<List<ChargeCateBean>> requestEntity = new RequestEntity<>(Constants.URL.CHARGE_CATES_ALL, RequestEntity.Method.GET, businessHandle);
        // No parameters. This returns the full list of charge categories from its own endpoint.
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 以data参数提交字符串
     */
    public void postDataString(String jsonString, IBusinessHandle<String> businessHandle) {
        RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.DATA_STRING, RequestEntity.Method.POST, businessHandle);
        // The whole payload goes as one string value under the data key. jsonString is neither
        // parsed nor checked here.
        requestEntity.getParams().put("data", jsonString);
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 获取收费分类列表
     */

    public void getChargeCatesList(IBusinessHandle<List<ChargeCateBean>> businessHandle) {
        RequestEntity<List<ChargeCateBean>> requestEntity = new RequestEntity<>(Constants.URL.CHARGE_CATES_LIST, RequestEntity.Method.GET, businessHandle);
        // No parameters. It returns the same ChargeCateBean list type as the two other
        // charge-category calls, from a third endpoint.
        PostEngine.getInstance().request(requestEntity);
    }

    /**
     * 请求没有参数的接口
     */
    public void postEmpty(IBusinessHandle<String> businessHandle) {
        try {
            // POST with an empty parameter map.
            RequestEntity<String> requestEntity = new RequestEntity<>(Constants.URL.POST_EMPTY, RequestEntity.Method.POST, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取工单工程师的工单排名及积分，未登录时不请求
     */
    public void getWorkerRank(IBusinessHandle<WorkerRankInfoBean> businessHandle) {
        try {
            // Same login guard as getWorkSheets: with no login info it returns without calling the
            // handle, and otherwise sends the stored userID.
            LoginJsonBean info = ZJHPropertyApplication.getInstance().getLoginInfo();
            if (info == null) {
                return;
            }
            RequestEntity<WorkerRankInfoBean> requestEntity = new RequestEntity<>(Constants.URL.WORKER_RANK, RequestEntity.Method.GET, businessHandle);
            requestEntity.getParams().put("userID", info.getUserID());
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户银行卡列表
     */
    public void getBankList(IBusinessHandle<ArrayList<UserBankListBean.BankInfo>> businessHandle) {
        try {
            // The handle is typed with a concrete ArrayList of UserBankListBean.BankInfo rather
            // than List, so callers must declare that exact type.
            RequestEntity<ArrayList<UserBankListBean.BankInfo>> requestEntity = new RequestEntity<>(Constants.URL.BANK_LIST, RequestEntity.Method.GET, businessHandle);
            PostEngine.getInstance().request(requestEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
