/*
 * Shows a list of banks loaded from the server and returns the one the user taps to the activity
 * that started it. onCreate runs initView, which finds the ListView and sets the tap handler, and
 * then initData, which creates the inflater and adapter and calls loadBanks. loadBanks shows a
 * loading dialog. When the request succeeds, it appends the result to the shared banks list and
 * notifies the adapter, which reads that same list for its count and rows. A tap puts the chosen
 * bank_name under "selected_bank_name" in a result intent, sets RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.BankBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectBankActivity extends BaseActivity {

    /**
     * The adapter and the tap handler both index this list by list-view position. It is only
     * changed by the append in the success callback, and notifyDataSetChanged always follows that
     * append.
     */
    private List<BankBean> banks = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private ListView bankListView;
    private MyAdapter bankAdapter;

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_bank;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.please_select_bank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // initView has to run first, because initData sets the adapter on bankListView, which
        // stays null until initView finds it.
        initView();
        initData();
    }

    private void initView() {

        bankListView = (ListView) findViewById(R.id.lv_bank_list_view);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selectName = banks.get(position).bank_name;
                Intent intent = new Intent();
                intent.putExtra("selected_bank_name", selectName);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initData() {

        // getView uses this inflater, so no row can be drawn before initData has run.
        layoutInflater = LayoutInflater.from(this);

        bankAdapter = new MyAdapter();
        bankListView.setAdapter(bankAdapter);

        loadBanks();

    }

    private void loadBanks() {

        showLoadingDialog();

        RequestAction.getInstance().getBanks(new IBusinessHandle<List<BankBean>>() {
            @Override
            public void onSuccess(List<BankBean> entity) {

                // If the activity is already finishing, the response is dropped: the dialog is not
                // dismissed and the list is not updated.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingDialog();

                // A null result leaves the list as it was, and the dialog has already been
                // dismissed above.
                if (entity == null) {
                    return;
                }

                // The new banks are appended, not swapped in. loadBanks is called only once, from
                // initData, so the list starts empty.
                banks.addAll(entity);
                bankAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Request request, ResponseException e) {
                // On error the list stays empty and the dialog is dismissed with no message.
                dismissLoadingDialog();
            }
        });

    }
    
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public BankBean getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.listitem_bank, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BankBean bank = banks.get(position);
            // If the entry is null, the row's views are not set, so a recycled row keeps what it
            // showed before.
            if (bank != null) {
                holder.name.setText(bank.bank_name);
                ImageLoaderUtils.displayImage(bank.bank_icon, holder.icon, R.drawable.empty_photo);
            }

            return convertView;
        }
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
    }


}
