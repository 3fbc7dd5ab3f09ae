/*
 * Runs one WebService login on a background thread with the given username, unlock code and
 * password, passing the service as context. The result is ignored and any exception is only
 * logged. loginWithStoredAccount fills both unlock code and password from the stored password.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.web.WebService;

final class LoginTask implements Runnable {
    private AnychatService service;
    private final String username;
    private final String unlockCode;
    private final String password;

    LoginTask(AnychatService service, String username, String unlockCode, String password) {
        this.service = service;
        this.username = username;
        this.unlockCode = unlockCode;
        this.password = password;
    }

    // This is the entry point for a thread.
    @Override
    public final void run() {
        try {
            WebService.getInstance().login(this.username, this.unlockCode,
                    this.password, this.service, null);
        } catch (Exception e) {
            MyLog.error("AnychatService", e.toString());
            e.printStackTrace();
        }
    }
}
