/*
 * Lists friend-invitation messages and lets the user accept or ignore pending ones.
 * InviteMsgService loads the list once in onCreate and again whenever InviteMessageDao notifies
 * inviteMsgObserver. That observer is registered in onCreate and removed in onDestroy. Each load
 * replaces the contents of mInviteMsgs, which the inner adapter reads directly. Accepting calls
 * the service and, on success, sends the inviter a chat text message; refusing only reports
 * failure. onResume clears the "new_friend_msg" flag in SPUtils.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.InviteMessage;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.InviteMessageDao;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.service.CallbackHandler;
import com.torvavel.cdservice.http.service.InviteMsgService;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请与通知
 */
public class NewFriendsMsgActivity extends BaseActivity {

    /**
     * Backing list shared by both load callbacks and the adapter; it is refilled in place and
     * never replaced.
     */
    private List<InviteMessage> mInviteMsgs = new ArrayList<InviteMessage>();
    private NewFriendsMsgAdapter mInviteAdapter = new NewFriendsMsgAdapter();
    private InviteMsgService mInviteMsgService = new InviteMsgService();
    /**
     * Created during construction, on the thread that creates the activity, and passed to the
     * CallbackHandler of both list loads.
     */
    private Handler handler = new Handler();
    /**
     * Any change reported by the DAO triggers a full reload of the list; the operation argument is
     * not used.
     */
    private DataObserver inviteMsgObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(IDOperation operation) {
            mInviteMsgService.loadInviteMessages(new CallbackHandler(handler) {
                @Override
                public void callbackOnHandler(com.torvavel.cdservice.http.service.Callback.CallbackInfo<?> callbackInfo) {
                    mInviteMsgs.clear();
                    // A null result leaves the list empty. The unchecked cast assumes the service
                    // returns InviteMessage elements.
                    List<?> loaded = callbackInfo.mts;
                    if (loaded != null) {
                        mInviteMsgs.addAll((List<InviteMessage>) loaded);
                    }
                    mInviteAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    @Override
    protected void initTitle()
    {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.new_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView invitesListView = (ListView) findViewById(R.id.list);
        invitesListView.setAdapter(mInviteAdapter);
        mInviteMsgService.loadInviteMessages(new CallbackHandler(handler) {
            @Override
            public void callbackOnHandler(com.torvavel.cdservice.http.service.Callback.CallbackInfo<?> callbackInfo) {
                mInviteMsgs.clear();
                List<?> loaded = callbackInfo.mts;
                if (loaded != null) {
                    mInviteMsgs.addAll((List<InviteMessage>) loaded);
                }
                mInviteAdapter.notifyDataSetChanged();
            }
        });
        // Registered only after the first load is requested; the matching removal is in onDestroy.
        InviteMessageDao.getInstance().addObserver(inviteMsgObserver);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_new_friends_msg;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InviteMessageDao.getInstance().removeObserver(inviteMsgObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the "new_friend_msg" preference flag to false each time this screen comes to the
        // front.
        SPUtils.getInstance().putBoolean("new_friend_msg", false);
    }

    public class NewFriendsMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, though the field is initialised at declaration.
            return mInviteMsgs == null ? 0 : mInviteMsgs.size();
        }

        @Override
        public InviteMessage getItem(int position) {
            return mInviteMsgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are inflated only when there is no recycled view; the child lookups are
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(NewFriendsMsgActivity.this, R.layout.listitem_invite_msg, null);
                holder.avatorIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.reasonTv = (TextView) convertView.findViewById(R.id.tv_reason);
                holder.nickNameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.resultTv = (TextView) convertView.findViewById(R.id.tv_result);
                holder.agreeBtn = (Button) convertView.findViewById(R.id.btn_agree);
                holder.ignoreBtn = (Button) convertView.findViewById(R.id.btn_ignore);
                holder.actionContainerLL = (LinearLayout) convertView.findViewById(R.id.btn_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final InviteMessage msg = getItem(position);
            if (msg != null) {
                ImageLoaderUtils.displayImage(msg.fromUserPhoto, holder.avatorIv, R.drawable.ic_user_defaut);
                // Shows the account when the nickname is empty.
                holder.nickNameTv.setText(TextUtils.isEmpty(msg.nickname) ? msg.account : msg.nickname);
                holder.reasonTv.setText(msg.getReason());
                // A pending invitation shows the agree/ignore buttons and hides the result text.
                // An empty reason is replaced with the default request text.
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                    holder.resultTv.setVisibility(View.GONE);
                    holder.actionContainerLL.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(msg.getReason())) {
                        holder.reasonTv.setText(R.string.Request_to_add_you_as_a_friend);
                    }

                    // Listeners are reattached on every bind, so a recycled row always acts on the
                    // invitation it currently shows.
                    holder.agreeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            acceptInvitation(msg.fromUserID);
                        }
                    });
                    holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refuseInvitation(msg.fromUserID);
                        }
                    });
                } else {
                    // Accepted or refused invitations hide the buttons, clear the reason and show
                    // the matching result text.
                    if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
                        holder.resultTv.setVisibility(View.VISIBLE);
                        holder.actionContainerLL.setVisibility(View.GONE);
                        holder.reasonTv.setText("");
                        holder.resultTv.setText(R.string.agreed);
                    } else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
                        holder.resultTv.setVisibility(View.VISIBLE);
                        holder.actionContainerLL.setVisibility(View.GONE);
                        holder.reasonTv.setText("");
                        holder.resultTv.setText(R.string.ignored);
                    }
                }
            }
            return convertView;
        }

        /**
         * 同意好友请求
         */
        private void acceptInvitation(final Long userID) {
            // The dialog is shown before the request and dismissed in the callback, unless the
            // activity is finishing by then.
            showSubmitDialog(R.string.please_wait);
            InviteMsgService tInviteMsgService = new InviteMsgService();
            tInviteMsgService.acceptInvite(userID, new CallbackHandler(new Handler()) {
                @Override
                public void callbackOnHandler(com.torvavel.cdservice.http.service.Callback.CallbackInfo<?> callbackInfo) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissSubmitDialog();
                    // A null callback or an error flag shows a failure toast; only success sends
                    // the tip message to the new contact.
                    if (callbackInfo == null || callbackInfo.bError) {
                        ToastUtils.showToast(R.string.add_contact_failure);
                    } else {
                        sendAgreeApplyTip(userID);
                    }
                }
            });
        }

        //发送同意好友申请的提示消息
        private void sendAgreeApplyTip(final Long userId) {
            // The text message carries the sender's display name (nickname, or account when empty)
            // and avatar URL when login info exists. CommonUtils.getAccount(userId) gives the
            // recipient account for both the receipt and the local conversation.
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            if(bean != null) {
                message.setAttribute("userNickname", TextUtils.isEmpty(bean.nickname) ? bean.account : bean.nickname);
                message.setAttribute("extra_msg_field_avatarUrl", bean.userPhoto);
            }
            TextMessageBody txtBody = new TextMessageBody(getString(R.string.agree_friends_apply_tip));

            message.addBody(txtBody);
            message.setReceipt(CommonUtils.getAccount(userId));

            EMConversation conversation = EMChatManager.getInstance().getConversationByType(
                    CommonUtils.getAccount(userId), EMConversation.EMConversationType.Chat);
            // Added to the local one-to-one conversation before sending, so it shows in that
            // chat's history.
            conversation.addMessage(message);
            // All send callbacks are empty, so the result of the send is not reported to the user.
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        }

        /**
         * 拒绝好友请求
         */
        private void refuseInvitation(final Long userID) {
            // Same dialog handling as accept; success shows nothing and only a null or error
            // result shows a toast.
            showSubmitDialog(R.string.please_wait);
            InviteMsgService tInviteMsgService = new InviteMsgService();
            tInviteMsgService.refuseInvite(userID, new CallbackHandler(new Handler()) {
                @Override
                public void callbackOnHandler(com.torvavel.cdservice.http.service.Callback.CallbackInfo<?> callbackInfo) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissSubmitDialog();
                    if (callbackInfo == null || callbackInfo.bError) {
                        ToastUtils.showToast(R.string.action_failure);
                    }
                }
            });
        }

        /**
         * Caches one row's child views so getView does not repeat findViewById on recycled rows.
         */
        private class ViewHolder {
            ImageView avatorIv;
            TextView nickNameTv;
            TextView resultTv;
            TextView reasonTv;
            Button agreeBtn;
            Button ignoreBtn;
            LinearLayout actionContainerLL;
        }
    }
}
