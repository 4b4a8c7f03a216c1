/*
 * A plain holder whose one public field callers may reassign freely.
 */
package app.activity;

import android.app.Activity;

/** The activity that FinishClickListener's other kind finishes. */
public final class FinishTarget {
    public Activity activity;
}
