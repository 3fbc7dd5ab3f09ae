/*
 * A vertical LinearLayout that shows a post's comments as a framed list capped at a maximum count,
 * with dividers between items and, when more comments exist, a link to the full detail screen.
 * setComments is the entry point: it clears old views, stores the comments, fragment manager and
 * cap in fields that item creation and later click handlers read, then builds the frame, fills it
 * and adds the link. Each item has an avatar, a header line made of the nickname plus a flower or
 * hammer count and the recipients, and the comment content. Avatar clicks go to the registered
 * CommentContentClick, and header clicks open a recipients dialog when the comment names specific
 * people.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DensityUtil;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.CommentBean;
import com.torvavel.cdservice.entity.bridge.DynamicItemBean;
import com.torvavel.cdservice.entity.bridge.DynamicPersonInfoBean;
import com.torvavel.cdservice.ui.views.RoundImageView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.StringUtils;

import java.util.List;

public class CommentListView extends LinearLayout {

    private LayoutInflater inflater;
    private Context context;
    private LayoutParams dividerParams;
    /**
     * Default cap of 5; every setComments call overwrites it.
     */
    private int maxShowCount = 5;
    /**
     * Kept because createCommentItem reads items by index from this field, not from a parameter.
     */
    private List<CommentBean> comments;
    /**
     * Read only when a header is clicked, so it must be set before the user taps; setComments sets
     * it.
     */
    private FragmentManager fragmentManager;
    private CommentContentClick clickListener;

    /**
     * Inflated without attaching, because addCommentViews adds the item itself. A null sender
     * yields an empty nickname and photo.
     */
    private View createCommentItem(final int position) {
        final CommentBean comment = comments.get(position);
        final DynamicPersonInfoBean sender = comment.getSender();
        final View itemView = inflater.inflate(R.layout.layout_dynamic_comment_list_item, this, false);

        ImageView mAvatarIView = (RoundImageView) itemView.findViewById(R.id.riv_comment_user_photo);
        TextView nickNameTView = (TextView) itemView.findViewById(R.id.tv_comment_sender_name_or_action);
        TextView flowerOrHammerTView = (TextView) itemView.findViewById(R.id.tv_comment_flower_or_hammer_number);
        TextView contentTView = (TextView) itemView.findViewById(R.id.tv_comment_content);

        StringBuilder nickNameStrBuilder = new StringBuilder();
        String nickName = sender == null ? "" : sender.getNickname();
        String userPhoto = sender == null ? "" : sender.getUserPhoto();

        if (comment.anonymous != 1) {
            ImageLoaderUtils.displayImage(userPhoto, mAvatarIView, R.drawable.img_pinglun_default_icon);
            nickNameStrBuilder.append(nickName);
        } else {
            // Anonymous comments show a masked nickname and a placeholder avatar
            mAvatarIView.setImageResource(R.drawable.img_niming_yuan_nor);
            nickNameStrBuilder.append(StringUtils.maskName(nickName));
        }

        // Type 0 is flowers and type 1 is hammers; any other value leaves the count view as laid
        // out and the header as the bare nickname. For example, type 0 with 3 flowers sent to A
        // and B gives the nickname, the formatted count text, then "给A,B".
        switch (comment.sfl_ctype) {
            case 0:
                flowerOrHammerTView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_gray_flower_nor, 0, 0, 0);
                // A null count is shown as 0.
                flowerOrHammerTView.setText(String.valueOf(comment.getFlower_num() == null ? 0 :
                        comment.getFlower_num()));
                appendCount(nickNameStrBuilder, getResources().getString(R.string.send_flowers_number),
                        comment.flower_num);
                appendRecipients(comment, nickNameStrBuilder);
                break;
            case 1:
                flowerOrHammerTView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_gray_hammer_nor, 0, 0, 0);
                flowerOrHammerTView.setText(String.valueOf(comment.getKnife_num() == null ? 0 :
                        comment.getKnife_num()));
                appendCount(nickNameStrBuilder, getResources().getString(R.string.give_hammer_number),
                        comment.knife_num);
                appendRecipients(comment, nickNameStrBuilder);
                break;
        }

        // The header is clickable only for comments that name specific recipients; a non-zero
        // to_range means everyone.
        if (comment.getTo_range() == 0 && comment.getTo() != null && comment.getTo().size() > 0) {
            bindPersonDialogClick(nickNameTView, comment);
        }
        nickNameTView.setText(nickNameStrBuilder.toString());
        String content = comment.getContent() == null ? "" : comment.getContent();
        // Empty content hides the text view; otherwise the text goes through
        // SmileUtils.buildSmiledText before display.
        if (!TextUtils.isEmpty(content)) {
            contentTView.setText(SmileUtils.buildSmiledText(context,
                    content));
        } else {
            contentTView.setVisibility(View.GONE);
        }
        // The listener gets the whole item view and the bean; without a listener the click does
        // nothing.
        mAvatarIView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onContentClick(itemView, comment);
                }
            }
        });
        return itemView;
    }

    /**
     * Added to this view first, so the more-comments link added later sits below the framed list.
     */
    private LinearLayout createCommentLayout() {
        LinearLayout mCommentLLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mCommentLLayout.setOrientation(VERTICAL);
        mCommentLLayout.setBackgroundResource(R.drawable.bg_reward_dynamic_comment);
        addView(mCommentLLayout, layoutParams);
        return mCommentLLayout;
    }

    /**
     * Divider height is 0.5dp converted to pixels, and the one LayoutParams instance is shared by
     * every divider.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(this.context);
        dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px
                (this.context, 0.5f));
    }

    /**
     * Every constructor chains to the three-argument one, so init always runs.
     */
    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The dialog is shown with the fragment manager held when the click happens, not when the
     * listener was bound.
     */
    private void bindPersonDialogClick(TextView nickNameTView, final CommentBean comment) {
        nickNameTView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardOrPunishPersonDialogFragment.newInstance(comment).show(fragmentManager, "TAG");
            }
        });
    }

    /**
     * Each recipient name is followed by a comma and the last comma is deleted, so "A,B," becomes
     * "A,B". An empty or null list with to_range 0 adds nothing.
     */
    private void appendRecipients(CommentBean comment, StringBuilder nickNameStrBuilder) {
        if (comment.getTo_range() == 0) {
            List<DynamicPersonInfoBean> personInfoBeans = comment.getTo();
            if (personInfoBeans != null && personInfoBeans.size() > 0) {
                nickNameStrBuilder.append("给");
                for (DynamicPersonInfoBean personInfoBean : personInfoBeans) {
                    nickNameStrBuilder.append(personInfoBean.getTruename()).append(",");
                }
                int lastIndexOfComma = nickNameStrBuilder.lastIndexOf(",");
                nickNameStrBuilder.deleteCharAt(lastIndexOfComma);
            }
        } else {
            nickNameStrBuilder.append("给全员");
        }
    }

    /**
     * A null count is formatted as 0L, so the format text must take a long argument.
     */
    private void appendCount(StringBuilder nickNameStrBuilder, String text, Long count) {
        nickNameStrBuilder.append(String.format(text, count == null ? 0L : count));
    }

    /**
     * Shows min(size, cap) items with a divider only between items: 8 comments with a cap of 5
     * give 5 items and 4 dividers. A cap of 0 or less shows no items.
     */
    private void addCommentViews(List<CommentBean> comments, LinearLayout mCommentLLayout) {
        int showCount = comments.size() > maxShowCount ? maxShowCount : comments
                .size();
        for (int i = 0; i < showCount; i++) {
            mCommentLLayout.addView(createCommentItem(i));
            if (i != showCount - 1) {
                mCommentLLayout.addView(createDivider());
            }
        }
    }

    /**
     * The link appears only when comments exceed the cap, shows the total count, and opens
     * DynamicDetailActivity with the post bean. The margin, drawable padding and padding values
     * here are in pixels, while the text size is in sp.
     */
    private void addMoreCommentsLink(List<CommentBean> comments, final DynamicItemBean dynamicBean) {
        if (comments.size() > maxShowCount) {
            LayoutParams layoutParams;
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = 12;
            TextView mMoreDynamicsTV = new TextView(context);
            mMoreDynamicsTV.setSingleLine();
            mMoreDynamicsTV.setEllipsize(TextUtils.TruncateAt.END);
            String text = String.format(getResources().getString(R.string
                    .click_for_all_comments), comments.size());
            mMoreDynamicsTV.setText(text);
            mMoreDynamicsTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mMoreDynamicsTV.setTextColor(getResources().getColor(R.color
                    .dynamic_comment_content_text_color));
            mMoreDynamicsTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_news_arrow_nor, 0);
            mMoreDynamicsTV.setCompoundDrawablePadding(12);
            mMoreDynamicsTV.setPadding(0, 4, 0, 4);
            mMoreDynamicsTV.setGravity(Gravity.CENTER);
            mMoreDynamicsTV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("dynamic_bean", dynamicBean);
                    context.startActivity(intent);
                }
            });
            addView(mMoreDynamicsTV, layoutParams);
        }
    }

    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#dedede"));
        divider.setLayoutParams(dividerParams);
        return divider;
    }

    public void setCommentContentClickListener(CommentContentClick contentClickListener) {
        this.clickListener = contentClickListener;
    }

    /**
     * Uses the default cap of 5.
     */
    public void setComments(DynamicItemBean dynamicBean, FragmentManager fm) {
        setComments(dynamicBean, fm, 5);
    }

    /**
     * A null bean leaves the current views untouched. removeAllViews makes each call rebuild the
     * list rather than append to it, and an empty or null comment list hides the whole view.
     */
    public void setComments(DynamicItemBean dynamicBean, FragmentManager fm, int maxCount) {
        if (dynamicBean == null) {
            return;
        }
        this.comments = dynamicBean.comments;
        this.fragmentManager = fm;
        this.maxShowCount = maxCount;
        removeAllViews();
        if (comments != null && comments.size() > 0) {
            setVisibility(VISIBLE);
            LinearLayout mCommentLLayout = createCommentLayout();
            addCommentViews(comments, mCommentLLayout);
            addMoreCommentsLink(comments, dynamicBean);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Callback for avatar clicks, given the item view and its comment.
     */
    public interface CommentContentClick {
        void onContentClick(View view, CommentBean commentBean);
    }
}
