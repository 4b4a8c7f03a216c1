package app.activity;

import android.content.DialogInterface;

import com.nortator.app.MainActivity;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // kind 0 expects a MainActivity as target. Any other kind expects a FinishTarget and
        // finishes its activity. Any other target type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).finish();
                return;
            default:
                ((FinishTarget) this.target).activity.finish();
        }
    }

    public final int kind;
    public final Object target;

    public FinishClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
