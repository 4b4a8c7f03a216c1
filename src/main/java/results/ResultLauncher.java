/*
 * Starts its contract's intent with a fixed request code, so BaseCompatActivity can send the
 * result back to this launcher's callback.
 */
package results;

import android.app.Activity;

import contracts.ResultContract;

public final class ResultLauncher {
    public final Activity activity;
    public final ResultContract contract;
    public final ActivityResultCallback callback;
    public final int requestCode;

    public ResultLauncher(Activity activity, ResultContract contract, ActivityResultCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    public final void launch(Object input) {
        // The contract turns input into the intent, so input's type must match the contract's
        // kind.
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }
}
