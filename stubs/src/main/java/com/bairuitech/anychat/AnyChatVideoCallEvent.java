/* Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): video call event. */
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {

    /** 呼叫事件（请求、回复、开始、结束，见 dwEventType） */
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                 String userStr);
}
