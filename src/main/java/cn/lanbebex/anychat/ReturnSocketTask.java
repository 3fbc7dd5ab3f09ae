/*
 * Closes the service's socket client off the broadcast thread; any exception, including one from a
 * null client, is only printed.
 */
package cn.lanbebex.anychat;

//关闭连接任务
final class ReturnSocketTask implements Runnable
{
	private CommandReceiver receiver;
	ReturnSocketTask(CommandReceiver receiver)
	{
		this.receiver = receiver;
	}
	@Override
	public final void run()
	{
		try
		{
			receiver.service.socketClient.close(1, 10000);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}
}
