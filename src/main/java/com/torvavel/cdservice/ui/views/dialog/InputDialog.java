/*
 * Dialog that asks for a non-empty text reason and hands it to a DialogListener. ButterKnife binds
 * the input and both buttons once the layout is set, and routes both clicks to onClick.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.ToastUtils;

public class InputDialog extends Dialog{

    @BindView(R.id.et_inout_dialog_content)
    EditText mInoutDialogContent;
    @BindView(R.id.tv_cancel)
    TextView mCancel;
    @BindView(R.id.tv_confirm)
    TextView mConfirm;

    private DialogListener<String> listener;

    public InputDialog(Context context) {
        super(context, R.style.select_dialog_style);
        // The layout must be set before bind, because binding looks up these ids in the dialog's
        // views.
        setContentView(R.layout.dialog_input_confirm);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        ButterKnife.bind(this);
    }

    public void setListener(DialogListener<String> listener) {
        this.listener = listener;
    }


    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                break;
            case R.id.tv_confirm:
                String content = mInoutDialogContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(R.string.please_input_reason);
                    return;
                }
                if (listener != null) {
                    listener.onResult(0, content);
                }
                break;
            default:
                return;
        }
        dismiss();
    }
}
