/*
 * Runs Bluetooth LE scanning as a background service that alternates scan windows with idle
 * intervals and passes start, result and end events to a static list of listeners. On API 21 and
 * later, startBluetoothScanner hands the work to MceBluetoothScanJob; below that it sets the
 * static alive flag and starts this service. onStartCommand then either stops a duplicate or empty
 * instance after one second, or calls startScan. startScan posts a stopScan task after the scan
 * duration, and stopScan calls scheduleNextScan, which posts startScan after the interval, so the
 * cycle repeats until locations or the scanner preference is disabled. The static flags scanning,
 * foreground, alive and instance are shared between the static entry points and the running
 * service, and pendingScannerTask holds the one outstanding step so an overdue step can be
 * re-posted.
 */
package co.ralbevio.mobile.push.sdk.beacons;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import co.ralbevio.mobile.push.sdk.SdkTags;
import co.ralbevio.mobile.push.sdk.location.LocationPreferences;
import co.ralbevio.mobile.push.sdk.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class MceBluetoothScanner extends Service implements SdkTags {

    /**
     * Registry of listeners, holding at most one per concrete class. It is also the lock for the
     * alive double-check in startBluetoothScanner and for replacing the pending task in
     * scheduleNextScan.
     */
    private static final List<BluetoothScannerListener> SCANNER_LISTENERS = new LinkedList<BluetoothScannerListener>();

    private static final String TAG = "@Location.@Bluetooth.@Scanner";

    /**
     * Set only by an instance that actually begins scanning in onStartCommand, and cleared in
     * onDestroy only by that same instance, so a duplicate being destroyed cannot null it.
     */
    private static MceBluetoothScanner instance;

    /**
     * Read at each startScan and scheduleNextScan, so a change takes effect at the next step of
     * the cycle. It chooses the scan mode and whether the foreground or background duration and
     * interval preferences are used.
     */
    private static boolean foreground = false;
    /**
     * True from sendStartScan until the scan stops. It gates sendScanData, and if it is already
     * set when onStartCommand runs, that new start is treated as a utility start.
     */
    private static boolean scanning = false;
    /**
     * Set by startBluetoothScanner before it starts the service. onDestroy clears it for every
     * instance, including one that was started in vain.
     */
    private static boolean alive = false;
    /**
     * Marks an instance that found a scan already running or the scanner disabled, so its
     * onDestroy leaves the shared scanning flag and the LE scan untouched.
     */
    private boolean utilityService = false;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Returns true only when the ScanSettings class loads and the SDK is 21 or higher. Any
     * exception while loading the class leaves the result false, and onCreate then skips creating
     * ScannerCallback.
     */
    private static boolean isNewApi() {
        boolean newApi = false;
        Logger.d(TAG, "Checking is new API: " + Build.VERSION.SDK_INT + " , 21", "Bcn");

        try {
            Class cls = Class.forName("android.bluetooth.le.ScanSettings");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                newApi = true;
            }
        } catch (Exception e) {
        }

        return newApi;
    }

    private ScannerCallback scannerCallback;
    private KitKatScannerCallback kitKatScannerCallback;
    private Handler scannerTasks;

    /**
     * Deduplicates by exact runtime class, not by equals. Each start below API 21 passes a new
     * IBeaconDetector, and only the first one registered is kept.
     */
    public static void addScannerListener(BluetoothScannerListener scannerListener) {
        synchronized (SCANNER_LISTENERS) {
            for (BluetoothScannerListener existingListener : SCANNER_LISTENERS) {
                if (existingListener.getClass().equals(scannerListener.getClass())) {
                    Logger.d(TAG, "Listener class " + scannerListener.getClass() + " already exists - aborting addition", "Bcn");
                    return;
                }
            }
            SCANNER_LISTENERS.add(scannerListener);
        }
    }

    /**
     * Sets scanning before dispatching, so results that arrive as soon as the scan starts already
     * pass the gate in sendScanData. Listeners are called while the registry lock is held.
     */
    static void sendStartScan() {
        Logger.v(TAG, "Bluetooth callback start scan was called");
        scanning = true;
        synchronized (SCANNER_LISTENERS) {
            Logger.v(TAG, "Bluetooth callback start scan is being dispatched", "Bcn");
            for (BluetoothScannerListener listener : SCANNER_LISTENERS) {
                listener.onScanStart();
            }
        }
    }

    /**
     * Clears scanning before dispatching, so results delivered after this point are dropped.
     * completed is true for a timed stop and false for a failed start or a scan failure.
     */
    static void sendStopScan(boolean completed) {
        Logger.v(TAG, "Bluetooth callback stop scan was called " + completed, "Bcn");
        scanning = false;
        synchronized (SCANNER_LISTENERS) {
            Logger.v(TAG, "Bluetooth callback stop scan is being dispatched", "Bcn");
            for (BluetoothScannerListener listener : SCANNER_LISTENERS) {
                listener.onScanEnd(completed);
            }
        }
    }

    /**
     * Results are ignored when no scan is marked as running. The flag is checked before the lock
     * is taken.
     */
    static void sendScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanning) {
            synchronized (SCANNER_LISTENERS) {
                Logger.v(TAG, "Bluetooth callback on scan result is being dispatched", "Bcn");
                for (BluetoothScannerListener listener : SCANNER_LISTENERS) {
                    listener.onNewScanData(device, rssi, scanRecord);
                }
            }
        }
    }

    public static void setForeground(boolean foreground) {
        MceBluetoothScanner.foreground = foreground;
    }

    private static boolean isAlive() {
        return alive;
    }

    /**
     * Below API 21, returns early when the device has no adapter or the scanner preference is off.
     * If the scanner is already alive, it asks the live instance to re-post an overdue task
     * instead of starting again. Any Throwable during startup is logged and swallowed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void startBluetoothScanner(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.d(TAG, "Using new bluetooth scanner", "Bcn");
            MceBluetoothScanJob.initBluetoothScanning(context);
        } else {
            try {
                Logger.d(TAG, "Bluetooth scanner start was called while scanner is (" + (alive ? "alive" : "not alive") + ")", "Bcn");
                final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                Logger.d(TAG, "Bluetooth scanner passed init stage 1", "Bcn");
                final BluetoothAdapter adapter = bluetoothManager.getAdapter();
                Logger.d(TAG, "Bluetooth scanner passed init stage 2", "Bcn");

                if (adapter == null) {
                    Logger.v(TAG, "Can't start bluetooth scanner - bluetooth is not supported", "Bcn");
                    // BT is not supported
                    return;
                }
                Logger.d(TAG, "Bluetooth scanner passed init stage 3: " + IBeaconsPreferences.isBluetoothScannerEnabled(context), "Bcn");

                if (IBeaconsPreferences.isBluetoothScannerEnabled(context)) {
                    if (alive) {
                        Logger.d(TAG, "Bluetooth scanner is already alive - quiting", "Bcn");
                        if (instance != null){
                            Logger.d(TAG, "Verifying last task not in sync", "Bcn");
                            instance.verifyLastTask();
                        } else {
                            Logger.d(TAG, "Last task verified before quiting", "Bcn");
                        }
                        return;
                    } else {
                        synchronized (SCANNER_LISTENERS) {
                            Logger.d(TAG, "Bluetooth scanner is not alive now", "Bcn");
                            // Second check under the lock, so when two callers pass the unlocked
                            // check at once, only one sets alive and goes on to start the service.
                            if (isAlive()) {
                                Logger.d(TAG, "Bluetooth scanner is already alive in sync - quiting", "Bcn");
                                if (instance != null) {
                                    Logger.d(TAG, "Verifying last task in sync", "Bcn");
                                    instance.verifyLastTask();
                                } else {
                                    Logger.d(TAG, "No service instance before quiting", "Bcn");
                                }
                                return;
                            } else {
                                Logger.d(TAG, "Bluetooth scanner is not alive in sync", "Bcn");
                                alive = true;
                            }
                        }
                    }

                    Logger.d(TAG, "Bluetooth scanner passed init stage 4", "Bcn");

                    // Add our own scanner listener
                    MceBluetoothScanner.addScannerListener(new IBeaconDetector(context));

                    Logger.d(TAG, "Starting bluetooth scanner service", "Bcn");

                    final Intent serviceIntent = new Intent();
                    serviceIntent.setClass(context, MceBluetoothScanner.class);
                    try
                    {
                        context.startService(serviceIntent);
                    }
                    catch (Exception e)
                    {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            context.startForegroundService(serviceIntent);
                        }
                    }

                    Logger.d(TAG, "Bluetooth scanner passed init stage 5", "Bcn");
                }
            } catch (Throwable t) {
                Logger.d(TAG, "Error in scanner startup", t, "Bcn");
            }
        }
    }

    /**
     * The Handler is created here, where the Android service lifecycle runs on the main thread, so
     * every scanner task runs there. The KitKat callback is always created; the LE callback is
     * created only when isNewApi returns true.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d(TAG, "Bluetooth scanner service created " + this, "Bcn");
        scannerTasks = new Handler();
        if (isNewApi()) {
            scannerCallback = new ScannerCallback();
        }
        kitKatScannerCallback = new KitKatScannerCallback();
        verifyBluetoothAdapter();

    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        Logger.d(TAG, "Bluetooth scanner service start command [" + this + "]", "Bcn");
        // With no adapter the instance stops itself after 1000 ms and returns START_NOT_STICKY, so
        // the system does not recreate it.
        if (bluetoothAdapter == null) {
            scanning = false;
            scannerTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 1000);
            return START_NOT_STICKY;
        }
        // A start that arrives while a scan is running, or while the scanner preference is off,
        // marks this instance as a utility instance and stops it after 1000 ms. Any instance that
        // is already scanning keeps running.
        if (scanning || !IBeaconsPreferences.isBluetoothScannerEnabled(getApplicationContext())) {
            Logger.d(TAG, "Bluetooth scanner service was started in vane while scanning is " + scanning + " scanner enabled is " + IBeaconsPreferences.isBluetoothScannerEnabled(getApplicationContext()) + " [" + this + "]", "Bcn");
            utilityService = true;
            scannerTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "Stopping void scanner service [" + MceBluetoothScanner.this + "]", "Bcn");
                    stopSelf();
                }
            }, 1000);
            return START_NOT_STICKY;
        }

        instance = this;
        startScan();
        Logger.v(TAG, "Bluetooth scanner service starting scan " + this, "Bcn");

        BeaconsVerifier.startVerifier(getApplicationContext());

        // START_STICKY lets the system recreate the service if it kills it; the recreated instance
        // then goes through onStartCommand again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onDestroy() {
        // Clears alive first, and removes every posted callback, so no pending startScan or
        // stopScan runs on a destroyed instance.
        alive = false;
        Logger.d(TAG, "Bluetooth scanner service destroyed " + alive + ", " + scanning + " [" + this+"]", "Bcn");
        // Only the scanning instance clears scanning and stops its scan on destroy; a duplicate
        // started in vain must not.
        scannerTasks.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        if (!utilityService) {
            scanning = false;
            if (bluetoothAdapter != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scannerCallback);
                    } else {
                        bluetoothAdapter.stopLeScan(kitKatScannerCallback);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "[qamark] Bluetooth disabled during stop operation [" + this + "]", "Bcn");
                }
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
    }

    /**
     * Re-posts the pending scanner task if it is overdue and has not run yet.
     */
    private void verifyLastTask() {
        Logger.d(TAG, "[qamark] Verifying pending scanner task...", "Bcn");
        // Re-posts only a task that has not executed and whose scheduled time, which is the post
        // delay plus 1000 ms of slack, has passed. Because ScannerTask runs its body at most once,
        // a late original and the re-posted copy cannot both act.
        if (pendingScannerTask != null && pendingScannerTask.shouldReRun()){
            Logger.d(TAG, "[qamark] Reactivating pending scanner task... " + pendingScannerTask, "Bcn");
            scannerTasks.post(pendingScannerTask);
        } else {
            Logger.d(TAG, "[qamark] Pending scanner task verified: " + pendingScannerTask, "Bcn");
        }
    }

    /**
     * The most recently posted scan step. It is replaced on every schedule and set to null when
     * locations are disabled.
     */
    private ScannerTask pendingScannerTask;

    /**
     * Stops the whole service if locations are disabled. Otherwise it marks the scan as running,
     * starts it with a mode chosen by foreground, and posts a stopScan(true) task. The scan start
     * is reported to listeners even when Bluetooth turns out to be off and the code jumps straight
     * to scheduling the next scan.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void startScan() {

        if (!LocationPreferences.isEnableLocations(getApplicationContext())) {
            Logger.d(TAG, "[qamark] Location was disabled, quiting...", "Bcn");
            pendingScannerTask = null;
            scanning = false;
            stopSelf();
            return;
        }

        scanning = true;
        sendStartScan();
        Logger.d(TAG, "[qamark] Bluetooth scanner start scan was called [" + this + "]", "Bcn");

        // Gets the adapter again in case onCreate found none.
        if (bluetoothAdapter == null) {
            verifyBluetoothAdapter();
        }

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Logger.d(TAG, "[qamark] Bluetooth scanner service starting scan " + bluetoothAdapter + " [" + this + "]", "Bcn");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings.Builder builder = new ScanSettings.Builder();

                if (MceBluetoothScanner.foreground) {
                    builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                } else {
                    builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                }

                // getBluetoothLeScanner returns null while Bluetooth is off, which shows up here
                // as a NullPointerException. That case reports the availability as not determined,
                // sends an unsuccessful stop and schedules the next start.
                try {
                    bluetoothAdapter.getBluetoothLeScanner().startScan(
                        new LinkedList<ScanFilter>(), builder.build(), scannerCallback
                    );
                    BeaconsAvailabilityTracker.INSTANCE.updateAvailability(getApplicationContext(), true, null);
                } catch (NullPointerException e) {
                    BeaconsAvailabilityTracker.INSTANCE.updateAvailability(getApplicationContext(), false, "not_determined");
                    Logger.d(TAG, "[qamark] Bluetooth disabled during start operation [" + this + "]", "Bcn");
                    sendStopScan(false);
                    scheduleNextScan();
                }
            } else {
                bluetoothAdapter.startLeScan(kitKatScannerCallback);
                BeaconsAvailabilityTracker.INSTANCE.updateAvailability(getApplicationContext(), true, null);
            }

            // The delay is the duration preference plus 1 ms. For example, a foreground duration
            // of 5000 gives a delay of 5001 ms and a scheduledTo of now plus 6001 ms.
            long delay = 1 + (foreground ?
                    IBeaconsPreferences.getBluetoothForegroundScanDuration(getApplicationContext()) :
                    IBeaconsPreferences.getBluetoothBackgroundScanDuration(getApplicationContext()));


            Logger.v(TAG, "[qamark] Bluetooth scanner service stop scan was scheduled in " + delay, "Bcn");
            pendingScannerTask = new ScannerTask(
                    "stopScan", System.currentTimeMillis() + delay + 1000
            ) {
                @Override
                protected void runTask() {
                    Logger.d(TAG, "[qamark] Bluetooth scanner service scheduled stop scan was called [" + MceBluetoothScanner.this + "]", "Bcn");
                    stopScan(true);
                }
            };
            scannerTasks.postDelayed(pendingScannerTask, delay);
        } else {
            // Bluetooth is off or has no adapter, so no scan window runs and the cycle waits one
            // interval before trying again.
            BeaconsAvailabilityTracker.INSTANCE.updateAvailability(getApplicationContext(), false, "bluetooth_off");
            Logger.v(TAG, "Scan can't be done - bluetooth is not enabled. Scheduling next scan", "Bcn");
            scheduleNextScan();
        }
    }

    /**
     * Stops the whole service if locations are disabled. Otherwise listeners are told the scan
     * ended and the LE scan is stopped, but only while Bluetooth is enabled. In every case except
     * disabled locations, the next start is then scheduled.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void stopScan(boolean completed) {

        if (!LocationPreferences.isEnableLocations(getApplicationContext())) {
            Logger.d(TAG, "[qamark] Location was disabled, quiting...", "Bcn");
            pendingScannerTask = null;
            scanning = false;
            stopSelf();
            return;
        }

        Logger.d(TAG, "Bluetooth scanner service stop scan was called [" + this + "]", "Bcn");
        // Re-checks the adapter because on API 21 and later its LE scanner can become null once
        // Bluetooth is switched off.
        verifyBluetoothAdapter();

        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            Logger.d(TAG, "[qamark] Bluetooth scanner service stop scan is required [" + this + "]", "Bcn");
            scanning = false;
            sendStopScan(completed);
            Logger.v(TAG, "Bluetooth scanner service stopping scan [" + this + "]", "Bcn");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Exceptions from stopping the scan are logged and dropped, so scheduleNextScan
                // still runs.
                try {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scannerCallback);
                } catch (Exception e) {
                    Logger.d(TAG, "[qamark] Bluetooth disabled during stop operation [" + this + "]", "Bcn");
                }
            } else {
                try{
                    bluetoothAdapter.stopLeScan(kitKatScannerCallback);
                } catch (Exception e) {
                    Logger.d(TAG, "[qamark] Bluetooth disabled during stop operation [" + this + "]", "Bcn");
                }
            }
        }

        scheduleNextScan();
    }

    /**
     * Posts startScan after the interval preference plus 1 ms, for example 60001 ms for a
     * background interval of 60000. If the scanner preference is off, it clears scanning and stops
     * the service instead, which ends the cycle.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void scheduleNextScan() {
        if (IBeaconsPreferences.isBluetoothScannerEnabled(getApplicationContext())) {
            long delay = 1 + (foreground ?
                    IBeaconsPreferences.getBluetoothForegroundScanInterval(getApplicationContext()) :
                    IBeaconsPreferences.getBluetoothBackgroundScanInterval(getApplicationContext()));

            Logger.d(TAG, "[qamark] Bluetooth scanner service scheduling next scan after " + delay + " [" + MceBluetoothScanner.this + "]", "Bcn");
            synchronized (SCANNER_LISTENERS) {
                pendingScannerTask = new ScannerTask(
                        "startScan", System.currentTimeMillis() + delay + 1000
                ) {
                    @Override
                    protected void runTask() {
                        Logger.d(TAG, "[qamark] Bluetooth scanner service scheduled scan was called [" + MceBluetoothScanner.this + "]", "Bcn");
                        startScan();
                    }
                };
                scannerTasks.postDelayed(pendingScannerTask, delay);
            }
        } else {
            scanning = false;
            stopSelf();
        }
    }

    /**
     * On API 21 and later, fetches the adapter again when it is null or when its LE scanner is
     * null; below that, only when it is null. The result stays null on devices without Bluetooth.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter verifyBluetoothAdapter() {
        BluetoothManager bluetoothManager;
        Logger.v(TAG, "Bluetooth scanner service verifying bluetooth adapter " + Build.VERSION.SDK_INT + " , 21", "Bcn");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bluetoothAdapter == null || bluetoothAdapter.getBluetoothLeScanner() == null) {
                bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                Logger.v(TAG, "Bluetooth scanner service created new adapter " + bluetoothAdapter + " , " + (bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner()), "Bcn");
            } else {
                Logger.v(TAG, "Bluetooth scanner service adapter already exists", "Bcn");
            }
        } else {
            if (bluetoothAdapter == null) {
                bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                Logger.v(TAG, "Bluetooth scanner service created new adapter " + bluetoothAdapter, "Bcn");
            } else {
                Logger.v(TAG, "Bluetooth scanner service adapter already exists", "Bcn");
            }
        }
        return bluetoothAdapter;
    }

    /**
     * A Runnable that runs its body at most once and records when it was due, so verifyLastTask
     * can spot a step that the Handler has not run in time.
     */
    private abstract static class ScannerTask implements Runnable {

        private String name;
        private long scheduledTo;

        private boolean executed;

        public ScannerTask(String name, long scheduledTo) {
            this.name = name;
            this.scheduledTo = scheduledTo;
            this.executed = false;
        }

        @Override
        public synchronized void run() {
            try {
                if (!executed) {
                    runTask();
                    executed = true;
                }
            } catch (Throwable t) {
                Logger.e(TAG, "Scanner task " + name + " failed", t, "Bcn");
            }
        }

        public synchronized boolean shouldReRun() {
            return !executed && scheduledTo < System.currentTimeMillis();
        }

        /**
         * scheduledTo is shown as the milliseconds remaining, which is negative once the task is
         * overdue.
         */
        @Override
        public String toString() {
            return "ScannerTask{" +
                    "name='" + name + '\'' +
                    ", scheduledTo=" + (scheduledTo - System.currentTimeMillis()) +
                    ", executed=" + executed +
                    '}';
        }

        protected abstract void runTask();
    }

    /**
     * Callback for the pre-Lollipop startLeScan API that forwards every result to the listeners
     * through the scanning gate.
     */
    @TargetApi(19)
    private class KitKatScannerCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public synchronized void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger.v(TAG, "Bluetooth callback old on scan result was called", "Bcn");
            sendScanData(device, rssi, scanRecord);
        }
    }

    /**
     * Callback for the API 21 LE scanner that converts each ScanResult into the device, RSSI and
     * raw record bytes that listeners receive.
     */
    @TargetApi(21)
    private class ScannerCallback extends ScanCallback {

        @Override
        @TargetApi(21)
        public void onScanResult(int callbackType, ScanResult result) {
            Logger.v(TAG, "Bluetooth callback on scan result was called", "Bcn");
            super.onScanResult(callbackType, result);
            MceBluetoothScanner.sendScanData(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Batched results are replayed one by one through onScanResult as
            // CALLBACK_TYPE_ALL_MATCHES, so listeners see them the same way as single results.
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.v(TAG, "Bluetooth callback scan failed received: " + errorCode, "Bcn");
            super.onScanFailed(errorCode);
            // A failed scan is treated as an unsuccessful stop, which still schedules the next
            // start through scheduleNextScan.
            stopScan(false);
        }
    }

    /**
     * Implemented by consumers registered with addScannerListener. onScanEnd receives the
     * completed flag, which is true after a timed stop and false after a failure.
     */
    public interface BluetoothScannerListener {

        void onScanStart();

        void onNewScanData(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanEnd(boolean shouldScheduleNext);
    }
}
