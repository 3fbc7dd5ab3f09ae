/*
 * Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): base events
 * (connection, login, room). Member names follow the shipped, obfuscated SDK.
 */
package com.bairuitech.anychat;

public interface AnyChatBaseEvent {

    /** 连接服务器的结果 */
    void a(boolean bSuccess);

    /** 登录结果，dwErrorCode 为 0 表示成功 */
    void b(int dwUserId, int dwErrorCode);

    /** 进入房间的结果，dwErrorCode 为 0 表示成功 */
    void a(int dwRoomId, int dwErrorCode);

    /** 房间在线人数 */
    void c(int dwUserCount, int dwRoomId);

    /** 用户进入（bEnter 为 true）或离开房间 */
    void a(int dwUserId, boolean bEnter);

    /** 与服务器的连接断开 */
    void a(int dwErrorCode);
}
