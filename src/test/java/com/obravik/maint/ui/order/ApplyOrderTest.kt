/*
 * Walks a repair application, order O1, from ApplyOrderActivity to IssueOrderActivity against the
 * test server's data. The test first checks the detail fields. It then checks that a tap on the
 * repair reason opens RemarkDialog with its title and the full text, and that the single applicant
 * photo opens PhotoPreviewDialog. Finally it checks that applying carries the licence and the
 * remark into the issue form.
 */
package com.obravik.maint.ui.order

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.R
import com.obravik.maint.ui.order.helper.RemarkDialog
import com.obravik.maint.ui.order.view.ApplyOrderActivity
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApplyOrderTest : OrderScreens() {

    @Test
    fun applicationDetailsPhotosAndIssuingAnOrder() {
        login()
        // The order to show is passed in as the "id" extra.
        val apply = start(ApplyOrderActivity::class.java, Intent().putExtra("id", "O1"))
        // The order number fills in only after the detail has loaded, so a non-empty value marks
        // the load as done.
        waitUntil("the application") { apply.text(R.id.tv_order_number).isNotEmpty() }
        assertEquals("京A12345/LZYTBTD6XH1000001", apply.text(R.id.tv_license))
        assertEquals("刘师傅", apply.text(R.id.tv_submit_people))
        assertEquals("城市公交项目", apply.text(R.id.tv_company))

        tap(apply.v(R.id.tv_repair_reason))
        val reason = dialog() as RemarkDialog
        // The dialog's title and body are read together and compared with the heading and the
        // field's own text.
        assertEquals(listOf("维修原因", apply.text(R.id.tv_repair_reason)),
            listOf(R.id.tv_title, R.id.tv_text).map { reason.findViewById<TextView>(it).text.toString() })
        reason.dismiss()

        // the applicant's photo, with no tile to add more
        val photos = apply.v<RecyclerView>(R.id.rv_photo)
        assertEquals(1, photos.adapter!!.itemCount)
        tap(item(photos, 0).findViewById(R.id.iv_photo))
        assertEquals(PhotoPreviewDialog::class.java, dialog().javaClass)
        dialog().dismiss()

        tap(apply.v(R.id.tv_apply))
        val issue = follow(apply, IssueOrderActivity::class.java)
        // The form also fills in asynchronously, so the licence field is waited on before anything
        // is read from it.
        waitUntil("the application in the form") { issue.text(R.id.tv_edit_license).isNotEmpty() }
        assertEquals("京A12345/LZYTBTD6XH1000001", issue.text(R.id.tv_edit_license))
        assertEquals("发动机异响，申请检修", issue.text(R.id.et_remark))
    }
}
