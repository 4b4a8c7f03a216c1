/*
 * Robolectric tests of receipt printing through hlprint URLs with two paired printers. They cover
 * the permission prompt, printing to a saved printer, the picker that saves a choice, and the
 * return to the picker when a saved printer is missing or refuses to connect. Printing runs off
 * the main thread, so each test polls with waitFor, which also idles the main looper so that
 * posted toasts and dialogs appear.
 */
package com.nortator.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice kasir;
    private BluetoothDevice dapur;
    private MainActivity activity;

    @Before
    public void pairTwoPrinters() {
        // BLUETOOTH_CONNECT is left out, so the first print has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter).setEnabled(true);
        kasir = adapter.getRemoteDevice("00:11:22:33:44:55");
        // Only kasir gets a name; dapur stays unnamed.
        shadowOf(kasir).setName("Kasir 58");
        dapur = adapter.getRemoteDevice("00:11:22:33:44:66");
        // A LinkedHashSet keeps kasir before dapur, which fixes the order of the picker's items.
        Set<BluetoothDevice> paired = new LinkedHashSet<>(List.of(kasir, dapur));
        shadowOf(adapter).setBondedDevices(paired);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void printsToTheSavedPrinterOnceBluetoothIsAllowed() throws Exception {
        // With an address saved, the print should go straight to that printer.
        prefs().edit().putString("printer_addr", kasir.getAddress()).apply();

        // Returns true at once, then toasts and asks for permission rather than printing.
        assertTrue(MainActivity.handleUrl(activity, "hlprint://print?text=Total%3A%2012.000"));
        assertEquals("Izin Bluetooth dibutuhkan untuk cetak", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Request code 100 with a grant resumes the print that was waiting.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_GRANTED});

        waitFor(() -> ShadowToast.showedToast("Struk terkirim ke Kasir 58"));
        // Reads the bytes written to kasir's socket for sppUuid through its shadow's sink.
        InputStream printed = shadowOf(kasir.createRfcommSocketToServiceRecord(activity.sppUuid)).getOutputStreamSink();
        // The query text decodes to "Total: 12.000", which is 13 bytes, followed by five newlines,
        // 18 bytes in all.
        assertEquals("Total: 12.000\n\n\n\n\n", read(printed, 18));

        // The toast text is the same as before, so a rising count marks the end of the second
        // print.
        int shown = ShadowToast.shownToastCount();
        // Host-form URL with percent-encoding and a trailing CRLF; the expected output is "Halo
        // Dunia", 10 bytes, then six newlines, 16 bytes in all.
        MainActivity.handleUrl(activity, "hlprint://Halo%20Dunia\r\n");
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Halo Dunia\n\n\n\n\n\n", read(printed, 16));

        // No text parameter gives the error toast right away.
        MainActivity.handleUrl(activity, "hlprint://print");
        assertEquals("Data struk kosong / format hlprint salah", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerSavesThePickedPrinterAndPrints() throws Exception {
        // Connect is granted and nothing is saved, so the print has to open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        MainActivity.handleUrl(activity, "hlprint://print?text=Total%3A%2012.000");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pilih Printer", shadowOf(picker).getTitle().toString());
        // Each item is a name and an address on two lines; a device without a name shows as
        // Unknown.
        assertArrayEquals(new CharSequence[]{"Kasir 58\n00:11:22:33:44:55", "Unknown\n00:11:22:33:44:66"}, shadowOf(picker).getItems());

        // Item 1 is dapur, the unnamed printer.
        shadowOf(picker).clickOnItem(1);
        assertEquals("Printer dipilih: 00:11:22:33:44:66", ShadowToast.getTextOfLatestToast());
        assertEquals("00:11:22:33:44:66", prefs().getString("printer_addr", null));
        // The missing name is saved as an empty string.
        assertEquals("", prefs().getString("printer_name", null));
        // The print then goes ahead and names the printer by its address.
        waitFor(() -> ShadowToast.showedToast("Struk terkirim ke 00:11:22:33:44:66"));
        // The chosen address is also kept on the activity.
        assertEquals(dapur.getAddress(), activity.printerAddress);
    }

    /** A printer that is off: every socket's connect is refused. */
    @Implements(BluetoothSocket.class)
    public static class RefusedSocket extends ShadowBluetoothSocket {
        @Implementation
        protected void connect() throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusedSocket.class)
    public void printerErrorsLeadBackToThePicker() throws Exception {
        // A denied permission followed by a denied result ends in a toast and no print.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity.handleUrl(activity, "hlprint://print?text=Halo");
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Izin Bluetooth ditolak. Tidak bisa cetak.", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // This address is not among the bonded devices.
        prefs().edit().putString("printer_addr", "00:11:22:33:44:77").apply();
        MainActivity.handleUrl(activity, "hlprint://print?text=Halo");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowToast.showedToast("Printer tersimpan tidak ditemukan. Pilih ulang printer."));
        // Kept so that the next wait can tell a new dialog from this one.
        AlertDialog notPaired = ShadowAlertDialog.getLatestAlertDialog();

        // Bonded, but RefusedSocket makes connect fail.
        prefs().edit().putString("printer_addr", kasir.getAddress()).apply();
        MainActivity.handleUrl(activity, "hlprint://print?text=Halo");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notPaired);
        assertTrue(ShadowToast.showedToast("Gagal konek printer. Pilih ulang printer."));
        assertNotSame(notPaired, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("hl_prefs", 0);
    }

    /**
     * readNBytes blocks until length bytes arrive or the stream ends.
     */
    private static String read(InputStream in, int length) throws IOException {
        return new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }

    /**
     * Up to 300 rounds of 50 ms, about 15 seconds, idling the main looper each round so that
     * posted work runs; on timeout it returns quietly and the next assertion fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
