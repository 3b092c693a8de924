/*
 * Checks that MainActivity's radio group shows exactly one of its three tabs at a time. It also
 * checks that a MeFragment removed before its view was ever created goes away without an error.
 */
package com.obravik.maint.ui.main

import android.widget.RadioButton
import androidx.lifecycle.Lifecycle
import com.obravik.maint.R
import com.obravik.maint.ui.main.fragment.HomeFragment
import com.obravik.maint.ui.main.fragment.MeFragment
import com.obravik.maint.ui.main.fragment.OrderFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTest : MainRun() {
    @Test
    fun radioGroupSwitchesTheThreeTabs() {
        val main = startMain()
        val tabs = listOf(main.tab<HomeFragment>(), main.tab<OrderFragment>(), main.tab<MeFragment>())
        // Home is the only tab shown at start.
        assertEquals(listOf(false, true, true), tabs.map { it.isHidden })
        tap(main.findViewById<RadioButton>(R.id.radio1))
        assertEquals(listOf(true, false, true), tabs.map { it.isHidden })
        tap(main.findViewById<RadioButton>(R.id.radio2))
        assertEquals(listOf(true, true, false), tabs.map { it.isHidden })
        tap(main.findViewById<RadioButton>(R.id.radio0))
        assertEquals(listOf(false, true, true), tabs.map { it.isHidden })

        // a tab page that goes before its view was ever made
        val unseen = MeFragment()
        // Capping the lifecycle at CREATED keeps the view from being made; commitNow applies each
        // transaction at once.
        main.supportFragmentManager.beginTransaction().add(unseen, null).setMaxLifecycle(unseen, Lifecycle.State.CREATED).commitNow()
        main.supportFragmentManager.beginTransaction().remove(unseen).commitNow()
        // The point is that the removal completes without throwing.
        assertTrue(!unseen.isAdded)
    }
}
