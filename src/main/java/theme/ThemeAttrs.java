/*
 * Static helper that reads a colour theme attribute with a fallback.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeAttrs {
    private ThemeAttrs() {
    }

    /** The theme's colour for attr, else defaultColor. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        final TypedValue value = new TypedValue();
        // Resolved references are followed; only the colour int types count, so an attribute that
        // resolves to anything else returns defaultColor.
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultColor;
    }
}
