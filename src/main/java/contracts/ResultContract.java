/*
 * Chooses, by kind, both the intent a ResultLauncher starts and the object handed to its callback.
 */
package contracts;

import android.content.Context;
import android.content.Intent;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import results.ActivityResult;

/**
 * Kind 1 starts the given Intent and gives an ActivityResult of the result code and data. Kind 2
 * starts the zxing scanner for the given ScanOptions and gives its ScanIntentResult.
 */
public final class ResultContract {
    /**
     * Every value other than 2 acts as kind 1.
     */
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    /**
     * input must be ScanOptions for kind 2 and an Intent otherwise, else the cast throws
     * ClassCastException.
     */
    public final Intent createIntent(Context context, Object input) {
        if (kind == 2) {
            return ((ScanOptions) input).createScanIntent(context);
        }
        return (Intent) input;
    }

    public final Object parseResult(int resultCode, Intent data) {
        if (kind == 2) {
            // zxing turns the result code and data into its scan result.
            return ScanIntentResult.parseActivityResult(resultCode, data);
        }
        return new ActivityResult(resultCode, data);
    }
}
