/*
 * Wraps a context in the theme overlay named by materialThemeOverlay in a view's attributes or
 * default style, then reapplies any android:theme or app theme set on the view on top of it. The
 * context comes back unchanged when no overlay is set or the same one is already applied.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nortator.app.R;

import theme.ThemedContextWrapper;

public abstract class ThemeOverlayUtils {
    public static final int[] themeAttrs;
    public static final int[] overlayThemeAttrs;

    static {
        // Order matters: android:theme is read first and the app theme attribute is only a
        // fallback.
        themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
        overlayThemeAttrs = new int[]{R.attr.materialThemeOverlay};
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributes, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray = context.obtainStyledAttributes(attributes, overlayThemeAttrs, defStyleAttr, defStyleRes);
        int overlayRes = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // Skip wrapping when the context is already a ThemedContextWrapper whose themeResId equals
        // this overlay, so repeated calls don't stack wrappers.
        boolean applied = context instanceof ThemedContextWrapper && ((ThemedContextWrapper) context).themeResId == overlayRes;
        if (overlayRes == 0 || applied) {
            return context;
        }

        ThemedContextWrapper wrapper = new ThemedContextWrapper(context, overlayRes);
        TypedArray ta = context.obtainStyledAttributes(attributes, themeAttrs);
        int themeRes = ta.getResourceId(0, 0);
        int fallbackRes = ta.getResourceId(1, 0);
        ta.recycle();
        if (themeRes == 0) {
            themeRes = fallbackRes;
        }
        if (themeRes != 0) {
            // Applied with force true, so this theme's values replace the overlay's where both set
            // an attribute.
            wrapper.getTheme().applyStyle(themeRes, true);
        }

        return wrapper;
    }
}
