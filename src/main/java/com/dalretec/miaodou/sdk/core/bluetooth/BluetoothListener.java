/*
 * Callbacks that MDBluetoothManager's handler uses to report readiness, connection changes,
 * received data, messages and error codes.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import java.io.IOException;

public interface BluetoothListener {

  void onReady();

  void onDeviceReady();

  void onMessage(Object message);

  void onDisconnected();

  void onDataReceived(byte[] data, int size) throws IOException;

  void onError(int errCode);

  void onConnected() throws IOException;

}
