/*
 * Handles a choice in the printer picker: stores the chosen device's address and name in the
 * activity's preferences, then starts PrinterConnectTask step 3 on a new thread to connect and
 * print the pending text.
 */
package app.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.nortator.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PrinterPickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface _dialog, int which) {
        // which indexes devices directly, so the list must be in the same order as the dialog's
        // items.
        BluetoothDevice chosen = (BluetoothDevice) this.devices.get(which);
        Intrinsics.checkNotNull(chosen);
        MainActivity activity = this.activity;
        SharedPreferences prefs = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE);
        String chosenAddress = chosen.getAddress();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(activity.printerAddressKey, chosenAddress);
        String chosenName = chosen.getName();
        // apply updates the in-memory preferences before returning, so the thread started below
        // already reads the new address; a null name is stored as an empty string.
        editor.putString(activity.printerNameKey, chosenName == null ? "" : chosenName).apply();
        String label = chosen.getName();
        Toast.makeText(activity, "Printer dipilih: " + (label == null ? chosen.getAddress() : label), Toast.LENGTH_SHORT).show();
        Thread t = new Thread(new PrinterConnectTask(activity, this.text, 3));
        t.start();
    }

    public final List devices;

    public final MainActivity activity;

    public final String text;

    public PrinterPickListener(List devices, MainActivity activity, String text) {
        this.devices = devices;
        this.activity = activity;
        this.text = text;
    }
}
