/*
 * Keeps the inherited install and hold, but routes the exit through the platform splash screen
 * instead.
 */
package ui;

import android.app.Activity;

import splash.SplashScreenImpl;

/** The splash screen on API 31 and up: the platform's, whose exit goes to the listener. */
public final class SplashScreenV31 extends SplashScreenImpl {
    public SplashScreenV31(Activity activity) {
        super(activity);
    }

    @Override
    public void setOnExitAnimationListener(SplashExitAnimation listener) {
        // getSplashScreen exists only from API 31, and the platform passes the listener its own
        // SplashScreenView.
        activity.getSplashScreen().setOnExitAnimationListener(listener::onSplashScreenExit);
    }
}
