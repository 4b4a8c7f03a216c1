/*
 * A manual check that takes the main activity through resume and prints the loaded URL and any
 * permission request for a person to read.
 */
package com.nortator.app;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app on its host, Robolectric, and prints what the screen holds. Run: mvn -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("webPos loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        // When no request was made this is null, so an empty array is printed.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null
                ? new String[0] : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("permissions asked: " + Arrays.toString(asked));
    }
}
