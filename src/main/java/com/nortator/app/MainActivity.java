package com.nortator.app;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.activity.BluetoothSocketFactory;
import app.activity.BluetoothSocketFactory2;
import app.activity.DownloadStarter;
import app.activity.MainWebViewClient;
import app.activity.PosWebChromeClient;
import app.activity.PrinterConnectTask;
import app.activity.PrinterPickListener;
import app.activity.StartupTask;
import app.activity.WebCallbackHandler;

import appcompat.BaseCompatActivity;
import appcompat.DialogBuilder;
import appcompat.DialogParams;

import compat.CompatHelper;

import contracts.ResultContract;

import functions.BluetoothSocketCreator;

import results.ResultLauncher;

import com.journeyapps.barcodescanner.ScanOptions;

import splash.SplashScreenImpl;

import ui.SplashExitAnimation;
import ui.SplashScreenV31;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainActivity extends BaseCompatActivity {
    public static final int DEFAULT_STATE = 0;

    /**
     * Null on hardware without Bluetooth, since getDefaultAdapter returns null there; the printing
     * paths check for that before use.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Live printer connection: connectDevice sets this socket, printerStream and printerAddress
     * together, and closeConnection nulls all three, so ensurePrinterConnected can read them as
     * one set.
     */
    public BluetoothSocket btSocket;
    public String printerAddress;
    public OutputStream printerStream;
    public final String updateUrl = "https://pos-host.example/app/update.json";
    /**
     * Registered in a field initializer, which runs at construction, so registration happens
     * before the activity starts, as AndroidX result launchers require.
     */
    public final ResultLauncher fileChooserLauncher = registerForActivityResult(new ResultContract(1), new WebCallbackHandler(this, 0));
    /**
     * Receipt text waiting for a Bluetooth permission answer; a second print request before that
     * answer overwrites it, so only the latest text is kept.
     */
    public String pendingPrintText;
    /**
     * One request code serves both the startup permission prompt and the print-time prompt, so
     * onRequestPermissionsResult receives the answers to both.
     */
    public final int permissionRequestCode = 100;
    public final String printerAddressKey = "printer_addr";
    public final String printerNameKey = "printer_name";
    public final String prefsName = "hl_prefs";
    public final ResultLauncher scanLauncher = registerForActivityResult(new ResultContract(2), new WebCallbackHandler(this, 1));
    public final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public final Object streamLock = new Object();
    public boolean skipUpdateCheck;

    public volatile boolean active = true;

    /**
     * Replaced on each launchScanner call from the target query parameter; this is its value until
     * the first scan.
     */
    public String scanTarget = "sale_kode";
    public WebView webView;
    public ValueCallback<Uri[]> fileChooserCallback;

    // Handles a navigation from the WebView; returns false only when the WebView should load the URL itself
    public static final boolean handleUrl(final MainActivity activity, final String url) {
        try {
            // Custom schemes come first: a URL that handleCustomScheme claims never reaches the
            // external-intent branch.
            if (!activity.handleCustomScheme(url)) {
                if (!url.regionMatches(true, 0, "", 0, 0)
                        && !url.regionMatches(true, 0, "mailto:", 0, 7)
                        && !url.regionMatches(true, 0, "whatsapp:", 0, 9)
                        && !url.regionMatches(true, 0, "intent:", 0, 7)) {
                    return false;
                }
                try {
                    // The link goes to another app through ACTION_VIEW; if that fails, the toast
                    // appears but true is still returned, so the WebView does not load it either.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (final Exception e) {
                    Toast.makeText(activity, "Tidak bisa membuka link", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } catch (final Exception e) {
            // Any failure while classifying the URL is shown as a toast and the URL still counts
            // as handled.
            Toast.makeText(activity, "URL tidak valid", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    // ===== Custom scheme handler =====
    public final boolean handleCustomScheme(final String url) {
        try {
            if (url.regionMatches(true, 0, "hlscan://", 0, 9)) {
                launchScanner(url);
                return true;
            }

            if (url.regionMatches(true, 0, "hlprint://", 0, 10)) {
                final String text = parsePrintPayload(url);

                // A blank result covers both an empty payload and a parse failure, because
                // parsePrintPayload returns an empty string for either.
                if (StringsKt.isBlank(text)) {
                    Toast.makeText(this, "Data struk kosong / format hlprint salah", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // ✅ Android 12+ minta izin Bluetooth runtime
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Both permissions are needed; missing either one parks the text and asks for
                    // both, and onRequestPermissionsResult restarts printing once both are
                    // granted.
                    final boolean needConnect = CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
                    final boolean needScan = CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED;
                    if (needConnect || needScan) {
                        pendingPrintText = text; // simpan text untuk diteruskan setelah user klik allow
                        CompatHelper.requestPermissions(
                            this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                            permissionRequestCode
                        );
                        Toast.makeText(this, "Izin Bluetooth dibutuhkan untuk cetak", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                // The print task is started on a new thread, keeping the UI thread free while it
                // runs.
                new Thread(new PrinterConnectTask(this, text, 3)).start();
                return true;
            }

        } catch (final Exception e) {
            Toast.makeText(this, "Format perintah tidak valid", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public final void launchScanner(final String url) {
        // Parse target safely
        final Uri u = Uri.parse(url);
        final String t = u.getQueryParameter("target");
        scanTarget = t == null ? "sale_kode" : t;

        final ScanOptions options = new ScanOptions();
        // Extras passed to the capture screen: a prompt text, a beep on a successful scan and an
        // unlocked orientation.
        options.addExtra("PROMPT_MESSAGE", "Scan barcode");
        options.addExtra("BEEP_ENABLED", Boolean.TRUE);
        options.addExtra("SCAN_ORIENTATION_LOCKED", Boolean.FALSE);
        // The empty DynamicCaptureActivity subclass is the screen launched; its result comes back
        // through scanLauncher.
        options.setCaptureActivity(DynamicCaptureActivity.class);
        scanLauncher.launch(options);
    }

    /**
     * Tries three sources in order and returns the first non-blank one; any exception, such as
     * malformed Base64, makes it return an empty string.
     */
    public static String parsePrintPayload(final String url) {
        try {
            final Uri u = Uri.parse(url);

            // =========================
            // 1) base64 payload
            // =========================
            final String b64 = u.getQueryParameter("");
            if (b64 != null && !StringsKt.isBlank(b64)) {
                // The decoded bytes are read as UTF-8 text; input that is not valid Base64 throws
                // and ends in the catch below.
                final byte[] data = Base64.decode(b64, Base64.DEFAULT);
                return new String(data, StandardCharsets.UTF_8);
            }

            // =========================
            // 2) Legacy support: text param
            // =========================
            final String txt = u.getQueryParameter("text");
            // Uri already percent-decodes query values, so text=Hello%20World yields Hello World.
            if (txt != null && !StringsKt.isBlank(txt)) return txt;

            // =========================
            // 3) Legacy raw format support (hlprint://...)
            // =========================
            String payload = url;
            if (payload.startsWith("hlprint://")) payload = payload.substring(10);

            // A raw payload starting with "print" yields no text
            if (!payload.regionMatches(true, 0, "print", 0, 5)) return URLDecoder.decode(payload, "UTF-8");

        } catch (final Exception ignored) {}

        return "";
    }

    // ===== Bluetooth printing =====

    public final void showPrinterPicker(final String text) {
        // A missing adapter or Bluetooth turned off ends here with a toast, and no dialog is
        // shown.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "Bluetooth belum aktif", Toast.LENGTH_LONG).show();
            return;
        }

        // Only already-paired devices are offered; no discovery is started, so an unpaired printer
        // must be paired in the system settings first.
        final Set<BluetoothDevice> paired = bluetoothAdapter.getBondedDevices();

        // No bonded set means no devices
        final List<BluetoothDevice> devices = ((paired != null) ? new ArrayList<BluetoothDevice>(paired) : Collections.<BluetoothDevice>emptyList());

        if (devices.isEmpty()) {
            Toast.makeText(this, "Belum ada printer yang di-pair. Pair dulu di Bluetooth HP.", Toast.LENGTH_LONG).show();
            return;
        }

        // Build labels: name and address per device
        final List<String> names = new ArrayList<>(devices.size());
        // Labels are built in the same order as devices, so a picked index maps straight to the
        // same position in devices; a null name shows as Unknown above the address.
        for( BluetoothDevice d : devices ){
            String name = d.getName();
            if (name == null) name = "Unknown";
            names.add(name + "\n" + d.getAddress());
        }
        final String[] labels = names.toArray(new String[0]);

        final DialogBuilder builder = new DialogBuilder(this);
        final DialogParams params = builder.params;
        params.title = "Pilih Printer";
        // The listener gets the same device list and the receipt text, so the chosen row and the
        // text reach it together.
        final PrinterPickListener listener = new PrinterPickListener(devices, this, text);
        params.items = labels;
        params.itemsListener = listener;
        params.negativeButtonText = "Batal";
        params.negativeButtonListener = null;
        builder.create().show();
    }

    /**
     * Blocks on sleeps and socket connects, so it belongs off the UI thread; returns true only
     * with a connected socket, a stream and the device address stored.
     */
    public final boolean ensurePrinterConnected(final BluetoothDevice device) {
        final BluetoothAdapter ad = bluetoothAdapter;
        if (ad == null) return false;

        // ---- 0) quick check: already connected? ----
        final BluetoothSocket s = btSocket;
        if (s != null) {
            try {
                // The open socket is reused only when it points at this same device; any other
                // state, or an exception from these checks, falls through to a fresh connect.
                if (s.isConnected() && printerAddress != null && printerStream != null && printerAddress.equals(device.getAddress())) {
                    return true;
                }
            } catch (final Exception ignored) {}
        }

        // ---- always close old before reconnect ----
        closeConnection();

        // cancel discovery
        try { ad.cancelDiscovery(); } catch (final Exception ignored) {}

        // retry the whole flow twice, trying each socket factory in turn
        for (int attempt = 0; attempt < 2; attempt++) {

            if ( connectDevice( ad, device, new BluetoothSocketFactory(this, 0) ) ) return true;

            if ( connectDevice( ad, device, new BluetoothSocketFactory(this, 1) ) ) return true;

            if( connectDevice( ad, device, new BluetoothSocketFactory2() ) ) return true;

            // wait a bit before retry
            try { Thread.sleep(350); } catch (final Exception ignored) {}
        }

        closeConnection();
        return false;
    }

    /**
     * All or nothing: on success btSocket, printerStream and printerAddress are all set; an
     * exception from create, connect or getOutputStream clears all three and returns false.
     */
    public final boolean connectDevice(BluetoothAdapter ad, BluetoothDevice device, BluetoothSocketCreator creator ){
        try {
            // always close old before reconnect
            closeConnection();
            // cancel discovery
            ad.cancelDiscovery();
            // Create socket
            final BluetoothSocket sock = creator.create(device);
            // held at once, so a failed connect closes it below
            btSocket = sock;
            // short pause before connecting
            try { Thread.sleep(150); } catch (final Exception ignored) {}
            // Connect
            sock.connect();
            // success
            printerStream = sock.getOutputStream();
            // The address is stored last, so it is non-null only after the stream was obtained.
            printerAddress = device.getAddress();

            return true;
        } catch (Exception e) {
            closeConnection();
            return false;
        }
    }

    /**
     * Needs the stream from a successful connectDevice; without one it throws
     * IllegalStateException before writing anything.
     */
    public final void writePrintData(final String text) throws IOException {
        final OutputStream os = printerStream;
        if (os == null) throw new IllegalStateException( "OutputStream null" );

        os.write(new byte[]{});
        os.write(new byte[]{});
        os.write(new byte[]{});

        // Normalize output
        final String normalized = text.replace( "\r\n", "\n" );
        // With UTF-8, each character outside ASCII goes to the printer as several bytes.
        os.write( normalized.getBytes( StandardCharsets.UTF_8 ) );
        os.write( "\n\n\n\n\n".getBytes( StandardCharsets.UTF_8 ) );
        os.flush();
    }

    /**
     * Can be called repeatedly: each close has its own try, so a failed stream close still lets
     * the socket close, and all three fields end up null.
     */
    public final void closeConnection() {
        try { if (printerStream != null) printerStream.close(); } catch (final Exception ignored) {}
        try { if (btSocket != null) btSocket.close(); } catch (final Exception ignored) {}
        printerStream = null;
        btSocket = null;
        printerAddress = null;
    }

    // ===== Activity lifecycle =====

    @Override
    public final void onBackPressed() {
        // Back steps through the WebView's history first; only when there is none does the
        // activity handle back normally.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Splash setup runs before super.onCreate, and the page starts loading before permissions are
     * requested, so loading does not wait for the permission prompt.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Core splash screen
        final SplashScreenImpl spscreen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new SplashScreenV31(this) : new SplashScreenImpl(this);
        spscreen.install();
        spscreen.setKeepOnScreenCondition( new WebCallbackHandler(this, 2) );
        spscreen.setOnExitAnimationListener( new SplashExitAnimation() );
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        webView = findViewById(R.id.webPos);

        // The WebView starts fully transparent; nothing in this method raises its alpha again.
        webView.setAlpha(0f);
        final WebSettings s = webView.getSettings();
        // JavaScript, DOM storage and database storage are turned on for the web app; zoom is off
        // and text zoom is pinned at 100 so the system font size does not rescale the page.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportMultipleWindows(false);

        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setSupportZoom(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setTextZoom(100);

        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setMediaPlaybackRequiresUserGesture(false);
        // An HTTPS page may not load HTTP subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setSaveFormData(true);

        // Cookies for session
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView, and flush writes the current cookies
        // to persistent storage.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.flush();

        webView.setWebViewClient( new MainWebViewClient(this) );
        webView.setWebChromeClient( new PosWebChromeClient(this) );
        webView.setDownloadListener( new DownloadStarter(this) );

        webView.loadUrl("https://pos-host.example/app/");

        final List<String> askPerms = new ArrayList<>();
        // Camera and, on Android 12+, Bluetooth are requested together under
        // permissionRequestCode, so this answer also reaches onRequestPermissionsResult; with no
        // pending text nothing prints, but a Bluetooth denial still shows the denial toast.
        if( CompatHelper.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) { askPerms.add( Manifest.permission.CAMERA ); }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) askPerms.add( Manifest.permission.BLUETOOTH_CONNECT );
            if (CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) askPerms.add( Manifest.permission.BLUETOOTH_SCAN );
        }
        if( !askPerms.isEmpty() ) CompatHelper.requestPermissions( this, askPerms.toArray(new String[0]), permissionRequestCode );

        if (skipUpdateCheck) return;

        // The startup task gets its own thread, started only after all UI setup is done.
        new Thread( new StartupTask(this, 0) ).start();
    }

    @Override
    public final void onDestroy() {
        // Closing the printer connection here releases the socket when the activity is destroyed.
        super.onDestroy();
        closeConnection();

        // A WebView file chooser expects one answer; null tells it the choice was cancelled, so
        // the page's file input is not left waiting.
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
        }
        fileChooserCallback = null;
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer is judged by re-checking both Bluetooth permissions, not by grantResults;
        // below Android 12 it always counts as granted.
        if (requestCode == this.permissionRequestCode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED && CompatHelper.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) {
                if (pendingPrintText != null) {
                    // The pending text is cleared before the thread starts, so a later permission
                    // answer cannot print it twice.
                    final String toPrint = pendingPrintText;
                    pendingPrintText = null;
                    new Thread( new PrinterConnectTask(this, toPrint, 3) ).start();
                }
            } else {
                Toast.makeText(this, "Izin Bluetooth ditolak. Tidak bisa cetak.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Cookies are written to storage on every resume so the web session persists; a
            // failure here is ignored.
            CookieManager.getInstance().flush();
        } catch (Exception ignored) {}
    }
}
