/*
 * Shows one equipment inspection record, fetched by the check_id in the launching intent. onCreate
 * binds the views, then initData requests the record while LoadingLayout switches between the
 * loading, empty, error and content states. On success, showInspectResult puts the shortened
 * equipment name and install address in the title bar. It also picks a status label from the
 * numeric status, shows the remark only for statuses other than normal, and appends one sized
 * ImageView per inspection photo.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.InspectHistoryItemBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.util.List;

import okhttp3.Request;

public class EquipmentStatusDetailActivity extends BaseActivity {

    private TextView statusView;
    private TextView descriptionView;
    private LinearLayout imageContainer;
    private LoadingLayout loadingLayout;

    @Override
    protected int getContentRes() {
        return R.layout.activity_equipment_inspection_status_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Placeholder title; showInspectResult replaces the center text with the equipment name
        // once the record loads.
        mTitleBuilder.setTitleRes(R.string.nullString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData at once calls
        // loadingLayout.showLoading() and its callbacks write to the other view fields.
        initView();
        initData();
    }

    private ImageView createPhotoView(PhotoBean photoBean) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The photo is shown at the screen width minus 60dp, with its height scaled to keep the
        // aspect ratio. Example: a 1080px screen at density 3 leaves 1080 - 180 = 900px, and a
        // 1800x1200 photo gives ratio 2 and height 600.
        float availableWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 60.0F);
        float ratio = photoBean.getWidth() / availableWidth;
        int height = (int) (photoBean.getHeight() / ratio);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) availableWidth, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = 40;
        imageView.setLayoutParams(params);
        ImageLoaderUtils.displayImage(photoBean.getUrl(), imageView, R.drawable.bg_grey);
        return imageView;
    }

    private void showInspectResult(InspectHistoryItemBean inspectHistory) {
        String name = inspectHistory.getEquipment_name();
        String address;

        // Null or empty names become empty. A name over 12 characters keeps its first 12 and gets
        // "...", so a 15-character name shows 12 characters plus the ellipsis.
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else if (name.length() > 12) {
            name = name.substring(0, 12) + "...";
        }
        mTitleBuilder.setCenterTextOnly(name);
        address = inspectHistory.getInstall_address();
        // The address follows the same 12-character rule before it becomes the subtitle with the
        // map icon.
        if (TextUtils.isEmpty(address)) {
            address = "";
        } else if (address.length() > 12) {
            address = address.substring(0, 12) + "...";
        }
        mTitleBuilder.setCenterSubTitle(address, R.drawable.ic_map_add_nor);

        int equipment_status = inspectHistory.getEquipment_status();
        // Zero or negative status codes are raised to 1 before indexing.
        if (equipment_status < 1) {
            equipment_status = 1;
        }
        // The status code is used directly as an ordinal of EquipmentStatus, so a code at or past
        // the number of constants throws ArrayIndexOutOfBoundsException.
        EquipmentStatus status = EquipmentStatus.values()[equipment_status];
        switch (status) {
            case PROBLEM:
                statusView.setText(R.string.problem);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(inspectHistory.getCheck_remark());
                break;
            case REPAIRING:
                statusView.setText(R.string.in_repair);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(inspectHistory.getCheck_remark());
                break;
            case BREAKDOWN:
                statusView.setText(R.string.break_down);
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(inspectHistory.getCheck_remark());
                break;
            default:
                statusView.setText(R.string.normal);
                descriptionView.setVisibility(View.GONE);
                break;
        }
        List<PhotoBean> photos = inspectHistory.getCheck_images();
        // Photos are only appended and the container is never cleared, which fits because this
        // method runs once per screen load.
        if (photos.isEmpty()) {
            return;
        }
        for (PhotoBean photo : photos) {
            ImageView imageView = createPhotoView(photo);
            imageContainer.addView(imageView);
        }
    }

    private void initData() {
        // A missing extra gives id 0, which is still sent in the request.
        long historyId = getIntent().getLongExtra("check_id", 0);
        loadingLayout.showLoading();
        RequestAction.getInstance().getInspectHistory(historyId, new IBusinessHandle<InspectHistoryItemBean>() {
            @Override
            public void onSuccess(InspectHistoryItemBean response) {
                // The response can arrive after the user leaves, so a finishing activity skips the
                // view updates.
                if (isFinishing()) {
                    return;
                }
                // A null result with no error is shown as the empty state, not as an error.
                if (response == null) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                    showInspectResult(response);
                }
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                if (isFinishing()) {
                    return;
                }
                loadingLayout.showError();
            }
        });
    }

    private void initView() {
        statusView = (TextView) findViewById(R.id.tv_equipment_inspection_status);
        descriptionView = (TextView) findViewById(R.id.tv_equipment_inspect_status_description);
        imageContainer = (LinearLayout) findViewById(R.id.ll_equipment_inspect_status_image_container);
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_history_detail_loading_layout);
    }
}
