package k;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A ContextThemeWrapper that keeps its theme resource in a. */
public class d_2 extends ContextThemeWrapper {
    public final int a;

    public d_2(Context base, int themeResId) {
        super(base, themeResId);
        this.a = themeResId;
    }
}
