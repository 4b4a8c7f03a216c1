package com.nortator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Test
    public void scannedBarcodeIsPutIntoThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A true return shows the WebView client consumes the hlscan link instead of loading it,
        // and target=qty is kept as the field to fill.
        assertTrue(activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "hlscan://scan?target=qty"));
        assertEquals("qty", activity.scanTarget);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DynamicCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("Scan barcode", scan.getStringExtra("PROMPT_MESSAGE"));
        assertTrue(scan.getBooleanExtra("BEEP_ENABLED", false));
        assertFalse(scan.getBooleanExtra("SCAN_ORIENTATION_LOCKED", true));
        // The capture screen must stay open when started with exactly these extras.
        assertFalse(Robolectric.buildActivity(DynamicCaptureActivity.class, scan).setup().get().isFinishing());

        // The value holds a quote and a backslash: 89'12\34 must appear as 89\'12\\34 inside the
        // single-quoted literal, or the quote would end the JS string early.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "89'12\\34"));
        assertEquals("(function(){\n"
                + "  var el = document.getElementById('qty');\n"
                + "  if(el){ el.value='89\\'12\\\\34'; }\n"
                + "  if(window.onBarcodeScanned){\n"
                + "    window.onBarcodeScanned('89\\'12\\\\34','qty');\n"
                + "  }\n"
                + "})();", shadowOf(activity.webView).getLastEvaluatedJavascript());

        // no target: the sale's code field; a cancel evaluates nothing
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // handleUrl is called statically here, bypassing the WebView client; with no target query
        // the sale_kode field is used.
        MainActivity.handleUrl(second, "hlscan://scan");
        assertEquals("sale_kode", second.scanTarget);
        // A cancelled result with null data only shows the toast, so no JavaScript is evaluated
        // and the last script stays null.
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Scan dibatalkan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second.webView).getLastEvaluatedJavascript());

        // a multi-line code (a contact card) stays one JS string
        MainActivity.handleUrl(second, "hlscan://scan");
        // The CRLF must become the escape sequences \r\n, since a raw line break cannot sit inside
        // a JS string literal.
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "BEGIN:VCARD\r\nN:Ana"));
        assertTrue(shadowOf(second.webView).getLastEvaluatedJavascript().contains("el.value='BEGIN:VCARD\\r\\nN:Ana';"));
    }
}
