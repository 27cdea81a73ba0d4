/*
 * Downloads an APK over HTTP on a worker thread and then opens it for install. update() sets the
 * downloading flag, builds one ongoing notification on the caller's thread, and starts a thread
 * that streams the response into update.apk. Progress changes are posted to the main looper, which
 * redraws the notification. A final main-thread post cancels the notification, clears the flag
 * and, if the copy finished, calls install(), which picks a content or file URI by API level.
 */
package com.app.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads the new APK into the external files dir with a progress notification, then opens it
 * for install. A second call while one download runs is ignored.
 */
object AppUpdate {
    private const val NOTIFY_ID = 1001
    private const val CHANNEL = "app_update"
    /**
     * Set at the start of update() and cleared in the main-thread post that ends each download.
     */
    @Volatile private var downloading = false

    fun update(context: Context, url: String) {
        if (downloading) return
        downloading = true
        val app = context.applicationContext
        val handler = Handler(Looper.getMainLooper())
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(NotificationChannel(CHANNEL,
                app.getString(R.string.android_auto_update_notify_ticker), NotificationManager.IMPORTANCE_LOW))
        val builder = NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(app.getString(R.string.android_auto_update_notify_ticker))
                .setContentTitle(app.getString(R.string.android_auto_update_notify_content))
                .setOngoing(true)
        // Every call reuses the same builder and NOTIFY_ID, so it replaces the shown notification.
        // The max of 100 makes p a percentage.
        val notify = { p: Int ->
            nm.notify(NOTIFY_ID, builder.setProgress(100, p, false)
                    .setContentText(app.getString(R.string.android_auto_update_download_progress, p)).build())
        }
        notify(0)
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files dir is used instead. An earlier update.apk is overwritten.
        val apk = File(app.getExternalFilesDir(null) ?: app.filesDir, "update.apk")
        thread {
            val ok = try {
                val conn = URL(url).openConnection() as HttpURLConnection
                // This is -1 when the server sends no length; progress then stays at 0 until the
                // end.
                val total = conn.contentLength
                conn.inputStream.use { input ->
                    FileOutputStream(apk).use { out ->
                        val buf = ByteArray(8192)
                        var done = 0L
                        var shown = 0
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            done += n
                            // Long arithmetic keeps done * 100 from overflowing. For example,
                            // 1,000,000 of 2,000,000 bytes gives 50.
                            val p = if (total > 0) (done * 100 / total).toInt() else 0
                            // The notification is redrawn only when the whole percent changes: at
                            // most about 100 posts, not one per 8 KB read.
                            if (p != shown) {
                                shown = p
                                handler.post { notify(p) }
                            }
                        }
                    }
                }
                conn.disconnect()
                true
            } catch (e: IOException) {
                false
            }
            // The handler runs posts in order, so this one comes after every progress post and no
            // late notify brings the cancelled notification back.
            handler.post {
                nm.cancel(NOTIFY_ID)
                downloading = false
                if (ok) install(app, apk)
            }
        }
    }

    private fun install(context: Context, apk: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(context, context.packageName + ".update.fileprovider", apk)
        else Uri.fromFile(apk)
        // NEW_TASK is needed to start an activity from the application context. The read grant
        // lets the installer open the content URI.
        context.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
