/*
 * Fetches the list of manual gate-opening records from the server and shows them in a
 * pull-to-refresh list. For each row, `ViewHolder.bind` shows one of three things: a play control
 * for the voice recording, the text remark, or a prompt that opens `TextRemarkActivity` to add a
 * remark. `initData` stores the result in `rows`, which the adapter reads, and the remark screen
 * returns its text through `onActivityResult` into the same list. Playback goes through a bound
 * `PlayerService`, whose controller is only set after the asynchronous connection reports in. The
 * shared `playingHolder` field keeps at most one row playing: starting a row stops the previous
 * one, and scrolling the playing row out of view stops it.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.OpenDoorListsBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.service.PlayerService;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 手动操作闸道列表页.
 */
public class ManualOperationListActivity extends BaseActivity {
  /**
   * Filled in by `ButterKnife.bind` in `onCreate`, so it is null before that call.
   */
  @BindView (R.id.pull_to_refresh_recycler_view) PullToRefreshRecyclerView pullToRefreshRecyclerView;

  private MyAdapter adapter;
  /**
   * Stays null until the first successful load, and each success replaces the whole list rather
   * than appending to it.
   */
  private List<OpenDoorListsBean.RowsBean> rows;
  /**
   * Kept in a field so `onDestroy` can unbind the same connection that `bindPlayerService`
   * created.
   */
  private ServiceConnection serviceConnection;
  /**
   * Assigned only in `onServiceConnected`, so `playAudio` and `stopAudio` depend on the binding
   * having completed.
   */
  private PlayerService.PlayerController playerController;

  /**
   * Shared by all holders so a new playback can stop the old one; holders are recycled, so this
   * points at a view, not at a fixed row.
   */
  private ViewHolder playingHolder;

  private void bindPlayerService() {
    Intent intent = new Intent();
    intent.setClass(this, PlayerService.class);
    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder handed back by `PlayerService` is cast directly to its controller type, so
        // the service must return a `PlayerController` from `onBind`.
        playerController = (PlayerService.PlayerController) iBinder;
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
      }
    };
    // `BIND_AUTO_CREATE` starts the service if it is not running, and the connection callback
    // arrives later, not during this call.
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  private void initData() {
    showLoadingDialog();
    // Both callbacks dismiss the loading dialog and end the refresh animation, so the spinner
    // stops whether the request succeeds or fails.
    RequestAction.getInstance().getOpenDoorLists(null, 10, new IBusinessHandle<OpenDoorListsBean>() {
      @Override
      public void onSuccess(final OpenDoorListsBean openDoorListsBean) {
        dismissLoadingDialog();
        pullToRefreshRecyclerView.onRefreshComplete();
        // Because the list is replaced, pull-up and pull-down give the same result: a fresh load
        // with the same arguments.
        rows = openDoorListsBean.getRows();
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onError(Request request, ResponseException resException) {
        dismissLoadingDialog();
        pullToRefreshRecyclerView.onRefreshComplete();
      }
    });
  }

  private void initListener() {
    RecyclerView refreshableView = pullToRefreshRecyclerView.getRefreshableView();
    refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 正在播放的条目滑出屏幕时停止播放
        if (playingHolder != null && !playingHolder.itemView.isShown()) {
          // Only state 1 triggers a stop, so a holder that is already stopped is not sent to the
          // player again.
          if (playingHolder.playState == 1) {
            playingHolder.stopAudio();
          }
        }
      }
    });
  }

  @Override
  protected int getContentRes() {
    return R.layout.activity_manual_operation_list;
  }

  @Override
  protected void initTitle() {
    super.initTitle();
    mTitleBuilder.setTitleRes(R.string.manual_operation_list);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A null result Intent returns early and leaves every row untouched.
    if (data == null) return;
    String textRemark = data.getStringExtra("remark");
    // `requestCode` is the adapter position passed to `startActivityForResult`; tapping the prompt
    // on row 3 sends 3, so the returned remark lands in `rows.get(3)`.
    rows.get(requestCode).setRemark(textRemark);
    // Rebinding now takes the remark branch in `bind`, so the row shows the text instead of the
    // prompt.
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // `BOTH` enables pull-down and pull-up, and both lead to the same `initData` call.
    pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
    pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        initData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        initData();
      }
    });
    pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
    // The adapter is attached before `initData` runs, so the later `notifyDataSetChanged` reaches
    // a list that is already wired up.
    adapter = new MyAdapter();
    pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
    initListener();
    initData();
    // Binding starts last and finishes asynchronously, so rows can appear before playback is
    // possible.
    bindPlayerService();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the connection made in `bindPlayerService`.
    unbindService(serviceConnection);
  }

  class MyAdapter extends RecyclerView.Adapter {
    @Override
    public int getItemCount() {
      // Before the first load `rows` is null, which shows as an empty list instead of throwing.
      return rows != null ? rows.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ((ViewHolder) holder).bind(rows, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(ManualOperationListActivity.this).inflate
          (R.layout.item_manual_operation_list, null));
    }
  }

  /**
   * Implements `PlayerCompletion` so the player can call back into the exact holder that started a
   * recording.
   */
  class ViewHolder extends RecyclerView.ViewHolder implements PlayerService.PlayerCompletion {
    private TextView  timeView,
        addressView,
        doorView,
        middleBottomView,
        rightBottomView;
    private ImageView rightIconView;
    /**
     * Holds the same view passed to `super`; the scroll listener reads it through `playingHolder`.
     */
    View itemView;
    /**
     * The voice value of the row currently bound here; the same value is passed to `play` and
     * `stop`.
     */
    private String voice;
    // 0 停止, 1 播放中, 2 暂停
    private int playState = 0;

    public ViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      initViews();
    }

    private void initViews() {
      timeView = (TextView) itemView.findViewById(R.id.tv_time);
      addressView = (TextView) itemView.findViewById(R.id.tv_address);
      doorView = (TextView) itemView.findViewById(R.id.tv_door);
      middleBottomView = (TextView) itemView.findViewById(R.id.tv_middle_bottom);
      rightBottomView = (TextView) itemView.findViewById(R.id.tv_right_bottom);
      rightIconView = (ImageView) itemView.findViewById(R.id.iv_right_bottom);
    }

    @Override
    public void onCompletion() {
      stopAudio();
    }

    public void bind(List<OpenDoorListsBean.RowsBean> list, final int position) {
      OpenDoorListsBean.RowsBean bean = list.get(position);
      // `create_time` is treated as seconds; the `L` makes the product a long, so 1,500,000,000
      // becomes 1,500,000,000,000 ms without int overflow.
      timeView.setText(TimeUtils.formatTime(bean.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
      addressView.setText(bean.getVillage_name());
      doorView.setText(bean.getDoor_name());
      String newVoice = bean.getVoice();
      // This is true only when the same holder is rebound to the same voice while it plays, for
      // example when `notifyDataSetChanged` after a remark edit rebinds visible rows.
      boolean stillPlaying = playingHolder == this && playState == 1 && TextUtils.equals(voice, newVoice);
      voice = newVoice;
      // Clears any state left from the row this holder showed before, unless it is still playing.
      playState = stillPlaying ? 1 : 0;
      if (!TextUtils.isEmpty(voice)) {
        //有录音，可以播放录音
        middleBottomView.setText("录音");
        rightIconView.setVisibility(View.VISIBLE);
        // The icon follows the state just computed, so a row that keeps playing shows the pause
        // icon.
        rightIconView.setImageResource(playState == 1 ? R.drawable.ic_suspend_nor : R.drawable.ic_start_nor);
        rightIconView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Stopped or paused starts playback, and playing stops it.
            switch (playState) {
              case 0:
                playAudio();
                break;
              case 1:
                stopAudio();
                break;
              case 2:
                playAudio();
                break;
            }
            // Shows the status text that `playAudio` or `stopAudio` has just set.
            rightBottomView.setVisibility(View.VISIBLE);
          }
        });
      } else {
        String remark = bean.getRemark();
        if (!TextUtils.isEmpty(remark)) {
          //有文字备注
          middleBottomView.setText(remark);
          rightIconView.setVisibility(View.GONE);
        } else {
          //既没有文字备注，也没有录音，需要补充备注
          middleBottomView.setText("请补充抬杆备注");
          rightIconView.setVisibility(View.VISIBLE);
          rightIconView.setImageResource(R.drawable.ic_character_nor);
          rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent();
              intent.setClass(ManualOperationListActivity.this, TextRemarkActivity.class);
              intent.putExtra("flag", ManualOperationListActivity.class.getSimpleName());
              // The row position doubles as the request code so `onActivityResult` can find the
              // row; the `flag` extra names the caller.
              startActivityForResult(intent, position);
            }
          });
        }
        // A recycled holder may have shown playback status for an earlier row, so rows without a
        // voice hide it.
        rightBottomView.setVisibility(View.GONE);
      }
    }

    /**
     * Stops whichever holder was playing, including this one, before claiming `playingHolder`, so
     * only one recording plays at a time.
     */
    public void playAudio() {
      if (ManualOperationListActivity.this.playingHolder != null) {
        ManualOperationListActivity.this.playingHolder.stopAudio();
      }
      playState = 1;
      playingHolder = this;
      rightIconView.setImageResource(R.drawable.ic_suspend_nor);
      rightBottomView.setText("播放中");
      // Passing this holder lets onCompletion reset it when the audio ends.
      playerController.play(0, voice, ViewHolder.this);
    }

    /**
     * Leaves `playingHolder` pointing at this holder; the `playState` checks in the scroll
     * listener and in `bind` keep a stopped holder from being treated as playing.
     */
    public void stopAudio() {
      playState = 0;
      rightIconView.setImageResource(R.drawable.ic_start_nor);
      rightBottomView.setText("");
      playerController.stop(voice);
    }
  }

}
