package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

@SuppressLint("NewApi")
public class CSRUartService extends CSRUartService2 {

  /**
   * Returned to bindService callers. MDBluetoothManager casts it to LocalBinder to reach this
   * service.
   */
  private final IBinder binder = new LocalBinder();

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public class LocalBinder extends Binder {
    public CSRUartService getService() {
      return CSRUartService.this;
    }
  }

}
