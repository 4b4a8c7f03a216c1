/*
 * Reads the elevation-overlay theme values from a context once, at construction, into final
 * fields: whether overlays are enabled, the overlay, accent and surface colors, and the display
 * density. Each theme lookup passes false or 0 as its fallback for a missing attribute.
 */
package elevation;

import android.content.Context;

import com.nortator.app.R;

import compat.CompatHelper;

import theme.ThemeAttrs;

public final class ElevationOverlayConfig {
    public static final int DEFAULT_ELEVATION_DP = (int) Math.round(5.1000000000000005);
    public final int accentColor;
    public final float density;
    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayConfig(Context context) {
        boolean enabled = CompatHelper.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlay = ThemeAttrs.resolveColor(context, R.attr.elevationOverlayColor, 0);
        int accent = ThemeAttrs.resolveColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = ThemeAttrs.resolveColor(context, R.attr.colorSurface, 0);
        // Density is pixels per dp, so at 2.0 a 4 dp elevation spans 8 pixels.
        float displayDensity = context.getResources().getDisplayMetrics().density;
        this.overlayEnabled = enabled;
        this.overlayColor = overlay;
        this.accentColor = accent;
        this.surfaceColor = surface;
        this.density = displayDensity;
    }
}
