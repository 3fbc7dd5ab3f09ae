/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): base class of message bodies. */
package com.easemob.chat;

/**
 * 消息体的父类。
 */
public abstract class MessageBody {
}
