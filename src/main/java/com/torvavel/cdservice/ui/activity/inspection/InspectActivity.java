/*
 * Runs the equipment inspection screen for one village at a time. It shows a two-page pager of a
 * pending page and an inspectable page, kept in step with a radio group. It counts locally stored
 * records awaiting upload and shows that count on the batch upload button. On confirmation it
 * submits them on a worker thread, waiting on a CountDownLatch, and deletes each local row the
 * server accepts. The selected village (mCurrentVillageID and currentVillageIndex) and the cached
 * lists filled by refreshUploadState are shared across these steps. onCreate must run initView
 * before initData, and onResume recomputes the upload state.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.bean.OperatingRecordBean;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.db.dao.area_inspect.OperatingRecordDao;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.EquipmentInspectService;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Request;

public class InspectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {
    private RadioGroup statusGroup;
    private ViewPager viewPager;
    private TextView batchUploadText;

    /**
     * Keyed by pager position: 0 is the pending page and 1 the inspectable page. The adapter takes
     * its page count from this array's size.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>(2);
    private PendingTreatmentFragment pendingFragment;
    private InspectAbleFragment inspectAbleFragment;

    /**
     * Filled from the login info in initData and left null if there is none. currentVillageIndex
     * must stay a valid index into it.
     */
    private List<LoginJsonBean.Village> villages;
    private int currentVillageIndex = 0;

    private String villageName;

    /**
     * These four fields are a snapshot taken by refreshUploadState. The batch upload dialog reads
     * them instead of querying again, so they are only as fresh as the last refresh.
     */
    private List<AreaInspectBean> unfinishedInspects;
    private List<AreaInspectBean> finishedInspects;
    private List<InspectEquipmentBean> equipmentToUpload;
    private long pendingUploadCount;

    @Override
    protected int getContentRes() {
        return R.layout.activity_inpect;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The back view closes the screen and the right action opens the list of finished
        // inspections for the current village.
        mTitleBuilder.buildWithRightAction(R.string.equipment_inspection, R.string.already_done,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.title_tv_back:
                                finish();
                                break;
                            case R.id.title_tv_right:
                                openInspectionAlreadyDone();
                                break;
                        }
                    }
                });
    }

    private void initView() {
        statusGroup = (RadioGroup) findViewById(R.id.rg_inspect_status_group);
        viewPager = (ViewPager) findViewById(R.id.vp_inspect_pager);
        batchUploadText = (TextView) findViewById(R.id.tv_batch_upload);
    }

    /**
     * With no login info this returns before listeners or the adapter are set and leaves villages
     * null. refreshUploadState checks for that null and does nothing.
     */
    private void initData() {
        LoginJsonBean info = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (info == null) {
            return;
        }
        villages = info.getVillage();
        // A user with no villages cannot inspect anything, so the screen shows a message and
        // closes.
        if (villages.isEmpty()) {
            ToastUtils.showToast("没有关联的社区!");
            finish();
            return;
        }

        // Restores the previously selected village if its ID is still in the list. If the ID is -1
        // or not found, the index stays 0. For example, a stored ID that matches the third village
        // gives index 2; otherwise the first village is used.
        if (mCurrentVillageID != -1) {
            for (int i = 0; i < villages.size(); i++) {
                if (villages.get(i).getVillageID() == mCurrentVillageID) {
                    currentVillageIndex = i;
                    break;
                }
            }
        }
        LoginJsonBean.Village village = villages.get(currentVillageIndex);
        // Written back so that the ID matches the chosen village even when the fallback to index 0
        // was taken.
        mCurrentVillageID = village.getVillageID();
        villageName = village.getVillageName();
        // The title becomes a drop-down picker only when there is more than one village to choose
        // from.
        if (villages.size() > 1) {
            mTitleBuilder.setCenterText(villageName, R.drawable.ic_select_drop_down, true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showVillageSelectDialog();
                }
            });
        } else {
            mTitleBuilder.setCenterTextOnly(villageName);
        }

        statusGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        batchUploadText.setOnClickListener(this);

        // Each page gets the village ID when it is created. Later village changes reach the pages
        // through the DAO notifyChange call instead.
        pendingFragment = PendingTreatmentFragment.newInstance(mCurrentVillageID);
        inspectAbleFragment = InspectAbleFragment.newInstance(mCurrentVillageID);

        fragments.put(0, pendingFragment);
        fragments.put(1, inspectAbleFragment);

        viewPager.setAdapter(new InspectAdapter(getSupportFragmentManager()));

        // The listener is registered above before this check, so checking the right button moves
        // the pager to page 1 and the inspectable page shows first.
        statusGroup.check(R.id.rb_inspect_right);
    }

    /**
     * Shows a confirm dialog built from the cached pendingUploadCount, with a plain message when
     * it is 0 and an HTML-formatted count otherwise. On confirm it gathers the converted equipment
     * rows first, then the unfinished area inspections, then the finished ones into one list. When
     * all three are empty, nothing is submitted.
     */
    private void showBatchUploadDialog() {
        long count = pendingUploadCount;
        Resources resources = getResources();
        CharSequence message = (count == 0) ? resources.getString(R.string.no_inspect_record_need_upload)
                : Html.fromHtml(String.format(resources.getString(R.string.inspect_record_upload_number), pendingUploadCount));
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder =
                SimpleDialogFragment.newBuilder(this, getSupportFragmentManager());
        dialogBuilder.setTitle(R.string.tips);
        dialogBuilder.setMessage(message, true);
        dialogBuilder.setPositiveButtonText(R.string.ok);
        dialogBuilder.setNegativeButtonText(R.string.cancel);
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) dialogBuilder.show();
        dialogFragment.setListener(new ISimpleDialogListener() {

            @Override
            public void onPositiveClick(int what) {
                ArrayList<AreaInspectBean> areaInspects = new ArrayList<AreaInspectBean>();
                if (equipmentToUpload != null && equipmentToUpload.size() != 0) {
                    for (int i = 0; i < equipmentToUpload.size(); i++) {
                        InspectEquipmentBean inspect = equipmentToUpload.get(i);
                        AreaInspectBean areaInspect = buildAreaInspect(inspect);
                        areaInspects.add(areaInspect);
                    }
                }
                if (unfinishedInspects != null && unfinishedInspects.size() != 0) {
                    areaInspects.addAll(unfinishedInspects);
                }
                if (finishedInspects != null && finishedInspects.size() != 0) {
                    areaInspects.addAll(finishedInspects);
                }
                if (areaInspects.size() != 0) {
                    submitAreaInspects(areaInspects);
                }
            }

            @Override
            public void onNegativeClick(int what) {
            }
        });
    }

    /**
     * Lists the village names in the same order as villages, so the picked index maps straight
     * back to a village. currentVillageIndex is updated before the checks below. Picking the
     * village already shown changes nothing else. Picking another one updates the title, ID and
     * name, recomputes the upload count, and notifies the DAO so the pages reload for the new
     * village.
     */
    private void showVillageSelectDialog() {
        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillageName();
        }
        CustomListDialogFragment.show(this, getString(R.string.please_select_village_to_inspect),
                villageNames, new ICustomDialogListener() {

                    @Override
                    public void onListItemSelected(String value, int which) {
                        currentVillageIndex = which;
                        LoginJsonBean.Village village = villages.get(which);
                        if (village == null) {
                            return;
                        }
                        long villageID = village.getVillageID();
                        if (mCurrentVillageID == villageID) {
                            return;
                        }
                        mTitleBuilder.setCenterTextOnly(village.getVillageName());
                        mCurrentVillageID = villageID;
                        villageName = village.getVillageName();
                        refreshUploadState();
                        InspectEquipmentDao.getInstance().notifyChange(mCurrentVillageID);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Radio button to page. onPageSelected does the reverse, so a tap or a swipe leaves both
     * showing the same page.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_inspect_left:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rb_inspect_right:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 have no button and are ignored.
        int buttonId = -1;
        switch (position) {
            case 0:
                buttonId = R.id.rb_inspect_left;
                break;
            case 1:
                buttonId = R.id.rb_inspect_right;
                break;
            default:
                return;
        }
        RadioButton radioButton = (RadioButton) findViewById(buttonId);
        radioButton.setChecked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so that the count reflects inspections saved on other
        // screens.
        refreshUploadState();
    }

    /**
     * Serves the fragments from the shared array by position and does not create new ones.
     */
    private class InspectAdapter extends FragmentPagerAdapter {
        public InspectAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_batch_upload:
                showBatchUploadDialog();
                break;
        }
    }

    /**
     * Converts each equipment inspection row and submits the batch. An empty list is dropped by
     * submitAreaInspects without showing the progress dialog.
     */
    public void uploadEquipmentInspects(List<InspectEquipmentBean> inspects) {
        ArrayList<AreaInspectBean> areaInspects = new ArrayList<>();
        for (int i = 0; i < inspects.size(); i++) {
            InspectEquipmentBean inspect = inspects.get(i);
            AreaInspectBean areaInspect = buildAreaInspect(inspect);
            areaInspects.add(areaInspect);
        }

        submitAreaInspects(areaInspects);
    }

    /**
     * Wraps one equipment inspection row as an area inspection holding one record with one
     * equipment entry. A flag of false marks it as equipment-derived for deleteUploadedRecords. The
     * village comes from the current selection, not from the row. A missing remark becomes ""
     * instead of null.
     */
    private AreaInspectBean buildAreaInspect(InspectEquipmentBean inspect) {
        AreaInspectBean inspectBean = new AreaInspectBean();
        inspectBean.setFlag(false);
        inspectBean.setArea_id(inspect.getArea_id());
        inspectBean.setUser_id(inspect.getUser_id());
        inspectBean.setVillage_id(mCurrentVillageID);
        inspectBean.setIs_temp_check(0);
        OperatingRecordBean record = new OperatingRecordBean();
        record.setInspect_id(inspect.getId());
        record.setEquipment_status(inspect.getStatus());
        record.setMessage(TextUtils.isEmpty(inspect.getCheck_remark()) ? "" : inspect.getCheck_remark());
        record.setEquipmentBeanList(new ArrayList<AreaInspectEquipmentBean>());
        AreaInspectEquipmentBean equipmentBean = new AreaInspectEquipmentBean();
        equipmentBean.setInspect_id(inspect.getId());
        // The equipment ID is narrowed to int. A null ID here would throw a NullPointerException
        // from the unboxing call.
        equipmentBean.setEquipment_id(inspect.getEquipment_id().intValue());
        record.getEquipmentBeanList().add(equipmentBean);
        inspectBean.setRecordsList(new ArrayList<OperatingRecordBean>());
        inspectBean.getRecordsList().add(record);
        inspectBean.setImagePaths(inspect.getInspect_record_photo());
        return inspectBean;
    }

    private void openInspectionAlreadyDone() {
        Intent intent = new Intent(this, InspectionAlreadyDoneActivity.class);
        // The receiving activity gets the village under the keys "village_id" and "village_name".
        intent.putExtra("village_id", mCurrentVillageID);
        intent.putExtra("village_name", villageName);
        startActivity(intent);
    }

    /**
     * Queries the area inspections by the village at currentVillageIndex, but queries the
     * equipment rows by check status alone, not by village. The total is the DAO's count for the
     * village plus the equipment row count. For example, 3 + 2 = 5 shows the text "( 5 )" followed
     * by a line break and the label.
     */
    private void refreshUploadState() {
        if (villages == null) {
            return;
        }
        Long villageID = villages.get(currentVillageIndex).getVillageID();
        unfinishedInspects = OperatingRecordDao.getInstance().findInspectsByVillage(villageID, false);
        finishedInspects = OperatingRecordDao.getInstance().findInspectsByVillage(villageID, true);
        equipmentToUpload = InspectEquipmentDao.getInstance().queryByCheckStatus(
                CheckStatus.NEED_UPLOAD.getValue());
        pendingUploadCount = OperatingRecordDao.getInstance().countInspectsByVillage(villageID)
                + (equipmentToUpload == null ? 0 : equipmentToUpload.size());
        // A positive count replaces the icon with styled text. A zero count shows the icon above a
        // plain label.
        if (pendingUploadCount > 0) {
            SpannableString spannableString = new SpannableString("( "
                    + pendingUploadCount + " )\r\n上报系统");
            ForegroundColorSpan countColorSpan = new ForegroundColorSpan(Color.parseColor("#ef8200"));
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);

            // highlight the count part, leaving the trailing label unstyled
            spannableString.setSpan(countColorSpan, 0, spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(relativeSizeSpan, 0, spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            batchUploadText.setText(spannableString);
            batchUploadText.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_report_nor);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            batchUploadText.setCompoundDrawables(null, drawable, null, null);
            batchUploadText.setText("批量上报");
        }
    }

    /**
     * Null or empty input returns before the progress dialog is shown, so there is no dialog left
     * to dismiss. The uploads are started from a pool thread. The latch is sized to the list, and
     * each uploadAreaInspect call must count it down exactly once, or await never returns. The
     * notify and refresh steps run only after every upload has either failed or been deleted
     * locally.
     */
    private void submitAreaInspects(final List<AreaInspectBean> areaInspects) {
        if (areaInspects == null || areaInspects.size() <= 0) {
            return;
        }
        showSubmitDialog(R.string.submiting);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                CountDownLatch latch = new CountDownLatch(areaInspects.size());
                for (AreaInspectBean areaInspect : areaInspects) {
                    uploadAreaInspect(areaInspect, latch);
                }
                try {
                    latch.await();
                    notifyInspectRecordsChanged();
                    onUploadFinished();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one area inspection. On success, or on the error message checked below, the local copy
     * is deleted before the latch is counted down. Any other error only counts down, so the local
     * rows stay and are offered again in the next batch.
     */
    private void uploadAreaInspect(final AreaInspectBean areaInspect, final CountDownLatch latch) {
        EquipmentInspectService.getInstance()
                .submitAreaInspect(areaInspect, new IBusinessHandle<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.log("uploadAreaInspectResultToServer", "onSuccess");
                        deleteUploadedRecords(areaInspect, latch);
                    }

                    @Override
                    public void onError(Request request, ResponseException ex) {
                        LogUtils.log("uploadAreaInspectResultToServer", "onError");
                        String msg = ex.getMessage();
                        // a record the server reports as already inspected is treated as uploaded
                        if (!TextUtils.isEmpty(msg) && msg.contains("已被巡检")) {
                            deleteUploadedRecords(areaInspect, latch);
                        } else {
                            latch.countDown();
                        }
                    }
                });
    }

    /**
     * The flag decides which store owns the rows. A true flag deletes the operating records
     * through OperatingRecordDao. A false flag, as set by buildAreaInspect, deletes the source
     * equipment inspection rows by inspect ID. The latch is counted down only after the deletes,
     * so the waiting thread refreshes against storage that is already cleaned up.
     */
    private void deleteUploadedRecords(AreaInspectBean areaInspect, CountDownLatch latch) {
        boolean isPublic = areaInspect.isFlag();
        List<OperatingRecordBean> records = areaInspect.getRecordsList();
        if (isPublic) {
            for (int i = 0; i < records.size(); i++) {
                OperatingRecordDao.getInstance().delete(records.get(i));
            }
        } else {
            for (int i = 0; i < records.size(); i++) {
                List<AreaInspectEquipmentBean> equipmentBeen = records.get(i).getEquipmentBeanList();
                for (int j = 0; j < equipmentBeen.size(); j++) {
                    InspectEquipmentDao.getInstance().deleteById(equipmentBeen.get(j).getInspect_id());
                }
            }
        }

        latch.countDown();
    }

    private void notifyInspectRecordsChanged() {
        // Tells listeners that the current village's records changed, so the pages reload after an
        // upload.
        InspectEquipmentDao.getInstance().notifyChange(mCurrentVillageID);
    }

    /**
     * Called from the worker thread, so the dialog and button updates are posted to the UI thread.
     * The refresh then recomputes the count from storage that no longer holds the uploaded rows.
     */
    private void onUploadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissSubmitDialog();
                refreshUploadState();
            }
        });
    }

    /**
     * Null until initData selects a village. It is updated whenever the user picks a different
     * village.
     */
    public String getVillageName() {
        return villageName;
    }
}
