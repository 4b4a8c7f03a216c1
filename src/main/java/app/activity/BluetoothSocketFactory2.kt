/*
 * Builds an RFCOMM Bluetooth socket for a device, usable both as a plain function and through
 * BluetoothSocketCreator, which simply delegates to invoke.
 */
package app.activity

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import functions.BluetoothSocketCreator

class BluetoothSocketFactory2 : (BluetoothDevice) -> BluetoothSocket, BluetoothSocketCreator {
    override fun invoke(device: BluetoothDevice): BluetoothSocket {
        // Looks up createRfcommSocket(int) by reflection on the device's runtime class and calls
        // it with 1; any lookup or invocation failure propagates to the caller.
        val socket = device.javaClass
            .getMethod("createRfcommSocket", Integer.TYPE)
            .invoke(device, 1)
        return socket as BluetoothSocket
    }

    override fun create(device: BluetoothDevice): BluetoothSocket = invoke(device)
}
