/*
 * Groups a device address string with the virtual key that opens it and a growing list of
 * attempts. addAttempt appends a new attempt, and getLastAttempt returns the newest one, or null
 * before any has been added.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorPair {
	private String device;
	private MDVirtualKey key;
	private List<OpenDoorAttempt> attempts;

	public OpenDoorPair(String device, MDVirtualKey key) {
		this.device = device;
		this.key = key;
		attempts = new ArrayList<>();
		String timestamp = System.currentTimeMillis() + "";
	}

	public String getDevice(){
		return this.device;
	}

	public void addAttempt() {
		OpenDoorAttempt attempt = new OpenDoorAttempt();
		attempts.add(attempt);
	}

	public OpenDoorAttempt getLastAttempt() {
		if (attempts == null || attempts.size() < 1) {
			return null;
		}
		return attempts.get(attempts.size() - 1);
	}

	@Override
	public String toString() {
		// Needs a non-null key, since it reads keyCode.
		return "OpenDoorPair [device=" + device + ", k=" + key.keyCode + "]";
	}

}
