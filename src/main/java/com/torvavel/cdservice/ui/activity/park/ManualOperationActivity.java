/*
 * Lets an operator open a park door by hand. On creation it reads the villages from the login
 * info, loads door lists grouped by village, names each group from the matching login village and
 * shows the first group's doors in a two-column grid. The operator can switch village through a
 * cached chooser dialog, pick a door (selectDoor records its id and highlights it), then open it
 * directly, record a voice remark that starts an upload and then sends the open request, or go to
 * a text-remark screen with the village and door ids. Every door action first checks that a door
 * is selected.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.DoorListsBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.okhttp.callback.Callback;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.park.adapter.DoorListAdapter;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;
import com.torvavel.cdservice.ui.views.dialog.ChooseVillageDialog;
import com.torvavel.cdservice.ui.views.dialog.VoiceRemarksDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ManualOperationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_tv_back)
    TextView titleTvBack;
    @BindView(R.id.tv_top_right)
    TextView tvTopRight;
    @BindView(R.id.tv_village_name)
    TextView tvVillageName;
    @BindView(R.id.ll_village_name)
    LinearLayout llVillageName;
    @BindView(R.id.tv_text_remarks)
    TextView tvTextRemarks;
    @BindView(R.id.tv_voice_remarks)
    TextView tvVoiceRemarks;
    @BindView(R.id.but_bottom)
    Button butBottom;
    @BindView(R.id.tv_bottom_title)
    TextView tvBottomTitle;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Villages from the login info, used only to give each door group its village name.
     */
    private List<LoginJsonBean.Village> villages;
    /**
     * All door groups from the server, one per village; doors holds the rows of the group now
     * selected, and selectDoor indexes into it.
     */
    private List<DoorListsBean> doorLists;
    private List<DoorListsBean.RowsBean> doors;

    private GridLayoutManager gridManager;
    private DoorListAdapter doorAdapter;
    private ChooseVillageDialog villageDialog;

    /**
     * Current selection as strings; doorId is null until a door is picked and is reset whenever
     * the village changes, and the door actions check it.
     */
    private String villageId,villageName,doorId;
    /**
     * Recording index from the voice dialog, sent with the open request; onReset puts it back to
     * 0.
     */
    private int selectedIndex;

    private void uploadVoice(String localPath) {
        RequestAction.getInstance().uploadFile(localPath, new Callback() {
            @Override
            public Object parseResponse(Response response) {
                return null;
            }

            @Override
            public void onSuccess(Object response) {
                Toast.makeText(ManualOperationActivity.this, "录音上传成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ManualOperationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showVillageDialog() {
        // Nothing to choose from until loadDoors has stored at least one group.
        if (this.doorLists == null || this.doorLists.size() == 0) return;
        // The dialog is built once from the groups loaded at that moment and then reused; its
        // entries follow doorLists order, so a picked position indexes doorLists directly.
        if (villageDialog == null) {
            List<ChooseVillageDialog.VillageInfor> villageInfors = new ArrayList<>();
            for (int i = 0; i < this.doorLists.size(); i++) {
                DoorListsBean doorList = this.doorLists.get(i);
                ChooseVillageDialog.VillageInfor infor = ChooseVillageDialog.newVillageInfor(doorList.getVillage_name(), "" + doorList.getVillage_id());
                villageInfors.add(infor);
            }
            villageDialog = new ChooseVillageDialog(this, villageInfors);
            villageDialog.setTitle("请选择项目");
            villageDialog.setCallback(new ChooseVillageDialog.ChooseVillageCallbark() {
                @Override
                public void onVillageSelected(int position, List<ChooseVillageDialog.VillageInfor> data) {
                    ChooseVillageDialog.VillageInfor selected = data.get(position);
                    villageName = selected.name;
                    villageId = selected.code;
                    tvVillageName.setText(villageName);
                    // Clearing the door keeps an id from the previous village from being sent with
                    // the new village id.
                    doorId = null;
                    doors = doorLists.get(position).getRows();
                    doorAdapter.setDoors(doors);
                }
            });
        }
        villageDialog.show();
    }

    private void loadDoors() {
        showLoadingDialog();
        RequestAction.getInstance().getDoorLists(new IBusinessHandle<List<DoorListsBean>>() {
            @Override
            public void onSuccess(List<DoorListsBean> _doorLists) {
                dismissLoadingDialog();
                // The list is stored before the empty check, so an empty result also makes
                // showVillageDialog return early.
                doorLists = _doorLists;
                if (doorLists == null || doorLists.size() == 0) {
                    return;
                }
                // Each group takes the name of the first login village whose id matches its
                // village id; groups with no match keep the name they came with. E.g. a group with
                // village id 12 and login villages 7 and 12 takes the second one's name.
                for (int i = 0; i < doorLists.size(); i++) {
                    for (int j = 0; j < villages.size(); j++) {
                        LoginJsonBean.Village village = villages.get(j);
                        if (village.getVillageID().longValue() == doorLists.get(i).getVillage_id()) {
                            doorLists.get(i).setVillage_name(village.getVillageName());
                            break;
                        }
                    }
                }
                // The first group becomes the default selection; no door is selected here.
                villageId = doorLists.get(0).getVillage_id() + "";
                villageName = doorLists.get(0).getVillage_name();
                tvVillageName.setText(villageName);
                doors = doorLists.get(0).getRows();
                doorAdapter.setDoors(doors);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    private void showVoiceDialog() {
        // Voice remarks need a selected door; openDoor, which onSaved calls, checks again.
        if(TextUtils.isEmpty(doorId)) {
            Toast.makeText(this, "请选择一个门闸", Toast.LENGTH_SHORT).show();
            return;
        }

        VoiceRemarksDialog dialog = new VoiceRemarksDialog(this);
        dialog.setCallback(new VoiceRemarksDialog.OpenDoorCallbark() {

            @Override
            public void onReset() {
                selectedIndex = 0;
            }

            @Override
            public void onSaved(int index, String localPath) {
                // The upload and the open request are started one after the other without waiting,
                // so the open request does not depend on the upload result.
                selectedIndex = index;
                Toast.makeText(ManualOperationActivity.this, "录音保存在：" + localPath, Toast.LENGTH_SHORT).show();
                uploadVoice(localPath);
                openDoor();
            }
        });
        dialog.show();
    }

    private void openDoor() {
        if(TextUtils.isEmpty(doorId)) {
            Toast.makeText(this, "请选择一个门闸", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog();
        // villageId and doorId come from the current selection, and selectedIndex is whatever the
        // voice dialog last set, 0 if it never set one; the loading dialog is dismissed on either
        // outcome.
        RequestAction.getInstance().postDoorVoice(villageId, doorId, null, selectedIndex, new IBusinessHandle() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_manual_operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Draws the bottom title on a rounded rectangle in the orange used for highlights.
        tvBottomTitle.setBackgroundDrawable(new RoundRectDrawable(Color.rgb(239, 130, 0), 45));

        // Two doors per row; the adapter has to exist before loadDoors calls setDoors on it.
        gridManager = new GridLayoutManager(this, 2);
        recycler_view.setLayoutManager(gridManager);
        doorAdapter = new DoorListAdapter(this);
        recycler_view.setAdapter(doorAdapter);

        initListener();
        // initData comes after binding because the door load's callback writes into bound views.
        initData();
    }

    private void initData() {
        // Read before loadDoors, whose success callback walks this list.
        villages = ZJHPropertyApplication.getInstance().getLoginInfo().getVillage();
        loadDoors();
    }

    private void initListener() {
        titleTvBack.setOnClickListener(this);
        llVillageName.setOnClickListener(this);
        tvTopRight.setOnClickListener(this);
        tvTextRemarks.setOnClickListener(this);
        tvVoiceRemarks.setOnClickListener(this);
        butBottom.setOnClickListener(this);
    }

    /**
     * Records the door at adapter position index and recolours the visible items: only children
     * attached to the layout manager are walked, and getPosition maps each back to its adapter
     * position. E.g. with positions 2 to 5 on screen and index 3, the second child turns orange
     * and the rest grey. Each item root is cast to LinearLayout and its first child takes the
     * colour.
     */
    public void selectDoor(int index) {
        doorId = doors.get(index).getDoor_id() + "";
        int totalCount = gridManager.getChildCount();
        for(int i = 0;i < totalCount;i++) {
            LinearLayout itemLayout = (LinearLayout) gridManager.getChildAt(i);
            int color = index == gridManager.getPosition(itemLayout) ? Color.rgb(239, 130, 0) : Color.rgb(159, 159, 159);
            itemLayout.getChildAt(0).setBackgroundColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both navigation cases; the other cases leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_tv_back:
                finish();
                break;
            case R.id.tv_top_right:
                intent.setClass(this, ManualOperationListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_village_name:
                showVillageDialog();
                break;
            case R.id.tv_text_remarks:
                // The text-remark screen receives the village and door ids as extras named
                // village_id and door_id.
                if (TextUtils.isEmpty(doorId)) {
                    Toast.makeText(this, "请选择一个门闸", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, TextRemarkActivity.class);
                    intent.putExtra("village_id", villageId);
                    intent.putExtra("door_id", doorId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_voice_remarks:
                showVoiceDialog();
                break;
            case R.id.but_bottom:
                openDoor();
                break;
        }
    }
}
