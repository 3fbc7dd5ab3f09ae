/*
 * Forwards every callback to callbackOnHandler by posting it to the given Handler, so subclasses
 * receive results on that Handler's thread. When the handler is null, the result is silently
 * dropped.
 */
package com.torvavel.cdservice.http.service;

import android.os.Handler;

public abstract class CallbackHandler implements Callback{

	private Handler handler;
	
	public CallbackHandler(Handler handler){
		this.handler=handler;
	}

	@Override
	public void callback(final CallbackInfo<?> info) {
		
		if(this.handler!=null){
			this.handler.post(new Runnable() {
				
				@Override
				public void run() {
					callbackOnHandler(info);
				}
			});
		}
	}
	
	/**
	 * 在handler所在线程中回调
	 * @param callbackInfo
	 */
	public abstract void callbackOnHandler( CallbackInfo<?> callbackInfo);
	

}
