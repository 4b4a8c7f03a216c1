/*
 * Tests the startup update check against a local HttpServer that answers with whatever JSON
 * updateJson holds at request time. start() points MainActivity's updateUrl at that server before
 * setup, then waits for a new dialog. A newer versionCode shows a dialog whose title, message,
 * cancelability and negative button follow versionName, changelog and force. A version that is not
 * newer, or an apkUrl that is not http, shows nothing.
 */
package com.nortator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import app.activity.StartupTask;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update server can't be had here: update.json is served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    /**
     * Reassigned between checks; the handler reads it on every request, so the next check sees the
     * new reply.
     */
    private String updateJson;

    @Before
    public void serveUpdateJson() throws Exception {
        // Port 0 lets the system pick a free port; start() reads the real one from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = updateJson.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text is
            // not cut short.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // versionCode 5 counts as newer here, while 1 below does not; force false gives a
        // cancelable dialog with a "Nanti" button.
        updateJson = "{\"versionCode\":5,\"versionName\":\"2.0\",\"changelog\":\"Struk lebih rapi\",\"apkUrl\":\"https://pos-host.example/app.apk\",\"force\":false}";
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Contohapp (2.0)", shadowOf(dialog).getTitle().toString());
        assertEquals("Struk lebih rapi", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("Nanti", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button should open apkUrl with ACTION_VIEW; idling the main looper runs the
        // posted click work before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://pos-host.example/app.apk", opened.getDataString());

        // A blank versionName and an empty changelog fall back to default title and message text;
        // force true makes the dialog non-cancelable, and its negative button finishes the
        // activity.
        updateJson = "{\"versionCode\":5,\"versionName\":\" \",\"changelog\":\"\",\"apkUrl\":\"https://pos-host.example/app.apk\",\"force\":true}";
        activity = start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Contohapp (Versi baru)", shadowOf(dialog).getTitle().toString());
        assertEquals("Tersedia update terbaru.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Keluar", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // the installed version, or an apkUrl that is not http: nothing is shown
        ShadowAlertDialog.reset();
        // Cleared so the StartupTask built by hand below performs the check on this activity.
        activity.skipUpdateCheck = false;
        updateJson = "{\"versionCode\":1,\"apkUrl\":\"https://pos-host.example/app.apk\"}";
        // run() executes on the test thread, so both replies are handled before the assertion; the
        // reset before them means any dialog found now would come from these two.
        new StartupTask(activity, 0).run();
        updateJson = "{\"versionCode\":5,\"apkUrl\":\"ftp://pos-host.example/app.apk\"}";
        new StartupTask(activity, 0).run();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private MainActivity start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set on the activity before setup, so the check started during setup asks the local
        // server.
        java.lang.reflect.Field url = MainActivity.class.getField("updateUrl");
        url.setAccessible(true);
        url.set(controller.get(), "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
        // The check finishes asynchronously, so the previous latest dialog is kept and waitFor
        // blocks until a different one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        controller.setup();
        PrintTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return controller.get();
    }
}
