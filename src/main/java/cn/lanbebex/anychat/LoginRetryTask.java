/*
 * Retries the stored-account login in the background for automatic service starts, flagging
 * loginInProgress while it runs. It tries up to five times, 5 s apart. Success posts handler
 * message 4 to start or re-login the push socket, while an explicit failure or five fruitless
 * tries posts message 1 to close it.
 */
package cn.lanbebex.anychat;

import cn.lanbebex.utils.MyLog;
import cn.lanbebex.utils.PrefsUtil;
import cn.lanbebex.web.WebService;

final class LoginRetryTask implements Runnable {
    private AnychatService service;

    LoginRetryTask(AnychatService service) {
        this.service = service;
    }

    // This is the entry point for a thread.
    @Override
    public final void run() {
        this.service.loginInProgress = true;
        int count = 0;
        while (true) {
            try {
                int result = WebService.getInstance().login(PrefsUtil.getInstance().getString(this.service, "username"),
                        PrefsUtil.getInstance().getString(this.service, "password"),
                        PrefsUtil.getInstance().getString(this.service, "password"), this.service, null);

                // Any other result, or an exception, falls through to another attempt.
                if (result == WebService.LOGIN_SUCCESS) {
                    this.service.handler.sendEmptyMessage(4);
                    break;
                }
                if (result == WebService.LOGIN_FAILED) {
                    MyLog.error("AnychatService",
                            "自动调用启动anychat后台服务，验证失败，关闭socket循环");
                    this.service.handler.sendEmptyMessage(1);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // count is checked after each attempt: attempts run with count 0 to 4 and the loop
            // breaks after the fifth without sleeping, so at most four 5 s waits, about 20 s plus
            // login time.
            if (count == 4) {
                MyLog.error("AnychatService",
                        "自动调用启动anychat后台服务，验证5次密码无果，关闭socket循环");
                this.service.handler.sendEmptyMessage(1);
                break;
            }
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            count += 1;
        }
        // Every exit from the loop is a break, so the flag is cleared on success, failure and
        // giving up alike.
        this.service.loginInProgress = false;
    }
}
