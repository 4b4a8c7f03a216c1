/*
 * Routes a page's upload request into the activity, parking the callback there and starting the
 * chooser through the activity's launcher.
 */
package app.activity;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortator.app.MainActivity;

/**
 * Keeps the page's file chooser callback in the activity and starts the chooser for a result.
 * WebCallbackHandler mode 0 answers the callback.
 */
public final class PosWebChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public PosWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Stored before launching so that the result handler can find it; a newer request
        // overwrites it.
        activity.fileChooserCallback = filePathCallback;
        activity.fileChooserLauncher.launch(params.createIntent());
        // True tells WebView that the callback will be answered later.
        return true;
    }
}
