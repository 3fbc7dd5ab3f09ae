/*
 * Answers a web-page call by showing a dialog that tells the user they lack permission. From there
 * the user can open the sign-up web page or cancel. The context must be a BaseActivity, because
 * its fragment manager hosts the dialog.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.webschool.SignUpAndShareWebActivity;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.Constants;

import java.util.Map;

public class SignUpCall extends JsCall {

    public SignUpCall(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public String getCallbackArg() {
        return null;
    }

    @Override
    public String getCallbackName() {
        return null;
    }

    @Override
    public void call() {
        showSignUpDialog();
    }

    private void showSignUpDialog(){
        // The cast to BaseActivity supplies the support FragmentManager, so any other context type
        // fails here.
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.newBuilder(context, ((BaseActivity)context).getSupportFragmentManager());
        dialogBuilder.setTitle(context.getResources().getString(R.string.warm_tips));
        dialogBuilder.setMessage(context.getResources().getString(R.string.you_have_no_permission_to_check));
       dialogBuilder.setNegativeButtonText(R.string.cancel);
        dialogBuilder.setPositiveButtonText(R.string.goto_sign_up);
        // show() returns the dialog fragment, and the listener is attached to it after it is
        // shown.
        final SimpleDialogFragment dialog = (SimpleDialogFragment) dialogBuilder.show();
        dialog.setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int which) {
                // The positive button opens SignUpAndShareWebActivity with Constants.URL.SIGN_UP
                // under "extra_url", then dismisses the dialog.
                Intent intent = new Intent(context, SignUpAndShareWebActivity.class);
                intent.putExtra("extra_url", Constants.URL.SIGN_UP );
                context.startActivity(intent);
                dialog.dismiss();

            }

            @Override
            public void onNegativeClick(int which) {

            }
        });
    }
}
