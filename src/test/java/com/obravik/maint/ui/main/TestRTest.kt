/*
 * Checks the photo grid of TestR end to end. With the camera permission granted, a tap on the
 * grid's only cell (the add tile) opens PhotoSelectDialog, and its album entry starts
 * ImageSelectorActivity for a result. The test writes two small PNGs to the cache dir and returns
 * their paths as that result. It then expects both as files on disk ahead of the add tile, with
 * delete buttons only on the photos and screen.dialog no longer showing.
 */
package com.obravik.maint.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.ui.main.view.TestR
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import com.yongchun.library.view.ImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TestRTest : AppRun() {
    @Test
    fun addCellPicksPhotosThatAreCompressedAndShownBeforeIt() {
        // The grant comes before start, so the permission check made after the tap passes instead
        // of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = start(TestR::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.rv_photo)
        idle()
        // An empty grid holds only the add tile.
        assertEquals(1, grid.childCount)
        tap(grid.getChildAt(0))
        // the permission is checked again on a background task before the dialog shows
        waitUntil("the photo dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as PhotoSelectDialog
        assertTrue(dialog.isShowing)
        tap(dialog.findViewById(R.id.tv_album))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name, pick.intent.component?.className)

        val picked = arrayListOf(png("a.png"), png("b.png"))
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageSelectorActivity.REQUEST_OUTPUT, picked))
        // Two picked photos plus the add tile make 3 rows.
        waitUntil("the picked photos in the grid") { screen.testPhotoAdapter!!.data.size == 3 }
        idle()

        val shown = screen.testPhotoAdapter!!.data
        // The first two entries must point at files that exist on disk.
        assertTrue(shown.take(2).all { File(it.path).isFile })
        assertTrue(shown.last().isTag)
        assertEquals(3, grid.childCount)
        val deletes = (0 until 3).map { grid.getChildAt(it).findViewById<View>(R.id.lin_delete).visibility }
        // The delete control shows on both photos and stays GONE on the trailing add tile.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), deletes)
        assertTrue(!screen.dialog.isShowing)
    }

    private fun png(name: String): String {
        val file = File(app.cacheDir, name)
        // This writes a real 8×8 PNG, so the picked path holds an image that can actually be read.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
