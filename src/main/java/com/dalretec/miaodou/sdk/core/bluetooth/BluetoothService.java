/*
 * Opens and runs one outgoing Bluetooth RFCOMM link on the serial port profile UUID, and reports
 * each state change to the Handler as what 1. connect() starts a ConnectThread, which opens the
 * socket off the caller's thread. On success it passes the socket to connected(), which starts a
 * ConnectedThread that reads the reply and posts each chunk as what 2. Both threads post a final
 * OpenDoorItem as what 9999999. write() sends bytes only in state 3, and every change to the
 * thread fields happens under the service's lock.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorItem;
import com.dalretec.miaodou.sdk.core.bluetooth.opendoor.OpenDoorPair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothService {

    /**
     * Well-known Serial Port Profile UUID, used by both the secure and the insecure socket factory
     * calls.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * 0 at construction and after stop(), 1 after reset(), 2 while connecting, 3 once connected; 4
     * and 5 are set only briefly before reset() moves to 1.
     */
    private int state;

    public BluetoothService(Context ctx, Handler handler) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        state = 0;
        this.handler = handler;
    }

    /**
     * Each change is posted as what 1 with the new state in arg1 and -1 in arg2, so observers see
     * every step, for example 4 followed by 1 on a failed connect.
     */
    private synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    private void connectionFailed() {
        setState(4);

        reset();
    }

    private void connectionLost() {

        setState(5);


        reset();
    }

    /**
     * Cancelling closes each thread's socket, which makes a blocked connect() or read() in that
     * thread throw and end it.
     */
    public synchronized void reset() {

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(1);

    }

    /**
     * Replaces any threads still held in the fields, then sets state 3, after which write()
     * accepts data.
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, OpenDoorPair config) {

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectedThread = new ConnectedThread(config, socket);
        connectedThread.start();

        setState(3);

    }

    /**
     * A pending ConnectThread is cancelled only while state is 2, while an existing
     * ConnectedThread is always cancelled before the new attempt starts.
     */
    public synchronized void connect(String address, OpenDoorPair config) {

        if (state == 2) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.e("BluetoothService", "get remote device failed");
        }
        connectThread = new ConnectThread(config, device);
        connectThread.start();

        setState(2);
    }

    /**
     * The thread is captured under the lock but written to outside it, so a slow write does not
     * block connect(), reset() or stop().
     */
    public void write(byte[] out) throws IOException {
        ConnectedThread thread;
        synchronized (this) {
            if (state != 3)
                throw new IOException("Device not connected yet");
            thread = connectedThread;
        }
        thread.write(out);
    }

    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(0);
    }


    /**
     * Owns the connected socket; both streams are taken once in the constructor and stay null if
     * getting them throws.
     */
    private class ConnectedThread extends Thread {

        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private OpenDoorPair config;
        /**
         * Running total for one run(), used to tell a failure before any data from a link that
         * ends after a reply.
         */
        private int bytesRead = 0;

        public ConnectedThread(OpenDoorPair config,
                               BluetoothSocket socket) {

            this.config = config;
            this.socket = socket;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            if (socket != null) {
                try {

                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    Log.e("BluetoothService", "temp sockets not created", e);
                }
            }

            this.inputStream = inputStream;
            this.outputStream = outputStream;
        }

        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e("BluetoothService", "close() of connect socket failed", e);
            }

        }
        /**
         * Logs, then rethrows, so the caller of BluetoothService.write() sees the failure.
         */
        public void write(byte[] buffer) throws IOException {
            try {
                outputStream.write(buffer);

            } catch (IOException e) {
                Log.e("BluetoothService", "Exception during write", e);
                throw e;
            }
        }

        @Override
        public void run() {
            final int BUFFER_SIZE = 1024;
            byte[] bytes = new byte[BUFFER_SIZE];
            // Stays 9999998 unless an IOException arrives before any byte has been read, in which
            // case it becomes 1000003.
            int resultCode = 9999998;
            Exception ex = null;
            int count = 0;
            bytesRead = 0;

            try {
                // Keeps reading without closing while the buffer comes back full
                while (true) {
                    count = inputStream.read(bytes);

                    if (count == -1) {
                        throw new IOException("Read -1!");
                    }
                    bytesRead += count;
                    if (count > 0) {
                        // The buffer is reused by the next read, so a copy is posted; arg1 gives
                        // the valid length within the 1024-byte copy.
                        handler.obtainMessage(2, count, -1, bytes.clone()).sendToTarget();
                    }
                    // Only a completely full buffer whose last byte is non-zero counts as partial:
                    // 1024 bytes ending in 0x41 reads again, while 37 bytes, or 1024 ending in 0,
                    // stops the loop.
                    if (count == BUFFER_SIZE && bytes[BUFFER_SIZE - 1] != '\0') {
                        continue;
                    }
                    break;//read没有发生异常，说明正常
                }
            } catch (IOException e) {

                // For example, read() returning -1 at once gives code 1000003 with message "Read
                // -1!"; 10 bytes followed by -1 keeps 9999998 and ex null, so the success text is
                // used.
                if (bytesRead == 0) {
                    resultCode = 1000003;
                    ex = e;
                }

                Log.e("BluetoothService", "disconnected", e);

            } finally {


                // Each close has its own try so that one failing close does not skip the others.
                try {
                    inputStream.close();
                } catch (Exception e1) {

                }

                try {
                    outputStream.close();
                } catch (Exception e1) {

                }

                try {
                    socket.close();
                } catch (Exception e1) {

                }

                try {

                    // While this is still the current link, posts state 5 then 1; its reset()
                    // closes this socket once more.
                    synchronized (BluetoothService.this) {
                        if (connectedThread == this) {
                            connectionLost();
                        }
                    }
                } catch (Exception e2) {
                    Log.e("BluetoothService", "connectionLost", e2);
                }

                // The message is the exception text on failure or the fixed success text
                // otherwise, with the config's device appended when config is present.
                String errStr = " ";

                if (ex != null) {
                    try {
                        errStr = ex.getMessage();
                    } catch (Exception e2) {
                    }
                } else {
                    errStr = "开门正常：";
                }

                if (config != null) {
                    errStr = errStr + "，设备地址：" + config.getDevice();
                }

                OpenDoorItem item = new OpenDoorItem(resultCode, errStr, config);

                // Sent from finally, so the result is posted whether the loop ends by break or by
                // IOException.
                handler.obtainMessage(9999999, resultCode, -1, item).sendToTarget();
            }

        }
    }

    /**
     * The socket is created in the constructor, and run() performs the blocking connect on this
     * thread.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        OpenDoorPair config;
        private BluetoothSocket socket;
        public ConnectThread(OpenDoorPair config, BluetoothDevice device) {
            BluetoothSocket newSocket = null;
            if (device == null) {
                Log.e("BluetoothService", "Device is null");
            }
            this.config = config;
            this.device = device;

            try {
                // BluetoothConfig picks secure, insecure or reflective creation; any creation
                // failure is only logged and leaves socket null, which connectSocket() then
                // reports as a failure.
                if (!BluetoothConfig.useReflectionSocket()) {
                    if (BluetoothConfig.useSecureSocket()) {
                        newSocket = device.createRfcommSocketToServiceRecord(sppUuid);
                    } else {
                        newSocket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
                    }
                } else {
                    try {
                        // Hidden API: insecure RFCOMM socket on channel 6
                        newSocket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocket", new Class[]{Integer.TYPE}).invoke(this.device, new Object[]{Integer.valueOf(6)});
                    } catch (Exception ex) {
                        Log.e("BluetoothService", "createInsecureRfcommSocket failed ");
                    }

                }
            } catch (IOException e) {
                Log.e("BluetoothService", "Socket Type: create() failed", e);
            }
            socket = newSocket;
        }


        @Override
        public void run() {

            Logger.log("BluetoothService","Bond status  "+device.getBondState());

            try {
                connectSocket();
            } catch (Exception ex) {
                Log.e("BluetoothService", "Couldn't establish a Bluetooth connection."+ex);
                // For the current attempt, connectionFailed() posts 4 then 1, and its reset()
                // cancels this thread again.
                // After that, the result is posted as what 9999999 with code 1000000.
                try {
                    cancel();
                    synchronized (BluetoothService.this) {
                        if (connectThread == this) {
                            connectionFailed();
                            connectThread = null;
                        }
                    }
                } catch (Exception e2) {
                    Log.e("BluetoothService", "unable to close() socket during connection failure", e2);
                }
                finally {

                    OpenDoorItem item = new OpenDoorItem(1000000, config.getDevice()+" CONNECT ERR:"+ex.getMessage(), config);

                    handler.obtainMessage(9999999, 1000000, -1, item).sendToTarget();
                }

                return;
            }

            // The field is cleared before connected() because connected() cancels any
            // ConnectThread it finds, which would close the socket just handed over.
            synchronized (BluetoothService.this) {
                connectThread = null;
            }
            connected(socket, device, config);
        }

        private void connectSocket() throws Exception {

            // Any running discovery is stopped before connect(), which blocks until the link is up
            // or throws.
            bluetoothAdapter.cancelDiscovery();

            // Turning a missing socket into an exception sends run() down the failure path, which
            // posts code 1000000.
            if (this.socket==null) {
                throw new Exception("蓝牙设备连接失败");
            }

            this.socket.connect();

            return;
        }


        /**
         * Closing the socket also makes a connect() blocked in run() throw, which ends the
         * attempt.
         */
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }else{

                    Logger.log("BluetoothService","连接未建立，不需要释放");
                }
            } catch (IOException e) {
                Log.e("BluetoothService", "close() of connect socket failed", e);
            }
        }
    }


}
