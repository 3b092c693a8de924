/*
 * Shows service project analysis for a chosen date span in a swipe-refreshable list. The first
 * load, swipe refresh, taps on the empty view and the confirm button all end in getList, which
 * builds the time window and asks the presenter. Results and errors come back through showResult
 * and showError, matched on the "serviceProject" code. Both handlers stop the refresh spinner and
 * switch the empty view on or off.
 */
package com.obravik.maint.ui.service.view

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.AdapterServiceProject
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.ServiceProjectBean
import com.obravik.maint.ui.service.presenter.IServiceContract
import com.obravik.maint.ui.service.presenter.ServicePresenter
import com.obravik.maint.utils.DateUtil
import com.obravik.maint.widget.MonthIntervalView
import com.obravik.maint.widget.TitleBar

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap

class ServiceProjectActivity : BaseMvpActivity<IServiceContract.Presenter>(), IServiceContract.View {

    private var adapter: AdapterServiceProject? = null
    /**
     * Inflated once in initRefresh and reused as the empty state, so the !! in the result handlers
     * needs initRefresh to have run first.
     */
    private var viewEmpty: View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_service_project
    }

    override fun getStatusBarView(): View? {
        return findViewById<TitleBar>(R.id.auto_toolbar)
    }

    override fun initPresenter(): IServiceContract.Presenter? {
        return ServicePresenter(this)
    }

    override fun initEventAndData() {
        // The start defaults to the first day of the current month, made by adding -01 to the
        // year-month string, and the end defaults to today.
        findViewById<MonthIntervalView>(R.id.month_view).setStartDate(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM")) + "-01")
        findViewById<MonthIntervalView>(R.id.month_view).setEndDate(
            TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")))
        findViewById<MonthIntervalView>(R.id.month_view).setRangeDate(
            DateUtil.getIntervalYear(TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd")), -1))

        initAdapter()
        initRefresh()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).run {
            layoutManager = LinearLayoutManager(this@ServiceProjectActivity)
        }
        adapter = AdapterServiceProject()
        findViewById<RecyclerView>(R.id.rv_list).run {
            // Inside run, a bare adapter would mean the RecyclerView's own property, so the
            // activity field is named explicitly.
            adapter = this@ServiceProjectActivity.adapter
        }
    }

    private fun initRefresh() {
        // The parent is passed only for layout params. Because attachToRoot is false, the view is
        // not added here and is later handed to the adapter as its empty view.
        viewEmpty = layoutInflater.inflate(
            R.layout.view_empty_for_aty,
            findViewById<RecyclerView>(R.id.rv_list).parent as ViewGroup, false
        )
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        viewEmpty?.setOnClickListener {
            // A tap on the empty view and a pull to refresh both reload after a 100 ms delay,
            // posted through a Handler on the thread that set them up.
            Handler().postDelayed({
                getList()
            }, 100)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setColorSchemeColors(Color.rgb(47, 223, 189))
        findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
            Handler().postDelayed({
                getList()
            }, 100)
        }
    }

    override fun isStart() {
        getList()
    }

    fun getList() {
        val map = HashMap<String, String>()
        // Dates are yyyy-MM-dd, as onWidgetClick parses them, so adding start-of-day and
        // end-of-day times covers both whole days; a single day spans 00:00:00 to 23:59:59.
        map["searchStartTime"] = findViewById<MonthIntervalView>(R.id.month_view).getStartDate() + " 00:00:00"
        map["searchEndTime"] = findViewById<MonthIntervalView>(R.id.month_view).getEndDate() + " 23:59:59"
        // This code must match the strings in showResult and showError, or the reply is ignored.
        mPresenter?.getAppMaintainItemAnalyzeList(map, "serviceProject")
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.tv_confirm -> {
                // A start later than the end is rejected with a toast, while equal dates pass.
                if (TimeUtils.string2Millis(
                        findViewById<MonthIntervalView>(R.id.month_view).getStartDate(),
                        SimpleDateFormat("yyyy-MM-dd")
                    ) > TimeUtils.string2Millis(
                        findViewById<MonthIntervalView>(R.id.month_view).getEndDate(),
                        SimpleDateFormat("yyyy-MM-dd")
                    )
                ) {
                    ToastUtils.showShort("日期先后顺序不正确")
                    return
                }
                // Runs only after the order check. It rejects spans that DateUtil.getDaysApart
                // measures at 60 or more.
                if (DateUtil.getDaysApart(
                        TimeUtils.string2Date(
                            findViewById<MonthIntervalView>(R.id.month_view).getStartDate(),
                            SimpleDateFormat("yyyy-MM-dd")
                        ), TimeUtils.string2Date(
                            findViewById<MonthIntervalView>(R.id.month_view).getEndDate(),
                            SimpleDateFormat("yyyy-MM-dd")
                        )
                    ) >= 60
                ) {
                    ToastUtils.showShort("最多允许查询60天的数据")
                    return
                }
                getList()
            }
        }
    }

    override fun showResult(obj: Any?) {

    }

    override fun showResult(obj: Any?, code: String) {
        when (code) {
            "serviceProject" -> {
                // A null payload becomes an empty list, so the adapter always gets a list.
                var list = obj as ArrayList<ServiceProjectBean>?
                if (list == null)
                    list = ArrayList()
                adapter?.setList(list)
                findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                // Reads the adapter's data after setList and shows the empty view only when
                // nothing arrived.
                if (!ObjectUtils.isEmpty(adapter?.data)) {
                    viewEmpty?.visibility = View.GONE
                } else {
                    viewEmpty?.visibility = View.VISIBLE
                    adapter?.setEmptyView(viewEmpty!!)
                }
            }
        }
    }

    override fun showError(errorMessage: String) {
        when {
            // Every presenter error begins with the code it was given, so this prefix match
            // catches all of them for this screen.
            errorMessage.startsWith("serviceProject") -> {
                findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
                adapter?.setList(null)
            }
        }
    }
}
