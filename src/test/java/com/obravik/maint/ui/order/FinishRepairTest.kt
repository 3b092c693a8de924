/*
 * Covers the last step of a repair order, IssueOrderNextActivity1, reached from an order's detail
 * screen through IssueOrderActivity. addRepairPhoto grants the camera and taps the add tile that
 * follows the existing photos. It then picks the album in PhotoSelectDialog, answers
 * ImageSelectorActivity with a PNG it writes itself, and waits until the adapter's list grows by
 * one. The tests finish an order and check the status and image stored on the server, check the
 * two refusals of submit in their order, and map which sections and buttons each order status
 * shows.
 */
package com.obravik.maint.ui.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.R
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.order.view.IssueOrderNextActivity1
import com.yongchun.library.view.ImageSelectorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FinishRepairTest : OrderScreens() {

    /** Picks one new photo from the album into the repair photo grid, as the add tile offers it. */
    private fun addRepairPhoto(screen: IssueOrderNextActivity1) {
        val grid = screen.v<RecyclerView>(R.id.rv_repair_photo)
        // The add tile sits right after the current photos, so before is also its position in the
        // grid.
        val before = screen.repairPhotoAdapter!!.list.size
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        tap(item(grid, before).findViewById(R.id.iv_photo))
        // AndPermission checks the grant on a task of its own before the choice shows
        waitUntil("the photo choice") { ShadowDialog.getLatestDialog() is PhotoSelectDialog }
        tap(dialog().findViewById(R.id.tv_album))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageSelectorActivity::class.java.name, pick.intent.component?.className)
        // The file name includes before, so repeated calls write separate files.
        val png = File(app.cacheDir, "repair$before.png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("outputList", arrayListOf(png.path)))
        // Growth by exactly one means the picked photo was uploaded and added to the list.
        waitUntil("the photo uploaded") { screen.repairPhotoAdapter!!.list.size == before + 1 }
    }

    @Test
    fun finishRepairWithDescribedPhotos() {
        login()
        val detail = detail("O4")
        tap(detail.v(R.id.tv_edit))
        val issue = follow(detail, IssueOrderActivity::class.java)
        waitUntil("the order in the form") { issue.text(R.id.tv_edit_license).isNotEmpty() }
        tap(issue.v(R.id.tv_next))
        val next = follow(issue, IssueOrderNextActivity1::class.java)
        assertTrue(next.shown(R.id.lin_repair_photo))

        addRepairPhoto(next)
        // The description is typed into the first photo's row, which the finish check requires.
        item(next.v(R.id.rv_repair_photo), 0).findViewById<EditText>(R.id.et_text).setText("更换后的蓄电池")
        tap(next.v(R.id.tv_submit))

        // The finish call completes asynchronously, and its success shows only as this toast.
        waitUntil("appFinish answered") { toast() == "操作成功" }
        // After the finish, O4's status on the server is "5".
        assertEquals("5", server.orderStatus("O4"))
        val img = server.order("O4")!!.getAsJsonArray("repairMerchantImgList")[0].asJsonObject
        assertEquals("更换后的蓄电池", img.get("imgName").asString)
        // The stored image URL points at the test server's /files/ path, so the photo went through
        // the upload.
        assertTrue(img.get("imgUrl").asString.startsWith(server.url() + "/files/"))
        // A successful finish closes the whole chain of screens, the detail screen included.
        assertTrue(next.isFinishing && issue.isFinishing && detail.isFinishing)
    }

    @Test
    fun finishNeedsADescribedPhoto() {
        login()
        val next = nextStep("O7")
        tap(next.v(R.id.tv_submit))
        // With no photo at all, the photo check fires first.
        assertEquals("请上传维修完成的图片", toast())
        addRepairPhoto(next)
        tap(next.v(R.id.tv_submit))
        assertEquals("请输入图片描述", toast())
        // O7 still holds status 7, so neither refused submit reached the server.
        assertEquals("7", server.orderStatus("O7"))
    }

    /** Repair photos and 完工 belong to 维修中 and 总检驳回; saving is kept from 4/6/7, scrapping offered for 2/6/7. */
    @Test
    fun actionsOfTheNextStepFollowTheStatus() {
        login()
        val shown = listOf("O2", "O3", "O4", "O6", "O7").associateWith { id ->
            val screen = nextStep(id)
            // For each order, this collects the resource entry names of the shown controls in a
            // fixed order, so the map below compares names rather than ids.
            listOf(R.id.lin_repair_photo, R.id.tv_keep, R.id.tv_disuse, R.id.tv_submit).filter { screen.shown(it) }
                .map { screen.resources.getResourceEntryName(it) }
        }
        assertEquals(mapOf(
            "O2" to listOf("tv_keep", "tv_disuse", "tv_submit"),
            "O3" to listOf("tv_keep", "tv_submit"),
            "O4" to listOf("lin_repair_photo", "tv_submit"),
            "O6" to listOf("tv_disuse", "tv_submit"),
            "O7" to listOf("lin_repair_photo", "tv_disuse", "tv_submit")), shown)
    }
}
