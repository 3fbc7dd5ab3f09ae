/*
 * Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): base events
 * (connection, login, room).
 */
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

    /** 连接服务器的结果 */
    void OnAnyChatConnectMessage(boolean bSuccess);

    /** 登录结果，dwErrorCode 为 0 表示成功 */
    void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode);

    /** 进入房间的结果，dwErrorCode 为 0 表示成功 */
    void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode);

    /** 房间在线人数 */
    void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId);

    /** 用户进入（bEnter 为 true）或离开房间 */
    void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter);

    /** 与服务器的连接断开 */
    void OnAnyChatLinkCloseMessage(int dwErrorCode);
}
