/* Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): text message event. */
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    /** 收到文字消息 */
    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
