/*
 * Hands WebView download requests to the system DownloadManager, carrying over the browser's user
 * agent and cookies so the server sees the same session. Success or failure is reported to the
 * user with a toast on the given activity.
 */
package app.activity

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import com.nortator.app.MainActivity

class DownloadStarter(val activity: MainActivity) : DownloadListener {

    override fun onDownloadStart(url: String, ua: String?, contentDisp: String?, mime: String?, length: Long) {
        try {
            // Derives the saved name from the URL, Content-Disposition and MIME type; the same
            // name is used for title, description and destination file.
            val fileName = URLUtil.guessFileName(url, contentDisp, mime)
            val req = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mime)
                addRequestHeader("User-Agent", ua ?: "")
                // Cookies are attached only when the WebView holds a non-blank cookie string for
                // this URL.
                CookieManager.getInstance().getCookie(url)?.let {
                    if (it.isNotBlank()) addRequestHeader("Cookie", it)
                }
                setTitle(fileName)
                setDescription("Mengunduh $fileName")
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
                // Writes into the public Downloads folder.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }
            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(req)
            Toast.makeText(activity, "Download dimulai: $fileName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Gagal download: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
