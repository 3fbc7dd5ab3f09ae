/*
 * Shows a dialog fragment with an optional title, a message and up to two buttons, all read back
 * from the fragment's arguments. SimpleDialogBuilder fills those arguments in prepareArguments.
 * configureBuilder turns them into the dialog and adds only the parts whose text is not empty.
 * Button clicks and cancels report the request code set in onActivityCreated. They go to a
 * listener taken from the setter, the target fragment or the host activity.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.torvavel.cdservice.R;

public class SimpleDialogFragment extends BaseDialogFragment {

	protected static String KEY_TITLE = "title";
	protected static String KEY_MESSAGE = "message";
	protected static String KEY_POSITIVE_BUTTON = "positive_button";
	protected static String KEY_NEGATIVE_BUTTON = "negative_button";
	protected static String KEY_MESSAGE_ALIGN_CENTER = "arg_message_align_center";

	/**
	 * Stays zero unless onActivityCreated finds a target request code or one in the arguments.
	 */
	protected int requestCode;
	protected ISimpleDialogListener listener;

	@Override
	protected Builder configureBuilder(Builder builder) {

		String title = getTitle();
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		CharSequence message = getMessage();
		boolean alignCenter = isMessageAlignCenter();
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message, alignCenter);
		}

		String positiveButtonText = getPositiveButtonText();
		if (!TextUtils.isEmpty(positiveButtonText)) {
			// The handler reads the listener at click time, so a listener set after the dialog was
			// built is still used. The dialog is dismissed whether or not a listener was found.
			builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = SimpleDialogFragment.this.listener;
					if (listener == null) {
						listener = getListener();
					}
					if (listener != null) {
						listener.onPositiveClick(SimpleDialogFragment.this.requestCode);
					}
					// dismissAllowingStateLoss avoids an exception when the click arrives after
					// the host's state was saved.
					dismissAllowingStateLoss();
				}
			});
		}

		String negativeButtonText = getNegativeButtonText();
		if (!TextUtils.isEmpty(negativeButtonText)) {
			builder.setNegativeButton(negativeButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ISimpleDialogListener listener = SimpleDialogFragment.this.listener;
					if (listener == null) {
						listener = getListener();
					}
					if (listener != null) {
						listener.onNegativeClick(SimpleDialogFragment.this.requestCode);
					}
					dismissAllowingStateLoss();
				}
			});
		}

		return builder;
	}

	/**
	 * Does the same lookup as getListener, but for cancel events and with no setter. A target
	 * fragment takes precedence, and the activity is checked only when there is no target
	 * fragment.
	 */
	protected ISimpleDialogCancelListener getCancelListener() {
		Fragment target = getTargetFragment();
		if (target != null) {
			if (target instanceof ISimpleDialogCancelListener) {
				return (ISimpleDialogCancelListener) target;
			}
		} else {
			Activity activity = getActivity();
			if (activity instanceof ISimpleDialogCancelListener) {
				return (ISimpleDialogCancelListener) activity;
			}
		}
		return null;
	}

	public void setListener(ISimpleDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * If a target fragment is set but does not implement the interface, this returns null without
	 * trying the activity.
	 */
	protected ISimpleDialogListener getListener() {
		Fragment target = getTargetFragment();
		if (target != null) {
			if (target instanceof ISimpleDialogListener) {
				return (ISimpleDialogListener) target;
			}
		} else {
			Activity activity = getActivity();
			if (activity instanceof ISimpleDialogListener) {
				return (ISimpleDialogListener) activity;
			}
		}
		return null;
	}

	protected CharSequence getMessage() {
		return getArguments().getCharSequence(KEY_MESSAGE);
	}

	protected String getNegativeButtonText() {
		return getArguments().getString(KEY_NEGATIVE_BUTTON);
	}

	protected String getPositiveButtonText() {
		return getArguments().getString(KEY_POSITIVE_BUTTON);
	}

	protected String getTitle() {
		return getArguments().getString(KEY_TITLE);
	}

	protected boolean isMessageAlignCenter() {
		return getArguments().getBoolean(KEY_MESSAGE_ALIGN_CENTER);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int requestCode;
		// A target fragment supplies its own request code. Otherwise the code comes from the
		// arguments, defaulting to 0.
		if (getTargetFragment() != null) {
			requestCode = getTargetRequestCode();
		} else {
			final Bundle arguments = getArguments();
			if (arguments == null) {
				// Without arguments the field keeps its previous value.
				return;
			}
			requestCode = arguments.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
		}
		this.requestCode = requestCode;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancel events report the same request code as button clicks.
		ISimpleDialogCancelListener listener = getCancelListener();
		if (listener != null) {
			listener.onDialogCancel(requestCode);
		}
	}

	@SuppressWarnings("unchecked")
	public static SimpleDialogBuilder newBuilder(Context context, FragmentManager fm) {
		return new SimpleDialogBuilder(context, fm, SimpleDialogFragment.class);
	}

	public static class SimpleDialogBuilder extends BaseDialogBuilder {

		private String title;
		private CharSequence message;
		private String positiveButtonText;
		private String negativeButtonText;
		private boolean messageAlignCenter;
		/**
		 * True by default, so a dialog built with no button text still gets a close button.
		 */
		private boolean showDefaultCloseButton = true;

		protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class fragmentClass) {
			super(context, fragmentManager, fragmentClass);
		}

		@Override
		protected Bundle prepareArguments() {
			// Example: a builder with only setMessage called gets a positive button labeled from
			// R.string.dialog_close. Setting either button text, or turning this flag off, skips
			// the default button.
			if (showDefaultCloseButton && positiveButtonText == null && negativeButtonText == null) {
				positiveButtonText = context.getString(R.string.dialog_close);
			}
			final Bundle bundle = new Bundle();
			bundle.putCharSequence(KEY_MESSAGE, message);
			bundle.putString(KEY_TITLE, title);
			bundle.putString(KEY_POSITIVE_BUTTON, positiveButtonText);
			bundle.putString(KEY_NEGATIVE_BUTTON, negativeButtonText);
			bundle.putBoolean(KEY_MESSAGE_ALIGN_CENTER, messageAlignCenter);
			return bundle;
		}

		public SimpleDialogBuilder setNegativeButtonText(int resId) {
			negativeButtonText = context.getString(resId);
			return this;
		}

		/**
		 * Leaves the centering flag as it was. Use the two-argument form to set it.
		 */
		public SimpleDialogBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setMessage(CharSequence message, boolean messageAlignCenter) {
			this.messageAlignCenter = messageAlignCenter;
			this.message = message;
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(String text) {
			negativeButtonText = text;
			return this;
		}

		@Override
		protected SimpleDialogBuilder self() {
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int resId) {
			positiveButtonText = context.getString(resId);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(String text) {
			positiveButtonText = text;
			return this;
		}

		public SimpleDialogBuilder setTitle(int resId) {
			title = context.getString(resId);
			return this;
		}

		public SimpleDialogBuilder setTitle(String text) {
			title = text;
			return this;
		}

		public SimpleDialogBuilder setShowDefaultCloseButton(boolean show) {
			showDefaultCloseButton = show;
			return this;
		}
	}
}
