/*
 * Shows a cancelable list of strings in a dialog. Callers set the rows with setItems and react to
 * taps through setOnItemClickListener.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torvavel.cdservice.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog {

    private ListView listView;
    /**
     * The adapter holds this same list, so setItems edits it in place instead of replacing it.
     */
    private List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public SelectDialog(Activity activity) {
        super(activity, R.style.select_dialog_style);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_select);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item_1, R.id.text1, items);
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setItems(List<String> data) {
        items.clear();
        // A null list leaves the dialog empty rather than failing.
        if (data != null) {
            items.addAll(data);
        }
        // Needed so the ListView redraws after the list changes under the adapter.
        adapter.notifyDataSetChanged();
    }
}
