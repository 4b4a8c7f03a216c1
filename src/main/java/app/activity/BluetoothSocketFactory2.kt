package app.activity

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

class BluetoothSocketFactory2 : (BluetoothDevice) -> BluetoothSocket {
    override fun invoke(device: BluetoothDevice): BluetoothSocket {
        val socket = device.javaClass
            .getMethod("createRfcommSocket", Integer.TYPE)
            .invoke(device, 1)
        return socket as BluetoothSocket
    }
}
