/*
 * Shows a hint text inside a rounded white container, with a confirm button that closes the
 * dialog. newInstance stores the text in the arguments under "hint". onCreateView inflates the
 * layout, binds the views and reads that argument, and onStart widens the window to the full
 * screen width.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;

public class WithdraHintDialog extends DialogFragment {

    /**
     * Filled from the arguments in onCreateView and applied through setHint in createView.
     */
    private String hint;//提示文本
    private View rootView;
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_hint)
    TextView mTvHint;//提示
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;

    private View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.dialog_withdra_hint, container, false);
        ButterKnife.bind(WithdraHintDialog.this, rootView);
        // The second argument is passed through to RoundRectDrawable as given.
        mLlContainer.setBackgroundDrawable(new RoundRectDrawable(Color.WHITE, 20));
        setHint(hint);
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // dismissAllowingStateLoss lets the dialog close even after the host activity has
            // saved its state, without throwing.
            dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    public static WithdraHintDialog newInstance(String hint) {
        WithdraHintDialog dialog = new WithdraHintDialog();
        Bundle args = new Bundle();
        args.putString("hint", hint);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 设置提示文本
     */
    private void setHint(String hint) {
        // A null or empty hint leaves the text the layout already has.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        mTvHint.setText(hint);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        // The custom style supplies the window look, and the window is centered on screen.
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, createView(inflater, container));
        hint = getArguments().getString("hint");
        return createView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set to the screen's pixel width, while the height keeps the window's
        // current value.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

}
