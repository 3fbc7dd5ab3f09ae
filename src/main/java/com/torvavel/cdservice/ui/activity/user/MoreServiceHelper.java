/*
 * Maps an integer service number to a home-screen icon and to the screen it opens.
 * setMoreServiceIcon picks a drawable for an ImageView. startMoreService turns the same number
 * into an Intent, attaches the current village id from UserService and starts it with request code
 * 257, or handles the item without starting a new screen. The two switches share numbering, as the
 * paired comments on cases such as 1, 7 and 14 show. startMoreService also has cases 5 and 11,
 * which the icon switch leaves to its default.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;
import com.torvavel.cdservice.ui.activity.creditscore.GetAndRepayRecordActivity;
import com.torvavel.cdservice.ui.activity.feecollected.FeeCollectedMainActivity;
import com.torvavel.cdservice.ui.activity.inspection.InspectActivity;
import com.torvavel.cdservice.ui.activity.meterreading.MeterReadingActivity;
import com.torvavel.cdservice.ui.activity.neigou.NeigouMainActivity;
import com.torvavel.cdservice.ui.activity.park.ParkMainActivity;
import com.torvavel.cdservice.ui.activity.repair.RepairCreateActivity;
import com.torvavel.cdservice.ui.activity.reward.DynamicMainActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.activity.work.ManagerWorkActivity;
import com.torvavel.cdservice.ui.activity.work.StaffTaskActivity;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ToastUtils;

/**
 * Holds only static methods and no fields, so callers use it without creating an instance.
 */
public class MoreServiceHelper {
    /**
     * Sets the icon for one service number. Numbers without a case get home_ic_work; that includes
     * 5, 11, negatives and anything above 14. For example, position 11 shows home_ic_work even
     * though startMoreService gives 11 its own screen.
     */
    public static void setMoreServiceIcon(int position, ImageView imageView) {
        try {
            switch (position) {
                case 0:
                    imageView.setImageResource(R.drawable.home_ic_more_service); //敬请期待
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.home_ic_inout);//出入审批
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.home_ic_daka);//签到打卡
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.home_ic_price);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.home_ic_pay);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.home_ic_check);//工程稽查
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.home_ic_fix);//报修管理
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.home_ic_income);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.home_ic_shop);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.home_ic_return);//归行取酬
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.home_ic_open);//开门
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.home_ic_chaobiao);//IC表抄表
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.home_ic_huiyi);//会议室管理
                    break;

                default:
                    imageView.setImageResource(R.drawable.home_ic_work);
                    break;

            }
        }catch (Exception e){
            // Any exception from setImageResource is printed and swallowed, including the
            // NullPointerException from a null imageView, so the view keeps whatever it showed
            // before.
            e.printStackTrace();
        }
    }


    /**
     * 开启更多服务Activity
     *
     * @param activity 当前页面
     * @param type     服务类型
     */

    public static void startMoreService(Activity activity, int type) {
        // Cases that break share the tail at the end, which adds village_id and launches. Cases
        // that return launch or handle the item themselves, so a new case has to pick one of these
        // two paths.
        Intent intent = new Intent();
        // Read once before the switch, so every branch, including the toast-only ones, sees the
        // same village id.
        long villageID = UserService.getInstance().getVillageId();
        switch (type) {
            case 0:// 敬请期待
                ToastUtils.showToast("敬请期待");
                return;
            case 1:// 出入审批
                intent.setClass(activity, WebBrowserActivity.class);
                // The page path is appended to Constants.ENV.WEB_BASE_URL, and village_id travels
                // as a separate extra rather than in the URL, unlike case 9.
                intent.putExtra(
                        "extra_url",
                        Constants.ENV.WEB_BASE_URL + "/staff/pass/checkList");
                intent.putExtra("village_id", villageID);
                activity.startActivityForResult(intent, 257);
                return;
            case 2:// 签到打卡
                intent.setClass(activity, SignInActivity.class);
                break;
            case 3:
                intent.setClass(activity, DynamicMainActivity.class);
                break;
            case 4:
                intent.setClass(activity, FeeCollectedMainActivity.class);
                break;
            case 5:
                intent.setClass(activity, ParkMainActivity.class);
                break;
            case 6:// 工程稽查
                intent.setClass(activity, InspectActivity.class);
                break;
            case 7:// 报修管理
                intent.setClass(activity, RepairCreateActivity.class);
                break;
            case 8:
                intent.setClass(activity, ConventionFeeActivivy.class);
                break;
            case 9:
                // Replaces the blank Intent with a new one bound to NeigouMainActivity. The
                // village id goes both into the URL query and into an extra; a village id of 42
                // gives NEIGOU_URL + "?village_id=42".
                intent = new Intent(activity, NeigouMainActivity.class);
                intent.putExtra("extra_url", Constants.URL.NEIGOU_URL + "?village_id=" + villageID);
                intent.putExtra("village_id", villageID);
                activity.startActivityForResult(intent, 257);
                return;
            case 10:// 归行取酬
                intent.setClass(activity, GetAndRepayRecordActivity.class);
                break;
            case 11:
                // ------------------根据角色类型判断 进入哪个功能模块页面------------------
                String roleId = ZJHPropertyApplication.getInstance().getLoginInfo()
                        .getRoleID();// 获取当前登录人的角色ID
                // contains is a substring test on the role id string. Any id holding the character
                // 3, such as "3" or "13", opens ManagerWorkActivity, and every other id opens
                // StaffTaskActivity.
                if (roleId.contains("3")) {
                    intent.setClass(activity, ManagerWorkActivity.class);
                } else {
                    intent.setClass(activity, StaffTaskActivity.class);
                }

                break;
            case 12://开门

                // Inside MainActivity the door request is handled in place. From any other
                // activity it is handed back as RESULT_OK with type "opendoor", and that activity
                // finishes, so the result reaches whichever screen opened it.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openDoorClicked();
                    return;

                } else {
                    intent.putExtra("type", "opendoor");
                    activity.setResult(activity.RESULT_OK, intent);
                    activity.finish();
                }
                return;
            case 13://IC卡表抄表
                intent.setClass(activity, MeterReadingActivity.class);
                break;
            case 14://会议室管理
                intent.setClass(activity, WebBrowserActivity.class);
                intent.putExtra(
                        "extra_url",
                        Constants.ENV.WEB_BASE_URL + "/meeting/room/checkList");
                intent.putExtra("village_id", villageID);
                activity.startActivityForResult(intent, 257);
                return;

            default:
                // Numbers with no case only show a toast asking the user to upgrade, and nothing
                // is started.
                ToastUtils.showToast("该版本不支持此功能，请升级到最新版本！");
                return;
        }
        // Shared tail for every case that breaks: all of them launch with the village_id extra and
        // the same request code 257.
        intent.putExtra("village_id", villageID);
        activity.startActivityForResult(intent, 257);
    }
}
