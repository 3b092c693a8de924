/*
 * Tests the project picker for the maintenance catalogue (type 1) and the repair catalogue (type
 * 2). names() reads adapter data after idling. row() finds a laid-out row by its name text.
 * total() reads the sum in the submit bar. returned() checks that the screen finished with code 99
 * and maps the returned list to ids. Picks survive filtering, and earlier picks are kept unless
 * they are unchecked.
 */
package com.obravik.maint.ui.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.SelectProjectAdapter
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.view.SelectProjectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectProjectTest : AppRun() {
    @Test
    fun maintenanceCatalogueSearchedPickedAndReturned() {
        login()
        val screen = start(SelectProjectActivity::class.java, Intent()
            .putExtra("title", "选择保养项目").putExtra("type", 1))
        assertTrue(texts(screen.findViewById(R.id.auto_toolbar)).contains("选择保养项目"))
        // The whole catalogue is expected in this exact order.
        waitUntil("the maintenance catalogue") { names(screen) == listOf("更换机油", "更换机油滤芯", "四轮定位", "轮胎换位") }

        screen.findViewById<EditText>(R.id.et_search).setText("机油")
        idle()
        assertEquals(listOf("更换机油", "更换机油滤芯"), names(screen))
        tap(row(screen, "更换机油"))
        tap(row(screen, "更换机油滤芯"))
        // The two 机油 rows come to ¥140.00; adding 轮胎换位 brings ¥190.00, so that row costs ¥50.00.
        assertEquals("¥140.00", total(screen).text)

        // Clearing the search shows every row again, and the earlier checks stay.
        screen.findViewById<EditText>(R.id.et_search).setText("")
        idle()
        tap(row(screen, "轮胎换位"))
        assertEquals("¥190.00", total(screen).text)
        tap(screen.findViewById(R.id.tv_submit))
        assertEquals(listOf("E1", "E2", "E4"), returned(screen))
    }

    @Test
    fun repairCatalogueKeepsEarlierPicksUnlessUnchecked() {
        login()
        // Each earlier pick carries price "1", and X1 is not in the catalogue.
        val earlier = listOf("E5" to "更换火花塞", "E7" to "更换蓄电池", "E8" to "更换大灯总成", "X1" to "已下架项目").map { (id, name) ->
            UnityProjectBean().apply { this.id = id; typeName = name; price = "1" }
        }
        val screen = start(SelectProjectActivity::class.java, Intent()
            .putExtra("title", "选择维修项目").putExtra("type", 2).putExtra("selectedList", ArrayList(earlier)))
        // Six catalogue rows, with the earlier pick 更换火花塞 expected first.
        waitUntil("the repair catalogue") { names(screen).size == 6 }
        assertEquals("更换火花塞", names(screen)[0])
        // ¥90.00 is the opening total with the picks checked, not the sum of their four "1"
        // prices.
        assertEquals("¥90.00", total(screen).text)

        // This tap unchecks the earlier pick E8; the next one adds E6, and the total moves from 90
        // to 370.
        tap(row(screen, "更换大灯总成"))
        tap(row(screen, "更换正时皮带"))
        assertEquals("¥370.00", total(screen).text)
        tap(screen.findViewById(R.id.tv_submit))
        // each id once, the earlier picks first
        assertEquals(listOf("E5", "E7", "X1", "E6"), returned(screen))
    }

    private fun list(screen: SelectProjectActivity): RecyclerView = screen.findViewById(R.id.rv_list)

    private fun names(screen: SelectProjectActivity): List<String?> {
        idle()
        return (list(screen).adapter as SelectProjectAdapter).data.map { it.typeName }
    }

    /**
     * Only laid-out children are searched; first throws NoSuchElementException if no row has that
     * name.
     */
    private fun row(screen: SelectProjectActivity, name: String): View {
        val rv = list(screen)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text == name }
    }

    /** The sum in the bar beside 确定. */
    private fun total(screen: SelectProjectActivity): TextView =
        (screen.findViewById<View>(R.id.tv_submit).parent as View).findViewById(R.id.tv_money)

    @Suppress("UNCHECKED_CAST")
    private fun returned(screen: SelectProjectActivity): List<String?> {
        assertTrue(screen.isFinishing)
        assertEquals(99, shadowOf(screen).resultCode)
        return (shadowOf(screen).resultIntent.getSerializableExtra("list") as List<UnityProjectBean>).map { it.id }
    }
}
