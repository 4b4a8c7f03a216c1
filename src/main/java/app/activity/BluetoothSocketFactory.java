/*
 * Creates an RFCOMM client socket for a Bluetooth device, aimed at the service record named by the
 * activity's sppUuid, for code that needs a BluetoothSocketCreator. The mode given at construction
 * picks the socket kind for every call.
 */
package app.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.nortator.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import functions.BluetoothSocketCreator;

import java.io.IOException;

public final class BluetoothSocketFactory implements BluetoothSocketCreator {

    @Override
    public final BluetoothSocket create(BluetoothDevice device) throws IOException {
        MainActivity activity = this.activity;
        // Mode 0 gives a secure socket and any other value an insecure one that needs no
        // authenticated link; either way the socket is returned unconnected.
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(device, "it");
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(activity.sppUuid);
                Intrinsics.checkNotNullExpressionValue(socket, "createRfcommSocketToServiceRecord(...)");
                return socket;
            default:
                Intrinsics.checkNotNullParameter(device, "it");
                BluetoothSocket insecureSocket = device.createInsecureRfcommSocketToServiceRecord(activity.sppUuid);
                Intrinsics.checkNotNullExpressionValue(insecureSocket, "createInsecureRfcommSocketToServiceRecord(...)");
                return insecureSocket;
        }
    }

    public final int mode;

    public final MainActivity activity;

    public BluetoothSocketFactory(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
