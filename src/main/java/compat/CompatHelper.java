/*
 * Static helpers that call the platform permission methods directly and read a boolean theme
 * attribute with a fallback.
 */
package compat;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

public final class CompatHelper {
    private CompatHelper() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** The theme's boolean for attr, else defaultValue. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        final TypedValue value = new TypedValue();
        // Only a resolved value typed as boolean counts; an attribute of any other type returns
        // defaultValue even when its data is nonzero.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            // Any nonzero data reads as true.
            return value.data != 0;
        }
        return defaultValue;
    }
}
