/*
 * Hands an APK file to the system installer through a view intent typed as an Android package
 * archive.
 */
package a

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object ApkInstaller {

    fun install(context: Context, apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        // Lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

}
