/*
 * Stand-in for the AnyChat (佰锐) audio/video SDK core (not served by any registry). There is no
 * media server on the host: Connect reports a failed connection to the base event listener, and
 * calls that need a connection (login, room, call control, text message) answer
 * ERROR_NOT_CONNECTED.
 */
package com.bairuitech.anychat;

public class AnyChatCoreSDK {

    /** 未连接服务器 */
    public static final int ERROR_NOT_CONNECTED = 2;

    private static AnyChatCoreSDK instance;

    private AnyChatBaseEvent baseEvent;
    private AnyChatRecordEvent recordEvent;
    private AnyChatVideoCallEvent videoCallEvent;
    private AnyChatTextMsgEvent textMsgEvent;

    private AnyChatCoreSDK() {
    }

    /**
     * @return 单例
     */
    public static synchronized AnyChatCoreSDK getInstance() {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent event) {
        recordEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
        videoCallEvent = event;
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
        textMsgEvent = event;
    }

    /**
     * 连接服务器：没有可达的服务器，向基础事件监听报告连接失败。
     */
    public int Connect(String serverAddress, int port) {
        if (baseEvent != null) {
            baseEvent.OnAnyChatConnectMessage(false);
        }
        return 0;
    }

    /**
     * 登录：未连接，向基础事件监听报告登录失败。
     */
    public int Login(String userName, String password) {
        if (baseEvent != null) {
            baseEvent.OnAnyChatLoginMessage(-1, ERROR_NOT_CONNECTED);
        }
        return ERROR_NOT_CONNECTED;
    }

    /**
     * 进入房间：未连接，向基础事件监听报告失败。
     */
    public int EnterRoom(int roomId, String password) {
        if (baseEvent != null) {
            baseEvent.OnAnyChatEnterRoomMessage(roomId, ERROR_NOT_CONNECTED);
        }
        return ERROR_NOT_CONNECTED;
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public int VideoCallControl(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
                                String szUserStr) {
        return ERROR_NOT_CONNECTED;
    }

    /**
     * @return 0 表示发送成功
     */
    public int SendTextMessage(int dwUserId, int bSecret, String message) {
        return ERROR_NOT_CONNECTED;
    }
}
