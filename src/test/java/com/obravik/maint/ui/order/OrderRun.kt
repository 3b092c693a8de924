package com.obravik.maint.ui.order

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.utils.FileUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Steps of the order screens shared by the order tests. */
abstract class OrderRun : AppRun() {

    /** The item view at a position, after laying the list out as the screen would. */
    fun item(rv: RecyclerView, pos: Int): View {
        // The width is 720 exactly and the height at most 20000, so rows past a phone screen are
        // laid out too. Without a layout pass no view holder exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        // Positions beyond the laid-out height have no holder, so this throws.
        return rv.findViewHolderForAdapterPosition(pos)?.itemView
            ?: throw AssertionError("no row $pos of ${rv.adapter?.itemCount}")
    }

    /** Taps the row of a list whose text contains the given text. */
    fun tapRow(rv: RecyclerView, text: String) {
        for (i in 0 until rv.adapter!!.itemCount) {
            val v = item(rv, i)
            // The first row whose text matches is the one tapped.
            if (texts(v).any { it.contains(text) }) return tap(v)
        }
        throw AssertionError("no row with $text in " + (0 until rv.adapter!!.itemCount).map { texts(item(rv, it)) })
    }

    fun <T : View> Activity.v(id: Int): T = findViewById(id)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")

    fun <T : View> inDialog(id: Int): T = dialog().findViewById<T>(id)

    /** A small image file as a camera or the album leaves it. */
    fun image(name: String): File {
        val f = File(app.cacheDir, name)
        // Creates any directory that the name contains.
        f.parentFile?.mkdirs()
        // an 8x8 PNG
        f.writeBytes(android.util.Base64.decode(PNG, 0))
        return f
    }

    /** Makes two system camera apps present and the camera and storage permissions granted. */
    fun cameraAndAlbum() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two system cameras resolve the capture intent. addPhoto checks that only one of them is
        // started.
        for (pkg in listOf("com.android.camera", "com.android.camera2")) {
            val info = ResolveInfo()
            info.activityInfo = ActivityInfo().apply {
                packageName = pkg
                name = "$pkg.Camera"
                applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM; packageName = pkg }
            }
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), info)
        }
    }

    /**
     * Adds photos to a photo grid as the user does: the add tile, then the camera (no names) or the
     * album (the names of the picked files); waits for the upload to land in the grid.
     */
    fun addPhoto(a: Activity, rv: RecyclerView, vararg album: String) {
        val adapter = rv.adapter as PhotoAdapter
        val before = adapter.list.size
        // The add tile sits after the existing photos, at position `before`.
        tap(item(rv, before).findViewById(R.id.iv_photo))
        // the permission check runs off the main thread
        waitUntil("the photo dialog") { ShadowDialog.getLatestDialog() is PhotoSelectDialog }
        tap(inDialog<View>(if (album.isEmpty()) R.id.tv_camera else R.id.tv_album))
        val started = shadowOf(a).nextStartedActivityForResult ?: throw AssertionError("nothing started")
        // Also drops the same start from the plain list, so later peeks at started activities do
        // not see it.
        shadowOf(a).nextStartedActivity
        // one camera only, whose photo the app waits for
        if (shadowOf(a).nextStartedActivityForResult != null) throw AssertionError("a second camera started")
        if (album.isEmpty()) {
            // the camera writes the photo where the app asked
            val out = started.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)
                ?: throw AssertionError("camera without output")
            // The photo goes under FileUtil.photoPath with the file name from the output URI.
            File(FileUtil.photoPath, out.lastPathSegment!!).writeBytes(android.util.Base64.decode(PNG, 0))
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        } else {
            // The album hands back the picked paths under "outputList".
            val data = Intent().putStringArrayListExtra("outputList", ArrayList(album.map { image(it).path }))
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        }
        // The grid grows only after the upload returns.
        waitUntil("the photo uploaded") { adapter.list.size > before }
    }

    companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAIAQMAAAD+wSzIAAAABlBMVEX///+/v7+jQ3Y5AAAADklEQVQI12P4AIX8EAgALgAD/aNpbtEAAAAASUVORK5CYII="
    }
}
