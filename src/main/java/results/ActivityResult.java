/*
 * Immutable pair made by ResultContract kind 1; data may be null when the activity returned none.
 */
package results;

import android.content.Intent;

/** An activity result: its result code and data Intent. */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
