/*
 * Runs WelcomeActivity's start-up version check against the stub server and checks where it leads.
 * A current version goes to login, or to main when a login is stored. When server.setLatestVersion
 * offers version 21, a DownLoadDialog appears, and a stopped server gives a retry dialog. The
 * forced update downloads a package, shows 100% and asks for the installer. An update without a
 * link, and the retry dialog's negative button, both end the app through System.exit; exitTrapped
 * catches that and records it in exitStatus. Two tests call RuntimeRationale and DownloadUtil
 * directly.
 */
package com.obravik.maint.ui.login

import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.ui.login.view.WelcomeActivity
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.download.DownloadListener
import com.obravik.maint.utils.download.DownloadUtil
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.RuntimeRationale
import com.yanzhenjie.permission.RequestExecutor
import com.obravik.maint.widget.dialog.DownLoadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class WelcomeTest : AppRun() {
    @Test
    fun freshInstallWithCurrentVersionGoesToLogin() {
        val welcome = start(WelcomeActivity::class.java)
        waitUntil("the version check routes on") { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
    }

    @Test
    fun storedLoginGoesToMain() {
        login()
        val welcome = start(WelcomeActivity::class.java)
        waitUntil("the version check routes on") { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
        assertTrue(welcome.isFinishing)
    }

    @Test
    fun forcedUpdateDownloadsWithProgressAndCannotBeSkipped() {
        server.setLatestVersion(21, "修复已知问题", true)
        // Storage is granted beforehand, so no permission request comes between the update tap and
        // the download.
        shadowOf(app).grantPermissions(*PermissionData.Group.STORAGE)
        val welcome = start(WelcomeActivity::class.java)
        val dialog = updateDialog()
        // A forced update hides the cancel button, and the next lines show that back does not
        // close the dialog either.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        tap(dialog.findViewById(R.id.tv_update))
        waitUntil("the installer is asked for") { shadowOf(welcome).peekNextStartedActivity() != null }
        // By the time the installer is asked for, the dialog's progress text must already read
        // 100%.
        assertEquals("100%", dialog.findViewById<TextView>(R.id.tv_progress).text.toString())
        val install = shadowOf(welcome).nextStartedActivity
        // This is the standard MIME type for an Android package file.
        assertEquals("application/vnd.android.package-archive", install.type)
        // the installer's content:// address names the file downloaded to external storage
        val apk = File(Environment.getExternalStorageDirectory(), "Download/" + install.data!!.lastPathSegment)
        // The saved file must hold what the server serves for version 21, not just have the right
        // name.
        assertTrue(apk.readText().startsWith("stand-in package of version 21"))

        // a size that differs from the package's still ends the download
        val url = server.url() + "/download/maint-21.apk"
        var done: String? = null
        // The expected size is the real length plus 10, so the downloaded bytes never match it;
        // the test passes only if onFinish is still called.
        DownloadUtil(server.url() + "/download/").downloadFile(url, apk.length() + 10, object : DownloadListener {
            override fun onStart() {}
            override fun onProgress(progress: Int) {}
            override fun onFinish(localPath: String?) { done = localPath }
            override fun onFailure(errorInfo: String?) {}
        })
        // Only onFinish sets done, so a failed download ends in the waitUntil timeout rather than
        // an assertion.
        waitUntil("the download's end") { done != null }
    }

    @Test
    fun storageRationaleBackedOutOfCancelsTheRequest() {
        val welcome = start(WelcomeActivity::class.java)
        var cancelled = false
        // The rationale is shown directly, with an executor that only records whether cancel was
        // called.
        RuntimeRationale(welcome.getString(R.string.permission_download)).showRationale(welcome, PermissionData.Group.STORAGE.toList(),
            object : RequestExecutor {
                override fun execute() {}
                override fun cancel() { cancelled = true }
            })
        (ShadowDialog.getLatestDialog() as AlertDialog).onBackPressed()
        idle()
        assertTrue(cancelled)
    }

    @Test
    fun optionalUpdateCanBeSkipped() {
        // The false flag makes the update optional, so the cancel button is shown and works.
        server.setLatestVersion(21, "新增功能", false)
        val welcome = start(WelcomeActivity::class.java)
        val dialog = updateDialog()
        assertEquals("新增功能", dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
        tap(dialog.findViewById(R.id.tv_cancel))
        // tap idles the main looper, so the login screen must already be started without waiting.
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
    }

    @Test
    fun newerVersionWithoutUrlToastsAndExits() {
        // The extra false leaves the offered version without a download link, which leads to the
        // toast checked below.
        server.setLatestVersion(21, "新增功能", false, false)
        var welcome: WelcomeActivity? = null
        exitTrapped {
            welcome = start(WelcomeActivity::class.java)
            // The SecurityException thrown by checkExit may end the block before this returns;
            // exitTrapped swallows it once a status is recorded.
            waitUntil("the exit") { exitStatus != null }
        }
        assertEquals(0, exitStatus)
        // The app exited before starting any next screen.
        assertNull(shadowOf(welcome).nextStartedActivity)
        assertEquals("下载链接为空", toast())
    }

    @Test
    fun failedCheckOffersRetryAndExit() {
        // With the server stopped, the version request fails and the retry dialog is offered.
        server.stop()
        start(WelcomeActivity::class.java)
        waitUntil("the retry dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("获取最新版本信息失败，是否重新获取", first.findViewById<TextView>(android.R.id.message)!!.text.toString())
        tap(first.getButton(DialogInterface.BUTTON_POSITIVE))
        // A different AlertDialog from the first shows that the retry made a second request, which
        // also failed.
        waitUntil("the check fails again") { ShadowDialog.getLatestDialog().let { it !== first && it is AlertDialog } }
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button ends the app; the trap records the status and keeps the test JVM
        // running.
        exitTrapped { tap(second.getButton(DialogInterface.BUTTON_NEGATIVE)) }
        assertEquals(0, exitStatus)
    }

    private fun updateDialog(): DownLoadDialog {
        waitUntil("the update dialog") { ShadowDialog.getLatestDialog() is DownLoadDialog }
        return ShadowDialog.getLatestDialog() as DownLoadDialog
    }

    /**
     * Null until checkExit runs, then the status passed to System.exit. JUnit makes a new instance
     * for each test, so it starts null every time.
     */
    private var exitStatus: Int? = null

    /**
     * Runs block with System.exit caught: the status is kept and the exit stops the app's code
     * where it stands, with the test JVM left running (a SecurityManager, allowed on Java 17).
     */
    private fun exitTrapped(block: () -> Unit) {
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Both checkPermission overrides allow everything, so only exits are stopped while
            // this manager is installed.
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                exitStatus = status
                // Throwing stops the exit and unwinds the app's code from the System.exit call.
                throw SecurityException("exit $status")
            }
        })
        try {
            block()
        } catch (e: Throwable) {
            // Throwables are rethrown only when no exit happened. After an exit, anything thrown
            // later in the block is swallowed, including a failing assertion.
            if (exitStatus == null) throw e
        } finally {
            // The previous manager is restored on every path, so later tests run without the trap.
            System.setSecurityManager(before)
        }
    }
}
