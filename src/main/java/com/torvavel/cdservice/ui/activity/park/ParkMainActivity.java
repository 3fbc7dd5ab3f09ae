/*
 * Shows a park menu whose three tiles open the manual-operation, fee-collection and release
 * screens, and displays a QR code fetched for the selected village. onCreate binds the views,
 * attaches listeners, selects the logged-in user's first village and requests its code. Picking
 * another village in the dialog updates villageName and villageId and requests the code again.
 * Those two fields are the state shared by initData, the dialog callback and loadQrCode, which
 * reads villageId when it is called. The activity handles all of its own clicks, dispatching on
 * the view ID.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.beans.QrcodeBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.scan.EncodingHandler;
import com.torvavel.cdservice.ui.views.dialog.ChooseVillageDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ParkMainActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.ll_middle)
    LinearLayout ll_middle;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.iv_qr_code)
    ImageView iv_qr_code;
    @BindView(R.id.ll_village_name)
    LinearLayout ll_village_name;
    /**
     * Built lazily on the first request and then reused, so its entries reflect the village list
     * as it was at that moment.
     */
    private ChooseVillageDialog chooseVillageDialog;
    private List<LoginJsonBean.Village> villages;
    @BindView(R.id.tv_village_name)
    TextView tv_village_name;
    private String villageName;
    private String villageId;

    private void initListener() {
        ll_left.setOnClickListener(this);
        ll_middle.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        ll_village_name.setOnClickListener(this);
    }

    /**
     * Returns early when there is no list or only one village; a list of size 1 leaves nothing to
     * switch to.
     */
    private void showChooseVillageDialog() {
        if (villages == null || villages.size() <= 1) {
            return;
        }
        if (chooseVillageDialog == null) {
            List<ChooseVillageDialog.VillageInfor> infors = new ArrayList<>();
            for (int i = 0; i < villages.size(); i++) {
                LoginJsonBean.Village village = villages.get(i);
                // Each ID is turned into a string by concatenating it with "", since the dialog
                // entries hold a string code.
                ChooseVillageDialog.VillageInfor villageInfor = ChooseVillageDialog.newVillageInfor(village.getVillageName(), "" + village.getVillageID());
                infors.add(villageInfor);
            }
            chooseVillageDialog = new ChooseVillageDialog(this, infors);
            chooseVillageDialog.setTitle("请选择项目");
            chooseVillageDialog.setCallback(new ChooseVillageDialog.ChooseVillageCallbark() {
                @Override
                public void onVillageSelected(int index, List<ChooseVillageDialog.VillageInfor> infors) {
                    // The index refers to the list built above in the same order as villages, so
                    // selection maps straight back to that village.
                    ChooseVillageDialog.VillageInfor selected = infors.get(index);
                    villageName = selected.name;
                    villageId = selected.code;
                    tv_village_name.setText(villageName);
                    loadQrCode();
                }
            });
        }
        chooseVillageDialog.show();
    }

    /**
     * The loading dialog is dismissed on both the success path and the error path. On success the
     * returned string is encoded into a 380-pixel QR bitmap. If encoding throws, the exception is
     * only printed and the image view keeps whatever it showed before.
     */
    private void loadQrCode() {
        showLoadingDialog();
        RequestAction.getInstance().getQrcodeInfo(villageId, new IBusinessHandle<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean response) {
                dismissLoadingDialog();
                try {
                    Bitmap bitmap = EncodingHandler.createQRCode(response.getQrcode(), 380);
                    iv_qr_code.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                dismissLoadingDialog();
                Toast.makeText(ParkMainActivity.this, "获得收费二维码错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requires the login info to hold at least one village, because element 0 is read without a
     * size check.
     */
    private void initData() {
        villages = ZJHPropertyApplication
                .getInstance()
                .getLoginInfo()
                .getVillage();
        villageName = villages.get(0).getVillageName();
        villageId = "" + villages.get(0).getVillageID();
        tv_village_name.setText(villageName);
        loadQrCode();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activivy_park_main;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.park_main_title);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Class screenClass;
        // The three tiles set screenClass and fall through to the launch below. The village row
        // and any other ID return early, so no activity is started for them.
        switch (v.getId()) {
            case R.id.ll_left:
                screenClass = ManualOperationActivity.class;
                break;
            case R.id.ll_middle:
                screenClass = ParkCollectFeesActivity.class;
                break;
            case R.id.ll_right:
                screenClass = ParkReleasingActivity.class;
                break;
            case R.id.ll_village_name:
                showChooseVillageDialog();
                return;
            default:
                return;
        }
        intent.setClass(this, screenClass);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before initListener and initData, because both dereference the
        // bound fields.
        ButterKnife.bind(this);
        initListener();
        initData();
    }

}
