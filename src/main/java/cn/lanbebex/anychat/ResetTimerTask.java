/*
 * Timer task that startCall schedules 30 s ahead; when it fires, it runs resetCall on the timer
 * thread.
 */
package cn.lanbebex.anychat;

import java.util.TimerTask;

final class ResetTimerTask extends TimerTask {
    private AnychatService service;

    ResetTimerTask(AnychatService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.resetCall();
    }
}
