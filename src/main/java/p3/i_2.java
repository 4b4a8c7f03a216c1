package p3;

import android.app.Activity;

public final class i_2 {
    public Activity a;
}
