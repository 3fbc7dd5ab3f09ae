/*
 * Runs open-door requests over Bluetooth one at a time. A lazily created singleton starts a single
 * worker thread, and enqueue adds pairs to that worker's queue. The worker takes pairs in arrival
 * order and starts a connection for each through the BLE transport. It then blocks until
 * signalReady is called. Whatever drives the connection must call signalReady once per request;
 * otherwise the worker stays blocked and every later pair waits in the queue.
 */
package com.dalretec.miaodou.sdk.core.bluetooth.opendoor;

import android.content.Context;

import com.dalretec.miaodou.sdk.common.util.Logger;
import com.dalretec.miaodou.sdk.core.bluetooth.MDBluetoothManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OpenDoorManager2 {

    private static final String logTag = "com.dalretec.miaodou.sdk.core.bluetooth.a.d";
    OpenDoorQueue queue = null;

    private static OpenDoorManager2 instance = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each starting its
     * own worker.
     */
    public synchronized static OpenDoorManager2 getInstance() {
        if (instance == null) {
            instance = new OpenDoorManager2();
        }
        return instance;
    }

    private OpenDoorManager2() {
        startWorker();
    }

    private void startWorker() {
        queue = new OpenDoorQueue();
        Thread worker = new Thread(queue, "OpenDoorQueue");
        worker.start();
        Logger.info(logTag, "OpenDoor Queue excute...");
    }

    public void signalReady() {
        queue.signal();
    }

    public void enqueue(OpenDoorPair pair) {
        queue.submit(pair);
    }

    /**
     * Worker that hands queued open-door requests to the Bluetooth manager one at a time.
     */
    private class OpenDoorQueue implements Runnable {

        /**
         * Set by signal and cleared at the start of each request; the wait loop reads it under
         * this object's monitor.
         */
        private volatile boolean ready = false;
        private BlockingQueue<OpenDoorPair> pending;

        private volatile boolean stopped = false;
        private String logTag = OpenDoorQueue.class.getSimpleName();

        public OpenDoorQueue() {
            pending =
                    new LinkedBlockingQueue<OpenDoorPair>();
            Logger.info(logTag, "Open door thread inited...");
        }


        // Starts the request, then blocks until signal() reports it finished
        private void processRequest(OpenDoorPair pair) {
            // Cleared before connecting so that a signal arriving while connect is still running
            // is not lost: the loop below then finds ready already true and does not wait.
            ready = false;
            MDBluetoothManager manager = MDBluetoothManager.getInstance((Context) null);
            manager.getBleTransport().connect(pair.getDevice(), pair);
            synchronized (this) {
                while (!ready) {
                    try {
                        // Interrupts are swallowed here and the loop keeps waiting, so only signal
                        // ends the wait.
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            Logger.info(logTag, "Ready to get next request..");
        }

        public void signal() {
            synchronized (this) {
                ready = true;
                notifyAll();
            }
        }

        public void submit(OpenDoorPair pair) {
            pending.add(pair);
            Logger.info(logTag, "Get new requirement and queue size is  ：" + pending.size());
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (stopped) break;
                    // Blocks while the queue is empty; an interrupt here leaves the loop and ends
                    // the thread.
                    OpenDoorPair pair = pending.take();
                    try {
                        // An exception from one request is printed, and the loop moves on to the
                        // next pair.
                        processRequest(pair);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                Logger.info(
                        logTag,
                        "SMUpServer thread was interrupted.  This occurs when close() is called");
            }
            Logger.info(logTag, "SMUpServer is exiting");
        }

    }
}
