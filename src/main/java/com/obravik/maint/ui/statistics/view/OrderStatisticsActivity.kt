/*
 * Shows one month's statistics: order count, total fee and a paged per-vehicle list. isStart sets
 * up the month picker and makes the first request. getList sends the month, page and page size to
 * the presenter under the tag "getLogStatisticsTotal", and the presenter answers through
 * showResult or showError with that tag. The shared fields mPage and isRefresh decide which page
 * is fetched and whether the result replaces or extends the list. Tapping a row or the search bar
 * opens SingleStatisticsActivity, and the analysis button opens StatisticsAnalysisActivity, each
 * given the selected month.
 */
package com.obravik.maint.ui.statistics.view

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderStatisticsAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LogStatisticsTotalBean
import com.obravik.maint.utils.DateUtil
import com.obravik.maint.widget.CustomMonthView
import com.obravik.maint.widget.OnMonthListener

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_order_statistics.*

import com.obravik.maint.ui.statistics.presenter.IStatisticsContract
import com.obravik.maint.ui.statistics.presenter.StatisticsPresenter

class OrderStatisticsActivity : BaseMvpActivity<IStatisticsContract.Presenter>(),IStatisticsContract.View {

    private var adapter: OrderStatisticsAdapter? = null
    private var viewEmpty: View? = null
    /**
     * Page size sent as "limit"; a page with fewer rows than this ends paging, so 20 rows keeps
     * load-more going and 13 rows stops it.
     */
    private val mSize = 20
    /**
     * One-based page number; every path that starts a fresh load resets it to 1 before calling
     * getList.
     */
    var mPage = 1
    /**
     * True when the next result should replace the list, false when it should be appended.
     */
    var isRefresh = true

    override fun initPresenter(): IStatisticsContract.Presenter {
        return StatisticsPresenter(this)
    }
    override fun getStatusBarView(): View {
        return auto_toolbar
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_statistics
    }

    override fun initEventAndData() {
        initAdapter()
        initRefresh()
        lin_search.setOnClickListener(this)
        tv_analysis.setOnClickListener(this)
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(this)
        adapter = OrderStatisticsAdapter()
        rv_list.adapter = adapter
        // The row's vehicleId is passed together with the month currently selected in the picker.
        adapter?.setOnItemClickListener { _, _, position ->
            val bean = adapter?.data?.get(position)
            val bundle = Bundle()
            bundle.putString("vbiId", bean?.vehicleId)
            bundle.putString("month", month_view.date)
            readyGo(SingleStatisticsActivity::class.java, bundle)
        }
    }

    private fun initRefresh() {
        // Inflated against the list's parent for layout params but not attached; the adapter shows
        // it as its empty view.
        viewEmpty = layoutInflater.inflate(
            R.layout.view_empty_for_aty,
            rv_list.parent as ViewGroup,
            false
        )
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        // Tapping the empty view reloads from page 1, the same as a swipe refresh.
        viewEmpty?.setOnClickListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                getList()
            }, 100)
        }

        swipe_layout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipe_layout.setOnRefreshListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                getList()
            }, 100)
        }

        // Load-more stops the refresh spinner and fetches the next page in append mode, so page 1
        // becomes 2.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            Handler().postDelayed({
                swipe_layout.isRefreshing = false
                isRefresh = false
                mPage += 1
                getList()
            }, 100)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more is not triggered when the first page does not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
    }

    override fun isStart() {
        // The selectable range ends at the current month, formatted "yyyy-MM"; the start comes
        // from DateUtil.getPreviousMonth applied to that month.
        month_view.setStartDate(DateUtil.getPreviousMonth(TimeUtils.getNowString(
            SimpleDateFormat("yyyy-MM"))))
        month_view.setEndDate(TimeUtils.getNowString(
            SimpleDateFormat("yyyy-MM")))
        month_view.setEnableSelect(false)

        // Picking another month restarts from page 1 so old rows are replaced.
        month_view.setOnMonthListener(object : OnMonthListener {
            override fun month(date: String) {
                isRefresh = true
                mPage = 1
                getList()
            }
        })

        getList()
    }

    override fun onWidgetClick(view: View?) {
        when(view?.id){
            R.id.lin_search->{
                val bundle = Bundle()
                // An empty vbiId is sent, so the next screen is opened without a preselected
                // vehicle.
                bundle.putString("vbiId", "")
                bundle.putString("month", month_view.date)
                readyGo(SingleStatisticsActivity::class.java, bundle)
            }
            R.id.tv_analysis->{
                val bundle = Bundle()
                bundle.putString("month", month_view.date)
                readyGo(StatisticsAnalysisActivity::class.java, bundle)
            }
        }
    }

    /***
     * 请求列表
     */
    private fun getList() {
        val map = HashMap<String, String>()
        map["month"] = month_view.date
        map["page"] = "$mPage"
        map["limit"] = "$mSize"
        // The tag is the key that showError and showResult match against to recognise this
        // request.
        mPresenter?.getLogStatisticsTotal(map, "getLogStatisticsTotal")
    }

    override fun showError(errorMessage: String) {
        // showError matches with startsWith, so the error message is expected to begin with the
        // request tag.
        if (errorMessage.startsWith("getLogStatisticsTotal")) {
            // A failed refresh shows the empty view, while a failed page load only ends load-more.
            if(isRefresh){
                swipe_layout.isRefreshing = false
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            }else{
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }
    }

    override fun showResult(result: Any?) {}
    override fun showResult(result: Any?, code: String) {
        if (code == "getLogStatisticsTotal") {
            // A null bean leaves both totals showing "0" and gives a null list.
            val bean  = result as LogStatisticsTotalBean?
            if(bean?.workOrderNum.isNullOrEmpty()){
                tv_order_number.text = "0"
            }else{
                tv_order_number.text = bean?.workOrderNum
            }
            if(bean?.totalFee.isNullOrEmpty()){
                tv_order_money.text = "0"
            }else{
                tv_order_money.text = bean?.totalFee
            }
            val list = bean?.statisticsLogInfoVOList
            if (isRefresh) {
                adapter?.setList(list)
            } else {
                // isRefresh picks between replacing and appending, so it must be set before getList
                // is called. A response without a list appends nothing.
                list?.let { adapter?.addData(it) }
            }
            swipe_layout.isRefreshing = false
            // A null list counts as size 0, so paging ends.
            if ((list?.size ?: 0) < mSize) {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            } else {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
            // The check uses all rows in the adapter, so a short appended page still keeps the
            // empty view hidden when earlier rows exist.
            if (!ObjectUtils.isEmpty(adapter?.data)) {
                viewEmpty?.visibility = View.GONE
            } else {
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            }
        }
    }
}
