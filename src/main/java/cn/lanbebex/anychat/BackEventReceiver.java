/*
 * Turns broadcasts with the action cn.lanbebex.anychat.back into calls on the AnychatServiceBack
 * given at construction, choosing the method from the TYPE string extra; other actions and unknown
 * TYPE values do nothing.
 */
package cn.lanbebex.anychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BackEventReceiver extends BroadcastReceiver
{
	private AnychatServiceBack callback;
	public BackEventReceiver(AnychatServiceBack callback)
	{
		this.callback = callback;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("cn.lanbebex.anychat.back"))
		{
			String msg = intent.getStringExtra("TYPE");
			// The mapping is not one-to-one by name: StopWaitRing calls onCallStart, LoginFail
			// calls onCallEnd, and missing UserID or ROOMID extras become 0.
			if (msg.equals("StartWaitRing"))
			{
				callback.onRingStart();
			}
			else if (msg.equals("StopWaitRing"))
			{
				callback.onCallStart();
			}
			else if (msg.equals("StartChat"))
			{
				callback.onCallEvent(intent.getIntExtra("UserID", 0), intent.getStringExtra("userStr"),intent.getIntExtra("ROOMID", 0));
			}
			else if (msg.equals("StartAnswer"))
			{
				callback.onStatusMessage(intent.getStringExtra("userStr"));
			}
			else if (msg.equals("LoginFail"))
			{
				callback.onCallEnd();
			}
			
		}
	}
	
}
