/*
 * Routes the WebView's link navigation through MainActivity.handleUrl and fades the web view in
 * when the first page is committed. Both shouldOverrideUrlLoading overloads reach the same
 * handler, whose boolean result tells the WebView whether to stop its own load.
 */
package app.activity;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.app.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MainWebViewClient extends WebViewClient {

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        MainActivity activity = this.activity;
        // active is cleared here, so the fade runs once; WebCallbackHandler.shouldKeepOnScreen
        // returns the same flag.
        if (activity.active) {
            activity.active = false;
            View web = activity.webView;
            if (web == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                throw null;
            }
            web.animate().alpha(1.0F).setDuration(260L).start();
            return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        return MainActivity.handleUrl(this.activity, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView _view, String url) {
        // A null or blank URL returns false, letting the WebView load it without the handler.
        if (url == null || StringsKt.isBlank(url)) {
            return false;
        }
        return MainActivity.handleUrl(this.activity, url);
    }

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }
}
