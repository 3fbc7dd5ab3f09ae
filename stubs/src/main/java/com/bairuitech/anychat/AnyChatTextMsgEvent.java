/* Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): text message event. Member names follow the shipped, obfuscated SDK. */
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {

    /** 收到文字消息 */
    void a(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
