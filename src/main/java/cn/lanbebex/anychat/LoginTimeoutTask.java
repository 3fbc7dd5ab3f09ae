/*
 * Fires from CommandReceiver's login timer and resets the call on the receiver's service.
 */
package cn.lanbebex.anychat;

import java.util.TimerTask;

//超时取消任务
final class LoginTimeoutTask extends TimerTask
{
	private CommandReceiver receiver;
	
	LoginTimeoutTask(CommandReceiver receiver)
	{
		this.receiver = receiver;
	}
	@Override
	public final void run()
	{
		receiver.service.resetCall();
	}
}
