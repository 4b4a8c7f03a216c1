/*
 * Lets callers supply how a Bluetooth socket to a given device is made.
 */
package functions;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/** Creates a socket to a device, which the caller then connects. */
public interface BluetoothSocketCreator {
    BluetoothSocket create(BluetoothDevice device) throws IOException;
}
