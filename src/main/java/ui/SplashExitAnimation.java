/*
 * Runs a 300 ms fade to transparent and, when it ends, detaches the view in the way its type
 * needs.
 */
package ui;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

/** Fades the leaving splash view out, then removes it. */
public final class SplashExitAnimation {
    public final void onSplashScreenExit(final View view) {
        view.animate().alpha(0f).setDuration(300L).withEndAction(() -> {
            // From API 31 a platform SplashScreenView is dismissed through its own remove(); any
            // other view is taken off its parent, which is skipped if it is already detached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && view instanceof SplashScreenView) {
                ((SplashScreenView) view).remove();
            } else if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }).start();
    }
}
