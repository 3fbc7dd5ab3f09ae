/*
 * Shows a titled list of strings through BaseDialogFragment and reports the chosen string and its
 * index to a listener. show packs title, items and the touch-outside flag into fragment arguments,
 * which configureBuilder reads back whenever the view is built.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torvavel.cdservice.R;

public class CustomListDialogFragment extends BaseDialogFragment {
    public static String TAG = "list";
    private static String KEY_TITLE = "title";
    private static String KEY_ITEMS = "items";

    /**
     * Static, so it is shared by all instances and replaced on each show call; it is not stored in
     * the arguments.
     */
    private static ICustomDialogListener itemListener;

    // cancelable = true by default
    public static void show(FragmentActivity context, String title, String[] items, ICustomDialogListener listener) {
        show(context, title, items, true, listener);
    }

    public static void show(FragmentActivity context, String title, String[] items, boolean cancelable, ICustomDialogListener listener) {
        itemListener = listener;
        CustomListDialogFragment dialog = new CustomListDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putStringArray(KEY_ITEMS, items);
        // cancelable only sets cancelling on an outside touch; other cancel behavior keeps the
        // DialogFragment default.
        args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
        dialog.setArguments(args);
        dialog.show(context.getSupportFragmentManager(), TAG);
    }

    private String[] getItems() {
        return getArguments().getStringArray(KEY_ITEMS);
    }

    private String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public Builder configureBuilder(Builder builder) {
        builder.setTitle(getTitle());
        // Selected index 0 makes the list start at its first row.
        builder.setItems(new ArrayAdapter<String>(getActivity(), R.layout.listitem_custom_dlg, R.id.list_item_text, getItems()),
                0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {
                // With no listener a tap neither reports nor dismisses, and the dialog stays open.
                if (null != itemListener) {
                    itemListener.onListItemSelected(getItems()[position], position);
                    dismiss();
                }
            }
        });

        return builder;
    }
}
