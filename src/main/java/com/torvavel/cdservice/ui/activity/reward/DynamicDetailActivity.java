/*
 * Shows one reward or punishment post in detail and lets the user comment on it or reply to its
 * comments. The post arrives as the "dynamic_bean" parcelable extra. initView inflates a layout
 * chosen by the post's image count and finds its views. bindDynamicData then fills the sender,
 * body text, pictures, counters and comments. onCreate must run initView, bindDynamicData,
 * bindListeners and initExpressionPager in that order, because each later step uses views or
 * fields set by an earlier one. A sent comment, or a RESULT_OK for request code 1, fetches the
 * post again by id, replaces dynamicItem, rebinds the whole screen and sets RESULT_OK for the
 * caller.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatui.adapter.ExpressionAdapter;
import com.easemob.chatui.adapter.ExpressionPagerAdapter;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.chatui.widget.ExpandGridView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.CommentBean;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.entity.bridge.PhotoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ImagePagerActivity;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.StringUtils;
import com.torvavel.cdservice.utils.TimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Implements OnClickListener so that one onClick method, switching on view id, handles the comment
 * counter, the send button, the emoticon button and the message input registered in bindListeners.
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener {
    // 动态数据
    private DynamicItemBean dynamicItem;
    // 滚动区域
    private ScrollView scrollView;
    // 图片个数
    private int imageCount;
    // 发件人头像
    private ImageView senderHeaderImage;
    // 发件人名字
    private TextView senderNameText;
    // 发件人动作
    private TextView senderActionText;
    // 创建时间
    private TextView createTimeText;
    // 内容
    private TextView contentText;
    // 花或者锤子
    private TextView flowerOrHammerText;
    // 评论
    private TextView sendCommentText;
    // 赞踩
    private TextView praiseOrPunishText;
    // 经理干预
    private ManualInterventionView manualInterventionView;
    // 上方顶部的操作栏
    private LinearLayout topPersonBar;
    // 顶部的以表格形式表示的被授予表彰者
    private PersonGridView toPersonGrid;
    // 顶部的奖惩
    private TextView rewardPunishText;
    // 对象范围
    private TextView rangeAllText;
    // 底部的被授奖惩者栏
    private LinearLayout bottomPersonBar;
    /**
     * Recipient grid in the bottom bar, filled by bindToPersons with Integer.MAX_VALUE as its
     * limit argument.
     */
    private PersonLimitGridView bottomPersonGrid;
    /**
     * Label in the bottom bar; bindSenderInfo sets it to award with a pink background for type 2,
     * or punish with a yellow background for type 3.
     */
    private TextView bottomRewardPunishText;
    // 评论区
    private CommentListView commentListView;
    // 图片
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    // 底部的评论输入框
    private LinearLayout commentInputLayout;
    // 底部的表情按钮
    private ImageView emoticonsButton;
    // 输入框
    private EditText messageEditText;
    // 发送按钮
    private Button sendButton;
    // 表情容器
    private ViewPager expressionPager;
    // 表情names
    private List<String> expressionNames;
    // 是否为回复评论
    private boolean isReplying;
    // 回复提示
    private String replyPrefix;


    /**
     * Base layout of the screen; the layout specific to the post is inflated later by initView and
     * added into its frame container.
     */
    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // The title bar's click listener only finishes the activity, returning whatever result was
        // last set by reloadDynamic.
        mTitleBuilder.buildWithClick(R.string.detail, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    //产生数据并打开图片浏览器
    private void openImagePager(int index, String[] imagesList) {
        // Passes the full-size URL array and the tapped position under the keys "image_urls" and
        // "image_index".
        Intent intent = new Intent(DynamicDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imagesList);
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    //绑定图片数据
    private void bindPictures() {
        // Pads the picture list with empty PhotoBeans up to imageCount, so that indexes 0 to
        // imageCount-1 exist below; a null list is replaced by an empty one, whose size stays 0.
        List<PhotoBean> photoList = dynamicItem.getPictures();
        if (photoList == null) {
            photoList = new ArrayList<PhotoBean>(imageCount);
        } else {
            int size = photoList.size();
            if (size < imageCount) {
                for (int i = 0; i < (imageCount - size); i++) {
                    PhotoBean bean = new PhotoBean();
                    photoList.add(bean);
                }
            }
        }

        final List<String> imageUrls = new ArrayList<String>();
        // One image gets a custom size that keeps its aspect ratio, with the long side at 210 dp:
        // 400x300 px gives 210x157.5 dp, 300x600 gives 105x210 dp, and a missing width or height
        // gives 210x210.
        if (imageCount == 1) {
            if (imageViews == null || imageViews.size() <= 0) {
                return;
            }
            ImageView iv = imageViews.get(0);
            String realUrl = "''";
            float originalWidthDp = 210;
            float originalHeightDp = 210;
            // Only true when the photo list held or was padded to one entry; after a null list
            // realUrl stays the quoted literal and the size stays 210x210.
            if (photoList.size() == imageCount) {
                PhotoBean bean = photoList.get(0);
                if (iv == null) {
                    return;
                }
                realUrl = bean.getUrl();
                int width = bean.getWidth();
                int height = bean.getHeight();
                if (width > 0 && height > 0) {
                    float longSideDp = 210;
                    if (width > height) {
                        originalWidthDp = longSideDp;
                        // Float times int divided by int stays in float arithmetic, so 210 * 300 /
                        // 400 yields 157.5, not a truncated integer.
                        originalHeightDp = originalWidthDp * height / width;
                    } else {
                        originalHeightDp = longSideDp;
                        originalWidthDp = originalHeightDp * width / height;
                    }
                } else {
                    originalWidthDp = (float) 210;
                    originalHeightDp = (float) 210;
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(
                    DynamicDetailActivity.this, originalWidthDp),
                    ScreenUtils.dpToPx(DynamicDetailActivity.this, originalHeightDp));
            iv.setLayoutParams(params);
            addImageUrl(imageUrls, realUrl);
            ImageLoaderUtils.displayImage(realUrl, iv, R.drawable.bg_grey);
            // The click handler copies imageUrls into an array at click time and opens the pager
            // at position 0.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] imagesList = new String[imageUrls.size()];
                    imageUrls.toArray(imagesList);
                    openImagePager(0, imagesList);
                }
            });
        } else {
            // imageViews holds exactly imageCount views from initView, so get(i) matches the
            // image0..imageN ids in the inflated layout.
            for (int i = 0; i < imageCount; i++) {
                ImageView iv = imageViews.get(i);
                String url;

                // bean is null only when getPictures returned null, since padding otherwise makes
                // the list at least imageCount long; each such slot then shows the grey
                // placeholder with an empty URL.
                final PhotoBean bean = i < photoList.size() ? photoList.get(i) : null;
                if (bean == null) {
                    url = "";
                } else {
                    url = bean.getUrl();
                }

                // Every slot adds one entry, empty ones included, so position i in imageUrls
                // always matches image view i, and the index passed to the pager lines up.
                addImageUrl(imageUrls, url);

                ImageLoaderUtils.displayImage(url, iv, R.drawable.bg_grey);

                final int index = i;
                // Each listener captures its own copy of the loop index, and reads imageUrls only
                // when clicked, after the loop has filled all entries.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String[] imagesList = new String[imageUrls.size()];
                        imageUrls.toArray(imagesList);
                        openImagePager(index, imagesList);
                    }
                });
            }
        }
    }

    /**
     * Removes every "_thumb" in the URL, so "a_thumb.jpg" becomes "a.jpg" for the full-size
     * viewer; null or empty URLs are added unchanged.
     */
    private void addImageUrl(List<String> imageUrls, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("_thumb")) {
            url = url.replace("_thumb", "");
        }
        imageUrls.add(url);
    }

    // 绑定被发送者数据
    private void bindToPersons() {
        // The bottom bar is shown only when there is at least one recipient; a null or empty list
        // hides it, which overrides the VISIBLE set by case 3 of bindSenderInfo.
        List<DynamicPersonInfoBean> tos = dynamicItem.getTo();
        if (tos != null && tos.size() > 0) {
            bottomPersonBar.setVisibility(View.VISIBLE);
            bottomPersonGrid.setPersonData(dynamicItem.to, Integer.MAX_VALUE);
        } else {
            bottomPersonBar.setVisibility(View.GONE);
        }
    }

    // 绑定状态数据
    private void bindInteractionState(int sflType) {
        // create_time is multiplied by 1000 before formatting, so it is treated as seconds, and
        // formatTimeAgo receives milliseconds.
        createTimeText.setText(TimeUtils.formatTimeAgo(dynamicItem.create_time * 1000));
        // Types 0 and 2 show the flower icon with flower_num and like icons; types 1 and 3 show
        // the hammer icon with knife_num and trample icons; any other type only updates the two
        // counters and keeps the layout's icons.
        switch (sflType) {
            case 0:
            case 2: {
                flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smallflower_nor, 0, 0, 0);
                flowerOrHammerText.setText(CommonUtils.formatAmount(dynamicItem.flower_num));
                // is_like equal to 1 draws the selected icon in main_blue; any other value, 0
                // included, draws the unselected icon in the normal color.
                if (dynamicItem.is_like != 1) {
                    praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_unselected, 0, 0, 0);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.praise_normal_color));
                } else {
                    praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dianzan_nor, 0, 0, 0);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
                }
                sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
            }
            break;
            case 1:
            case 3:
                flowerOrHammerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smallhammer_nor, 0, 0, 0);
                flowerOrHammerText.setText(CommonUtils.formatAmount(dynamicItem.knife_num));
                if (dynamicItem.is_like != 1) {
                    praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cai_unselected, 0, 0, 0);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.praise_normal_color));
                } else {
                    praiseOrPunishText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cai_nor, 0, 0, 0);
                    praiseOrPunishText.setTextColor(getResources().getColor(R.color.main_blue));
                }
                sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
                break;
            default:
                sendCommentText.setText(CommonUtils.formatCount(dynamicItem.comment_num));
                praiseOrPunishText.setText(CommonUtils.formatCount(dynamicItem.like_num));
                break;
        }
    }

    // 绑定发送者数据
    private void bindSenderInfo(int type) {
        // Types 0 and 1 use the top bar and then reach bindRangeVisibility after the switch; types
        // 2 and 3 use the bottom bar and return early through bindToPersons; any other type
        // returns with nothing bound.
        DynamicPersonInfoBean senderInfo = dynamicItem.getSender();
        String senderHeadUrl = senderInfo == null ? "" : senderInfo.userPhoto;
        switch (type) {
            case 0:
                topPersonBar.setVisibility(View.VISIBLE);
                bottomPersonBar.setVisibility(View.GONE);
                rewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
                rewardPunishText.setText(R.string.award);
                senderActionText.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
                // The sender's flower count fills the placeholder in the send_flowers_number
                // string resource.
                senderActionText.setText(String.format(getResources().getString(R.string.send_flowers_number), dynamicItem.getSender_flowerorknife_num()));
                ImageLoaderUtils.displayImage(senderHeadUrl, senderHeaderImage, R.drawable.img_shangfaling_moren_nor);
                senderNameText.setText(senderInfo == null ? "" : senderInfo.nickname);
                break;
            case 1:
                topPersonBar.setVisibility(View.VISIBLE);
                bottomPersonBar.setVisibility(View.GONE);
                rewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
                rewardPunishText.setText(R.string.punish);
                senderActionText.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
                senderActionText.setText(String.format(getResources().getString(R.string.give_hammer_number), dynamicItem.getSender_flowerorknife_num()));
                // A punishment marked anonymous == 1 shows the anonymous avatar and name instead
                // of the sender's photo and nickname; rewards never hide the sender.
                if (dynamicItem.anonymous == 1) {
                    senderHeaderImage.setImageResource(R.drawable.img_niming_fang_nor);
                    senderNameText.setText(R.string.anonymous_user);
                } else {
                    ImageLoaderUtils.displayImage(senderHeadUrl, senderHeaderImage, R.drawable.img_shangfaling_moren_nor);
                    senderNameText.setText(senderInfo == null ? "" : senderInfo.nickname);
                }
                break;
            case 2:
                topPersonBar.setVisibility(View.GONE);
                ImageLoaderUtils.displayImage(senderHeadUrl, senderHeaderImage, R.drawable.img_shangfaling_moren_nor);
                senderNameText.setText(senderInfo == null ? "" : senderInfo.nickname);
                senderActionText.setBackgroundResource(R.drawable.shape_round_rect_pink_corner_3dp);
                senderActionText.setText(R.string.perform_praise);
                bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_pink_bg);
                bottomRewardPunishText.setText(R.string.award);
                // Case 2 does not set the bottom bar visible itself; bindToPersons decides it from
                // the recipient list.
                bindToPersons();
                return;
            case 3:
                topPersonBar.setVisibility(View.GONE);
                bottomPersonBar.setVisibility(View.VISIBLE);
                ImageLoaderUtils.displayImage(senderHeadUrl, senderHeaderImage, R.drawable.img_shangfaling_moren_nor);
                senderNameText.setText(senderInfo == null ? "" : senderInfo.nickname);
                senderActionText.setBackgroundResource(R.drawable.shape_round_rect_yellow_corner_3dp);
                senderActionText.setText(R.string.perform_trample);
                bottomRewardPunishText.setBackgroundResource(R.drawable.shape_round_yellow_bg);
                bottomRewardPunishText.setText(R.string.punish);
                bindToPersons();
                return;
            default:
                return;
        }
        bindRangeVisibility();
    }

    // 绑定阅读范围
    private void bindRangeVisibility() {
        // to_range 0 shows the recipient grid; any other value shows the "all" label, and makes
        // the grid INVISIBLE so it still takes up its space in the bar.
        if (dynamicItem.to_range == 0) {
            toPersonGrid.setVisibility(View.VISIBLE);
            toPersonGrid.setPersonData(dynamicItem.to);
            rangeAllText.setVisibility(View.GONE);
        } else {
            toPersonGrid.setVisibility(View.INVISIBLE);
            rangeAllText.setVisibility(View.VISIBLE);
        }
    }

    private void bindContent() {
        // Content that is null, or only whitespace after trim, hides the text view entirely.
        String content = dynamicItem.content == null ? "" : dynamicItem.content.trim();
        boolean showContent = !TextUtils.isEmpty(content);
        if (showContent) {
            contentText.setVisibility(View.VISIBLE);
            // 处理表情
            contentText.setText(SmileUtils.buildSmiledText(this, content));
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * The type read here drives both bindSenderInfo and bindInteractionState, and the manual
     * intervention view is hidden on every bind, reloads included.
     */
    private void bindDynamicData() {
        int type = dynamicItem.getSfl_type();
        manualInterventionView.setVisibility(View.GONE);
        bindSenderInfo(type);
        bindContent();
        bindPictures();
        bindInteractionState(type);
        // The comment list is filled 200 ms later through postDelayed; the Runnable reads
        // dynamicItem when it runs, so a reload that replaces the field in that time binds the
        // newer item.
        commentListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentListView.setComments(dynamicItem, getSupportFragmentManager(), Integer.MAX_VALUE);
            }
        }, 200);
    }

    /**
     * Returns early, leaving every view field null, when there is no intent or no "dynamic_bean"
     * extra; the later steps in onCreate use these fields without null checks.
     */
    private void initView() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        dynamicItem = intent.getParcelableExtra("dynamic_bean");
        if (dynamicItem == null) {
            return;
        }

        scrollView = (ScrollView) findViewById(R.id.dynamic_detail_refresh_scrollview);

        commentInputLayout = (LinearLayout) findViewById(R.id.comment_input_view);
        // The input bar stays hidden until the comment counter or a comment is tapped.
        commentInputLayout.setVisibility(View.GONE);

        // Caps the image count at 9 and picks the layout by name: 3 images load
        // listitem_dynamic_image3, and 12 images load listitem_dynamic_image9.
        imageCount = dynamicItem.getImg_num() <= 9 ? dynamicItem.getImg_num() : 9;// 图片最多为9张
        int resLayoutId = getResources().getIdentifier("listitem_dynamic_image" + imageCount, "layout", getPackageName());
        // Views of the post are found through the inflated view, while the input bar, emoticon
        // pager and scroll view are found in the activity's own layout.
        View view = LayoutInflater.from(this).inflate(resLayoutId, null);
        ((FrameLayout) findViewById(R.id.fl_dynamic_detail_content_container)).addView(view);

        senderHeaderImage = (ImageView) view.findViewById(R.id.iv_sender_header_image);
        senderNameText = (TextView) view.findViewById(R.id.tv_sender_name);
        senderActionText = (TextView) view.findViewById(R.id.tv_sender_action);

        createTimeText = (TextView) view.findViewById(R.id.tv_create_time);

        contentText = (TextView) view.findViewById(R.id.tv_content);

        flowerOrHammerText = (TextView) view.findViewById(R.id.tv_flower_or_hammer);

        sendCommentText = (TextView) view.findViewById(R.id.tv_send_comment);

        praiseOrPunishText = (TextView) view.findViewById(R.id.tv_praise_or_punish);

        manualInterventionView = (ManualInterventionView) view.findViewById(R.id.miv_manual_intervention_view);

        topPersonBar = (LinearLayout) view.findViewById(R.id.layout_top_to_person_bar);
        toPersonGrid = (PersonGridView) topPersonBar.findViewById(R.id.pg_to_person_info);
        rewardPunishText = (TextView) topPersonBar.findViewById(R.id.tv_reward_punish);
        rangeAllText = (TextView) topPersonBar.findViewById(R.id.tv_range_all);

        bottomPersonBar = (LinearLayout) view.findViewById(R.id.layout_bottom_to_person_bar);
        bottomPersonGrid = (PersonLimitGridView) bottomPersonBar.findViewById(R.id.plg_praise_trample_to_person_info);
        bottomRewardPunishText = (TextView) bottomPersonBar.findViewById(R.id.tv_bottom_reward_punish);

        commentListView = (CommentListView) view.findViewById(R.id.comment_container);

        // Looks up ids named image0 to image{imageCount-1}; with zero images the list stays empty.
        for (int i = 0; i < imageCount; i++) {
            final String iconName = "image" + i;
            ImageView imageView = (ImageView) view.findViewById(getResources().getIdentifier(iconName, "id", getPackageName()));
            imageViews.add(imageView);
        }

        messageEditText = (EditText) findViewById(R.id.et_dynamic_send_message);
        emoticonsButton = (ImageView) findViewById(R.id.iv_emoticons_normal);
        sendButton = (Button) findViewById(R.id.btn_send);
        expressionPager = (ViewPager) findViewById(R.id.vPager);//表情
    }

    /**
     * Scrolls to the bottom 200 ms later rather than at once, which lets layout changes made by
     * the caller settle first.
     */
    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    /**
     * Besides hiding the panel, this shows the soft keyboard, so the panel and keyboard take turns
     * occupying the bottom of the screen.
     */
    private void hideEmoticonPanel() {
        expressionPager.setVisibility(View.GONE);
        KeyboardUtils.showSoftInput(this, messageEditText);
    }

    private void showEmoticonPanel() {
        expressionPager.setVisibility(View.VISIBLE);
        KeyboardUtils.hideSoftInput(this, messageEditText);
    }

    /**
     * Hides both the keyboard and the panel; used before a comment is sent.
     */
    private void hideEmoticonPanelAndKeyboard() {
        KeyboardUtils.hideSoftInput(this, messageEditText);
        expressionPager.setVisibility(View.GONE);
    }

    /**
     * The order is: show the bar, set the hint, focus the input, show the keyboard, then scroll,
     * so the input is focused before the keyboard opens for it.
     */
    private void showCommentInput(String hint) {
        commentInputLayout.setVisibility(View.VISIBLE);
        messageEditText.setHint(hint);
        messageEditText.requestFocus();
        hideEmoticonPanel();
        scrollToBottom();
    }

    private void bindListeners() {
        sendCommentText.setOnClickListener(this);// 评论
        sendButton.setOnClickListener(this);
        emoticonsButton.setOnClickListener(this);
        messageEditText.setOnClickListener(this);
        commentListView.setCommentContentClickListener(new CommentListView.CommentContentClick() {

            @Override
            public void onContentClick(View view, CommentBean commentBean) {
                // Tapping a comment switches to reply mode; replyPrefix becomes both the input
                // hint and the text put in front of the message in sendComment.
                isReplying = true;
                DynamicPersonInfoBean sender = commentBean.getSender();
                // An anonymous comment, meaning any anonymous value other than 0, has the
                // replied-to nickname masked by StringUtils.maskName; a missing sender gives an
                // empty name in both cases.
                replyPrefix = commentBean.anonymous == 0 ? String.format(getResources().getString(R.string.reply_to_somebody), sender != null ? sender.getNickname() : "") : String.format(getResources().getString(R.string.reply_to_somebody), StringUtils.maskName(sender != null ? sender.getNickname() : ""));
                showCommentInput(replyPrefix);
            }
        });
        // A drag of at least 10 px from the touch-down point hides the input bar and keyboard;
        // down at 300 and move to 305 does nothing, while a move to 312 hides them.
        scrollView.setOnTouchListener(new View.OnTouchListener() {//滚动时隐藏输入框和键盘
            float downY, moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveY = event.getY();
                        // The distance is measured from ACTION_DOWN, not from the previous move,
                        // so slow drags add up until they cross 10 px.
                        int deltaY = (int) (moveY - downY);
                        if (Math.abs(deltaY) >= 10) {
                            if (commentInputLayout.getVisibility() == View.VISIBLE) {
                                commentInputLayout.setVisibility(View.GONE);
                                KeyboardUtils.hideSoftInput(DynamicDetailActivity.this, messageEditText);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });

    }

    /**
     * Returns the names ee_1 to ee_total. Zero or a negative count gives an empty list.
     */
    public List<String> getExpressionRes(int total) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= total; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Builds 35 names, placing ee_1 to ee_20 on page one and ee_21 to ee_35 on page two; each page
     * also gets a delete key, giving 21 and 16 cells.
     */
    private void initExpressionPager(){
        expressionNames = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        expressionPager.setAdapter(new ExpressionPagerAdapter(views));
    }

    /**
     * 生成第i页的表情网格
     */
    private View getGridChildView(int i) {
        // Page 1 takes the first 20 names and page 2 the rest, so expressionNames must hold at
        // least 20 entries; any other page number gets only the delete key.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {

            list.addAll(expressionNames.subList(0, 20));
        } else if (i == 2) {
            list.addAll(expressionNames.subList(20, expressionNames.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each name is looked up as a public static field of SmileUtils; its String value
                // is turned into emoticon text and appended at the end of the input, not at the
                // cursor.
                String filename = expressionAdapter.getItem(position);
                try {
                    if (!"delete_expression".equals(filename)) { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatui.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        messageEditText.append(SmileUtils.getSmiledText(DynamicDetailActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete works only on the text before the cursor: if the span from the
                        // last "[" up to the cursor is a known SmileUtils key, the whole emoticon
                        // is removed, otherwise one character; a cursor at 0 removes nothing.
                        if (!TextUtils.isEmpty(messageEditText.getText())) {

                            int selectionStart = messageEditText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = messageEditText.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        messageEditText.getEditableText().delete(i, selectionStart);
                                    else
                                        messageEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    messageEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a name with no matching field, is only printed, and the
                    // input stays unchanged.
                    e.printStackTrace();
                }

            }
        });
        return view;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK triggers a reload; other results, and an activity
        // without a post, are ignored.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                return;
            }
            if (dynamicItem != null) {
                reloadDynamic();
            }
        }
    }

    private void sendComment() {
        // With no network, or with empty text after trimming, nothing is sent and no message is
        // shown.
        if (!NetworkUtils.isNetworkAvailable(DynamicDetailActivity.this)) {
            return;
        }
        final Map<String, Object> params = new HashMap<String, Object>();
        String content = messageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // isReplying keeps its value after sending; only the comment counter (false) or a comment
        // tap (true) changes it.
        if (isReplying) {
            content = replyPrefix + content;
        }
        params.put("message_id", dynamicItem.id);
        params.put("content", content);
        // Comments from this screen are always sent with anonymous set to 0.
        params.put("anonymous", 0);

        hideEmoticonPanelAndKeyboard();

        RequestAction.getInstance().postData(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String object) {
                // Skips view updates once the activity is finishing; on error the typed text and
                // the open input bar are kept.
                if (isFinishing()) {
                    return;
                }
                messageEditText.setText("");
                commentInputLayout.setVisibility(View.GONE);
                reloadDynamic();
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
            }
        });
    }

    /**
     * Fetches the post again by its current id and, unless the activity is finishing or the result
     * is null, rebinds everything into the existing views; imageCount and the inflated layout are
     * not recomputed.
     */
    public void reloadDynamic() {
        RequestAction.getInstance().getDynamicItem(dynamicItem.id, new IBusinessHandle<DynamicItemBean>() {

            @Override
            public void onSuccess(DynamicItemBean result) {
                if (isFinishing() || result == null) {
                    return;
                }
                dynamicItem = result;
                bindDynamicData();
                scrollToBottom();
                // RESULT_OK tells the calling screen the post changed, whether the reload came
                // from a comment or from onActivityResult.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(Request request, ResponseException responseException) {
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindListeners needs the views from initView, and initExpressionPager needs
        // expressionPager, so the order matters.
        super.onCreate(savedInstanceState);
        initView();
        bindDynamicData();
        bindListeners();
        initExpressionPager();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before pausing, so it does not stay open over the next screen.
        KeyboardUtils.hideSoftInput(DynamicDetailActivity.this, messageEditText);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_dynamic_send_message://隐藏表情画板
                hideEmoticonPanel();
                break;
            case R.id.iv_emoticons_normal://显示表情画板
                showEmoticonPanel();
                break;
            case R.id.et_sendmessage:
                expressionPager.setVisibility(View.GONE);
                break;
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.tv_send_comment:
                // The comment counter starts a plain comment: reply mode is cleared and the hint
                // becomes the comments string.
                isReplying = false;
                showCommentInput(getResources().getString(R.string.comments));
                break;
        }
    }
}
