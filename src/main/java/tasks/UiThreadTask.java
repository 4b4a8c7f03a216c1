/*
 * Shows a print outcome as a toast chosen by step; Toast.makeText needs a thread with a Looper, so
 * this must run on such a thread, such as the main one.
 */
package tasks;

import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.nortator.app.MainActivity;

/**
 * Step 4 tells that the receipt went to the device in payload, by its name or else its address.
 * Any other step tells the message of the exception in payload.
 */
public final class UiThreadTask implements Runnable {
    public final MainActivity activity;
    public final Object payload;
    /**
     * Only 4 means success; any other value reads payload as an Exception.
     */
    public final int step;

    public UiThreadTask(MainActivity activity, Object payload, int step) {
        this.activity = activity;
        this.payload = payload;
        this.step = step;
    }

    @Override
    public final void run() {
        if (step == 4) {
            final BluetoothDevice device = (BluetoothDevice) payload;
            // getName can be null for a device without a known name, so the address is shown
            // instead.
            final String name = device.getName();
            Toast.makeText(activity, "Struk terkirim ke " + (name == null ? device.getAddress() : name), Toast.LENGTH_SHORT).show();
        } else {
            // Failures use the longer toast; a payload that is not an Exception would throw
            // ClassCastException.
            Toast.makeText(activity, "Gagal cetak: " + ((Exception) payload).getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
