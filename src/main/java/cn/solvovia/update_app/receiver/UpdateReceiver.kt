/*
 * Reacts to DownloadManager completion broadcasts: it looks up the finished download by its ID
 * and, if its status is successful, turns the stored local URI into a File and hands it to
 * ApkInstaller.install. Errors during lookup or install are printed, and the cursor is always
 * closed.
 */
package cn.solvovia.update_app.receiver

import a.ApkInstaller
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val downloadId: Long

        if (
            intent.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE
            && intent.hasExtra(DownloadManager.EXTRA_DOWNLOAD_ID)
        ){
            // -1 is returned when the extra holds no long, and the check below then skips the
            // broadcast.
            downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (downloadId != -1L) {
                val downloadManagerQuery = DownloadManager.Query()
                // 设置下载ID
                downloadManagerQuery.setFilterById(downloadId)
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val cursor = downloadManager.query(downloadManagerQuery)
                try {
                    // moveToFirst is false when no row matches this ID, so nothing is installed;
                    // failed or paused downloads are skipped too.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        val downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        val apkFile = File(Uri.parse(downloadLocalUri).path)
                        ApkInstaller.install(context, apkFile)
                    }
                } catch (e: Exception) {
                    // The exception is printed and not rethrown, so onReceive returns normally.
                    e.printStackTrace()
                } finally {
                    cursor.close()
                }
            }
        }

    }

}
