package app.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.nortator.app.MainActivity;

import a4.d_2;

import java.io.IOException;

import z3.l_2;

/**
 * Mode 0 creates a secure RFCOMM socket and any other mode an insecure one. Both use
 * activity.sppUuid.
 */
public final class BluetoothSocketFactory implements l_2 {

    @Override
    public final Object b(Object _obj) throws IOException {
        int i = this.mode;
        MainActivity activity = this.activity;
        BluetoothDevice device = (BluetoothDevice) _obj;
        switch (i) {
            case 0:
                int secureState = MainActivity.DEFAULT_STATE;
                d_2.e(device, "it");
                // The socket is only created here, not connected. The caller connects it and
                // handles IOException.
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(activity.sppUuid);
                d_2.d(socket, "createRfcommSocketToServiceRecord(...)");
                return socket;
            default:
                int insecureState = MainActivity.DEFAULT_STATE;
                d_2.e(device, "it");
                BluetoothSocket insecureSocket = device.createInsecureRfcommSocketToServiceRecord(activity.sppUuid);
                d_2.d(insecureSocket, "createInsecureRfcommSocketToServiceRecord(...)");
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
