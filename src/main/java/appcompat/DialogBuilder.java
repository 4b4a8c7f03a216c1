/*
 * Builds a platform AlertDialog from the fields of its DialogParams, which callers fill in before
 * calling create.
 */
package appcompat;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogBuilder {
    public final Context context;
    /**
     * create reads these fields again on each call, so changes made after one dialog affect the
     * next.
     */
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final AlertDialog create() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener);
        // The list is added only when items were given; null items leave a plain message dialog.
        if (params.items != null) {
            builder.setItems(params.items, params.itemsListener);
        }
        return builder.create();
    }
}
