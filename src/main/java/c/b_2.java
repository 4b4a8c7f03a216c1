package c;

import android.content.Intent;

/** An activity result: a is the result code, b the data Intent. */
public final class b_2 {
    public final int a;
    public final Intent b;

    public b_2(int a, Intent b) {
        this.a = a;
        this.b = b;
    }
}
