/*
 * Central configuration for the app. ENV holds mutable server base addresses plus the
 * per-environment choices. URL holds API paths and web-page addresses, and FILE holds directories
 * on external storage. API paths are relative and get joined with ENV.apiUrl when a request is
 * built, so switching environments affects later requests. Web addresses and file paths are
 * computed once, when their nested class is first initialised, and keep the values ENV had at that
 * moment.
 */
package com.torvavel.cdservice.utils;

import android.os.Environment;

/**
 * 全局常量：服务器地址、接口路径、文件目录等
 */
public class Constants {

    /**
     * 微信开放平台应用ID
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * 服务器环境地址。这些字段不是final，EnvChangeActivity在运行时改写它们；
     * 之后构建的接口请求都以新的apiUrl为准（见OkHttpRequestBuilder.url）。
     */
    public static class ENV {
        /** 当前接口服务器，URL中的接口路径都相对于它 */
        public static String apiUrl = "http://api.example";
        /** 当前网页接口服务器 */
        public static String webApiUrl = "http://webapi.example";
        /** 门户前端 */
        public static String frontUrl = "http://portal.example/#";
        /** 中台（运营指数）页面 */
        public static String zhongtaiUrl = "http://home.example/#";

        /**
         * The development set has API and web-API addresses only; unlike the beta and uat sets, it
         * has no front-end address.
         */
        public static String devApiUrl = "http://dev-api.example";
        public static String devWebApiUrl = "http://dev-webapi.example";

        /**
         * The beta set has API, web-API and front-end addresses, the same three kinds of field as
         * the uat set below.
         */
        public static String betaApiUrl = "http://beta-api.example";
        public static String betaWebApiUrl = "http://beta-webapi.example";
        public static String betaFrontUrl = "http://beta-portal.example/#";

        /**
         * The release set repeats the initial apiUrl and webApiUrl strings, so the app talks to
         * the release servers until something reassigns ENV.
         */
        public static String releaseApiUrl = "http://api.example";
        public static String releaseWebApiUrl = "http://webapi.example";

        public static String uatApiUrl = "http://uat-api.example";
        public static String uatWebApiUrl = "http://uat-webapi.example";
        public static String uatFrontUrl = "http://uat-portal.example/#";

        /** 业务网页的根地址 */
        public static String WEB_BASE_URL = "http://web.example";
        /** 资源文件（课件、政策文件等）所在主机，后接文件的相对路径 */
        public static String RESOURCE_HOST = "http://res.example";
    }

    /**
     * 接口路径与网页地址。
     * 接口路径以"/"开头，是相对于Constants.ENV.apiUrl的路径，请求构建时才拼上当时的apiUrl；
     * 网页地址（作为extra_url打开的页面）在类加载时由ENV拼成完整地址。
     */
    public static class URL {

        // ---------------- 网页 ----------------
        /** 业务网页根地址 */
        public static final String WEB_BASE_URL = ENV.WEB_BASE_URL;
        /** App自己的网页主机，网页容器据此判断是否为本站页面 */
        public static final String HOST = ENV.WEB_BASE_URL;
        /** 运营指数（中台）首页 */
        public static final String OPERATION_INDEX = ENV.zhongtaiUrl + "/operationIndex";
        /** 项目概况 */
        public static final String PROJECT_SUMMARY = ENV.zhongtaiUrl + "/projectSummary";
        /** 服务协议与隐私政策 */
        public static final String SERVICE_AND_PRIVACY = WEB_BASE_URL + "/agreement/service";
        /** 隐私政策 */
        public static final String PRIVACY_POLICY = WEB_BASE_URL + "/agreement/privacy";
        /** 工单详情页，后接工单ID */
        public static final String WORKSHEET_DETAIL = WEB_BASE_URL + "/worksheet/detail?id=";
        /** 工单详情页（消息入口），后接工单ID */
        public static final String WORKSHEET_DETAIL_URL = WEB_BASE_URL + "/worksheet/order?id=";
        /** 工单详情内嵌页面的路径片段 */
        public static final String WORKSHEET_NESTED_PAGE = "/worksheet/nested";
        /** 工单详情跳转页面的路径片段 */
        public static final String WORKSHEET_LINKED_PAGE = "/worksheet/linked";
        /** 服务工单详情页，后接工单ID */
        public static final String SERVICE_WORKSHEET_DETAIL = WEB_BASE_URL + "/service/worksheet/detail?id=";
        /** 公告详情页，后接公告ID */
        public static final String ANNOUNCEMENT_DETAIL = WEB_BASE_URL + "/announcement/detail?id=";
        /** 签到历史页 */
        public static final String SIGN_IN_HISTORY = WEB_BASE_URL + "/signin/history";
        /** 报名页 */
        public static final String SIGN_UP = WEB_BASE_URL + "/activity/signup";
        /** 内购商城 */
        public static final String NEIGOU_URL = WEB_BASE_URL + "/mall/index";
        /** 员工任务 */
        public static final String STAFF_TASK_URL = WEB_BASE_URL + "/staff/task";
        /** 积分 */
        public static final String INTEGRAL_URL = WEB_BASE_URL + "/integral/index";
        /** 预约公司 */
        public static final String APPOINT_COMPANY_URL = WEB_BASE_URL + "/appoint/company";
        /** 邀请 */
        public static final String INVITE = WEB_BASE_URL + "/enterprise/invite";
        /** 产品介绍 */
        public static final String PRODUCT_INTRODUCTION = WEB_BASE_URL + "/enterprise/product";
        /** VIP详情 */
        public static final String VIP_DETAIL = WEB_BASE_URL + "/enterprise/vip";
        /** 意见反馈 */
        public static final String FEEDBACK_SUGGESTIONS = WEB_BASE_URL + "/enterprise/feedback";
        /** 常见问题 */
        public static final String COMMON_PROBLEM = WEB_BASE_URL + "/enterprise/faq";
        /** 招商热线 */
        public static final String INVESTMENT_HOT_LINE = WEB_BASE_URL + "/enterprise/hotline";
        /** 商务合作 */
        public static final String BUSINESS_COOPERATION_URL = WEB_BASE_URL + "/enterprise/cooperation";

        // ---------------- 用户与登录 ----------------
        public static final String LOGIN = "/api/user/login";
        /**
         * Each API path is a compile-time constant without a host: the request address is apiUrl
         * followed by the path, e.g. apiUrl + "/api/user/login/code" here. Because javac inlines
         * such constants into the classes that read them, editing a path also means recompiling
         * those classes.
         */
        public static final String LOGIN_CODE = "/api/user/login/code";
        public static final String SMS_CODE = "/api/sms/code";
        /** 修改、找回或设置密码 */
        public static final String MAP_DATA = "/api/user/password";
        public static final String LOGIN_INFO = "/api/user/login/info";
        /** 退出登录 */
        public static final String POST_EMPTY = "/api/user/logout";
        public static final String USER_SPECIAL = "/api/user/special";
        public static final String USER_STATUS = "/api/user/status";
        public static final String USER_INFO = "/api/user/info";
        public static final String USER_VILLAGE = "/api/user/village";
        /**
         * USERS is the plural collection path, separate from the /api/user/... paths around it.
         */
        public static final String USERS = "/api/users";
        /** 上传个人资料（含头像） */
        public static final String FORM_PARAMS = "/api/user/profile";
        public static final String SESSIONS = "/api/user/sessions";
        public static final String APP_UPDATE = "/api/app/update";
        public static final String DAILY_OPERATIONS = "/api/operations/daily";
        public static final String MENUS = "/api/operations/menus";
        /**
         * MUSIC_ENABLE and MUSIC_STATUS share the /api/user/music prefix and differ only in the
         * last segment.
         */
        public static final String MUSIC_ENABLE = "/api/user/music/enable";
        public static final String MUSIC_STATUS = "/api/user/music/status";
        public static final String SIGN_IN = "/api/user/signin";
        public static final String EMPLOYEE_INFO = "/api/employees";
        public static final String WORKER_RANK = "/api/worker/rank";
        public static final String VIP_INFO = "/api/vip/info";
        public static final String ADVERTISEMENTS = "/api/company/advertisements";
        public static final String PROPERTY_LISTS = "/api/company/properties";
        public static final String WEIXIN_SERVICE = "/api/service/weixin";

        // ---------------- 文件 ----------------
        public static final String UPLOAD_FILE = "/api/file/upload";
        /**
         * Differs from UPLOAD_FILE only in the middle segment ("files" vs "file"); they are
         * separate endpoints.
         */
        public static final String FILES_UPLOAD = "/api/files/upload";

        // ---------------- 小区 ----------------
        public static final String VILLAGE_STATUS = "/api/village/status";
        /**
         * Paths under /api/village/ are village-scoped, while BUILDINGS, HOUSES, ROOM_NUMBERS and
         * CUSTOMERS below are top-level collections.
         */
        public static final String VILLAGE_BUILDINGS = "/api/village/buildings";
        public static final String VILLAGE_NOTICES = "/api/village/notices";
        public static final String BUILDINGS = "/api/buildings";
        public static final String HOUSES = "/api/houses";
        public static final String ROOM_NUMBERS = "/api/rooms";
        public static final String CUSTOMERS = "/api/customers";
        public static final String PEOPLE_DATES = "/api/village/people/dates";
        public static final String PRESENTATIONS = "/api/presentations";
        /**
         * PRESENTATION_DETAIL has its own singular segment and is not a child of PRESENTATIONS.
         */
        public static final String PRESENTATION_DETAIL = "/api/presentation/detail";
        public static final String SUBTITLES = "/api/subtitles";
        public static final String ANNIVERSARY_INDEX = "/api/anniversary/index";

        // ---------------- 门禁、停车、访客 ----------------
        public static final String BLUETOOTH_KEYS = "/api/door/bluetooth/keys";
        /** 以data参数提交字符串（开门记录上报） */
        public static final String DATA_STRING = "/api/door/records";
        public static final String DOOR_LISTS = "/api/door/lists";
        /**
         * Not the same endpoint as DATA_STRING: that one is /api/door/records, while this one
         * inserts "open".
         */
        public static final String OPEN_DOOR_LISTS = "/api/door/open/records";
        public static final String DOOR_VOICE = "/api/door/voice";
        public static final String CAR_DOOR = "/api/door/car";
        public static final String CARPORT_INFO = "/api/parking/carport";
        public static final String PARKING_PAYMENT = "/api/parking/payment";
        /**
         * This group has scan endpoints under two prefixes: PASS_SCAN under /api/parking, and
         * QRCODE_SCAN and QRCODE_INFO under /api/qrcode.
         */
        public static final String PASS_SCAN = "/api/parking/pass/scan";
        public static final String QRCODE_SCAN = "/api/qrcode/scan";
        public static final String QRCODE_INFO = "/api/qrcode/info";
        /**
         * SCAN_RESULTS resolves to the visitor records path, not to a scan path.
         */
        public static final String SCAN_RESULTS = "/api/visitor/records";
        public static final String CHECK_ELEC = "/api/elec/check";

        // ---------------- 工单 ----------------
        public static final String WORK_SHEETS = "/api/worksheets";
        /**
         * WORKSHEET_TOTAL and WORK_DATES are children of the plural /api/worksheets, while the
         * config, messages, remark, fee, complete and allocate paths use the singular
         * /api/worksheet.
         */
        public static final String WORKSHEET_TOTAL = "/api/worksheets/total";
        public static final String WORK_DATES = "/api/worksheets/dates";
        public static final String WORK_ORDER_CONFIG = "/api/worksheet/config";
        public static final String WORK_ORDER_MESSAGES = "/api/worksheet/messages";
        public static final String ORDER_REMARK = "/api/worksheet/remark";
        public static final String ADD_FEE = "/api/worksheet/fee";
        /** 工单完成确认（表单及文件列表） */
        public static final String FORM_WITH_FILE_LIST = "/api/worksheet/complete";
        /** 工单分派（表单及文件列表） */
        public static final String FORM_WITH_HEADER_LIST = "/api/worksheet/allocate";
        public static final String REPAIR_WORKSHEETS = "/api/repair/worksheets";
        /**
         * Singular /api/repair/worksheet, next to the plural REPAIR_WORKSHEETS.
         */
        public static final String REPAIR_ITEM = "/api/repair/worksheet";
        /** 新建报修（表单参数及文件） */
        public static final String WITH_FORM_PARAMS = "/api/repair/create";

        // ---------------- 巡检、值班、任务 ----------------
        public static final String INSPECT_DETAILS = "/api/inspect/details";
        public static final String INSPECTABLE_EQUIPMENTS = "/api/inspect/equipments";
        public static final String INSPECTION_ALREADY_DONE = "/api/inspect/done";
        /**
         * INSPECT_EQUIPMENT_BY_QR and QRCODE_AREA are the two QR lookups for inspection, one by
         * equipment and one by area; QRCODE_SUBTASK further down is the duty counterpart.
         */
        public static final String INSPECT_EQUIPMENT_BY_QR = "/api/inspect/equipment/qrcode";
        public static final String INSPECT_HISTORY = "/api/inspect/history";
        public static final String AREA_EQUIPMENTS = "/api/inspect/area/equipments";
        public static final String QRCODE_AREA = "/api/inspect/area/qrcode";
        /** 提交巡检结果 */
        public static final String FORM_BODY = "/api/inspect/submit";
        /**
         * GREEN_MANAGE sits under /api/green, outside the /api/inspect prefix of its neighbours.
         */
        public static final String GREEN_MANAGE = "/api/green/equipments";
        public static final String TASK_LIST = "/api/duty/tasks";
        public static final String SUB_TASKS = "/api/duty/subtasks";
        public static final String TASK_REPORT = "/api/duty/task/report";
        public static final String DUTY_ACTION = "/api/duty/action";
        public static final String QRCODE_SUBTASK = "/api/duty/subtask/qrcode";
        /** 上传任务数据及文件 */
        public static final String FORM_DATA_WITH_FILES = "/api/duty/task/upload";

        // ---------------- 抄表、收费、账单 ----------------
        public static final String METER_READING = "/api/meter/reading";
        public static final String MONTH_METER_READS = "/api/meter/months";
        public static final String COTTAGE_METER_READING = "/api/meter/cottage/reading";
        public static final String COTTAGE_METER_READ_MONTHS = "/api/meter/cottage/months";
        public static final String REPAY_LIST = "/api/repay/list";
        public static final String REPAY_INFO = "/api/repay/info";
        /**
         * REPAY_INFO_BY_CR and REPAY_INFO_DETAIL each extend REPAY_INFO by one segment.
         */
        public static final String REPAY_INFO_BY_CR = "/api/repay/info/cr";
        public static final String REPAY_INFO_DETAIL = "/api/repay/info/detail";
        public static final String CHARGE_LIST = "/api/charge/list";
        /**
         * There are three category paths: CHARGE_CATES itself, its /all child and its /list child.
         */
        public static final String CHARGE_CATES = "/api/charge/cates";
        public static final String CHARGE_CATES_ALL = "/api/charge/cates/all";
        public static final String CHARGE_CATES_LIST = "/api/charge/cates/list";
        public static final String NEW_CHARGE = "/api/charge/new";
        public static final String FEE_LISTS = "/api/fee/lists";
        public static final String BILL = "/api/bill";
        /**
         * PRE_PAY_BILL and ADD_BILL extend BILL, so all three share the /api/bill prefix.
         */
        public static final String PRE_PAY_BILL = "/api/bill/prepay";
        public static final String ADD_BILL = "/api/bill/add";

        // ---------------- 钱包、银行卡、提现 ----------------
        public static final String WALLET = "/api/wallet";
        /**
         * WALLET_MONTHS is a child path of WALLET.
         */
        public static final String WALLET_MONTHS = "/api/wallet/months";
        public static final String BANKS = "/api/banks";
        /**
         * BANK_LIST (plural bankcards) and BANK_CARD (singular) both sit under /api/user, unlike
         * BANKS, which is top level.
         */
        public static final String BANK_LIST = "/api/user/bankcards";
        public static final String BANK_CARD = "/api/user/bankcard";
        /** 银行卡设置等用户数据提交 */
        public static final String JSON_DATA = "/api/user/data";
        public static final String WITHDRAWALS_RECORDS = "/api/withdraw/records";
        /**
         * The withdraw paths share /api/withdraw; WITHDRAW_IDS points at its submit segment.
         */
        public static final String WITHDRAW_CHANNELS = "/api/withdraw/channels";
        public static final String WITHDRAW_ORDERS = "/api/withdraw/orders";
        public static final String WITHDRAW_IDS = "/api/withdraw/submit";

        // ---------------- 爆料、动态、消息 ----------------
        public static final String REWARD_HISTORY = "/api/reward/history";
        public static final String REWARD_REPLY = "/api/reward/reply";
        public static final String MANUAL_HEAT = "/api/reward/heat";
        public static final String DYNAMIC_LIST = "/api/dynamics";
        /**
         * DYNAMIC_ITEM is the singular /api/dynamic/detail, beside the plural DYNAMIC_LIST.
         */
        public static final String DYNAMIC_ITEM = "/api/dynamic/detail";
        /** 动态点赞、评论等提交 */
        public static final String POST_DATA = "/api/dynamic/action";
        public static final String MONTH_EVALUATE = "/api/evaluate/months";
        public static final String SYSTEM_MESSAGES = "/api/messages/system";
        /**
         * The detail and show paths use the singular /api/message, while the system list uses the
         * plural /api/messages.
         */
        public static final String SYSTEM_MESSAGE_DETAIL = "/api/message/system/detail";
        public static final String MESSAGE_SHOW = "/api/message/show";
        /** 意见反馈（数据及文件） */
        public static final String JSON_DATA_WITH_FILES = "/api/feedback";

        // ---------------- 学习 ----------------
        public static final String COURSE_RESOURCES = "/api/course/resources";
        /**
         * COURSE_RESOURCE is the singular counterpart of COURSE_RESOURCES.
         */
        public static final String COURSE_RESOURCE = "/api/course/resource";
        public static final String LESSON_SECTION = "/api/lesson/section";
        /**
         * LESSON_DOWNLOAD_PROGRESS and LESSON_SECTION share the /api/lesson prefix.
         */
        public static final String LESSON_DOWNLOAD_PROGRESS = "/api/lesson/download";
    }

    /**
     * 本地文件目录
     */
    public static class FILE {
        /** 外部存储根目录 */
        public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        /** 应用根目录 */
        public static final String BASE_DIR = ROOT_PATH + "/cdservice";
        /**
         * FILE paths are only strings: ROOT_PATH is read from Environment once, when FILE is
         * initialised, and nothing here creates the directories on disk.
         */
        public static final String CACHE_DIR = BASE_DIR + "/cache";
        public static final String IMAGE_DIR = BASE_DIR + "/image";
        public static final String PHOTO_DIR = BASE_DIR + "/photo";
        /**
         * The cache, image, photo and capture folders sit directly under BASE_DIR, beside the
         * download and files folders.
         */
        public static final String CAPTURE_DIR = BASE_DIR + "/capture";
        /** 安装包下载目录 */
        public static final String DOWNLOAD_DIR = BASE_DIR + "/download";
        /** 安装包保存路径 */
        public static final String APK_PATH = DOWNLOAD_DIR + "/cdservice.apk";
        /** 文档下载目录 */
        public static final String DOWNLOAD_PATH = BASE_DIR + "/files";
    }
}
