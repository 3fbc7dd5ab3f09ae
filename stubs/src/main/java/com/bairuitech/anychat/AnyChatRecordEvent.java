/* Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): recording and snapshot events. */
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {

    /** 录像完成 */
    void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags,
                              int dwParam, String lpUserStr);

    /** 拍照完成 */
    void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam,
                                String lpUserStr);
}
