package app.activity;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.app.MainActivity;

import a4.d_2;

import h4.i_2;

public final class MainWebViewClient extends WebViewClient {

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        MainActivity activity = this.activity;
        // active is cleared on the first committed page, so the WebView fades in to full opacity
        // over 260 ms only once.
        if (activity.active) {
            activity.active = false;
            View web = activity.webView;
            if (web == null) {
                d_2.g("web");
                throw null;
            }
            web.animate().alpha(1.0F).setDuration(260L).start();
            return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        d_2.e(webView, "view");
        d_2.e(request, "request");
        String url = request.getUrl().toString();
        d_2.d(url, "toString(...)");
        return MainActivity.handleUrl(this.activity, url);
    }

    /**
     * For this string overload a null or blank URL returns false and WebView loads it itself.
     * Otherwise handleUrl's result decides, and true cancels the load.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView _view, String url) {
        if (url == null || i_2.j0(url)) {
            return false;
        }
        return MainActivity.handleUrl(this.activity, url);
    }

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }
}
