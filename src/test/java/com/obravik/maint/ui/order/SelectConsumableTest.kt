/*
 * Tests the consumables picker. Earlier picks passed in as selectedList are checked once the 25
 * rows load. A search filters the shown rows, while the total counts every checked row. 确定
 * finishes with code 99 and a list extra. The second test feeds in a row without a name and checks
 * that the search passes it by.
 */
package com.obravik.maint.ui.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.SelectConsumableAdapter
import com.obravik.maint.bean.MaintConsumableBean
import com.obravik.maint.ui.order.view.SelectConsumableActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectConsumableTest : AppRun() {
    @Test
    @Suppress("UNCHECKED_CAST")
    fun consumablesSearchedPickedAndReturnedWithEarlierPicks() {
        login()
        // Only ids are set; the screen matches them against the loaded rows, and their total comes
        // to ¥105.00.
        val earlier = listOf("MT1", "MT2", "MT5").map { MaintConsumableBean.RowsBean().apply { id = it } }
        val screen = start(SelectConsumableActivity::class.java, Intent().putExtra("selectedList", ArrayList(earlier)))
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        val money = screen.findViewById<TextView>(R.id.tv_money)
        // The rows load asynchronously, so the test waits for all 25 before reading the total.
        waitUntil("the consumables") { (rv.adapter as SelectConsumableAdapter).data.size == 25 }
        assertEquals("¥105.00", money.text)

        screen.findViewById<EditText>(R.id.et_search).setText("滤芯")
        idle()
        // childCount counts laid-out views, so two rows contain 滤芯.
        assertEquals(2, rv.childCount)
        // Checking the second match adds ¥40.00, taking 105.00 to 145.00.
        tap(rv.getChildAt(1))
        // the sum counts every checked row, shown or not, as 确定 returns them
        assertEquals("¥145.00", money.text)
        screen.findViewById<EditText>(R.id.et_search).setText("")
        idle()
        assertEquals("¥145.00", money.text)

        tap(screen.findViewById(R.id.tv_submit))
        assertTrue(screen.isFinishing)
        // 99 is the result code the screen returns with the picks.
        assertEquals(99, shadowOf(screen).resultCode)
        val list = shadowOf(screen).resultIntent.getSerializableExtra("list") as List<MaintConsumableBean.RowsBean>
        // each id once, the earlier picks first
        assertEquals(listOf("MT1", "MT2", "MT5", "MT3"), list.map { it.id })
    }

    @Test
    fun searchPassesByARowWithoutAName() {
        login()
        val screen = start(SelectConsumableActivity::class.java)
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_list).adapter as SelectConsumableAdapter
        waitUntil("the consumables") { adapter.data.size == 25 }
        // showResult is called directly with the "materialListQuery" tag and replaces the data
        // with N1, which has no materialName, and N2.
        screen.showResult(MaintConsumableBean().apply {
            rows = arrayListOf(MaintConsumableBean.RowsBean().apply { id = "N1" },
                MaintConsumableBean.RowsBean().apply { id = "N2"; materialName = "空气滤芯" })
        }, "materialListQuery")
        screen.findViewById<EditText>(R.id.et_search).setText("滤芯")
        idle()
        assertEquals(listOf("N2"), adapter.data.map { it.id })
    }
}
