/*
 * Receives activity results for the web page and answers the activity's keep-on-screen check. In
 * mode 0 it turns a file picker result into the Uri array that the WebView's pending file chooser
 * callback expects; in any other mode it takes a barcode scan result and writes the scanned text
 * into the page by running a small script. shouldKeepOnScreen returns the activity's active flag,
 * which MainWebViewClient clears when the first page is committed.
 */
package app.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.nortator.app.MainActivity;

import com.journeyapps.barcodescanner.ScanIntentResult;

import results.ActivityResult;
import results.ActivityResultCallback;

import splash.KeepOnScreenCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class WebCallbackHandler implements ActivityResultCallback, KeepOnScreenCondition {

    @Override
    public void onActivityResult(Object argument) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The argument must be an ActivityResult here; a different type throws
                // ClassCastException.
                ActivityResult callbackData = (ActivityResult) argument;
                Intrinsics.checkNotNullParameter(callbackData, "res");
                ValueCallback<Uri[]> pendingCallback = activity.fileChooserCallback;
                // The pending callback is taken and cleared first, so it is answered only once and
                // a later chooser starts from null.
                activity.fileChooserCallback = null;
                if (pendingCallback != null) {
                    Uri[] results = null;
                    try {
                        // Any other result code leaves results null, which the page sees as a
                        // cancel.
                        if (callbackData.resultCode == Activity.RESULT_OK) {
                            Intent intent = callbackData.data;
                            if (intent != null) {
                                // Multiple selection arrives as ClipData and is checked before
                                // getData; for example, three picked files give a Uri array of
                                // length three in pick order.
                                if (intent.getClipData() != null) {
                                    ClipData clipData = intent.getClipData();
                                    Intrinsics.checkNotNull(clipData);
                                    results = new Uri[clipData.getItemCount()];
                                    int j = 0;
                                    int n = results.length;
                                    while (j < n) {
                                        Uri itemUri = clipData.getItemAt(j).getUri();
                                        Intrinsics.checkNotNullExpressionValue(itemUri, "getUri(...)");
                                        results[j] = itemUri;
                                        j++;
                                    }
                                } else if (intent.getData() != null) {
                                    Uri data = intent.getData();
                                    Intrinsics.checkNotNull(data);
                                    results = new Uri[]{data};
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Reached even if reading the intent threw, so the page always gets an answer;
                    // null tells it nothing was picked.
                    pendingCallback.onReceiveValue(results);
                }
                return;
            default:
                // Default mode expects a ScanIntentResult; null or empty contents mean the scan
                // was cancelled, and only a toast is shown.
                ScanIntentResult scanResult = (ScanIntentResult) argument;
                String scannedValue = scanResult.getContents();
                if (scannedValue == null || scannedValue.length() == 0) {
                    Toast.makeText(activity, "Scan dibatalkan", Toast.LENGTH_SHORT).show();
                } else {
                    String targetId = activity.scanTarget;
                    // Backslashes are escaped before quotes so the quote escapes are not doubled,
                    // and line breaks become \r and \n escapes so the string stays on one line.
                    // For example, a'b\c becomes a\'b\\c inside the single-quoted JS string.
                    String escaped = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(scannedValue, "\\", "\\\\", false), "'", "\\'", false), "\r", "\\r", false), "\n", "\\n", false);
                    // The element id only gets backslash and quote escapes, which keeps it valid
                    // inside the quoted getElementById argument.
                    String escapedId = StringsKt.replace(StringsKt.replace(targetId, "\\", "\\\\", false), "'", "\\'", false);
                    // The script sets the element's value when the id exists and calls
                    // window.onBarcodeScanned with the value and id when the page defines it;
                    // scanning 5901234 into id qty runs el.value='5901234' and
                    // onBarcodeScanned('5901234','qty').
                    String js = "\n            (function(){\n              var el = document.getElementById('" + escapedId + "');\n              if(el){ el.value='" + escaped + "'; }\n              if(window.onBarcodeScanned){\n                window.onBarcodeScanned('" + escaped + "','" + escapedId + "');\n              }\n            })();\n        ";

                    // split the script into lines
                    List lines = StringsKt.lines(js);

                    // smallest indent among the non-blank lines
                    ArrayList nonBlankLines = new ArrayList<>();
                    // Blank lines are left out so they cannot lower the smallest indent; here the
                    // script's first line is empty and its last holds only spaces.
                    Iterator lineIterator = lines.iterator();
                    while (lineIterator.hasNext()) {
                        Object line = lineIterator.next();
                        if (!StringsKt.isBlank((String) line)) {
                            nonBlankLines.add(line);
                        }
                    }
                    // Each indent counts leading characters that are whitespace or space
                    // separators, and a line with no other character would count its full length.
                    // For this script the lines give 12, 14 or 16.
                    ArrayList indents = new ArrayList<>(nonBlankLines.size());
                    int lineCount = nonBlankLines.size();
                    int k = 0;
                    while (k < lineCount) {
                        Object item = nonBlankLines.get(k);
                        k++;
                        String line = (String) item;
                        int lineLength = line.length();
                        int indent = 0;
                        while (true) {
                            if (indent >= lineLength) {
                                indent = -1;
                                break;
                            }
                            char ch = line.charAt(indent);
                            if (!Character.isWhitespace(ch) && !Character.isSpaceChar(ch)) {
                                break;
                            }
                            indent++;
                        }
                        if (indent == -1) {
                            indent = line.length();
                        }
                        indents.add(Integer.valueOf(indent));
                    }
                    Iterator indentIterator = indents.iterator();
                    Comparable smallest;
                    // With no non-blank lines smallest stays null and the indent to strip falls
                    // back to 0; here it is 12.
                    if (!indentIterator.hasNext()) {
                        smallest = null;
                    } else {
                        smallest = (Comparable) indentIterator.next();
                        while (indentIterator.hasNext()) {
                            Comparable candidate = (Comparable) indentIterator.next();
                            if (smallest.compareTo(candidate) > 0) {
                                smallest = candidate;
                            }
                        }
                    }
                    Integer minIndent = (Integer) smallest;
                    int minIndentValue;
                    if (minIndent != null) {
                        minIndentValue = minIndent;
                    } else {
                        minIndentValue = 0;
                    }

                    // strip the indent and drop blank first and last lines
                    int totalLength = js.length();
                    int lastIndex = lines.size() - 1;
                    ArrayList trimmedLines = new ArrayList<>();
                    int index = 0;
                    for (Object item : lines) {
                        int nextIndex = index + 1;
                        // index only goes negative after integer overflow, past Integer.MAX_VALUE
                        // lines.
                        if (index < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        String line = (String) item;
                        String stripped;
                        // The first and last lines are dropped only when blank; every other line
                        // is kept, blank or not, after losing the common indent.
                        if (index != 0 && index != lastIndex || !StringsKt.isBlank(line)) {
                            if (minIndentValue < 0) {
                                String message = "Requested character count " + minIndentValue + " is less than zero.";
                                throw new IllegalArgumentException(message);
                            }
                            int cut = line.length();
                            // Cutting at most the line's length turns a short blank middle line
                            // into an empty string instead of throwing.
                            if (minIndentValue <= cut) {
                                cut = minIndentValue;
                            }
                            stripped = line.substring(cut);
                        } else {
                            stripped = null;
                        }
                        if (stripped != null) {
                            trimmedLines.add(stripped);
                        }
                        index = nextIndex;
                    }
                    // js.length bounds the result, since stripping only removes characters, and
                    // serves as the builder's initial capacity.
                    StringBuilder joined = new StringBuilder(totalLength);
                    // Lines are joined with a newline and no prefix or suffix; limit -1 means
                    // nothing is truncated, so the ellipsis is never used.
                    CollectionsKt.joinTo(trimmedLines, joined, "\n", "", "", -1, "...", null);
                    String normalized = joined.toString();

                    WebView web = activity.webView;
                    if (web == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                    // The null callback discards whatever the script returns.
                    web.evaluateJavascript(normalized, null);
                }
                return;
        }
    }

    @Override
    public boolean shouldKeepOnScreen() {
        return this.activity.active;
    }

    public final int mode;

    public final MainActivity activity;

    /**
     * mode 0 handles file chooser results; any other value handles scan results.
     */
    public WebCallbackHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
