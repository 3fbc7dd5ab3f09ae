/*
 * Callback contract for call status: call start, incoming call details, status text, call end,
 * ring start.
 */
package cn.lanbebex.anychat;

public abstract interface AnychatServiceBack
{

	public abstract void onCallStart();

	public abstract void onCallEvent(int dwUserId, String userStr, int dwRoomId);

	public abstract void onStatusMessage(String statusStr);
	
	public abstract void onCallEnd();

	public abstract void onRingStart();

}
