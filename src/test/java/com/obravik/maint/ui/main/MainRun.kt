package com.obravik.maint.ui.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.adapter.MaintOrderAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaintListBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.network.Api
import com.obravik.maint.ui.main.fragment.OrderFragment
import com.obravik.maint.ui.main.fragment.OrderListFragment
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.StorageUtil

/** MainActivity and its tabs against the server stand-in. */
abstract class MainRun : AppRun() {

    /** Starts MainActivity for the stored user (the seed user unless one is logged in already). */
    fun startMain(loggedIn: Boolean = false): MainActivity {
        // A caller that has already logged in passes loggedIn, so the session it set up is the one
        // the activity reads instead of a fresh login.
        if (!loggedIn) login()
        return start(MainActivity::class.java)
    }

    /**
     * single() throws if the activity holds no fragment of type T, or more than one.
     */
    inline fun <reified T> MainActivity.tab(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The Order tab's six list pages, by position. */
    fun OrderFragment.pages(): List<OrderListFragment> =
        childFragmentManager.fragments.filterIsInstance<OrderListFragment>()
            .sortedBy { it.requireArguments().getInt("position") }

    /**
     * The cast throws if rv_list carries any adapter other than MaintOrderAdapter.
     */
    fun OrderListFragment.rows(): List<MaintListBean.RowsBean> =
        (requireView().findViewById<RecyclerView>(R.id.rv_list).adapter as MaintOrderAdapter).data

    /**
     * Returns null for a tab with no badge, so "no badge" can be told apart from a badge with
     * empty text.
     */
    fun badge(order: OrderFragment, tab: Int): String? {
        val view = order.requireView().findViewById<TabLayout>(R.id.tab_layout)
            .getTabAt(tab)!!.customView!!.findViewById<TextView>(R.id.tv_read)
        return if (view.visibility == View.VISIBLE) view.text.toString() else null
    }

    /** A user's pull on a SwipeRefreshLayout: its refresh listener runs. */
    fun pull(layout: SwipeRefreshLayout) {
        // The refresh listener is private, so it is read by reflection and run without a drag
        // gesture. Renaming the field in the library breaks this.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Gives the work the refresh posts some idle time before the caller checks.
        idle(200)
    }

    /** A tap on a fragment's view a while after the last one (BaseFragment drops taps within 200 ms). */
    fun tapIn(fragment: BaseFragment<*>, view: View) {
        // Setting lastClick to 0 makes the previous tap look long past, so the 200 ms guard never
        // drops this one.
        val last = BaseFragment::class.java.getDeclaredField("lastClick")
        last.isAccessible = true
        last.setLong(fragment, 0L)
        tap(view)
    }

    /** Lays a list out (a screen of 480 x 1600 px). */
    fun lay(list: RecyclerView) {
        // Both specs are EXACTLY, so the list gets a fixed 480 x 1600 box. Without a layout pass
        // it holds no item views to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
    }

    /** The item view at a position, after scrolling it into view. */
    fun item(list: RecyclerView, position: Int): View {
        lay(list)
        // scrollToPosition takes effect only on the next layout, so the list is laid out again
        // after it.
        list.scrollToPosition(position)
        lay(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Saves n draft orders (status 2, 待提交) through the app's own service, as the order screens do. */
    fun saveDrafts(n: Int) {
        // Each draft goes through the app's own service call. check() fails the test with the
        // server's msg on any code other than 0.
        repeat(n) {
            val bean = OrderDetailBean()
            bean.taskStatus = "2"
            bean.vehicleId = "V3"
            bean.maintainType = "2"
            bean.enterTime = "2024-01-05 10:00:00"
            bean.maintainMileage = "99999"
            val answer = Api.getAPIService().openOrder("/merchant/app/maintainLogInfo/openOrder",
                StorageUtil.getLoginInfo().token!!, bean).blockingFirst()
            check(answer.code == 0) { answer.msg.toString() }
        }
    }
}
