/*
 * Every field is public and mutable; unset texts and listeners stay null and are passed on as
 * null.
 */
package appcompat;

import android.content.DialogInterface;

/** What a DialogBuilder shows. */
public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    /**
     * Starts true, so back dismisses the dialog unless a caller clears it.
     */
    public boolean cancelable = true;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
}
