/*
 * Shows an update dialog for the activity, at most once while skipUpdateCheck stays true. The
 * positive button opens url; for a mandatory update the dialog is not cancelable and its negative
 * button finishes the activity, otherwise the negative button does nothing.
 */
package app.activity;

import com.nortator.app.MainActivity;

import appcompat.DialogBuilder;
import appcompat.DialogParams;

import kotlin.text.StringsKt;

public final class UpdateDialogTask implements Runnable {

    @Override
    public final void run() {
        // Empty-looking values fall back to fixed texts whenever StringsKt.isBlank is true for them.
        String version = this.version;
        String targetVersion = StringsKt.isBlank(version) ? "Versi baru" : version;

        String effectiveNotes = StringsKt.isBlank(notes) ? "Tersedia update terbaru." : notes;

        MainActivity activity = this.activity;
        // The flag is set before the dialog is built, so any later run, even for a different
        // update, returns without showing anything.
        if (activity.skipUpdateCheck) {
            return;
        }
        activity.skipUpdateCheck = true;

        String dialogTitle = "Update Contohapp (" + targetVersion + ")";
        DialogBuilder builder = new DialogBuilder(activity);
        DialogParams alert = builder.params;

        alert.title = dialogTitle;
        alert.message = effectiveNotes;
        alert.cancelable = !mandatory;

        // The same url is opened whether or not the update is mandatory.
        OpenLinkListener openListener = new OpenLinkListener(activity, url);
        alert.positiveButtonText = "Update";
        alert.positiveButtonListener = openListener;

        if (!mandatory) {
            NoOpClickListener laterListener = new NoOpClickListener();
            alert.negativeButtonText = "Nanti";
            alert.negativeButtonListener = laterListener;
        } else {
            // Kind 0 makes the listener call finish on the activity itself.
            FinishClickListener exitListener = new FinishClickListener(0, activity);
            alert.negativeButtonText = "Keluar";
            alert.negativeButtonListener = exitListener;
        }

        builder.create().show();
    }

    public final String version;

    public final String notes;

    public final String url;

    public final boolean mandatory;

    public UpdateDialogTask(MainActivity activity, String version, String notes, String url, boolean mandatory) {
        this.activity = activity;
        this.version = version;
        this.notes = notes;
        this.url = url;
        this.mandatory = mandatory;
    }

    public final MainActivity activity;
}
