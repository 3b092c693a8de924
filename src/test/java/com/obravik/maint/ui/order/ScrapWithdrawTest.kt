/*
 * Tests scrapping, withdrawing and the process record on orders held by the test server. Each
 * action is confirmed in a dialog and then checked by its toast, by the server's new status and by
 * the screen finishing. The withdrawn order is reopened to read its process record. A 待提交 order is
 * scrapped from the next-step screen, whose dialog is the appcompat kind.
 */
package com.obravik.maint.ui.order

import android.content.DialogInterface
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.R
import com.obravik.maint.ui.order.helper.ProcessRecordDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScrapWithdrawTest : OrderScreens() {

    /**
     * The detail screen's confirm is a framework AlertDialog; the cast throws if another dialog is
     * the latest one.
     */
    private fun confirm(message: String) {
        val alert = dialog() as android.app.AlertDialog
        assertEquals(message, alert.findViewById<TextView>(android.R.id.message).text.toString())
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    @Test
    fun scrapWithdrawAndSeeTheProcessRecord() {
        login()
        val rejected = detail("O6")
        tap(rejected.v(R.id.tv_discard))
        confirm("请确定是否废弃此工单")
        waitUntil("scrapped") { toast() == "操作成功" }
        assertEquals("8", server.orderStatus("O6"))
        assertTrue(rejected.isFinishing)

        val waiting = detail("O3")
        tap(waiting.v(R.id.tv_recall))
        confirm("请确定是否撤回此工单")
        waitUntil("withdrawn") { toast() == "撤回成功" }
        assertEquals("2", server.orderStatus("O3"))
        assertTrue(waiting.isFinishing)

        // O3 is reopened after the withdrawal, so its record ends with the step just made.
        val again = detail("O3")
        tap(again.v(R.id.tv_process_desc))
        waitUntil("the process record") { ShadowDialog.getLatestDialog() is ProcessRecordDialog }
        val record = dialog().findViewById<RecyclerView>(R.id.rv_list)
        assertEquals(listOf("发起工单", "提交审核", "撤回"),
            (0 until record.adapter!!.itemCount).map { item(record, it).findViewById<TextView>(R.id.tv_process_name).text.toString() })
    }

    /** A 待提交 order is scrapped on the next-step screen, its only way there. */
    @Test
    fun scrapFromTheNextStep() {
        login()
        val next = nextStep("O2")
        tap(next.v(R.id.tv_disuse))
        // Unlike the detail screen, this screen confirms with an androidx AlertDialog.
        val alert = dialog() as androidx.appcompat.app.AlertDialog
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE))
        waitUntil("scrapped") { toast() == "废弃成功" }
        assertEquals("8", server.orderStatus("O2"))
        assertTrue(next.isFinishing)
    }
}
