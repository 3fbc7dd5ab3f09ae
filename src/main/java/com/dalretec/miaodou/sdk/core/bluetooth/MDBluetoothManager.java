/*
 * Events reach the static listener along two paths. NRFUartReceiver is built over the handler and
 * registered for the NRF and CSR service broadcasts and the adapter and ACL system actions, while
 * BluetoothScanner and BluetoothService receive the same handler. BluetoothHandler maps each
 * msg.what code to a listener callback. For the open-door finish code it instead times the pair's
 * last attempt and rebroadcasts the result as IO_FINISHED_MSG. Service references arrive
 * asynchronously through the two ServiceConnections, so the connect and write methods work only
 * once binding has completed.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.dalretec.miaodou.sdk.common.util.AppConfig;
import com.dalretec.miaodou.sdk.common.util.CommonUtil;
import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorAttempt;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorManager2;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorPair;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorItem;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that binds the NRF and CSR UART services and turns handler messages into
 * BluetoothListener callbacks. Call initBluetooth before scanForKey, startDiscovery, sendBytes or
 * registerStatusReceiver, since they use fields it creates.
 */
public class MDBluetoothManager {

  /**
   * Static so that the static BluetoothHandler can reach it. While it is null, most handler events
   * are dropped or only logged.
   */
  private static BluetoothListener listener;
  private BluetoothService bleTransport;
  private NRFUartService nrfService;
  private CSRUartService csrService;
  private static MDBluetoothManager instance;
  private BluetoothHandler handler;
  private Context context;
  private BluetoothScanner scanner;
  /**
   * Filled by queueWrite and handed whole to nrfService.writePendingData. Only clearPendingWrites
   * empties it.
   */
  private List<byte[]> pendingWrites = new ArrayList<byte[]>();
  /**
   * Android calls these on the main thread once bindService completes. Until then, and after a
   * disconnect or releaseServices, nrfService is null and connectNrf reports -2023.
   */
  protected ServiceConnection nrfConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName classname, IBinder service) {
      Logger.info("MDBluetoothManager", "NFR connection call back, service init");
      nrfService = ((NRFUartService.LocalBinder) service).getService();
      // The boolean from initialize is ignored, so a service without an adapter is still stored
      // and its connect calls fail later.
      nrfService.initialize();
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
      nrfService = null;
    }
  };
  
  protected ServiceConnection csrConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName classname, IBinder service) {
      csrService = ((CSRUartService.LocalBinder) service).getService();
      csrService.initialize();
    }

    @Override
    public void onServiceDisconnected(ComponentName classname) {
      csrService = null;
    }
  };


  private MDBluetoothManager(Context context) {
    this.context = context;
  }

  /**
   * The first caller's context is kept for the life of the instance; later context arguments are
   * ignored.
   */
  public static MDBluetoothManager getInstance(Context context) {
    if (instance == null) {
      instance = new MDBluetoothManager(context);
    }
    return instance;
  }

  /**
   * IO_FINISHED_MSG carries the OpenDoorItem message in "MSG" and msg.arg1 in "NUM".
   */
  private void sendBroadcastMessage(String message, String action, int num) {
    Intent i = new Intent(action);
    i.putExtra("MSG", message);
    i.putExtra("NUM", num);
    context.sendBroadcast(i);
  }

  /**
   * Binding is asynchronous: nrfService stays null until nrfConnection.onServiceConnected runs.
   */
  private void initNrf() {
    Logger.info("MDBluetoothManager", "NRF init begin");
    Intent i = new Intent(context, NRFUartService.class);
    context.bindService(i, nrfConnection, Service.BIND_AUTO_CREATE);
  }
  
  private void initCsr() {
    Intent i = new Intent(context, CSRUartService.class);
    context.bindService(i, csrConnection, Service.BIND_AUTO_CREATE);
  }

  /**
   * NRF actions carry the prefix from AppConfig.getActionPrefix(), so they only match service
   * broadcasts built with the same prefix.
   */
  private IntentFilter buildIntentFilter() {
    final IntentFilter intentFilter = new IntentFilter();

    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
    Logger.info("MDBluetoothManager", AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_CONNECTED");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_DISCONNECTED");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_SERVICES_DISCOVERED");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_BINDING");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_DATA_AVAILABLE");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.DEVICE_DOES_NOT_SUPPORT_UART");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.GATT_SERVICE_ERROR");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_GATT_CONNECTED_FAILED");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_WRITE_DATA_FAILED");
    intentFilter.addAction(AppConfig.getActionPrefix() + ".md.NRF.ACTION_WRITE_DES_DONE");
    
    
    // These four strings must match exactly the actions CSRUartService broadcasts; a change on
    // either side silently stops delivery.
    intentFilter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
    intentFilter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
    intentFilter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
    intentFilter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
    
    intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
 
    // sendBroadcastMessage sends this action, so the manager's own receiver also hears each
    // finished open-door attempt.
    intentFilter.addAction("IO_FINISHED_MSG");
    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);

    return intentFilter;
  }


  public BluetoothService getBleTransport() {
    return bleTransport;
  }

  public void setListener(BluetoothListener listener) {
    this.listener = listener;
  }

  /**
   * The scanner reports through handler, so initBluetooth must have created both.
   */
  public void scanForKey(final MDVirtualKey key) {
    scanner.startKeyScan(handler, key);
  }

  /**
   * An unbound service or an empty address gives onError(-2023) and no attempt. Otherwise the
   * connect result is ignored, and the outcome arrives through the registered broadcasts.
   */
  public void connectNrf(String deviceAddress) {
    Logger.info("MDBluetoothManager", "NRF connect begin " + deviceAddress);
    if (nrfService == null || !CommonUtil.isNotEmpty(deviceAddress)) {
      if (listener != null) {
        listener.onError(-2023);
      }
      Logger.info("MDBluetoothManager", "Did NRF Service had  being added to manifest? ");
    } else {

      Logger.info("MDBluetoothManager", "NRF service.connect");
      nrfService.connect(deviceAddress);
    }
  }
  

  public void connectDevice(String deviceId, final MDVirtualKey matchKey) {
      final OpenDoorPair pair = new OpenDoorPair(deviceId, matchKey);
      // The attempt is recorded on the pair before the checks below, so it is counted even when
      // the pair is not enqueued.
      pair.addAttempt();
      if (matchKey != null && CommonUtil.isNotEmpty(deviceId)) { 
          OpenDoorManager2.getInstance().enqueue(pair);
      } else {
          Log.w("MDBluetoothManager", "No key matched the given device!");
      }
  }


  public void sendBytes(byte[] value) throws IOException {
    bleTransport.write(value);
  }

  /**
   * bleReady is only ever set true here. Scanner, handler and transport are created whether or not
   * BLE exists, but the UART services are bound only when it does.
   */
  public void initBluetooth() {
    Logger.info("MDBluetoothManager", "initBluetooth");
    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      // Use this check to determine whether BLE is supported on the device. Then
      // you can selectively disable BLE-related features.
      MiaodouKeyAgent.bleReady = true;
    }
    scanner = BluetoothScanner.getInstance(context);
    // Handler's no-argument constructor binds to the calling thread's Looper, so this method must
    // run on a thread that has one, such as the main thread.
    handler = new BluetoothHandler(this);
    bleTransport = new BluetoothService(context, handler);
    Logger.info("MDBluetoothManager", "Is ble supported " + MiaodouKeyAgent.bleReady);
    if (MiaodouKeyAgent.bleReady) {
      Logger.info("MDBluetoothManager", "mBLE_enable init begin");
      initNrf();
      initCsr();
    }


  }

  public void connectCsr(String deviceAddress) {
    if (csrService == null || !CommonUtil.isNotEmpty(deviceAddress)) {
      if (listener != null) {
        listener.onError(-2023);
      }
      Log.e("MDBluetoothManager", "Did csrService had being added to manifest?");
    } else {
      Logger.info("MDBluetoothManager", "connectcsr");
      csrService.connect(deviceAddress);
    }
  }
  
  /**
   * Dereferences nrfService directly, so it needs a completed binding.
   */
  public void writeNrf(final byte[] value) {
	  nrfService.writeRxCharacteristic(value);
  }

  /**
   * Stores the array reference itself, so later changes to the caller's array change what
   * sendPendingWrites sends.
   */
  public void queueWrite(final byte[] value) {
    pendingWrites.add(value);
  }

  /**
   * Returns false on hardware with no Bluetooth adapter.
   */
  public boolean isBluetoothEnabled() {
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mBluetoothAdapter != null) {
      return mBluetoothAdapter.isEnabled();
    }
    return false;
  }

  /**
   * Each call builds a new receiver and replaces statusReceiver, so unregisterStatusReceiver
   * removes only the most recent one. From API 33, RECEIVER_NOT_EXPORTED keeps other apps'
   * broadcasts out.
   */
  public void registerStatusReceiver() {
    statusReceiver = new NRFUartReceiver(handler);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(statusReceiver, buildIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(statusReceiver, buildIntentFilter());
    }
  }
  
  private NRFUartReceiver statusReceiver;
  
  /**
   * Like writeNrf, this needs csrService bound.
   */
  public void writeCsr(final byte[] value) {
	   csrService.send(value);
  }

  /**
   * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered. That
   * happens on a repeated call, because statusReceiver is never nulled, and the catch absorbs it.
   */
  public void unregisterStatusReceiver() {
    try {
      if (statusReceiver != null) {
        context.unregisterReceiver(statusReceiver);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing before initBluetooth creates the transport.
   */
  public void startBleTransport() {
    if (bleTransport != null) {
      bleTransport.reset();
    }
  }

  /**
   * Both services keep their GATT clients after disconnect; stopServices releases them.
   */
  public void pauseServices() {
    if (nrfService != null) {
      nrfService.disconnect();
    }
    
    if (csrService!= null) {
      csrService.disconnect();
    }
  }

  public void resumeServices() {
    if(nrfService != null){
      nrfService.reset();
    }
  
    if(csrService != null){
      csrService.disconnect();
    }

  }

  public void stopBleTransport() {
    if (bleTransport != null) {
      bleTransport.stop();
    }
  }

  /**
   * The guard mirrors initBluetooth, which binds only when bleReady is true. Nulling the fields
   * makes later connect calls report -2023 instead of using stopped services.
   */
  public void releaseServices() {
    if (MiaodouKeyAgent.bleReady) {
      context.unbindService(nrfConnection);
      if (nrfService != null) {
        nrfService.stopSelf();
        nrfService = null;
      }
      
      context.unbindService(csrConnection);
      if (csrService != null) {
        csrService.stopSelf();
        csrService = null;
      }
    }
  }

  public void nrfDisconnect() {
    if (nrfService != null) {
      nrfService.disconnect();
    }
  }

  public void enableNrfNotification() {
    if (nrfService != null) {
      nrfService.enableTxNotification();
    }
  }

  public void startDiscovery() {
    scanner.startDiscovery(handler);
  }

  /**
   * close releases the GATT clients, but the services stay bound and their references stay set.
   */
  public void stopServices() {
    if (nrfService != null) {
      nrfService.close();
    }
    if (csrService != null) {
      csrService.close();
    }
  }

  /**
   * Passes the list itself and leaves it intact, so a later call resends the same data unless
   * clearPendingWrites runs in between.
   */
  public void sendPendingWrites() {
    nrfService.writePendingData(pendingWrites);
  }

  public void clearPendingWrites() {
    if (pendingWrites != null) {
      pendingWrites.clear();
    }
  }

  /**
   * Declared static so it holds no hidden reference to the manager. The explicit manager field is
   * used only to send the IO_FINISHED_MSG broadcast.
   */
  public static class BluetoothHandler extends Handler {

    MDBluetoothManager manager;

    public BluetoothHandler(MDBluetoothManager manager) {
      this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
      // msg.what selects the event. For code 1, arg1 carries a sub-state; for codes 2 and 10000,
      // obj is the byte buffer and arg1 the number of valid bytes.
      switch (msg.what) {
        case 1:
          switch (msg.arg1) {
            case 3:
              // An IOException thrown by the listener's onConnected is turned into onError(0) and
              // not rethrown.
              if (listener != null) {
                try {
                  listener.onConnected();
                } catch (IOException e) {
                  listener.onError(0);
                }
              }
              break;
            case 4:
              if (listener != null) {
                Logger.info("MDBluetoothManager", "STATE_NOT_CONNECTED");
                listener.onError(-2004);
              }
              break;
            case 5:
              if (listener != null) {
                listener.onDisconnected();
              }
              break;
          }
          break;
        case 2:
          if (listener == null) {
            return;
          }
          // Only the first readLen bytes of readBuf are meaningful; the listener receives both.
          byte[] readBuf = (byte[]) msg.obj;
          int readLen = msg.arg1;
          try {
            listener.onDataReceived(readBuf, readLen);
          } catch (IOException e) {
            listener.onError(-2017);
          }
          break;
        case 1001:
          if (listener != null) {
            listener.onMessage(msg.obj);
          }
          break;
        case 1002:
          if (listener != null) {
            listener.onDeviceReady();
          }
          break;
        case 9999999: {
          // Handled even with no listener; obj must be an OpenDoorItem, or the cast throws.
          OpenDoorItem item = (OpenDoorItem) msg.obj;
          try {
            // Code 9999998 is the one code not logged as a Bluetooth error.
            if (item.code != 9999998) {
              Logger.info("MDBluetoothManager", "BT error:" + item.code);
            }
            try {
              OpenDoorPair pair = item.getPair();
              OpenDoorAttempt lastAttempt = pair.getLastAttempt();
              // When the pair has no attempt, this line throws. The catch then skips the timing
              // step, but the finally block still sends the broadcast.
              lastAttempt.setAddress(item.getMessage());

              OpenDoorAttempt attempt = item.getPair().getLastAttempt();
              if (attempt != null) {
                long startTime = attempt.getStartTime();
                // getStartTime must come from System.nanoTime for this difference to mean
                // anything; for example, 1,500,000,000 ns elapsed is stored as "1500".
                long elapsedNanos = System.nanoTime() - startTime;
                String elapsedMillis = "" + TimeUnit.MILLISECONDS.convert(elapsedNanos, TimeUnit.NANOSECONDS);
                attempt.setElapsed(elapsedMillis);
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          } finally {
            // 通知其它接收方本次开门流程已结束
            manager.sendBroadcastMessage(item.getMessage(), "IO_FINISHED_MSG", msg.arg1);
          }
          return;
        }
        // Same data delivery as code 2, but here an IOException from the listener becomes
        // onDisconnected instead of onError(-2017).
        case 10000:
          if (listener != null) {
            try {
              listener.onDataReceived((byte[]) msg.obj, msg.arg1);
            } catch (IOException e) {
              listener.onDisconnected();
            }
          }
          break;
        case 10001:
          if (listener != null) {
            try {
              listener.onConnected();
            } catch (IOException e) {
              listener.onError(0);
            }
          }
          break;
        case 10002:
          if (listener != null) {
            Logger.info("MDBluetoothManager", "Listener.disconnected");
            listener.onDisconnected();
          } else {
            Logger.warn("MDBluetoothManager", "No listener");
          }
          break;
        case 10003:
          if (listener != null) {
            Logger.info("MDBluetoothManager", "Not connected because service not found!");
            listener.onError(-2015);
          } else {
            Logger.warn("MDBluetoothManager", "No listener");
          }
          break;
        case 10005:
          if (listener != null) {
            Logger.info("MDBluetoothManager", "Connect failed!");
            listener.onError(-2004);
          } else {
            Logger.warn("MDBluetoothManager", "No listener");
          }
          break;
        case 10006:
          if (listener != null) {
            Logger.info("MDBluetoothManager", "Write failed!");
            listener.onError(-2027);
          } else {
            Logger.warn("MDBluetoothManager", "No listener");
          }
          break;
        case 10007:
          if (listener != null) {
            listener.onReady();
          }
          break;
      }
    }


  }
}
