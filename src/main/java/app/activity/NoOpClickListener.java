/*
 * Do-nothing dialog button listener, the negative button of an optional update dialog.
 */
package app.activity;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface _dialog, int _which) {
    }

    public NoOpClickListener() {
    }
}
