/*
 * Shows who performed a flower or hammer action and who received it, built from a CommentBean
 * passed through the fragment arguments. newInstance stores the bean, onCreateView inflates the
 * layout, and onActivityCreated first looks up the views and then fills them. That order is
 * required because fillContent writes into the views found by findViews. The sender line joins the
 * sender's nickname or the anonymous label, the action with its count, and a closing phrase, and
 * the recipients are passed to a PersonGridView.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.CommentBean;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.ScreenUtils;

import java.util.List;

/**
 * 查看送花或拍砖人员信息
 */
public class RewardOrPunishPersonDialogFragment extends DialogFragment {
    private View rootView;

    public static RewardOrPunishPersonDialogFragment newInstance(CommentBean commentBean) {
        Bundle args = new Bundle();
        // This key must match the one read back in fillContent.
        args.putParcelable("comment_bean", commentBean);

        RewardOrPunishPersonDialogFragment fragment = new RewardOrPunishPersonDialogFragment();

        fragment.setArguments(args);

        return fragment;
    }

    private RoundImageView userPhotoView;
    private TextView actionView;
    private PersonGridView personGrid;

    private void fillContent() {
        // Returns without changes, leaving the inflated views untouched, when the arguments or the
        // bean are missing.
        if (getArguments() == null) return;
        CommentBean commentBean = getArguments().getParcelable("comment_bean");
        if (commentBean == null) return;

        StringBuilder sb = new StringBuilder();
        // Starts as the anonymous label and keeps it when the comment is anonymous or has no
        // sender bean.
        String user = getResources().getString(R.string.anonymous_user);
        // 1 表示匿名
        if (commentBean.anonymous == 1) {
            userPhotoView.setImageResource(R.drawable.img_niming_fang_nor);
        } else {
            DynamicPersonInfoBean senderBean = commentBean.getSender();
            String photoUrl = "";
            if (senderBean != null) {
                user = senderBean.getNickname();
                photoUrl = senderBean.getUserPhoto();
            }
            ImageLoaderUtils.displayImage(photoUrl, userPhotoView, R.drawable.img_default_avatar_nor);
        }
        sb.append(user);

        String action = "";
        // 0 送花，1 拍砖
        if (commentBean.sfl_ctype == 0) {
            action = String.format(getResources().getString(R.string.send_flowers_number),
                    commentBean.flower_num);
        } else if (commentBean.sfl_ctype == 1) {
            action = String.format(getResources().getString(R.string.give_hammer_number),
                    commentBean.knife_num);
        }
        sb.append(action)
                .append(getResources().getString(R.string.give));
        actionView.setText(sb.toString());

        List<DynamicPersonInfoBean> personList = commentBean.getTo();
        // Uses the one-argument overload, which caps the recipients at 10, laid out in rows of
        // five.
        personGrid.setPersonData(personList);

    }

    private void findViews() {
        userPhotoView = rootView.findViewById(R.id.riv_reward_punish_person_user_photo);
        actionView = rootView.findViewById(R.id.tv_reward_punish_person_action);
        personGrid = rootView.findViewById(R.id.pgv_reward_punish_person_detail);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups work here because onCreateView has already inflated rootView by this point.
        findViews();
        fillContent();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_reward_or_punish_person_detail,
                container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the dialog to the full screen width while keeping the window's current height,
        // once super.onStart has run.
        window.setLayout(ScreenUtils.getScreenWidth(getActivity()), layoutParams.height);
    }
}
