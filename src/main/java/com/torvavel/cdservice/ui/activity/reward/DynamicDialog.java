/*
 * Shows a bottom-anchored dialog for one dynamic item where the user can adjust its manual heat,
 * freeze or unfreeze it, and create or open its work order. setItem must be called before the
 * dialog is first shown, because onCreate reads the item straight away. The heat field is shared
 * by the plus and minus buttons, the text watcher and submitHeat. Network actions swap the content
 * for a progress panel; success dismisses after one second and notifies OnChangeListener, while
 * failure restores the content after one second. Freeze and create-work-order start activities
 * through the fragment, so their results (codes 51 and 68) return to it.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.RewardToWorkSheetBean;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.WorksheetDetailActivity;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DynamicDialog extends Dialog implements View.OnClickListener {

    /**
     * Working heat value: it starts from item.manual_heat in loadHeat, changes through the buttons
     * and typed text, and is sent as-is by submitHeat.
     */
    private int heat;
    private OnChangeListener changeListener;
    private TextView personNumView;
    private EditText heatEdit;
    private DynamicItemBean item;
    private ImageView minusView;
    private TextView cancelView;
    private LinearLayout uploadLayout;
    private TextView uploadText;
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private TextView freezeView;
    private TextView changeToWorkOrderView;
    private Context context;
    private ImageView addView;
    private TextView saveView;
    /**
     * Used to start activities for a result so that the fragment, not the dialog, receives them.
     */
    private DynamicFragment fragment;

    public DynamicDialog(Context context, int themeResId, DynamicFragment fragment) {
        super(context, themeResId);
        this.context = context;
        this.fragment = fragment;
    }

    public DynamicDialog(Context context, DynamicFragment fragment) {
        this(context, R.style.action_sheet_dialog_style, fragment);
    }

    /**
     * Steps by 10 and clamps at 9999, for example 9995 becomes 10005 and then 9999; callers must
     * call updateHeatText to show the new value.
     */
    private void increaseHeat() {
        heat = heat + 10;
        if (heat > 9999) {
            heat = 9999;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the content's space in the layout while the progress panel
     * shows; the drawable is cleared because showSuccess or showFailure may have left an icon
     * there.
     */
    private void showUploading(int textId) {
        uploadLayout.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);
        uploadText.setText(textId);
        uploadText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * With a null item this returns an empty bean; sender fields are copied only when a sender
     * exists, and the picture list is set only when non-empty, skipping null entries and empty
     * URLs.
     */
    private RewardToWorkSheetBean buildWorkSheetBean() {
        RewardToWorkSheetBean workSheetBean = new RewardToWorkSheetBean();
        if (null != item) {
            DynamicPersonInfoBean sender = item.getSender();
            if (null != sender) {
                workSheetBean.setmSenderId(sender.userID);
                workSheetBean.setmTrueName(sender.truename);
                workSheetBean.setmNickname(sender.nickname);
            }

            workSheetBean.setmVillageId(item.village_id);
            workSheetBean.setmMessageId(item.id);
            workSheetBean.setmContactPhone(item.order_contact_phone);
            workSheetBean.setmAddress(item.user_address);
            workSheetBean.setmQuestionDescription(item.content);

            List<PhotoBean> pictures = item.getPictures();
            if (pictures != null && !pictures.isEmpty()) {
                List<String> imgList = new ArrayList<>(pictures.size());
                for (PhotoBean bean : pictures) {
                    if (null != bean && !TextUtils.isEmpty(bean.getUrl())) {
                        String url = ImageLoaderUtils.getImageUrl(bean.getUrl());
                        imgList.add(url);
                    }
                }
                workSheetBean.setmPicSrc(imgList);
            }
        }
        return workSheetBean;
    }

    /**
     * Shows the fail icon, then returns to the content after 1000 ms so the user can retry without
     * reopening the dialog.
     */
    private void showFailure(int textId) {
        progressBar.setVisibility(View.INVISIBLE);
        uploadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_state_fail_resend_pressed, 0, 0, 0);
        uploadText.setText(textId);
        uploadText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        }, 1000);
    }

    private void showContent() {
        uploadLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showFailure, the success path closes the dialog after 1000 ms.
     */
    private void showSuccess(int textId) {
        progressBar.setVisibility(View.INVISIBLE);
        uploadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gouxuan_selected, 0, 0, 0);
        uploadText.setText(textId);
        uploadText.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    /**
     * manual_heat is unboxed, so it must not be null; because bindListeners runs first, the
     * setText below also passes through the text watcher, which re-parses the same value into
     * heat.
     */
    private void loadHeat() {
        heat = item.manual_heat.intValue();
        personNumView.setText(String.valueOf(item.auto_heat));
        heatEdit.setText(String.valueOf(heat));
    }

    private void initViews() {
        personNumView = (TextView) findViewById(R.id.tv_person_num);
        saveView = (TextView) findViewById(R.id.tv_save);
        changeToWorkOrderView = (TextView) findViewById(R.id.tv_change_to_work_order);
        heatEdit = (EditText) findViewById(R.id.tv_heat_per_person);
        minusView = (ImageView) findViewById(R.id.img_minus);
        addView = (ImageView) findViewById(R.id.img_add);
        freezeView = (TextView) findViewById(R.id.tv_freeze_dynamic);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        uploadLayout = (LinearLayout) findViewById(R.id.ll_upload_layout);
        contentLayout = (LinearLayout) findViewById(R.id.ll_dialog_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress_bar);
        uploadText = (TextView) findViewById(R.id.tv_upload_text);
    }

    /**
     * Mirror of increaseHeat with a floor, for example -9995 becomes -10005 and then -9999.
     */
    private void decreaseHeat() {
        heat = heat - 10;
        if (heat < -9999) {
            heat = -9999;
        }
    }

    private void bindListeners() {

        addView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        freezeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Keeps heat in step with typed text and keeps typed values within the same plus or minus
        // 9999 range as the buttons.
        heatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // a leading sign takes one extra character
                if (s.toString().trim().startsWith("+") || s.toString().trim().startsWith("-")) {
                    // Five characters allows a sign plus four digits, so "-9999" fits, while
                    // unsigned input is held to four digits.
                    heatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                } else {
                    heatEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each setText below re-enters this watcher with the new text; for example "07" is
                // replaced by "7", and that pass sets heat to 7.
                if (!TextUtils.isEmpty(s)) {
                    String text = s.toString().trim();


                    heatEdit.setSelection(text.length());

                    if (text.startsWith("0") && text.length() > 1) {
                        heatEdit.setText(text.substring(1));
                    }

                    if (text.startsWith("-0")) {
                        heatEdit.setText(text.replace("-0", "-"));
                    }

                    if (text.startsWith("+0")) {
                        heatEdit.setText(text.replace("+0", "+"));
                    }

                    // A lone sign counts as zero until a digit follows.
                    if ("+".equals(text) || "-".equals(text)) {
                        heat = 0;
                        return;
                    }
                    // If the text cannot be parsed, heat keeps its previous value.
                    try {
                        heat = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty field means zero heat.
                    heat = 0;
                }
            }
        });
    }

    private void setupContent() {
        loadHeat();
        setupFreezeButton();
        setupWorkOrderButton();
    }

    /**
     * When is_show is 1, freeze opens FreezeDynamicActivity with the "message_id" extra that
     * activity reads; otherwise unfreeze is posted directly. Either listener replaces the one
     * bindListeners set on freezeView.
     */
    private void setupFreezeButton() {
        if (item.is_show == 1) {
            freezeView.setText(R.string.freeze);
            freezeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FreezeDynamicActivity.class);
                    intent.putExtra("message_id", item.id);
                    fragment.startActivityForResult(intent, 51);
                    dismiss();
                }
            });

        } else {
            freezeView.setText(R.string.unfreeze);
            freezeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploading(R.string.unfreezing);
                    // Code 2 with no reason means unfreeze here; the freeze screen posts the same
                    // call with 1 and a reason.
                    RequestAction.getInstance().postMessageShow(item.id, 2, null, new IBusinessHandle<String>() {
                        @Override
                        public void onSuccess(String data) {
                            showSuccess(R.string.unfreeze_success);
                            if (null != changeListener) {
                                changeListener.onChange();
                            }
                        }

                        @Override
                        public void onError(Request request, ResponseException e) {
                            showFailure(R.string.unfreeze_fail);
                        }
                    });
                }
            });
        }
    }

    private void updateHeatText() {
        heatEdit.setText(String.valueOf(heat));
    }

    private void setupWorkOrderButton() {
        // A workorder_status of 0 offers to create a work order; any other value opens the
        // existing order's detail.
        if (item.workorder_status == 0) {
            changeToWorkOrderView.setText(R.string.create_work_order);
            changeToWorkOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChangeToWorksheetActivity.class);
                    intent.putExtra("reward_to_worksheet_bean", buildWorkSheetBean());
                    fragment.startActivityForResult(intent, 68);

                    dismiss();
                }
            });

        } else {
            changeToWorkOrderView.setText(R.string.order_detail);
            changeToWorkOrderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WorksheetDetailActivity.class);
                    // A null order id falls back to 0, which is then used both as the URL suffix
                    // and as the "order_id" extra.
                    long srv_order_id = item.getOrder_id() == null ? 0 : item.getOrder_id();
                    intent.putExtra("extra_url", Constants.URL.WORKSHEET_DETAIL + srv_order_id);
                    intent.putExtra("order_id", srv_order_id);
                    // Started from the context, not the fragment, so no result is delivered back.
                    context.startActivity(intent);
                    dismiss();
                }
            });
        }
    }

    /**
     * Sends heat as last set by the buttons or the watcher, which may differ from the text on
     * screen if that text failed to parse.
     */
    private void submitHeat() {
        showUploading(R.string.submiting);
        Long id = item.getId();
        RequestAction.getInstance().postManualHeat(id, heat, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String data) {
                showSuccess(R.string.upload_success);
                if (null != changeListener) {
                    changeListener.onChange();
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                showFailure(R.string.upload_fail);
            }
        });
    }

    public void setItem(DynamicItemBean item) {
        this.item = item;
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Only add, minus, save and cancel arrive here; freeze and work-order clicks go to the
     * listeners installed by setupContent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_minus:
                decreaseHeat();
                updateHeatText();
                break;
            case R.id.img_add:
                increaseHeat();
                updateHeatText();
                break;
            case R.id.tv_save:
                submitHeat();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * initViews must run before bindListeners, which needs the views, and bindListeners before
     * setupContent, so that freeze's listener overrides the one bound here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_fragment_dialog);
        initViews();
        bindListeners();
        setupContent();
    }

    /**
     * Anchors the window to the bottom of the screen, and lets a touch outside cancel the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Called after a successful heat upload or unfreeze so the owner can refresh.
     */
    public interface OnChangeListener {
        void onChange();
    }
}
