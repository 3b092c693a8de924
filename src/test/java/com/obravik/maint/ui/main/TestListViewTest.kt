/*
 * Drives TestListView under Robolectric and uses the row count of testPhotoAdapter as the visible
 * result. A drawn downward drag on the SwipeRefreshLayout starts a refresh, and scrolling the
 * RecyclerView to its last row asks for the next page. pull builds the gesture and then ends the
 * spinner's animation by hand, because no draw pass runs here. The steps must keep their order: a
 * refresh gives 15 rows, two load-mores give 20 and 25, then a return to the top and a second
 * refresh brings the list back to 15, and one more load-more gives 20.
 */
package com.obravik.maint.ui.main

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.ui.main.view.TestListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestListViewTest : AppRun() {
    @Test
    fun pullRefreshesFifteenRowsAndScrollingToTheEndLoadsFiveMoreEachTime() {
        val screen = start(TestListView::class.java)
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        // This is a lambda, so each check reads the adapter's size at that moment rather than the
        // size when the lambda was made.
        val rows = { screen.testPhotoAdapter!!.data.size }

        pull(swipe)
        waitUntil("the refreshed rows") { rows() == 15 && !swipe.isRefreshing }
        for (expected in listOf(20, 25)) {
            // itemCount is read again on each pass, so the scroll always targets the last row of
            // the page that has just landed.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            waitUntil("$expected rows") { rows() == expected }
        }
        // a refresh starts over at 15, and load-more still works after it
        list.scrollToPosition(0)
        idle()
        pull(swipe)
        waitUntil("the list refreshed again") { rows() == 15 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil("20 rows after the refresh") { rows() == 20 }
    }

    /** A finger drawn down the list from its top, far enough to start a refresh. */
    private fun pull(view: ViewGroup) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        // Every event carries the same down time t, so the events form one gesture; the metaState
        // is 0.
        fun send(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0))
        send(MotionEvent.ACTION_DOWN, 10f)
        // Twenty moves of 40 px each carry y from 10 to 810, which the up event then matches.
        for (i in 1..20) send(MotionEvent.ACTION_MOVE, 10f + i * 40f)
        send(MotionEvent.ACTION_UP, 810f)
        idle(500)
        // the spinner tells its end through View.onAnimationEnd, which only a real draw pass calls
        val spinner = (0 until view.childCount).map { view.getChildAt(it) }.first { it !is RecyclerView }
        // onAnimationEnd is protected, so it is reached through reflection with access turned on.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }
}
