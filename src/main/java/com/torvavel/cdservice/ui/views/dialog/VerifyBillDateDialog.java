/*
 * Wraps a plain Dialog that shows a billing-date description with part of it highlighted in
 * orange, plus a confirm button that closes it. The constructor builds the whole view.
 * setDescription fills in the text, and because show and dismiss check isShowing, repeated calls
 * do nothing.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;

public class VerifyBillDateDialog {
    private Context context;

    private Dialog dialog;
    private TextView descView;

    public VerifyBillDateDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.my_dialog);
        View view = View.inflate(context, R.layout.verify_bill_date, null);
        view.setBackgroundDrawable(new RoundRectDrawable(Color.WHITE, 10));
        // Kept so setDescription can update the text after construction.
        descView = (TextView)view.findViewById(R.id.tv_des);

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerifyBillDateDialog.this.dismiss();
            }
        });

        dialog.setContentView(view);
    }

    public void dismiss() {
        // Checking isShowing first makes dismiss a no-op when the dialog is already hidden.
        if(!dialog.isShowing())
            return;

        dialog.dismiss();
    }

    public void setDescription(String billingTime) {
        // billingTime is substituted into the format arguments of the string resource.
        String des = context.getString(R.string.verify_bill_date_des, billingTime);

        // Colors the text from 本 through 号. The end is end + 1 because the span end is exclusive.
        // The string resource must contain both characters, 本 first.
        int start = des.indexOf("本");
        // For example, with 本 at index 2 and 号 at index 7, the span covers 2 to 8, so both
        // characters are colored.
        int end = des.indexOf("号");

        SpannableStringBuilder style = new SpannableStringBuilder(des);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_text)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        descView.setText(style);
    }

    public void show() {
        // Guarded so that calling show twice does not show the dialog again.
        if(dialog.isShowing())
            return;

        dialog.show();
    }
}
