/*
 * Stores contact invitation messages through InviteMessageDao, keyed by the sender's user id, and
 * acts on them through the chat SDK. acceptInvite and refuseInvite call the SDK on a new thread,
 * update the stored status, and report bError through Callback. addInviteFromUser first fetches
 * the sender's profile through ContactService. It then replaces any earlier message from that
 * sender with a new invited-state message, including profile fields only when the fetch succeeds.
 * Instances are created with new, but every instance uses the same DAO and ContactService
 * singletons.
 */
package com.torvavel.cdservice.http.service;

import com.easemob.chat.EMChatManager;
import com.torvavel.cdservice.db.bean.InviteMessage;
import com.torvavel.cdservice.db.bean.InviteMessage.InviteMesageStatus;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.db.dao.InviteMessageDao;
import com.torvavel.cdservice.http.ThreadPoolUtils;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class InviteMsgService {
 
	private InviteMessageDao inviteMessageDao=null;
	
	private ContactService contactService=null;
	
	public InviteMsgService(){
		this.inviteMessageDao=InviteMessageDao.getInstance();
		this.contactService=ContactService.getInstance();
	}

	public void saveInviteMessage(InviteMessage message){
		this.inviteMessageDao.save(message);
	}
	/**
	 * 异步加载本地联系人邀请消息
	 * @param listener
	 */
	public void loadInviteMessages(final Callback listener){
		
		// Reads all messages on a ThreadPoolUtils thread, and the listener is called on that same
		// thread.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				Callback.CallbackInfo<InviteMessage> info =new Callback.CallbackInfo<InviteMessage>();
				List<InviteMessage> messageList = inviteMessageDao.getMessages();
				info.bError=false;
				info.mts=messageList;
				if(listener!=null){
					listener.callback(info);
				}
				
			}
		});
		
	}
	
	/**
	 * 删除指定邀请信息
	 * @param userId
	 */
	public void deleteInviteMessage(Long userId){
		inviteMessageDao.deleteByFromUserId(userId);
	}
	/**
	 * 接受添加联系人的邀请，并更新本地的邀请信息
	 * @param userId
	 * @param listener
	 */
	public void acceptInvite(final Long userId,final Callback listener){
		
		// Only bError is set on this result. errorCode and errorMsg stay at their defaults.
		final Callback.CallbackInfo<Void> result =new Callback.CallbackInfo<Void>();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					// The SDK call comes first. If it throws, the stored status is not changed and
					// the listener gets bError true.
					EMChatManager.getInstance().acceptInvitation(CommonUtils.getAccount(userId));
					InviteMessage msg = getInviteMessage(userId);
					// A missing local message does not count as failure, so the listener still
					// gets bError false.
					if(msg != null){
						msg.status = InviteMesageStatus.AGREED;
						saveInviteMessage(msg);
					}
					
					result.bError=false;
					if(listener!=null){
						listener.callback(result);	
					}
					
				} catch (Exception e) {
					result.bError=true;
					if(listener!=null){
						listener.callback(result);	
					}
				}
			}
		}).start();
	}
	/**
	 * 添加邀请信息，并且存到本地
	 * @param userId
	 * @param reason
	 */
	public void addInviteFromUser(final String userId,final String reason){
		List<Long>userIds=new ArrayList<Long>();
		
		// The sender id arrives as a String and is turned into a Long, which is used both for the
		// fetch and as the stored key.
		final Long userid=CommonUtils.toLong(userId);
		userIds.add(userid);
		contactService.fetchUsers(userIds,null ,new IBusinessHandle<List<User>>() {
			
			@Override
			public void onSuccess(List<User> t) {
				String reasonMsg = reason;
				// Any earlier message from this sender is deleted before the new one is saved, so
				// each sender keeps only the latest invitation.
				if(getInviteMessage(userid) != null){
					deleteInviteMessage(userid);
				}
				
				// Only one id was requested, so the first returned user is taken as the sender.
				User user = t.get(0);
				
				InviteMessage msg = new InviteMessage();
				msg.fromUserID =userid;
				msg.reason=reasonMsg;
				msg.status = InviteMesageStatus.BEINVITEED;
				// The timestamp is the time the profile response arrives, in milliseconds.
				msg.time = System.currentTimeMillis();
				msg.fromUserPhoto = user.userPhoto;
				msg.nickname = user.getNickname();
				msg.account = user.getAccount();
				saveInviteMessage(msg);			
				
			}
			
			@Override
			public void onError(Request request, ResponseException exception) {
				// The invite is still kept, without the sender's details.
				if(getInviteMessage(userid) != null){
					deleteInviteMessage(userid);
				}
				InviteMessage msg = new InviteMessage();
				msg.fromUserID =userid;
				msg.reason=reason;
				msg.status = InviteMesageStatus.BEINVITEED;
				msg.time = System.currentTimeMillis();
				saveInviteMessage(msg);
			}
		});

	}
	/**
	 * 批量删除邀请信息
	 * @param userIds
	 */
	public void deleteInviteMessages(List<Long> userIds){
		inviteMessageDao.deleteBatch(userIds);
	}
	
	/**
	 * 获取指定邀请消息
	 * @param userId
	 * @return
	 */
	public InviteMessage getInviteMessage(Long userId){
		return inviteMessageDao.findByFromUserId(userId);
	}
	/**
	 * 拒绝添加联系人的邀请，并更新本地的邀请信息
	 * @param userId
	 * @param listener
	 */
	public void refuseInvite(final Long userId,final Callback listener){
		
		final Callback.CallbackInfo<Void> result =new Callback.CallbackInfo<Void>();
		new Thread(new Runnable(){
			
			public void run() {
				try {
					// Follows the same steps as acceptInvite, except that the stored status
					// becomes REFUSED.
					EMChatManager.getInstance().refuseInvitation(CommonUtils.getAccount(userId));
					InviteMessage inviteMessage = getInviteMessage(userId);
					if(inviteMessage!=null){
						inviteMessage.status=InviteMesageStatus.REFUSED;
						saveInviteMessage(inviteMessage);
					}
					
					result.bError=false;
					
					if(listener!=null){
						listener.callback(result);
					}
					
				} catch (Exception e) {
					result.bError=true;
					if(listener!=null){
						listener.callback(result);
					}
				}
			}
		}).start();
	}
}
