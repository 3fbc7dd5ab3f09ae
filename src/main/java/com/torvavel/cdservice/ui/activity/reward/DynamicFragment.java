/*
 * Shows a paged, pull-to-refresh feed of posts for one village in a RecyclerView, with a bottom
 * bar for typing comments and picking emoticons. initView finds the views and wires the listeners,
 * and initData reads the login info and village, then builds the adapter and the emoticon pages.
 * onLazyLoad starts the first page request. loadDynamics appends pages to, or replaces,
 * dynamicItems, which the inner adapter reads directly and follows with one footer row; scrolling
 * onto that footer asks for the next page using the last item's create_time and pageOffset. Row
 * clicks store clickedPosition and messageId, which sendComment, the dialog callback and
 * onActivityResult later use to reload a single row through refreshItem.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.CommentBean;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicListBean;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.ui.fragments.LazyLoadFragment;
import com.torvavel.cdservice.ui.views.pullrefresh.PullToRefreshView;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.StringUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * A lazily loaded fragment whose state lives in fields shared by the outer methods, the adapter,
 * the holder and the anonymous listeners; nearly every callback reads or writes dynamicItems, the
 * paging flags or the comment-target fields.
 */
public class DynamicFragment extends LazyLoadFragment {
    private static final String TAG = DynamicFragment.class.getSimpleName();

    /**
     * Result code handled in onActivityResult; an OK result reloads the row at clickedPosition.
     */
    private static final int REQUEST_CODE_FOR_MANUAL = 51;

    /**
     * Handled the same way as REQUEST_CODE_FOR_MANUAL: an OK result reloads the row at
     * clickedPosition.
     */
    private static final int REQUEST_CODE_FOR_COMMENT = 68;

    /**
     * Sent to the server as the page size and also used as the "full page" threshold: a page with
     * 15 or more rows advances pageOffset by 15, and a shorter page sets noMoreData.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Argument key under which newInstance stores the personal-type flag and initData reads it
     * back, defaulting to false.
     */
    private static final String TYPE_NAME = "type";

    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Backing list for the adapter; getItemCount is its size plus one, because the last adapter
     * position is always the load-more footer.
     */
    private List<DynamicItemBean> dynamicItems = new ArrayList<>();

    /**
     * Index of the row last acted on, set by the intervention click and by showCommentInput, then
     * read when a dialog change, an activity result or a sent comment reloads that row.
     */
    private int clickedPosition;
    private boolean isPersonalType = false;
    /**
     * True from a pull-to-refresh until the next scroll-triggered load, so every response that
     * arrives while it is set replaces the list instead of appending to it.
     */
    private boolean isRefreshing = false;
    /**
     * Set before a scroll-triggered request and cleared by every outcome, including the delayed
     * offline path, so only one load-more runs at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * Set when a page comes back shorter than PAGE_SIZE; it stops further load-more requests and
     * switches the footer text to "no more".
     */
    private boolean noMoreData = false;

    /**
     * Filled in initData and used by scrollToInput as the full screen height when working out
     * where the input bar's top edge sits.
     */
    private int screenHeight;
    /**
     * Holds the animation of the footer most recently bound as "loading", so binding a "no more"
     * footer or destroying the view can stop it.
     */
    private AnimationDrawable loadingAnimation;
    private LayoutInflater inflater;
    /**
     * Assigned in onCreateViewHolder before the footer holder is built, because the holder
     * constructor reads the footer's text view from this field rather than from its own view
     * argument.
     */
    private View footerView;
    /**
     * Set in initData from the login role; it decides whether rows show the freeze icon and
     * whether the intervention view gets a click listener.
     */
    public boolean canManage = false;
    /**
     * When true, canReply allows replies on every item without checking the recipient rules.
     */
    public boolean isAdmin = false;

    /**
     * Offset sent with each page request; it only grows after a full page and is reset to 0 by
     * pull-to-refresh.
     */
    private int pageOffset = 0;

    /**
     * Village whose feed is loaded; initData may take it from the host activity and replaces -1
     * with the first village of the login, and onVillageChanged overwrites it.
     */
    private long villageID = 0;

    /**
     * Becomes true after the first onLazyLoad, so onVillageChanged can tell whether it needs to
     * reload now or can just store the id.
     */
    private boolean hasStartedLoading = false;

    /**
     * Creates the fragment and stores the personal-type flag in its arguments, where initData
     * reads it; the flag is passed to each page request.
     */
    public static DynamicFragment newInstance(boolean isPersonalType) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TYPE_NAME, isPersonalType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // The inflater is kept for the adapter, which inflates both item rows and the footer
        // through it.
        inflater = LayoutInflater.from(getActivity());
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_dynamic_recycler_view);
        emptyView = (LinearLayout) view.findViewById(R.id.dynamic_list_view_empty);

        // The input-bar widgets must be found before initListeners runs, because it attaches click
        // listeners to them straight away.
        bottomInputBar = view.findViewById(R.id.layout_bottom_input_bar);
        sendEditText = (EditText) view.findViewById(R.id.et_dynamic_send_message);
        emoticonsButton = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        sendButton = (Button) view.findViewById(R.id.btn_send);

        expressionPager = (ViewPager) view.findViewById(R.id.vPager);

        // Relies on refreshView and recyclerView having been found above; initListeners registers
        // the refresh and scroll listeners on them.
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reward_dynamic;
    }

    @Override
    protected void initData() {
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // Read here, not in initView, because initData is the step that sets up paging and the
        // request parameters.
        isPersonalType = getArguments().getBoolean(TYPE_NAME, false);

        // Returning early here skips initRecyclerView, so adapter stays null and loadDynamics
        // later only stops the refresh spinner.
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        List<LoginJsonBean.Village> villageList = loginInfo.getVillage();
        if (villageList == null || villageList.size() <= 0) {
            return;
        }

        // Takes the village chosen in the host activity when the host is a DynamicMainActivity;
        // otherwise villageID keeps its current value (0 at first, or whatever onVillageChanged
        // stored).
        if(getActivity() instanceof DynamicMainActivity){
            villageID = ((DynamicMainActivity)getActivity()).mCurrentVillageID;
        }

        // A host value of -1 falls back to the first village in the login info, which the check
        // above guarantees exists.
        if(villageID == -1)
            villageID = villageList.get(0).getVillageID();

        // Stored as a Long for canReply's recipient match and for the anonymous-sender check in
        // openSenderHistory.
        currentUserId = loginInfo.getUserID();
        // 管理者与MoreServiceHelper进入管理界面的判断相同：登录角色含管家(3)
        canManage = loginInfo.getRoleID().contains("3");

        // The adapter and emoticon pages are only built once both login checks pass.
        initRecyclerView();
        initExpressions();
    }


    @Override
    protected void onLazyLoad() {
        // Shows the spinner, then loads the first page with requestTime 0. isRefreshing is still
        // false on the first load, so the response is appended to the empty list.
        refreshView.setRefreshing(true);

        loadDynamics(0, villageID, pageOffset);
        hasStartedLoading = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes behave the same way: an OK result reloads only the row at
        // clickedPosition, not the whole list.
        switch (requestCode) {
            case REQUEST_CODE_FOR_MANUAL:
                if (resultCode == Activity.RESULT_OK) {
                    refreshItem(clickedPosition);
                }
                break;
            case REQUEST_CODE_FOR_COMMENT:
                if (resultCode == Activity.RESULT_OK) {
                    refreshItem(clickedPosition);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the footer animation so it does not keep running after the views are gone.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Requests one page: requestTime 0 asks for the newest items, while load-more passes the
     * create_time of the last item together with pageOffset. The outcome is applied to
     * dynamicItems, the paging flags and the empty or list view.
     */
    private void loadDynamics(final long requestTime, final long villageID, final int offset) {
        // A null adapter means initData returned early, so there is nothing to fill; the spinner
        // is simply stopped.
        if (adapter == null) {
            refreshView.setRefreshing(false);
            return;
        }
        // With no network, a toast is shown and the spinner and load-more flag are reset only
        // after 2000 ms, so the user sees the pull gesture finish instead of snapping back at
        // once.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            hideLoading();
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    refreshView.setRefreshing(false);
                    isLoadingMore = false;
                }
            }, 2000);
            ToastUtils.showToast(R.string.no_available_network);
            return;
        }

        // The arguments are, in order: null, the village, the paging time, PAGE_SIZE, the
        // personal-type flag and the offset.
        RequestAction.getInstance().getDynamicList(
                null, villageID,
                requestTime, PAGE_SIZE,
                isPersonalType, offset,
                new IBusinessHandle<DynamicListBean>() {

                    @Override
                    public void onSuccess(DynamicListBean data) {
                        // The response can arrive after the fragment has been detached; without an
                        // activity the views and resources are not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading();
                        refreshView.setRefreshing(false);
                        // A null response stops the spinners and ends the load-more but leaves the
                        // current list and paging offset as they are.
                        if (data == null) {
                            isLoadingMore = false;
                            return;
                        }

                        // When isRefreshing is true the old items are dropped and the adapter is
                        // told at once, before the new rows are added.
                        if (isRefreshing) {
                            if (dynamicItems != null) {
                                dynamicItems.clear();
                            } else {
                                dynamicItems = Collections.emptyList();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Example: with offset 0 a page of 15 rows moves pageOffset to 15 and
                        // keeps noMoreData false; a following page of 7 rows sets noMoreData and
                        // leaves the offset at 15. An empty or null rows list changes neither
                        // value.
                        List<DynamicItemBean> rows = data.getRows();
                        if (rows != null && rows.size() > 0) {
                            if (dynamicItems == null) {
                                dynamicItems = new ArrayList<>();
                            }
                            dynamicItems.addAll(rows);
                            if (rows.size() >= PAGE_SIZE) {
                                pageOffset += PAGE_SIZE;
                                noMoreData = false;
                            } else {
                                noMoreData = true;
                            }
                        }

                        // update state
                        adapter.notifyDataSetChanged();
                        // The empty view replaces the whole pull-to-refresh container, so a list
                        // that is still empty after a refresh shows only the placeholder.
                        if (dynamicItems.size() <= 0) {
                            showEmptyView();
                        } else {
                            showList();
                        }
                        // Cleared last, so another scroll cannot start a new load while this
                        // response is still being applied.
                        isLoadingMore = false;
                    }

                    @Override
                    public void onError(Request request, ResponseException exception) {
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading();
                        refreshView.setRefreshing(false);
                        isLoadingMore = false;
                    }
                });
    }

    /**
     * Hides the comment bar whenever the scroll state changes, and starts a load-more once the
     * footer row comes into view during a downward scroll.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            hideInputBar();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The last adapter position is the footer, so this is true once the footer is visible;
            // dy > 0 limits it to downward scrolling, so scrolling back up past the end does not
            // trigger a load.
            if (layoutManager.findLastVisibleItemPosition() >= (layoutManager.getItemCount() - 1)
                    && (dy > 0)) {
                // Skips the request while one is already running or after a short page has been
                // seen.
                if (!isLoadingMore && !noMoreData) {
                    int dynamicCount = (dynamicItems == null) ? 0 : dynamicItems.size();
                    if (dynamicCount > 0) {
                        DynamicItemBean dynamicItem = dynamicItems.get(dynamicCount - 1);
                        if (dynamicItem != null) {
                            // The flags are set before the request so repeated onScrolled calls do
                            // not send duplicates, and isRefreshing is cleared so the response is
                            // appended rather than replacing the list.
                            isLoadingMore = true;
                            isRefreshing = false;
                            loadDynamics(dynamicItem.create_time, villageID, pageOffset);
                        }
                    }
                } else {
                    // Reached whenever the footer is visible while a load is running or the feed
                    // is exhausted.
                    LogUtils.debug(TAG, "ignore manually update!");
                }
            }
        }
    };

    /**
     * Shows the list container and hides the empty placeholder; showEmptyView does the opposite.
     */
    private void showList() {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    /**
     * Maps each item to a layout chosen by its image count, plus one footer row at the end. All of
     * its methods read the outer dynamicItems list directly.
     */
    private class DynamicAdapter extends RecyclerView.Adapter<DynamicViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Position equal to the list size is the footer (view type 10); every other row's view
            // type is its img_num, which picks both the layout and how many image views the holder
            // collects.
            if (position != dynamicItems.size()) {
                DynamicItemBean dynamicItem = dynamicItems.get(position);
                return dynamicItem.img_num;
            } else {
                return 10;
            }
        }

        @Override
        public DynamicViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            // The layout is looked up by a name built from the view type, for example img_num 3
            // gives "listitem_dynamic_image3"; getIdentifier returns 0 when no such layout exists.
            if (viewType != 10) {
                int layoutId = getActivity().getResources().getIdentifier(
                        "listitem_dynamic_image" + viewType,
                        "layout", getActivity().getPackageName());
                View summaryView = inflater.inflate(layoutId, parent, false);
                return new DynamicViewHolder(summaryView, viewType);
            } else {
                // The footer is inflated against recyclerView, and the view is kept in footerView
                // because the holder constructor reads it from there.
                footerView = inflater.inflate(R.layout.view_load_more_footer, recyclerView, false);
                return new DynamicViewHolder(footerView, viewType);
            }
        }

        @Override
        public void onBindViewHolder(final DynamicViewHolder holder, final int position) {
            // Item rows are bound in a fixed order: freeze icon, sender and reward bars, text,
            // images, comments, counters, and finally the click listeners that capture this row's
            // item and position.
            if (holder.viewType != 10) {
                final DynamicItemBean dynamicItem = dynamicItems.get(position);
                int sfl_type = dynamicItem.getSfl_type();

                bindManualIntervention(holder, dynamicItem);

                bindSender(holder, dynamicItem, sfl_type);
                bindContent(holder, dynamicItem);
                bindImages(holder, dynamicItem);
                // The comment list is given the child fragment manager along with the item it
                // renders.
                holder.commentList.setComments(dynamicItem,getChildFragmentManager());
                bindActionButtons(holder, dynamicItem, sfl_type);

                bindListeners(holder, dynamicItem, position);
            } else {
                // The footer has three states: blank while the list is empty, "loading" with a
                // running animation while more pages may exist, and "no more" with the animation
                // stopped.
                if (dynamicItems != null && dynamicItems.size() > 0) {
                    if (!noMoreData) {
                        holder.loadMoreText.setText(R.string.loading);
                        loadingAnimation = (AnimationDrawable) ContextCompat.
                                getDrawable(getActivity(), R.drawable.myprogress);
                        holder.loadMoreText.setCompoundDrawablesWithIntrinsicBounds(
                                loadingAnimation,
                                null, null, null);
                        loadingAnimation.start();
                        // Returns here so the animated drawable stays set; the other two footer
                        // states fall through to the line that clears the drawable.
                        return;
                    } else {
                        if (loadingAnimation != null) {
                            loadingAnimation.stop();
                        }
                        holder.loadMoreText.setText(R.string.no_more);
                    }
                } else {
                    holder.loadMoreText.setText("");
                }

                holder.loadMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer row; getItemViewType treats position == size as that row.
            return (dynamicItems.size() + 1);
        }
    }

    /**
     * Clears the typed text and hides the bar, the emoticon pager and the soft keyboard. Every
     * scroll-state change calls it, so scrolling the list discards an unsent comment.
     */
    private void hideInputBar() {
        sendEditText.setText("");
        bottomInputBar.setVisibility(View.GONE);
        expressionPager.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getActivity(), sendEditText);
    }

    /**
     * Runs on every bind, so a recycled holder's listeners are replaced with ones that capture the
     * current item and position. The intervention listener is only set for managers.
     */
    private void bindListeners(final DynamicViewHolder holder, final DynamicItemBean dynamicItem,
                               final int position) {

        if (canManage) {
            holder.interventionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is saved before the dialog opens, so that a change reported by
                    // the dialog reloads the row it was opened for.
                    clickedPosition = position;
                    final DynamicDialog dynamicDialog = new DynamicDialog(getActivity(), DynamicFragment.this);
                    dynamicDialog.setItem(dynamicItem);
                    dynamicDialog.show();
                    dynamicDialog.setOnChangeListener(new DynamicDialog.OnChangeListener() {
                        @Override
                        public void onChange() {
                            refreshItem(clickedPosition);
                        }
                    });
                }
            });
        }

        // Tapping the comment counter starts a top-level comment: isReplyingComment is cleared so
        // sendComment adds no prefix, and the whole row is the view scrolled above the input bar.
        holder.sendCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReply(dynamicItem)) {
                    isReplyingComment = false;
                    showInputBar(holder.rootView);
                    showCommentInput(dynamicItem, position, getResources().getString(R.string.comments));
                } else {
                    ToastUtils.showToast(R.string.you_can_not_apply);
                }
            }
        });

        holder.senderAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSenderHistory(dynamicItem);
            }
        });

        // Tapping an existing comment starts a reply. The formatted "reply to" text, with the
        // nickname masked by maskFirstChar when the comment is anonymous, becomes the hint, and
        // sendComment puts it in front of the typed text.
        holder.commentList.setCommentContentClickListener(new CommentListView.CommentContentClick() {
            @Override
            public void onContentClick(View view, CommentBean comment) {
                if (canReply(dynamicItem)) {
                    isReplyingComment = true;
                    DynamicPersonInfoBean sender = comment.getSender();
                    if (comment.anonymous == 0) {
                        replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody),
                                (sender != null) ? sender.getNickname() : "");
                    } else {
                        replyPrefix = String.format(getResources().getString(R.string.reply_to_somebody),
                                StringUtils.maskFirstChar((sender != null) ? sender.getNickname() : ""));
                    }
                    showCommentInput(dynamicItem, position, replyPrefix);
                    showInputBar(view);
                } else {
                    ToastUtils.showToast(R.string.you_can_not_apply);
                }
            }
        });

        // The "more" control of the limited recipient grid opens the detail screen for the whole
        // post.
        holder.bottomPersonGrid.setonMoreClickListener(new PersonLimitGridView.OnClickMore() {
            @Override
            public void onClick(View view) {
                openDetail(dynamicItem);
            }
        });
    }

    /**
     * Records the target post id in messageId and its row in clickedPosition, which sendComment
     * and its success handler read later. It then focuses the text field and brings up the
     * keyboard.
     */
    private void showCommentInput(DynamicItemBean dynamicItem, int position, String hint) {
        messageId = dynamicItem.id;
        clickedPosition = position;
        sendEditText.setHint(hint);
        sendEditText.requestFocus();
        showKeyboardHideExpression();
    }

    /**
     * The keyboard and the emoticon pager are never shown together; this method and
     * showExpressionPanel each hide the other one.
     */
    private void showKeyboardHideExpression() {
        KeyboardUtils.showSoftInput(getActivity(), sendEditText);
        expressionPager.setVisibility(View.GONE);
    }

    /**
     * Checks in order: admins may always reply; items with sfl_type 2 or 3 never accept replies;
     * to_range 1 lets everyone reply; otherwise the current user must be in the recipient list.
     * Example: sfl_type 0, to_range 0, recipients with user ids 4 and 7, current user 7 gives
     * true.
     */
    private boolean canReply(DynamicItemBean dynamicItem) {
        if (isAdmin) {
            return true;
        }
        int sfl_type = dynamicItem.getSfl_type();
        if ((sfl_type == 2)
                || (sfl_type == 3)) {
            return false;
        }
        if (dynamicItem.to_range == 1) {
            return true;
        }

        List<DynamicPersonInfoBean> toList = dynamicItem.getTo();
        // Null entries in the recipient list are skipped; the ids are Long objects compared with
        // equals, not by reference.
        for (DynamicPersonInfoBean personInfoBean : toList) {
            if (personInfoBean == null) {
                continue;
            }
            if (personInfoBean.getUserID().equals(currentUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the sender's post history unless the post is anonymous and was sent by someone else,
     * in which case a long toast is shown. Nothing happens when the sender info or currentUserId
     * is missing.
     */
    private void openSenderHistory(DynamicItemBean dynamicItem) {
        if (dynamicItem == null) {
            return;
        }
        DynamicPersonInfoBean senderInfo = dynamicItem.getSender();
        if (senderInfo == null) {
            return;
        }

        Long sender = senderInfo.getUserID();
        String senderName = senderInfo.getNickname();
        // Only an anonymous value of exactly 1 counts as anonymous, matching the avatar logic in
        // bindSender.
        boolean isAnonymous = dynamicItem.anonymous == 0x1;

        if (currentUserId != null) {
            // The sender's own anonymous posts are still opened, because the equality check lets
            // them through.
            if (!sender.equals(currentUserId)
                    && isAnonymous) {
                ToastUtils.showToastFor(R.string.can_not_review_anonymous_user,
                        Toast.LENGTH_LONG);
            } else {
                openPersonHistory(sender, villageID, senderName);
            }
        }
    }

    /**
     * Passes the values as a Bundle nested under the "person_bean" extra rather than as top-level
     * extras; null values are simply left out of that bundle.
     */
    private void openPersonHistory(Long senderId, Long villageId, String senderName) {
        Intent intent = new Intent(getActivity(), PersonDynamicHistoryActivity.class);
        Bundle bundle = new Bundle();
        if (senderId != null) {
            bundle.putLong("sender_id", senderId);
        }
        if (villageId != null) {
            bundle.putLong("village_id", villageId);
        }
        if (senderName != null) {
            bundle.putString("sender_name", senderName);
        }
        intent.putExtra("person_bean", bundle);
        getActivity().startActivity(intent);
    }

    /**
     * The content is trimmed first, so text made only of whitespace hides the text view; otherwise
     * it is shown through SmileUtils.buildSmiledText.
     */
    private void bindContent(DynamicViewHolder holder, DynamicItemBean dynamicItem) {
        String content = (dynamicItem.content == null) ? "" : dynamicItem.content.trim();
        if (!TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(SmileUtils.buildSmiledText(getActivity(), content));
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
    }

    /**
     * create_time is multiplied by 1000 before formatting, so it is treated as seconds. sfl_type 0
     * and 2 show the flower icon with flower_num, 1 and 3 show the hammer icon with knife_num, and
     * is_like 1 highlights the like icon and its text.
     */
    private void bindActionButtons(DynamicViewHolder holder, DynamicItemBean dynamicItem, int subType) {
        holder.createTime.setText(TimeUtils.formatTimeAgo(dynamicItem.create_time * 1000));
        switch (subType) {
            case 0:
            case 2:
                holder.flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_smallflower_nor, 0, 0, 0);
                holder.flowerOrHammerText.setText(CommonUtils.formatAmount(dynamicItem.flower_num));
                if (dynamicItem.is_like == 1) {
                    holder.praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_dianzan_nor, 0, 0, 0);
                    holder.praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    holder.praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_dianzan_unselected, 0, 0, 0);
                    holder.praiseOrPunishText.setTextColor(getResources().getColor(R.color.praise_normal_color));
                }
                holder.sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                holder.praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
                break;
            case 3:
            case 1:
                holder.flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_smallhammer_nor, 0, 0, 0);
                holder.flowerOrHammerText.setText(CommonUtils.formatAmount(dynamicItem.knife_num));
                if (dynamicItem.is_like == 1) {
                    holder.praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_cai_nor, 0, 0, 0);
                    holder.praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    holder.praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_cai_unselected, 0, 0, 0);
                    holder.praiseOrPunishText.setTextColor(getResources().getColor(R.color.praise_normal_color));
                }
                holder.sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                holder.praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
                break;
            // Other sfl_type values only update the two counters; the icons and the flower or
            // hammer text keep whatever a recycled holder last showed.
            default:
                holder.sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                holder.praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
                break;
        }
    }

    /**
     * Used for sfl_type 2 and 3: the top bar is hidden, and the bottom bar with the limited grid
     * is shown only when the item has recipients; 10 is passed to the grid together with the list.
     */
    private void bindToPersons(DynamicViewHolder holder, DynamicItemBean dynamicItem) {
        holder.topToPersonBar.setVisibility(View.GONE);
        List<DynamicPersonInfoBean> toList = dynamicItem.to;
        if (toList != null && toList.size() > 0) {
            holder.bottomToPersonBar.setVisibility(View.VISIBLE);
            holder.bottomPersonGrid.setPersonData(dynamicItem.to, 10);
        } else {
            holder.bottomToPersonBar.setVisibility(View.GONE);
        }
    }

    /**
     * Used for sfl_type 0 and 1: the top bar is shown and the bottom bar hidden. With to_range 0
     * the recipient grid is filled; otherwise the grid is made INVISIBLE, which keeps its space,
     * and the "all" text is shown instead.
     */
    private void bindTopPersons(DynamicViewHolder holder, DynamicItemBean dynamicItem) {
        holder.topToPersonBar.setVisibility(View.VISIBLE);
        holder.bottomToPersonBar.setVisibility(View.GONE);
        if (dynamicItem.to_range == 0) {
            holder.topPersonGrid.setVisibility(View.VISIBLE);
            holder.topPersonGrid.setPersonData(dynamicItem.to);
            holder.rangeAllText.setVisibility(View.GONE);
        } else {
            holder.topPersonGrid.setVisibility(View.INVISIBLE);
            holder.rangeAllText.setVisibility(View.VISIBLE);
        }
    }

    private void showBottomRewardText(DynamicViewHolder holder, int bgResId, int rewardTextId) {
        holder.bottomRewardText.setVisibility(View.VISIBLE);
        holder.bottomRewardText.setBackgroundResource(bgResId);
        holder.bottomRewardText.setText(rewardTextId);
    }

    /**
     * Shows the top reward label with its own background and text, and sets the sender's action
     * label, for example the formatted flower count.
     */
    private void showTopRewardBar(DynamicViewHolder holder, int bgResId, int rewardTextId,
                                  int senderActionBgId, String senderActionText) {
        holder.topRewardText.setVisibility(View.VISIBLE);
        holder.topRewardText.setBackgroundResource(bgResId);
        holder.topRewardText.setText(rewardTextId);

        holder.senderAction.setBackgroundResource(senderActionBgId);
        holder.senderAction.setText(senderActionText);
    }

    /**
     * Hides the top reward label and the whole top recipient bar, but still sets the sender's
     * action label.
     */
    private void hideTopRewardBar(DynamicViewHolder holder, int senderActionBgId,
                                  int senderActionText) {

        holder.topRewardText.setVisibility(View.GONE);
        holder.senderAction.setBackgroundResource(senderActionBgId);
        holder.senderAction.setText(senderActionText);
        holder.topToPersonBar.setVisibility(View.GONE);
    }

    /**
     * Binds the avatar, the name and the reward or recipient bars for the item's sfl_type.
     * Anonymous posts get a fixed avatar and a masked nickname; other posts load the sender's
     * photo with a default image.
     */
    private void bindSender(DynamicViewHolder holder, DynamicItemBean dynamicItem, int subType) {
        String headImageUrl = "";
        DynamicPersonInfoBean senderInfo = dynamicItem.getSender();
        if (senderInfo != null) {
            headImageUrl = senderInfo.userPhoto;
        }
        // set header image
        ImageLoaderUtils.cancelDisplayTask(holder.senderAvatar);
        // Any pending image load for this avatar view is cancelled just above, so a load started
        // for an earlier row bound to this recycled holder cannot overwrite the anonymous image
        // set here.
        if (dynamicItem.anonymous == 0x1) {
            holder.senderAvatar.setImageResource(R.drawable.img_niming_fang_nor);
            holder.senderName.setText(StringUtils.maskFirstChar((senderInfo != null) ? senderInfo.nickname : ""));
        } else {
            ImageLoaderUtils.displayImage(headImageUrl, holder.senderAvatar,
                    R.drawable.img_shangfaling_moren_nor);
            holder.senderName.setText((senderInfo != null) ? senderInfo.nickname : "");
        }

        // show manual intervention
        holder.interventionView.setData(canManage, dynamicItem);

        // sfl_type 0 and 1 use the top bar with the sender's flower or hammer count, while 2 and 3
        // hide it and show the bottom reward label instead. Any other value leaves these views as
        // they were.
        switch (subType) {
            case 0:
                showTopRewardBar(holder, R.drawable.shape_round_pink_bg,
                        R.string.award, R.drawable.shape_round_rect_pink_corner_3dp,
                        String.format(getResources().getString(R.string.send_flowers_number),
                                dynamicItem.getSender_flowerorknife_num()));
                bindTopPersons(holder, dynamicItem);
                break;
            case 1:
                showTopRewardBar(holder, R.drawable.shape_round_yellow_bg,
                        R.string.punish, R.drawable.shape_round_rect_yellow_corner_3dp,
                        String.format(getResources().getString(R.string.give_hammer_number),
                                dynamicItem.getSender_flowerorknife_num()));
                bindTopPersons(holder, dynamicItem);
                break;
            case 3:
                hideTopRewardBar(holder, R.drawable.shape_round_rect_yellow_corner_3dp,
                        R.string.perform_trample);
                showBottomRewardText(holder, R.drawable.shape_round_yellow_bg,
                        R.string.punish);
                bindToPersons(holder, dynamicItem);
                break;
            case 2:
                hideTopRewardBar(holder, R.drawable.shape_round_rect_pink_corner_3dp,
                        R.string.perform_praise);
                showBottomRewardText(holder, R.drawable.shape_round_pink_bg,
                        R.string.award);
                bindToPersons(holder, dynamicItem);
                break;
            default:
                break;
        }
    }

    /**
     * Pads the picture list returned by getPictures with empty PhotoBean objects up to img_num, so
     * that indexing by image slot below stays in range. It then loads each slot and collects the
     * URLs used by the pager.
     */
    private void bindImages(DynamicViewHolder holder, DynamicItemBean dynamicItem) {
        int imageNum = dynamicItem.getImg_num();

        List<PhotoBean> photos = dynamicItem.getPictures();
        if (photos == null) {
            photos = new ArrayList<>(imageNum);
            for (int i = 0; i < imageNum; i++) {
                photos.add(new PhotoBean());
            }
        } else {
            int photoSize = photos.size();
            if (photoSize < imageNum) {
                for (int i = 0; i < (imageNum - photoSize); i++) {
                    photos.add(new PhotoBean());
                }
            }
        }

        final List<String> urls = new ArrayList<>();
        // A single image is sized so its longer side is 210 dp and the aspect ratio is kept. For
        // example, 400x300 gives 210 by 157.5 dp and 300x600 gives 105 by 210 dp; a missing size
        // keeps 210x210.
        if (imageNum == 1) {
            List<ImageView> imageViews = holder.imageViews;
            if (imageViews != null && imageViews.size() > 0) {
                ImageView imageView = holder.imageViews.get(0);
                int photoSize = photos.size();

                String imageUrl = "";
                float width = 210.0F;
                float height = 210.0F;
                if (photoSize == imageNum) {
                    PhotoBean photo = photos.get(0);
                    // Returns without loading or sizing anything when the layout has no view for
                    // image0.
                    if (imageView == null) {
                        return;
                    }
                    imageUrl = photo.getUrl();
                    int actualWidth = photo.getWidth();
                    int actualHeight = photo.getHeight();
                    if ((actualWidth > 0) && (actualHeight > 0)) {
                        // process image view size
                        if (actualWidth > actualHeight) {
                            width = 210.0F;
                            height = actualHeight * width / actualWidth;
                        } else {
                            height = 210.0F;
                            width = actualWidth * height / actualHeight;
                        }
                    }
                } else {
                    // Reached only when there are more pictures than img_num, because the padding
                    // above makes the list at least that long; in that case this fixed string is
                    // used as the URL.
                    imageUrl = "''";
                }

                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ScreenUtils.dpToPx(getActivity(), width),
                        ScreenUtils.dpToPx(getActivity(), height)));
                // The URL list is built during binding, and the click handler turns it into an
                // array when tapped, opening the pager at index 0.
                addImageUrl(urls, imageUrl);
                ImageLoaderUtils.displayImage(imageUrl, imageView, R.drawable.bg_grey);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] urlArray = new String[urls.size()];
                        urls.toArray(urlArray);
                        openImagePager(0, urlArray);
                    }
                });
            }
        } else {
            // One view per slot, found by the holder as image0 to image(n-1); an img_num of 0
            // binds no images. Each tap opens the pager at that slot's index.
            for (int i = 0; i < imageNum; i++) {
                ImageView imageView = holder.imageViews.get(i);
                PhotoBean photo = photos.get(i);
                // A null picture entry is loaded with an empty URL, so the grey placeholder stays
                // shown.
                String imageUrl = (photo == null) ? "" : photo.getUrl();
                addImageUrl(urls, imageUrl);
                ImageLoaderUtils.displayImage(imageUrl, imageView, R.drawable.bg_grey);
                final int position = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] urlArray = new String[urls.size()];
                        urls.toArray(urlArray);
                        openImagePager(position, urlArray);
                    }
                });
            }
        }
    }

    /**
     * Removes every "_thumb" occurrence before the URL is stored for the pager, for example
     * "a_thumb.jpg" becomes "a.jpg"; the image in the list itself is still loaded with the
     * original URL.
     */
    private void addImageUrl(List<String> urls, String url) {
        if (!TextUtils.isEmpty(url)
                && url.contains("_thumb")) {
            url = url.replace("_thumb", "");
        }
        urls.add(url);
    }

    /**
     * Sends the full URL array and the tapped index to the image pager screen.
     */
    private void openImagePager(int position, String[] urlArray) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urlArray);
        intent.putExtra("image_index", position);
        getActivity().startActivity(intent);
    }

    /**
     * The freeze icon is shown only to managers, and only for items whose is_show is 0.
     */
    private void bindManualIntervention(DynamicViewHolder holder, DynamicItemBean dynamicItem) {
        if (canManage && (dynamicItem.getIs_show() == 0)) {
            holder.freezeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.freezeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches one item by the id currently at the given position and, on success, puts the result
     * back at that same position before redrawing the list. Errors and null results leave the row
     * unchanged.
     */
    private void refreshItem(final int position) {
        long dynamicId = dynamicItems.get(position).getId();
        RequestAction.getInstance().getDynamicItem(dynamicId, new IBusinessHandle<DynamicItemBean>() {
            @Override
            public void onSuccess(DynamicItemBean data) {
                if (getActivity() == null) {
                    return;
                }
                if (data == null) {
                    return;
                }
                dynamicItems.set(position, data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                // do nothing
            }
        });
    }

    /**
     * Item holders find every row widget and collect viewType image views; footer holders only set
     * loadMoreText, so all other fields stay null for the footer.
     */
    private class DynamicViewHolder extends RecyclerView.ViewHolder {

        public int viewType;
        public View rootView;
        public ImageView senderAvatar;
        public ImageView freezeIcon;
        public TextView senderName;
        public TextView senderAction;
        public List<ImageView> imageViews = new ArrayList<>();
        public TextView contentText;
        public TextView createTime;

        public ManualInterventionView interventionView;

        public TextView sendCommentText;
        public TextView flowerOrHammerText;
        public TextView praiseOrPunishText;

        public TextView topRewardText;
        public TextView bottomRewardText;
        public TextView rangeAllText;
        public PersonGridView topPersonGrid;
        public PersonLimitGridView bottomPersonGrid;
        public CommentListView commentList;

        public LinearLayout topToPersonBar;
        public LinearLayout bottomToPersonBar;

        public TextView loadMoreText;

        public DynamicViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            rootView = view;

            if (viewType != 10) {
                freezeIcon = (ImageView) view.findViewById(R.id.iv_freeze_icon);
                senderAvatar = (ImageView) view.findViewById(R.id.iv_sender_header_image);
                senderName = (TextView) view.findViewById(R.id.tv_sender_name);
                senderAction = (TextView) view.findViewById(R.id.tv_sender_action);

                interventionView = (ManualInterventionView) view
                        .findViewById(R.id.miv_manual_intervention_view);

                createTime = (TextView) view.findViewById(R.id.tv_create_time);
                contentText = (TextView) view.findViewById(R.id.tv_content);

                flowerOrHammerText = (TextView) view.findViewById(R.id.tv_flower_or_hammer);
                sendCommentText = (TextView) view.findViewById(R.id.tv_send_comment);
                praiseOrPunishText = (TextView) view.findViewById(R.id.tv_praise_or_punish);

                topToPersonBar = (LinearLayout) view.findViewById(R.id.layout_top_to_person_bar);
                topRewardText = (TextView) topToPersonBar
                        .findViewById(R.id.tv_reward_punish);
                topPersonGrid = (PersonGridView) topToPersonBar
                        .findViewById(R.id.pg_to_person_info);
                rangeAllText = (TextView) topToPersonBar.findViewById(R.id.tv_range_all);

                bottomToPersonBar = (LinearLayout) view.findViewById(R.id.layout_bottom_to_person_bar);
                bottomRewardText = (TextView) bottomToPersonBar
                        .findViewById(R.id.tv_bottom_reward_punish);
                bottomPersonGrid = (PersonLimitGridView) bottomToPersonBar
                        .findViewById(R.id.plg_praise_trample_to_person_info);
                commentList = (CommentListView) view
                        .findViewById(R.id.comment_container);

                // Looks up the ids "image0" up to "image" plus viewType minus 1 by name, for
                // example viewType 3 collects image0, image1 and image2. An id the layout lacks
                // adds a null entry.
                for (int i = 0; i < viewType; i++) {
                    int imageId = getResources()
                            .getIdentifier("image" + i, "id", getActivity().getPackageName());
                    ImageView imageView = (ImageView) view.findViewById(imageId);
                    imageViews.add(imageView);
                }
            } else {
                // Reads from the footerView field, which onCreateViewHolder assigned just before
                // creating this holder.
                loadMoreText = (TextView) footerView.findViewById(R.id.simple_text_view);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the fragment pauses, so it is not left open over another screen.
        KeyboardUtils.hideSoftInput(getActivity(), sendEditText);
    }

    /**
     * Opens the detail screen with the whole item and its own village_id rather than the
     * fragment's villageID.
     */
    private void openDetail(DynamicItemBean dynamicItem) {
        Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
        intent.putExtra("dynamic_bean", dynamicItem);
        intent.putExtra("village_id", dynamicItem.village_id);
        startActivity(intent);
    }

    /**
     * Decides whether sendComment adds replyPrefix in front of the text and how scrollToInput
     * measures the view it scrolls to.
     */
    private boolean isReplyingComment;
    private String replyPrefix;
    /**
     * Id of the post the next comment is sent to; it is set only by showCommentInput.
     */
    private Long messageId;

    /**
     * the comment input bar at the bottom
     */
    private View bottomInputBar;
    private EditText sendEditText;
    private ImageView emoticonsButton;
    private Button sendButton;

    /**
     * the expression panel
     */
    private ViewPager expressionPager;
    /**
     * Emoticon field names built by buildExpressionNames; the two emoticon pages split this list.
     */
    private List<String> expressionNames;
    /**
     * Set in initData from the login info; while it is null, openSenderHistory does nothing and
     * canReply matches no recipient.
     */
    private Long currentUserId;

    /**
     * Before the first load, only the id is stored, and onLazyLoad will use it. After that, the list
     * jumps to the top and a refresh is triggered.
     */
    public void onVillageChanged(long villageId){
        // The stored id is also what the pull-to-refresh listener and later load-more calls read,
        // so every following request uses the new village.
        villageID = villageId;
        if(hasStartedLoading) {// 如果已经加载过 就刷新一下
            recyclerView.scrollToPosition(0);
            refreshView.setRefreshing(true, true);
        }
    }

    /**
     * Fixed size and a vertical linear layout with dividers. The adapter is created last, and
     * loadDynamics treats a missing adapter as "initData did not finish".
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewDivider recyclerViewDivider =
                new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(recyclerViewDivider);

        adapter = new DynamicAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        /**
         * the input panel at the bottom
         */
        sendEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboardHideExpression();
            }
        });

        emoticonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpressionPanel();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // A pull resets pageOffset to 0 and sets isRefreshing, so the response replaces the
        // current list instead of being appended to it.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                isLoadingMore = false;
                pageOffset = 0;
                loadDynamics(0, villageID, pageOffset);
            }
        });

        // The same listener instance is stored in a field so scrollToInput can remove it and add
        // it back around its programmatic scroll.
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Hides the keyboard before showing the emoticon pager, the reverse of
     * showKeyboardHideExpression.
     */
    private void showExpressionPanel() {
        KeyboardUtils.hideSoftInput(getActivity(), sendEditText);
        expressionPager.setVisibility(View.VISIBLE);
    }

    /**
     * Returns silently when offline or when the trimmed text is empty. For a reply, the "reply to"
     * prefix is put in front, so the server gets one combined string; the anonymous flag is always
     * sent as 0.
     */
    private void sendComment() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        String content = sendEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String commentContent = content;
        if (isReplyingComment) {
            commentContent = replyPrefix + commentContent;
        }
        // messageId and clickedPosition come from the last showCommentInput call, so the comment
        // goes to the post whose input was opened.
        params.put("message_id", messageId);
        params.put("content", commentContent);
        params.put("anonymous", 0);
        // The input is cleared and hidden only after a success, which also refreshes the row.
        // onError does nothing, so the typed text stays in place.
        RequestAction.getInstance().postData(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String data) {
                if (getActivity() == null) {
                    return;
                }
                sendEditText.setText("");
                hideInputBar();
                refreshItem(clickedPosition);
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                // do nothing
            }
        });
    }

    /**
     * init expression picture list
     */
    private void initExpressions() {
        // 35 names, ee_1 to ee_35, which the two pages below split between them.
        expressionNames = buildExpressionNames(35);
        // expression gridview list
        List<View> gridViews = new ArrayList<>();
        // Page 1 gets ee_1 to ee_20 and page 2 gets ee_21 to ee_35; each page also gets a delete
        // entry at the end, giving 21 and 16 cells.
        View gv1 = createExpressionPage(1);
        View gv2 = createExpressionPage(2);

        gridViews.add(gv1);
        gridViews.add(gv2);
        ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(gridViews);
        expressionPager.setAdapter(expressionPagerAdapter);
    }

    /**
     * Builds one grid page of emoticons from expressionNames. Tapping a cell appends that emoticon
     * to the text field, and the delete cell removes the text just before the cursor.
     */
    private View createExpressionPage(int page) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        List<String> subList = null;
        if (page == 1) {
            subList = expressionNames.subList(0, 20);
            list.addAll(subList);
        } else if (page == 2) {
            subList = expressionNames.subList(20, expressionNames.size());
            list.addAll(subList);
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gridView.setAdapter(expressionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell name is the name of a public static String field on SmileUtils; that
                // field's value is read by reflection, turned into emoticon text and appended at
                // the end of the field, not at the cursor.
                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) {
                        Field field = Class.forName("com.easemob.chatui.utils.SmileUtils")
                                .getField(filename);
                        sendEditText.append(SmileUtils.getSmiledText(getActivity(),
                                (String) field.get(null)));
                    } else {

                        // Delete looks back from the cursor to the last "[": if the text from
                        // there to the cursor is a known emoticon key, the whole key is removed,
                        // otherwise one character. Example: for "ab[k]" with the cursor at 5, if
                        // "[k]" were a key, three characters would go and "ab" would remain.
                        if (!TextUtils.isEmpty(sendEditText.getText())) {

                            int selectionStart = sendEditText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = sendEditText.getText().toString()
                                        .substring(0, selectionStart);
                                int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情的位置

                                if (lastIndexOf != -1) {
                                    CharSequence cs = body
                                            .substring(lastIndexOf, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))// 判断是否包含表情

                                        sendEditText.getEditableText()
                                                .delete(lastIndexOf, selectionStart);
                                    else
                                        sendEditText.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                } else {
                                    sendEditText.getEditableText().delete(selectionStart - 1,
                                            selectionStart);
                                }

                            }
                        }

                    }
                } catch (Exception e) {
                    // A missing field or a failed reflective read is only logged, and the text
                    // field is left unchanged.
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Builds names from 1 to total inclusive, for example 3 gives ee_1, ee_2 and ee_3; a total of
     * 0 or less gives an empty list.
     */
    public List<String> buildExpressionNames(int total) {
        List<String> nameList = new ArrayList<>();
        String prefix = "ee_";
        String name;
        for (int i = 1; i <= total; i++) {
            name = prefix + i;
            nameList.add(name);
        }
        return nameList;
    }

    /**
     * show input bar
     *
     * @param view 触发输入事件的view
     */
    private void showInputBar(final View view) {
        // Shows the bar, registers a keyboard-height listener on it only once (tracked through
        // keyboardListenerView), and then scrolls the list so the triggering view ends up above
        // the bar.
        bottomInputBar.setVisibility(View.VISIBLE);
        if (keyboardListenerView != bottomInputBar) {
            keyboardListenerView = bottomInputBar;
            bottomInputBar.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            bottomInputBar.getWindowVisibleDisplayFrame(r);
                            int screenHeight = bottomInputBar.getRootView().getHeight();
                            // r.bottom is the position above soft keypad or device button.
                            // if keypad is shown, the r.bottom is smaller than that before.
                            int keyboardHeightLocal = screenHeight - (r.bottom - r.top);
                            if (keyboardHeightLocal > screenHeight / 3) {
                                keyboardHeight = keyboardHeightLocal
                                        - CommonUtils.getStatusBarHeight(getActivity());
                                hasKeyboardShown = true;
                            }
                        }
                    });
        }
        // Scrolling starts after the listener is in place, so that by the delayed run
        // keyboardHeight may hold a measured value.
        scrollToInput(view);
    }

    /**
     * The view the layout listener was registered on; comparing against it stops the listener from
     * being added again on every showInputBar call.
     */
    private View keyboardListenerView;
    private boolean hasKeyboardShown = false;
    /**
     * Keeps its last measured value between inputs, and stays 0 until a keyboard has been
     * detected.
     */
    private int keyboardHeight;

    /**
     * The view's top is read now, before the keyboard moves anything, and the scroll is computed
     * after 300 ms when a keyboard has been seen before, or 500 ms on the first time, giving the
     * keyboard time to appear.
     */
    private void scrollToInput(final View view) {
        int delay = hasKeyboardShown ? 300 : 500;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int top = location[1];
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height;
                if (!isReplyingComment) {
                    // For a top-level comment the row is measured with unspecified specs to get
                    // its full natural height; for a reply the comment view's laid-out height is
                    // used as is.
                    view.measure(0, 0);
                    height = view.getMeasuredHeight();
                } else {
                    height = view.getHeight();
                }
                /* 解决底部有虚拟装饰条的情况 */
                int navigationBarHeight = AndroidUtils
                        .getNavigationBarHeight(getActivity());
                // Example: top 1500, height 200 and no navigation bar give a bottom edge of 1700;
                // with a screen height of 1920, a 760 keyboard and a 120 bar, the bar's top is at
                // 1040, so the list scrolls by 660.
                int visibleContentsHeight = top + height - navigationBarHeight;
                int inputbarTop = screenHeight - keyboardHeight
                        - bottomInputBar.getHeight();
                if (visibleContentsHeight > inputbarTop) {
                    int distance = visibleContentsHeight - inputbarTop;
                    // The scroll listener is detached during this programmatic scroll, so its
                    // callbacks, which hide the input bar and can start a page load, do not run
                    // for it.
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.scrollBy(0, distance);
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
        }, delay);
    }
}
