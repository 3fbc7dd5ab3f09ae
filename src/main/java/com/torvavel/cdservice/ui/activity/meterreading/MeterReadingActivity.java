/*
 * Offers four rows, each opening a meter-reading screen. A tap fills one intent with either
 * HouseHoldTableActivity or TotalTableActivity and adds an sm_type extra of 1 or 2, which
 * HouseHoldTableActivity treats as water or electricity. The intent is then started without
 * waiting for a result.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class MeterReadingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ll_hushuibiao)
    LinearLayout mLlHushuibiao;
    @BindView(R.id.ll_zongshuibiao)
    LinearLayout mLlZongshuibiao;
    @BindView(R.id.ll_hudianbiao)
    LinearLayout mLlHudianbiao;
    @BindView(R.id.ll_zongdianbiao)
    LinearLayout mLlZongdianbiao;


    @Override
    protected int getContentRes() {
        return R.layout.activity_meter_reading;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("抄表");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The rows can only get listeners after ButterKnife.bind has filled the fields, hence this
        // order.
        initListener();
    }


    private void initListener(){
        mLlHushuibiao.setOnClickListener(this);
        mLlZongshuibiao.setOnClickListener(this);
        mLlHudianbiao.setOnClickListener(this);
        mLlZongdianbiao.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The switch only sets the target class and the extra; the start call after it is shared
        // by all four rows.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_hushuibiao:
                intent.setClass(this, HouseHoldTableActivity.class);
                // The two household rows differ only in this value: 1 for water, 2 for
                // electricity.
                intent.putExtra("sm_type",1);
                break;
            case R.id.ll_zongshuibiao:
                intent.setClass(this, TotalTableActivity.class);
                intent.putExtra("sm_type",1);
                break;
            case R.id.ll_hudianbiao:
                intent.setClass(this, HouseHoldTableActivity.class);
                intent.putExtra("sm_type",2);
                break;
            case R.id.ll_zongdianbiao:
                intent.setClass(this, TotalTableActivity.class);
                intent.putExtra("sm_type",2);
                break;
        }
        startActivity(intent);
    }

}
