/*
 * Runs one step of the print flow for the given text, chosen by step. Step 3, which
 * PrinterPickListener starts on a new thread, connects to the saved bonded printer and writes the
 * text while holding the activity's streamLock, and it hands outcomes back to the UI thread by
 * posting a new task. Steps 0 to 2 are such posted tasks: each reopens the printer picker with the
 * same text, steps 1 and 2 after a toast, so the print can be retried once a printer is chosen.
 */
package app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nortator.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import tasks.UiThreadTask;

public final class PrinterConnectTask implements Runnable {

    @Override
    public final void run() {
        int step = this.step;
        MainActivity activity = this.activity;
        String text = this.text;
        switch (step) {
            case 0:
                activity.showPrinterPicker(text);
                return;
            case 1:
                Toast.makeText(activity, "Printer tersimpan tidak ditemukan. Pilih ulang printer.", Toast.LENGTH_LONG).show();
                activity.showPrinterPicker(text);
                return;
            case 2:
                Toast.makeText(activity, "Gagal konek printer. Pilih ulang printer.", Toast.LENGTH_LONG).show();
                activity.showPrinterPicker(text);
                return;
            default:
                // The whole connect-and-write sequence holds streamLock, so two runs of this step
                // cannot overlap.
                synchronized (activity.streamLock) {
                    try {
                        BluetoothAdapter adapter = activity.bluetoothAdapter;
                        if (adapter == null) {
                            // A missing adapter and a disabled adapter are reported through
                            // StartupTask with modes 1 and 2 on the UI thread.
                            activity.runOnUiThread(new StartupTask(activity, 1));
                            return;
                        }
                        if (!adapter.isEnabled()) {
                            activity.runOnUiThread(new StartupTask(activity, 2));
                            return;
                        }

                        SharedPreferences prefs = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE);
                        String savedAddress = prefs.getString(activity.printerAddressKey, null);
                        // With no usable saved printer the picker is shown. The same text goes
                        // along so the print can resume after a choice is made.
                        if (savedAddress == null || StringsKt.isBlank(savedAddress)) {
                            activity.runOnUiThread(new PrinterConnectTask(activity, text, 0));
                            return;
                        }

                        BluetoothDevice device = null;
                        // Only bonded devices are searched, matched on exact address; a saved
                        // printer that is no longer paired leads to step 1.
                        for (BluetoothDevice candidate : adapter.getBondedDevices()) {
                            if (Intrinsics.areEqual(candidate.getAddress(), savedAddress)) {
                                device = candidate;
                                break;
                            }
                        }
                        if (device == null) {
                            activity.runOnUiThread(new PrinterConnectTask(activity, text, 1));
                            return;
                        }

                        // one retry before giving up on the connection
                        boolean connected = activity.ensurePrinterConnected(device);
                        if (!connected) {
                            connected = activity.ensurePrinterConnected(device);
                        }
                        if (!connected) {
                            activity.runOnUiThread(new PrinterConnectTask(activity, text, 2));
                            return;
                        }

                        // A failed write gets one reconnect and one more write; if the reconnect
                        // fails or that write also throws, the exception reaches the outer
                        // handler.
                        try {
                            activity.writePrintData(text);
                        } catch (Exception writeErr) {
                            if (activity.ensurePrinterConnected(device)) {
                                activity.writePrintData(text);
                            } else {
                                throw new Exception("Reconnect gagal");
                            }
                        }
                        // UiThreadTask mode 4 receives the device after a successful write.
                        activity.runOnUiThread(new UiThreadTask(activity, device, 4));
                    } catch (Exception ex) {
                        // Any failure posts UiThreadTask mode 5 with the exception, and the
                        // connection is closed while the lock is still held.
                        activity.runOnUiThread(new UiThreadTask(activity, ex, 5));
                        activity.closeConnection();
                    }
                }
        }
    }

    /**
     * 0 to 2 pick a picker-showing UI step; any other value runs the connection step.
     */
    public final int step;

    public final MainActivity activity;

    public final String text;

    public PrinterConnectTask(MainActivity activity, String text, int step) {
        this.step = step;
        this.activity = activity;
        this.text = text;
    }
}
