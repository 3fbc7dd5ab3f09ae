/*
 * Lists reports of one type for the current village and opens a detail screen for the tapped one.
 * onResume reloads the list each time the screen is shown and fills presentations, the list the
 * adapter reads directly. A tap requests that report's detail and forwards its attachment url,
 * name and description to PresentationDetailActivity as intent extras. A loading dialog covers
 * each request and is dismissed in both its success and error callbacks.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.PresentationBean;
import com.torvavel.cdservice.entity.bridge.PresentationDetailBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PresentationListActivity extends BaseActivity {
  @BindView(R.id.rcv_report) RecyclerView mRecyclerView;
  @BindView(R.id.fl_no_data) FrameLayout flNoData;
  private RecyclerView.Adapter adapter;
  private List<PresentationBean> presentations = new ArrayList<>();
  /**
   * A value of 1 selects the return-visit title. Any other value, including 0 when the extra is
   * missing, selects the satisfaction title. The same value is sent with the list request.
   */
  private int type;

  @Override
  protected int getContentRes() {
    return R.layout.activity_report;
  }

  @Override
  protected void initTitle() {
    super.initTitle();
    if (getIntent() != null){
      type = getIntent().getIntExtra("type", 0);
    }
    if (type == 1){
      mTitleBuilder.buildWithText("回访报告");
    }else {
      mTitleBuilder.buildWithText("满意度报告");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initView();
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloading on every resume refreshes the list after returning from a detail screen.
    loadPresentations();
  }

  private void loadPresentations() {
    showSubmitDialog(R.string.loading);
    RequestAction.getInstance().getPresentations(type, mCurrentVillageID, new IBusinessHandle<List<PresentationBean>>() {
      @Override public void onSuccess(List<PresentationBean> response) {
        dismissSubmitDialog();
        // A null or empty response shows the no-data view and hides the list; the previous
        // contents of presentations stay in memory but out of sight.
        if (response == null || response.size() == 0){
          flNoData.setVisibility(View.VISIBLE);
          mRecyclerView.setVisibility(View.GONE);
          return;
        }
        flNoData.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // The list is refilled in place, and notifyDataSetChanged redraws every row from it.
        presentations.clear();
        presentations.addAll(response);
        adapter.notifyDataSetChanged();
      }

      // A failed request shows no message, only the no-data view.
      @Override public void onError(Request request, ResponseException responseException) {
        dismissSubmitDialog();
        flNoData.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
      }
    });
  }

  private void initView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
    adapter = new RecyclerView.Adapter<PresentationHolder>() {

      @Override public void onBindViewHolder(PresentationHolder holder, final int position) {
        holder.tvTitle.setText(presentations.get(position).getPr_title());
        // The listener captures the position from bind time, and openPresentation looks the item
        // up by that index in presentations.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openPresentation(position);
          }
        });
      }

      @Override public int getItemCount() {
        return presentations.size();
      }

      @Override public PresentationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_presentation, parent, false);
        return new PresentationHolder(view);
      }
    };
    mRecyclerView.setAdapter(adapter);
  }

  /**
   * Fetches the detail for one report before navigating. A null detail or an empty attachment URL
   * shows a "report not found" toast and reloads the list instead of opening anything.
   */
  private void openPresentation(final int position) {
    showSubmitDialog(R.string.loading);
    RequestAction.getInstance().getPresentationDetail(presentations.get(position).getPr_id(), new IBusinessHandle<PresentationDetailBean>() {
      @Override public void onSuccess(PresentationDetailBean response) {
        dismissSubmitDialog();
        if (response == null || TextUtils.isEmpty(response.getAccessory_url())){
          ToastUtils.showToast("报告不存在");
          loadPresentations();
          return;
        }
        String url = response.getAccessory_url();
        Intent intent = new Intent(PresentationListActivity.this, PresentationDetailActivity.class);
        // Besides "pr_id", the extras "title", "url" and "desc" are the keys
        // PresentationDetailActivity reads in initData.
        intent.putExtra("pr_id", presentations.get(position).getPr_id());
        intent.putExtra("title", response.getAccessory_name());
        intent.putExtra("url", url);
        intent.putExtra("desc", response.getDesc());
        startActivity(intent);
      }

      // On error only the dialog is dismissed; the user stays on the list with no message.
      @Override public void onError(Request request, ResponseException responseException) {
        dismissSubmitDialog();
      }
    });
  }

  /**
   * Row holder that keeps the item's root view so that the whole row takes the tap, not just the
   * title.
   */
  class PresentationHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.tv_title) TextView tvTitle;
    private View rootView;

    public PresentationHolder(View itemView) {
      super(itemView);
      rootView = itemView;
      ButterKnife.bind(this, itemView);
    }
  }
}
