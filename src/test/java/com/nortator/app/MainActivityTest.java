/*
 * Drives MainActivity under Robolectric through start-up, the splash and page hand-off, links,
 * back, destroy, file upload and downloads. Results are checked through shadows of the activity,
 * the WebView, toasts and the download manager. A shared answer method plays the page's file
 * chooser callback, recording every answer and counting calls.
 */
package com.nortator.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One-slot array holding the latest answer; null is a valid answer, so the count shows whether
     * an answer came.
     */
    private final Uri[][] answered = new Uri[1][];
    private int answers;

    @Test
    public void startLoadsThePosPageAndAsksForMissingPermissions() {
        // Camera is granted up front, so only the two Bluetooth permissions should be asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("https://pos-host.example/app/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // Expected in this order, in a single request.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pageLinksSplashBackAndDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View content = activity.findViewById(android.R.id.content);

        // the splash holds the first frame until the first page commits, then the page fades in once
        assertTrue(content.getViewTreeObserver().dispatchOnPreDraw());
        // dispatchOnPreDraw just returned true, meaning a listener cancelled the frame; meanwhile
        // the WebView stays fully transparent.
        assertEquals(0f, activity.webView.getAlpha(), 0f);
        activity.webView.getWebViewClient().onPageCommitVisible(activity.webView, "https://pos-host.example/app/");
        // One second of main looper time lets the fade run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The active flag drops once the page has committed.
        assertFalse(activity.active);
        assertEquals(1f, activity.webView.getAlpha(), 0f);
        // False now, because no listener cancels frames any more.
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());

        // links: any URL opens outside; a blank one is loaded by the WebView itself
        assertTrue(activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "mailto:kasir@pos-host.example"));
        // The mailto link leaves as an ACTION_VIEW intent with the URL as its data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("mailto:kasir@pos-host.example", opened.getDataString());
        assertFalse(activity.webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, " "));
        // From here on, startActivity throws when no activity matches the intent, so handleUrl
        // reports the failure as a toast yet still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(MainActivity.handleUrl(activity, "https://pos-host.example/app/help"));
        assertEquals("Tidak bisa membuka link", ShadowToast.getTextOfLatestToast());

        // back goes back in the page while it can, else the activity finishes
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // One goBack call and no finish while the page has history.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // a pending file chooser is answered with null as the activity goes
        activity.fileChooserCallback = this::answer;
        controller.destroy();
        // Exactly one call, and the field is cleared so that nothing answers it twice.
        assertEquals(1, answers);
        assertNull(answered[0]);
        assertNull(activity.fileChooserCallback);
    }

    @Test
    public void fileUploadAnswersThePageWithTheChosenFiles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Minimal params: only createIntent matters to the client, and the rest just satisfies the
        // abstract class.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        Uri first = Uri.parse("content://media/1");
        Uri second = Uri.parse("content://media/2");

        // True means the client took the request; its chooser intent is the next one started for a
        // result.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, this::answer, params));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Intent picked = new Intent();
        // Two URIs in ClipData, as a multi-select picker returns them, must both reach the page in
        // order.
        ClipData clip = ClipData.newRawUri("files", first);
        clip.addItem(new ClipData.Item(second));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{first, second}, answered[0]);
        // The callback is cleared after each answer, so the next request starts fresh.
        assertNull(activity.fileChooserCallback);

        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, this::answer, params);
        // With no ClipData, the single data URI becomes a one-item array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[]{first}, answered[0]);

        activity.webView.getWebChromeClient().onShowFileChooser(activity.webView, this::answer, params);
        // A cancelled pick answers null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answered[0]);
        // One answer per chooser request, three in all.
        assertEquals(3, answers);
    }

    @Test
    public void downloadIsHandedToDownloadManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "https://pos-host.example/app/laporan.pdf";
        // The cookie is set for the download URL, so the request is expected to carry it.
        CookieManager.getInstance().setCookie(url, "sesi=abc");

        // A user agent, no content disposition, a mime type and a length, in the order WebView
        // passes them.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "PosAgent", null, "application/pdf", 100L);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        // The title and description are expected to use the file name taken from the URL.
        assertEquals("laporan.pdf", shadowOf(request).getTitle().toString());
        assertEquals("Mengunduh laporan.pdf", shadowOf(request).getDescription().toString());
        // Headers are expected in this order: the user agent, then the URL's cookies.
        assertEquals("[Pair{User-Agent PosAgent}, Pair{Cookie sesi=abc}]", shadowOf(request).getRequestHeaders().toString());
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        // A toast confirms the start with the same file name.
        assertEquals("Download dimulai: laporan.pdf", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Records the latest answer and counts calls, null answers included.
     */
    private void answer(Uri[] uris) {
        answered[0] = uris;
        answers++;
    }
}
