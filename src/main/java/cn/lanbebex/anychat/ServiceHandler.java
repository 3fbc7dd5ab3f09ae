/*
 * Runs AnychatService's push-socket and room-list steps on the handler's looper. Message 1 closes
 * the CallClient, message 4 creates and starts it or re-sends login with the stored username, and
 * message 36 reacts to a room user-list result carried in the bundle's "str" entry. It reads and
 * replaces the service's socketClient and userStr fields directly.
 */
package cn.lanbebex.anychat;

import android.os.Handler;
import android.os.Message;

import cn.lanbebex.push.CallClient;
import cn.lanbebex.utils.PrefsUtil;
import cn.lanbebex.utils.MyToast;
import cn.lanbebex.utils.ServerConfig;
import cn.lanbebex.web.WebService;

final class ServiceHandler extends Handler {
    private AnychatService service;

    ServiceHandler(AnychatService service) {
        this.service = service;
    }

    // Handle messages posted to this Handler
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
            try {
                // The closed flag is set before CMD_STOP; if no client exists, the exception is
                // caught and the field is still nulled, so a repeated message 1 does no harm.
                service.socketClient.closed = true;
                service.socketClient.sendCommand(CallClient.CMD_STOP, 0);
                service.socketClient = null;
            } catch (Exception e) {
                service.socketClient = null;
                e.printStackTrace();
            }
            break;
        }
            case 4: {
                try {
                    // The first message 4 builds the client with the ServerConfig address, port
                    // 55579 and stored credentials, attaching the listener before start. Later
                    // ones only log in again until message 1 or onDestroy clears the field.
                    if (service.socketClient == null) {
                        service.socketClient = new CallClient(ServerConfig.serverAddress, 55579,
                                PrefsUtil.getInstance().getString(service, "username"), service,
                                PrefsUtil.getInstance().getString(service, "password"));
                        service.socketClient.setMessageListener(new ServerMessageCallback(this));
                        service.socketClient.start();
                    } else {
                        service.socketClient.login(PrefsUtil.getInstance().getString(service, "username"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 36: {
                String str = message.getData().getString("str");
                // Any result other than "success" shows the toast matched by exact string, for
                // example "red_error" gives the parse-error text, and then resetCall ends the call
                // attempt.
                if (!str.equals("success")) {
                    if (str.equals("failure_<该房间无用户!>")) {
                        MyToast.show(service, "\u8be5\u623f\u95f4\u65e0\u7528\u6237!");
                    } else if (str.equals("failure_<机器未注册!>")) {
                        MyToast.show(service, "\u673a\u5668\u672a\u6ce8\u518c!");
                    } else if (str.equals("red_error")) {
                        MyToast.show(service, "解析房间数据出错");
                    } else {
                        MyToast.show(service, "获取房间内的用户列表失败");
                    }
                    service.resetCall();
                } else {
                    // 向房间内第一个用户发出socket请求
                    if (WebService.getInstance().getUserList().size() != 0) {
                        try {
                            service.socketClient
                                    .sendCall(WebService.getInstance().getUserList().get(0)
                                                    .getId(),
                                            WebService.getInstance().getUserList().get(0)
                                                    .getTokenCode());
                            service.userStr = WebService.getInstance().getUserList().get(0).getId();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        super.handleMessage(message);
    }
}
