/*
 * Dialog in which an employee accepts a reward and sends a reply. onCreate binds the views and
 * fills in the sender photo, name, comment and amount from the RewardReplyBean. It then sets up
 * preset reason tags that take turns with a free-text box: selecting a tag clears the text focus,
 * and focusing the text box unchecks the tags. On confirm the reply comes from the selected tag if
 * there is one, otherwise from the trimmed text, and it is posted with the reward id and the
 * logged-in user id. The context must be a MainActivity, because it is cast to show the loading
 * indicator.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.RewardReplyBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.RewardReplyService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.ui.views.flowlayout.FlowLayout;
import com.torvavel.cdservice.ui.views.flowlayout.TagAdapter;
import com.torvavel.cdservice.ui.views.flowlayout.TagFlowLayout;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;

/**
 * 员工悬赏-同意处理悬赏
 *
 */
public class EmployeeRewardConfirmDialog extends Dialog{

    private Context context;
    private RewardReplyBean bean;
    private TagFlowLayout tagLayout;
    private LayoutInflater inflater;
    private RoundImageView headIcon;
    private TextView fromView;
    private TextView reviewView;
    private TextView moneyView;
    private EditText replyInput;
    private Button confirmButton;
    /**
     * Loaded from resources in setupTags and indexed by the selected tag positions.
     */
    private String[] tagLabels;
    /**
     * Positions of the chosen tags: seeded with 0 by the adapter, replaced by the layout's set on
     * selection, and emptied when the text box gains focus.
     */
    private Set<Integer> selectedTags = new HashSet<>();

    public EmployeeRewardConfirmDialog(Context context,RewardReplyBean bean) {
        super(context, R.style.select_dialog_style);
        this.context = context;
        this.bean = bean;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_employee_reward_confirm);
        // bindViews must run first, because every setup step uses the bound views.
        bindViews();
        setupViews();
    }

    private void setupViews() {
        //初始化界面
        fillRewardInfo(); //悬赏信息
        setupTags(); //处理理由
        setupReplyFocus(); //回复区焦点
        setConfirmListener(); //确定按钮监听器
    }

    private void bindViews() {
        tagLayout = (TagFlowLayout) findViewById(R.id.tag_select_flow_layout); //处理理由
        headIcon = (RoundImageView) findViewById(R.id.riv_dialog_user_head_icon); //头像
        fromView = (TextView) findViewById(R.id.tv_receive_from); //悬赏来自
        reviewView = (TextView) findViewById(R.id.tv_sender_reviews); //悬赏评语
        moneyView = (TextView) findViewById(R.id.tv_money_number); //金额
        replyInput = (EditText) findViewById(R.id.et_dialog_reward_reply_input); //回复
        confirmButton = (Button) findViewById(R.id.btn_dialog_reward_reply_confirm); //确定按钮
    }

    private void setConfirmListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bean or no login the click does nothing; an empty reply shows a prompt
                // instead of sending.
                if (bean == null) {
                    return;
                }
                LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
                if (loginInfo == null) {
                    return;
                }
                final String reply = getReplyText();
                if (TextUtils.isEmpty(reply)) {
                    ToastUtils.showToast(R.string.say_something);
                    return;
                }
                ((MainActivity) context).showLoadingDialog();
                // A null reward id is sent as 0.
                long rewardId = bean.getReward_id() == null ?  0 : bean.getReward_id();
                RequestAction.getInstance().postRewardReply(rewardId, reply,
                        loginInfo.getUserID(), new IBusinessHandle<String>() {
                            @Override
                            public void onSuccess(String success) {
                                // On success the bean is removed from the shared service, loading
                                // is hidden, a context that implements ISimpleDialogListener gets
                                // request code 1, and the dialog closes.
                                RewardReplyService.getInstance().removeBean(bean);
                                ((MainActivity) context).dismissLoadingDialog();
                                if (context instanceof ISimpleDialogListener) {
                                    ((ISimpleDialogListener) context).onPositiveClick(1);
                                }
                                dismiss();
                            }

                            @Override
                            public void onError(Request request,
                                                ResponseException resultException) {
                                // For these two error codes the bean is also removed; for other
                                // errors it stays. Every error hides loading and closes the dialog
                                // without a message.
                                if (resultException.getErrorCode() == 120001
                                        || resultException.getErrorCode() == 100001) {
                                    RewardReplyService.getInstance().removeBean(bean);
                                }
                                ((MainActivity) context).dismissLoadingDialog();
                                dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Example: tagLabels {"A","B","C"} with selectedTags {2} returns "C". With several positions,
     * the last one in HashSet iteration order wins. An empty set falls back to the trimmed text,
     * which may be empty and is then rejected by the caller.
     */
    private String getReplyText(){
        if(selectedTags != null && selectedTags.size() > 0){
            int tagId = 0;
            for(int id : selectedTags ){
                tagId = id;
            }
            return tagLabels[tagId];
        }else{
            return replyInput.getText().toString().trim();
        }

    }

    /**
     * 显示悬赏基本信息：头像、悬赏来自、评语、金额
     */
    private void fillRewardInfo() {
        //显示头像
        ImageLoaderUtils.displayImage(bean.getUser_photo(), headIcon, R.drawable.default_headicon);
        //悬赏来自
        String fromSender = String.format(context.getResources().getString(R.string.reward_from_sender),
                bean.getUser_truename());
        // fromHtml renders any markup contained in the formatted sender string.
        fromView.setText(Html.fromHtml(fromSender));
        //评语
        reviewView.setText(bean.getContent());
        //金额
        String money = String.format(context.getResources().getString(R.string.money_yuan), bean.getMoney());
        SpannableString sSpan = new SpannableString(money);
        // Enlarges only the last character of the formatted amount to 36 px.
        sSpan.setSpan(new AbsoluteSizeSpan(36), money.length() - 1, money.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyView.setText(sSpan);
    }

    /**
     * 填充处理理由标签，设置事件监听器：处理理由和回复区互斥
     */
    private void setupTags(){
        //填充处理理由标签
        inflater = LayoutInflater.from(context);
        tagLabels = context.getResources().getStringArray(R.array.reward_reply_tags);
        tagLayout.setAdapter(new TagAdapter<String>(tagLabels) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView tv = (TextView)inflater.inflate(R.layout.view_simple_text_view, parent, false);
                tv.setText(t);
                return tv;
            }

            @Override
            public boolean setSelected(int position, String t) {
                selectedTags.add(0);
                return position == 0; //默认选中第一个
            }
        });
        //设置事件监听器
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                replyInput.clearFocus(); //清除回复区焦点
                tagLayout.requestFocus();
                // The layout's set replaces the field, so getReplyText sees the current selection.
                selectedTags = selectPosSet;
            }
        });
    }

    /**
     * 设置回复区焦点监听器：处理理由和回复区互斥
     */
    private void setupReplyFocus() {
        replyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int resId = 0;
                if (hasFocus) {
                    // Gaining focus clears both the visible check and the stored positions, so
                    // getReplyText switches to the typed text.
                    tagLayout.setChecked(false); //设置未选中
                    selectedTags.clear(); //清除已选中的项
                    resId = R.drawable.shape_round_rect_red_checked; //红色边框
                } else {
                    resId = R.drawable.shape_round_rect_gray_unchecked; //灰色边框
                }
                v.setBackgroundResource(resId);
            }
        });
    }
}
