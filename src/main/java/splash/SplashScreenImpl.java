/*
 * install hooks a pre-draw listener on the content view that cancels frames while the condition
 * holds. It then removes itself, lays a splash view over the decor view and hands that view to the
 * exit listener.
 */
package splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ui.SplashExitAnimation;
import ui.SplashViewFactory;

/**
 * The splash screen below API 31: the window's background stays while the keep-on-screen condition
 * holds, as the first frame is held back. Then the exit listener gets the splash_screen_view.
 */
public class SplashScreenImpl {
    public final Activity activity;
    /**
     * Null means no hold: the first frame ends the splash.
     */
    public KeepOnScreenCondition keepOnScreenCondition;
    public SplashExitAnimation exitListener;

    public SplashScreenImpl(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        final View content = activity.findViewById(android.R.id.content);
        // Returning false from onPreDraw cancels that frame, so the window background keeps
        // showing.
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (keepOnScreenCondition != null && keepOnScreenCondition.shouldKeepOnScreen()) {
                    return false;
                }
                // Removed before the exit work, so later frames draw without asking again.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                if (exitListener != null) {
                    final ViewGroup view = new SplashViewFactory(SplashScreenImpl.this).invoke();
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
                    // Added to the decor view first, so the listener animates a view that already
                    // covers the content.
                    exitListener.onSplashScreenExit(view);
                }
                return true;
            }
        });
    }

    /**
     * The listener reads this field on every frame, so it may be set before or after install.
     */
    public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
        keepOnScreenCondition = condition;
    }

    public void setOnExitAnimationListener(SplashExitAnimation listener) {
        exitListener = listener;
    }
}
