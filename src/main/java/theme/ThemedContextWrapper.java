/*
 * Keeps the theme id it was built with, so callers can tell which overlay wrapped a context.
 */
package theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A ContextThemeWrapper that keeps its theme resource in themeResId. */
public class ThemedContextWrapper extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
