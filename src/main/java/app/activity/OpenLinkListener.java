/*
 * Dialog button listener that opens the stored url in whatever app handles an ACTION_VIEW intent.
 */
package app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nortator.app.MainActivity;

public final class OpenLinkListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface _dialog, int _which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception _err) {
            // Any failure to start the intent, such as no app able to view the URI, is caught and
            // only shown as a short toast.
            Toast.makeText(activity, "Tidak bisa membuka link", Toast.LENGTH_SHORT).show();
        }
    }

    public final MainActivity activity;

    public final String url;

    public OpenLinkListener(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }
}
