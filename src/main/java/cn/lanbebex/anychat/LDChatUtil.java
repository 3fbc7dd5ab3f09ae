/*
 * Turns the service's "cn.lanbebex.anychat.back" status broadcasts into calls on a caller's
 * AnychatServiceBack, run on the main thread. The constructor wraps the given callback in an
 * adapter in which each method posts the matching call to the main looper. It then hands that
 * adapter to a BackEventReceiver and registers the receiver on the given context. Nothing here
 * unregisters it.
 */
package cn.lanbebex.anychat;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

public class LDChatUtil
{
	private BackEventReceiver receiver;

	public LDChatUtil(Context context, final AnychatServiceBack chatServiceBack)
	{
		if (receiver == null)
		{
			receiver = new BackEventReceiver(new AnychatServiceBack()
			{

				@Override
				public void onStatusMessage(final String str)
				{
					// Each callback gets a fresh main-looper Handler, so the wrapped callback runs
					// on the UI thread whatever thread delivered the broadcast; parameters are
					// final so the Runnable can capture them.
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							chatServiceBack.onStatusMessage(str);
						}
					});
				}

				@Override
				public void onCallStart()
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							chatServiceBack.onCallStart();
						}
					});
				}

				@Override
				public void onCallEnd()
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							chatServiceBack.onCallEnd();
						}
					});
				}

				@Override
				public void onCallEvent(final int dwUserId, final String userStr,final int dwRoomId)
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							chatServiceBack.onCallEvent(dwUserId, userStr, dwRoomId);
						}
					});
				}

				@Override
				public void onRingStart()
				{
					new Handler(Looper.getMainLooper()).post(new Runnable()
					{

						@Override
						public void run()
						{
							chatServiceBack.onRingStart();
						}
					});
				}
			});
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.lanbebex.anychat.back");
			context.registerReceiver(receiver, filter);
		}
	}
}
