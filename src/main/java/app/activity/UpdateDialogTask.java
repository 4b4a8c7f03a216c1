package app.activity;

import com.nortator.app.MainActivity;

import h4.i_2;

public final class UpdateDialogTask implements Runnable {

    @Override
    public final void run() {
        // Empty-looking values fall back to fixed texts whenever i_2.j0 is true for them.
        int state = MainActivity.DEFAULT_STATE;
        String version = this.version;
        String targetVersion = i_2.j0(version) ? "Versi baru" : version;

        String updateNotes = notes;
        String effectiveNotes = i_2.j0(updateNotes) ? "Tersedia update terbaru." : updateNotes;

        MainActivity activity = this.activity;
        // The flag is set before the dialog is built, so each activity instance shows at most one
        // update dialog even if several results arrive.
        if (activity.skipUpdateCheck) {
            return;
        }
        activity.skipUpdateCheck = true;

        String dialogTitle = "Update Contohapp (" + targetVersion + ")";
        g.f_2 builder = new g.f_2(activity);
        g.b_2 alert = (g.b_2) builder.b;

        alert.d = dialogTitle;
        alert.f = effectiveNotes;
        boolean isMandatory = mandatory;
        alert.k = !isMandatory;

        String updateUrl = url;
        OpenLinkListener openListener = new OpenLinkListener(activity, updateUrl);
        alert.g = "Update";
        alert.h = openListener;

        // An optional update offers "Nanti", which does nothing. A mandatory one offers "Keluar",
        // which finishes the activity.
        if (!isMandatory) {
            NoOpClickListener laterListener = new NoOpClickListener();
            alert.i = "Nanti";
            alert.j = laterListener;
        } else {
            FinishClickListener exitListener = new FinishClickListener(0, activity);
            alert.i = "Keluar";
            alert.j = exitListener;
        }

        builder.a().show();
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
