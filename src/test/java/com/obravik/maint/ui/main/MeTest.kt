/*
 * Checks the Me tab: the stored user's details and avatar, and replacing the avatar with a photo
 * from the album picker or the camera. openMe must run before choose or newAvatarShows, since it
 * fills main and me. An avatar change goes from the head tap to PhotoSelectDialog, then to an
 * outside activity, whose result is fed back through receiveResult. newAvatarShows then waits for
 * the success toast and the image, and checks the address the server kept. The images are real 8
 * by 8 PNG files written with ImageIO.
 */
package com.obravik.maint.ui.main

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.obravik.maint.R
import com.obravik.maint.network.Api
import com.obravik.maint.ui.main.fragment.MeFragment
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import com.yongchun.library.view.ImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

@RunWith(RobolectricTestRunner::class)
class MeTest : MainRun() {
    /**
     * Set by openMe; showsTheStoredUser sets only me.
     */
    private lateinit var main: MainActivity
    private lateinit var me: MeFragment

    private fun openMe(): MeFragment {
        main = startMain()
        tap(main.findViewById<RadioButton>(R.id.radio2))
        me = main.tab()
        return me
    }

    private fun png(file: File): String {
        // Creates any missing folders, so nested paths such as album/a.png can be written.
        file.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        return file.path
    }

    /** Taps the head, then a button of the photo dialog it opens. */
    private fun choose(button: Int) {
        shadowOf(app).grantPermissions(*PermissionData.Group.CAMERA)
        tapIn(me, me.requireView().findViewById(R.id.icon_head))
        // The dialog may open after the tap returns, so the test polls for it.
        waitUntil("the photo dialog") { ShadowDialog.getLatestDialog() is PhotoSelectDialog }
        tap(ShadowDialog.getLatestDialog().findViewById<TextView>(button))
    }

    private fun newAvatarShows() {
        waitUntil("the new avatar") { toast() == "头像修改成功" }
        waitUntil("the avatar image") { me.requireView().findViewById<ImageView>(R.id.icon_head).drawable != null }
        // the server keeps the uploaded file's address as the user's avatar
        val avatar = login().user!!.avatar!!
        // The avatar string itself serves as the failure message.
        assertTrue(avatar, avatar.startsWith(server.url() + "/files/"))
    }

    @Test
    fun showsTheStoredUser() {
        // a user whose avatar is a picture on the server
        val token = login().token!!
        val file = File(png(File(app.cacheDir, "a.png")))
        // The file goes up as a multipart part named file with type image/png, and the url the
        // upload returns becomes the avatar.
        val url = Api.getAPIService().uploadFile("/merchant/app/oss/upload", token, MultipartBody.Part.createFormData(
            "file", file.name, RequestBody.create(MediaType.parse("image/png"), file))).blockingFirst().data!!.url!!
        Api.getAPIService().updateUserAvatar("/merchant/app/user/updateUserAvatar", token, mapOf("avatar" to url)).blockingFirst()
        // Logging in again stores the user with the new avatar before MainActivity starts.
        val user = login().user!!
        me = startMain(loggedIn = true).tab()
        val view = me.requireView()
        // The version is shown as V followed by the app's version name.
        assertEquals(listOf(user.userName, user.phone, user.manufactorName, "V" + AppUtils.getAppVersionName()),
            listOf(R.id.tv_name, R.id.tv_phone, R.id.tv_store, R.id.tv_version).map { view.findViewById<TextView>(it).text.toString() })
        waitUntil("the avatar") { view.findViewById<ImageView>(R.id.icon_head).drawable != null }
    }

    @Test
    fun albumPhotoBecomesTheAvatar() {
        openMe()
        choose(R.id.tv_album)
        val picker = shadowOf(main).nextStartedActivity
        assertEquals(ImageSelectorActivity::class.java.name, picker.component?.className)
        val path = png(File(app.cacheDir, "album/a.png"))
        // The picker's answer carries a list of one path under REQUEST_OUTPUT.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT, arrayListOf(path)))
        newAvatarShows()
    }

    @Test
    fun cameraPhotoBecomesTheAvatar() {
        openMe()
        // Registers a system-flagged camera activity for ACTION_IMAGE_CAPTURE, so the capture
        // intent resolves.
        val camera = ResolveInfo()
        camera.activityInfo = ActivityInfo()
        camera.activityInfo.packageName = "com.android.camera"
        camera.activityInfo.name = "com.android.camera.Camera"
        camera.activityInfo.applicationInfo = ApplicationInfo()
        camera.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        choose(R.id.tv_camera)
        val shot = shadowOf(main).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        // The PNG is written at the fragment's photoPath before the result arrives, as a camera
        // would leave it.
        png(File(me.photoPath))
        // The result carries no data; the picture is the file at photoPath.
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null)
        newAvatarShows()
    }
}
