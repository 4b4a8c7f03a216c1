/*
 * Launchers get request codes in registration order, and onActivityResult maps a returned code
 * back to its launcher, which parses the result and delivers it.
 */
package appcompat;

import android.app.Activity;
import android.content.Intent;

import contracts.ResultContract;

import results.ActivityResultCallback;
import results.ResultLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity whose launchers, registered from field initialisers, start an intent for a result
 * and hand the result, parsed by their contract, to their callback.
 */
public class BaseCompatActivity extends Activity {
    /**
     * Position in this list is the request code; nothing removes entries, so positions stay fixed.
     */
    public final List<ResultLauncher> launchers = new ArrayList<>();

    public final ResultLauncher registerForActivityResult(ResultContract contract, ActivityResultCallback callback) {
        // The size before adding becomes the code: the first registration gets 0, the second 1.
        final ResultLauncher launcher = new ResultLauncher(this, contract, callback, launchers.size());
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes past the list, from other callers of startActivityForResult, get only the super
        // call; with two launchers, code 5 is ignored.
        if (requestCode < launchers.size()) {
            final ResultLauncher launcher = launchers.get(requestCode);
            launcher.callback.onActivityResult(launcher.contract.parseResult(resultCode, data));
        }
    }
}
