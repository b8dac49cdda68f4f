/*
 * Checks under Robolectric that a broadcast for a successful download results in an activity
 * started on the downloaded file's path.
 */
package cn.solvovia.update_app.receiver

import android.app.*
import android.app.DownloadManager.*
import android.content.Intent
import android.net.Uri
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateReceiverTest {

    @Test
    fun installsDownloadedApk() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(DownloadManager::class.java)!!
        val request = Request(Uri.parse("http://localhost/a.apk")).setDestinationUri(Uri.parse("file:///a.apk"))
        val id = manager.enqueue(request)
        // Marks the shadow request successful, so a query on this id reports the download as
        // finished.
        shadowOf(request).setStatus(STATUS_SUCCESSFUL)
        app.sendBroadcast(Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, id))
        // Runs pending main-thread work, so broadcast handling ends before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/a.apk", shadowOf(app).nextStartedActivity.data?.path)
    }

}
