/*
 * Shows one page at a time of log entries, filtered by a search key, a month and a vehicle id, and
 * opens an entry's detail screen when it is tapped. The month and vehicle id come from the intent.
 * The search box is shown only when no vehicle id was passed. Pull-to-refresh, tapping the empty
 * view and load-more all set the shared mPage and isRefresh fields before calling getList. Typing
 * in the search box calls getLists instead. Both requests come back tagged "getLogInfoList", and
 * showResult then either replaces the list or appends to it, depending on isRefresh.
 */
package com.obravik.maint.ui.statistics.view

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.SingleStatisticsAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LogInfoListBean
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.widget.TitleBar
import kotlinx.android.synthetic.main.activity_single_statistics.*
import com.obravik.maint.ui.statistics.presenter.IStatisticsContract
import com.obravik.maint.ui.statistics.presenter.StatisticsPresenter

/*
* 单个设备(统计)
*
*/
class SingleStatisticsActivity : BaseMvpActivity<IStatisticsContract.Presenter>(), IStatisticsContract.View {

    private var adapter: SingleStatisticsAdapter? = null
    private var viewEmpty: View? = null

    //页数，初始为1
    private var mPage = 1
    /**
     * Serves both as the page size sent with each request and as the threshold for deciding that
     * no more pages exist.
     */
    private val mSize = 20

    //刷新标识，默认刷新
    private var isRefresh = true

    //vbiId为空字符串，显示，反之没有搜索框
    private var vbiId = ""
    private var month = ""

    override fun getStatusBarView(): View? {
        return findViewById<TitleBar>(R.id.auto_toolbar)
    }

    override fun initPresenter(): IStatisticsContract.Presenter {
        return StatisticsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_statistics
    }

    override fun isStart() {
        getList()
    }

    override fun initEventAndData() {
        // Missing extras become empty strings, so every value in the query map is a non-null
        // string.
        vbiId = intent?.getStringExtra("vbiId") ?: ""
        month = intent?.getStringExtra("month") ?: ""

        // With no vehicle id the search box is shown and the keyboard is forced open; otherwise
        // search is hidden.
        if (vbiId == "") {
            lin_search.visibility = View.VISIBLE
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        } else {
            lin_search.visibility = View.GONE
        }
        lin_delete_search.setOnClickListener(this)


        initSearch()

        initAdapter()

        initRefresh()
    }

    private fun initSearch() {

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each keystroke resets to page 1 in refresh mode, so the result replaces the list
            // rather than appending to it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString() == "") {
                    lin_delete_search.visibility = View.GONE
                } else {
                    lin_delete_search.visibility = View.VISIBLE
                }
                isRefresh = true
                mPage = 1
                getLists()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(this)

        adapter = SingleStatisticsAdapter()
        rv_list.adapter = adapter

        // The tapped position indexes the adapter data; the row's logId and logType are passed on
        // under "id" and "logType".
        adapter?.setOnItemClickListener { _, _, position ->
            val bean: LogInfoListBean.RowsBean? = adapter?.data?.get(position)
            val bundle = Bundle()
            bundle.putString("id", bean?.logId)
            bundle.putString("logType", bean?.logType)
            readyGo(OrderDetailActivity::class.java, bundle)
        }
    }

    private fun initRefresh() {
        //空布局
        val view = rv_list.parent as ViewGroup
        // Inflated against the list's parent for layout params but not attached; it only appears
        // once it is handed to setEmptyView.
        viewEmpty = layoutInflater.inflate(R.layout.view_empty_for_aty, view, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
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

        // Stops the swipe spinner, switches to append mode and advances the page before fetching;
        // after page 1 this requests page 2.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            Handler().postDelayed({
                swipe_layout.isRefreshing = false
                isRefresh = false
                mPage += 1
                getList()
            }, 100)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more does not fire by itself when the first page is too short to fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * getLists builds the same map but calls getLogInfoLists; both use the tag "getLogInfoList",
     * so showResult and showError treat them alike.
     */
    fun getList() {

        val map = HashMap<String, String>()
        map["key"] = et_search.text.toString()
        map["month"] = month
        map["vehId"] = vbiId
        map["page"] = mPage.toString()
        map["limit"] = mSize.toString()

        mPresenter?.getLogInfoList(map, "getLogInfoList")
    }

    private fun getLists() {

        val map = HashMap<String, String>()
        map["key"] = et_search.text.toString()
        map["month"] = month
        map["vehId"] = vbiId
        map["page"] = mPage.toString()
        map["limit"] = mSize.toString()

        mPresenter?.getLogInfoLists(map, "getLogInfoList")
    }

    override fun onWidgetClick(view: View?) {
        if (view?.id == R.id.lin_delete_search) {
            et_search.setText("")
        }
    }


    override fun showError(errorMessage: String) {
        if (errorMessage.startsWith("getLogInfoList")) {
            // A failed refresh shows the empty view, while a failed load-more just ends paging.
            if (isRefresh) {
                swipe_layout.isRefreshing = false
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            } else {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }
    }

    override fun showResult(result: Any?, code: String) {
        if (code == "getLogInfoList") {
            val logInfoListBean = result as LogInfoListBean?
            val list = logInfoListBean?.rows ?: ArrayList()

            // Refresh mode replaces all rows; load-more mode appends the new page.
            if (isRefresh) {
                adapter?.setList(list)
            } else {
                adapter?.addData(list)
            }

            swipe_layout.isRefreshing = false

            // For example, 7 rows ends paging, while 20 rows allows another request; a final page
            // of exactly 20 therefore costs one more request that returns nothing.
            if (list.size < mSize) {
                adapter?.loadMoreModule?.loadMoreEnd(true)//关闭不能拉了
            } else {
                adapter?.loadMoreModule?.loadMoreComplete()
            }

            // Checks all loaded rows rather than only this page, so an empty appended page keeps
            // the empty view hidden.
            if (!ObjectUtils.isEmpty(adapter?.data)) {
                viewEmpty?.visibility = View.GONE
            } else {
                viewEmpty?.visibility = View.VISIBLE
                //为adapter设置空数据时提示
                adapter?.setEmptyView(viewEmpty!!)
            }
        }
    }

    /**
     * Results without a tag are ignored.
     */
    override fun showResult(result: Any?) {

    }
}
