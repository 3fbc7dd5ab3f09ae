/*
 * Dialog fragment that shows an optional title and message over a blurred snapshot of the host
 * activity. The blur work is done by BlurDialogFragmentHelper: applyStyle runs in onCreate,
 * attachBlur in onActivityCreated, showBlur in onStart and hideBlur on dismiss. After dismissal an
 * optional listener is notified. Title and message travel in the arguments bundle, so onCreate can
 * restore them when the framework recreates the fragment.
 */
package com.torvavel.cdservice.ui.views.blur;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.cdservice.R;

/**
 * 为dialog添加模糊背景
 */

public class BlurDialogFragment extends DialogFragment {
    private dialogDismissListener dismissListener;
    private BlurDialogFragmentHelper helper;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;

    /**
     * When newInstance builds the fragment, setArguments runs after this constructor, so onCreate
     * reads the bundle again.
     */
    public BlurDialogFragment(){
        Bundle b = getArguments();
        if (b == null) {
            return;
        }
        title = b.getString("title");
        message = b.getString("message");
    }

    /**
     * Sets the fields and also stores both strings under the keys "title" and "message", which are
     * the same keys onCreate reads back.
     */
    public static BlurDialogFragment newInstance(String title, String message){
        BlurDialogFragment instance = new BlurDialogFragment();
        instance.title = title;
        instance.message = message;
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("message",message);
        instance.setArguments(bundle);;
        return instance;
    }

    public void setDismissListener(dialogDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // attachBlur needs the dialog's window and the activity's decor view, and it uses the
        // helper created in onCreate.
        helper.attachBlur();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            message = args.getString("message");
        }
        // The helper must exist before onActivityCreated and onStart, which use it without a null
        // check. applyStyle has to run here, before the dialog is created.
        helper = new BlurDialogFragmentHelper(this);
        helper.applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.dialog_simple_tips, container, false);
        titleView = (TextView) view.findViewById(R.id.simple_dialog_title);
        messageView = (TextView) view.findViewById(R.id.simple_dialog_message);
        // Each text view is made visible only when its text is non-empty. For null or empty text
        // the layout's own visibility is left unchanged.
        if (!TextUtils.isEmpty(title)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(message)){
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // helper is still null if dismissal comes before onCreate. Otherwise hideBlur fades the
        // overlay and then detaches it.
        if (helper != null) {
            helper.hideBlur();
        }
        super.onDismiss(dialog);
        // The caller's listener runs after the fragment's own dismiss handling has finished.
        if(dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.showBlur();
    }

    /**
     * Callback with no arguments, invoked at the end of onDismiss.
     */
    public interface dialogDismissListener{

        void onDismiss();
    }


}
