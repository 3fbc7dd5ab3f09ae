package com.torvavel.cdservice.ui.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the builders that create a BaseDialogFragment subclass from a Bundle of arguments and
 * show it. Subclasses put their own values in prepareArguments; build adds the common flags read
 * by BaseDialogFragment and SimpleDialogFragment.
 */
public abstract class BaseDialogBuilder {

    /** Request code reported by SimpleDialogFragment when no target fragment is set. */
    public static final String ARG_REQUEST_CODE = "request_code";
    /** Read by BaseDialogFragment.onCreateDialog for Dialog.setCanceledOnTouchOutside. */
    public static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
    /** Whether back press may cancel the dialog. */
    public static final String KEY_CANCELABLE = "cancelable";

    private static final String DEFAULT_TAG = "simple_dialog";

    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final Class<?> fragmentClass;

    private boolean cancelable = true;
    private boolean cancelableOnTouchOutside = true;
    private boolean messageCenter;

    protected BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<?> fragmentClass) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fragmentClass = fragmentClass;
    }

    /**
     * @return this builder, typed as the subclass.
     */
    protected abstract BaseDialogBuilder self();

    /**
     * Values specific to the subclass. The default has none.
     */
    protected Bundle prepareArguments() {
        return new Bundle();
    }

    /**
     * Creates the fragment with its arguments (prepareArguments plus the common flags), without
     * showing it.
     */
    public DialogFragment build() {
        Bundle args = prepareArguments();
        // Only a true value is written, so a centring chosen by the subclass is not undone.
        if (messageCenter) {
            args.putBoolean(SimpleDialogFragment.KEY_MESSAGE_ALIGN_CENTER, true);
        }
        args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        DialogFragment fragment = (DialogFragment) Fragment.instantiate(context, fragmentClass.getName(), args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    public BaseDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return self();
    }

    public BaseDialogBuilder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        // A dialog that can be cancelled by an outside tap must also be cancelable.
        if (cancelableOnTouchOutside) {
            this.cancelable = true;
        }
        return self();
    }

    /**
     * Centres the message text of a SimpleDialogFragment.
     */
    public BaseDialogBuilder setMessageCenter(boolean messageCenter) {
        this.messageCenter = messageCenter;
        return self();
    }

    /**
     * Creates the fragment and shows it through the builder's FragmentManager.
     *
     * @return the shown fragment.
     */
    public DialogFragment show() {
        DialogFragment fragment = build();
        fragment.show(fragmentManager, DEFAULT_TAG);
        return fragment;
    }
}
