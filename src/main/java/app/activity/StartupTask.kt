/*
 * Runs one of several startup actions chosen by taskId. Task 0 fetches a JSON update manifest from
 * the activity's update URL, compares its version code with the installed one and posts an update
 * dialog to the UI thread when newer. Other ids only show Bluetooth status toasts.
 */
package app.activity

import android.os.Build
import android.widget.Toast
import com.nortator.app.MainActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class StartupTask(val activity: MainActivity, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                try {
                    val url = activity.updateUrl
                    val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                        // Six-second connect and read limits keep a slow server from holding the
                        // check open.
                        connectTimeout = 6000; readTimeout = 6000; requestMethod = "GET"; useCaches = false
                    }
                    // A non-200 reply ends the check silently.
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                        conn.disconnect()
                        return
                    }

                    val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    conn.disconnect()

                    val json = JSONObject(text)
                    // Missing fields fall back to defaults; a missing versionCode gives 0, which
                    // never exceeds a local code of 0 or more.
                    val remoteCode = json.optInt("versionCode", 0)
                    val remoteName = json.optString("versionName", "")
                    val apkUrl = json.optString("apkUrl", "")
                    val changelog = json.optString("changelog", "")
                    val force = json.optBoolean("force", false)

                    val localCode = try {
                        val pi = activity.packageManager.getPackageInfo(
                            activity.packageName, 0
                        )
                        // On API 28+ the long version code is truncated to Int.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt() else pi.versionCode
                    } catch (_: Exception) { 0 }

                    if (remoteCode > localCode && apkUrl.startsWith("http", true)) {
                        activity.runOnUiThread(UpdateDialogTask(activity, remoteName, changelog, apkUrl, force))
                    }
                } catch (_: Exception) {
                }
            }

            // Toasts are shown on whatever thread runs this task.
            1 -> {
                Toast.makeText(activity, "Bluetooth tidak tersedia", Toast.LENGTH_LONG).show()
            }

            else -> {
                Toast.makeText(activity, "Bluetooth belum aktif", Toast.LENGTH_LONG).show()
            }
        }
    }
}
