/*
 * Shows a paged, searchable list of settlement records filtered to approval status "11" and
 * settlement status "2", and opens a detail screen for a tapped row. doBusiness wires the search
 * box, then the adapter, then the refresh and load-more handlers; the adapter must exist first, or
 * the load-more setup in initRefresh is skipped by its safe calls. Every request is built from the
 * current search text plus mPage and mSize, and the presenter answers through showResult or
 * showError tagged "settlementLogList". The shared isRefresh flag decides whether a reply replaces
 * the list or is appended to it.
 */
package com.obravik.maint.ui.settlement.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.AlreadySettlementAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.SettlementLogListBean
import com.obravik.maint.ui.settlement.presenter.ISettlementContract
import com.obravik.maint.ui.settlement.presenter.SettlementPresenter
import com.obravik.maint.ui.settlement.view.BillSettlementDetailActivity
import kotlinx.android.synthetic.main.fragment_already_settlement.*

/**
 * AlreadySettlementFragment(已结算)
 *
 */
class AlreadySettlementFragment : BaseFragment<ISettlementContract.Presenter>(),
    ISettlementContract.View {
    // Page size, sent as "limit"; a reply with fewer rows than this is treated as the last page.
    private val mSize = 20
    // One-based page number: reset to 1 by search, pull-to-refresh and empty-view taps, raised by
    // one on each load-more.
    private var mPage = 1
    private var viewEmpty: View? = null
    // True makes the next reply replace the list and an error show the empty view; false makes it
    // append and an error end load-more.
    private var isRefresh = true
    private var adapter: AlreadySettlementAdapter? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_already_settlement
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {}

    override fun initData(bundle: Bundle?) {}

    override fun initPresenter(): ISettlementContract.Presenter? {
        return SettlementPresenter(context)
    }

    override fun doBusiness() {
        initSearch()
        initAdapter()
        initRefresh()
    }

    private fun initSearch() {
        // Each text change, including clearing through the delete button, shows or hides that
        // button and restarts the query from page 1.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() == "") {
                    lin_delete_search.visibility = View.GONE
                } else {
                    lin_delete_search.visibility = View.VISIBLE
                }
                isRefresh = true
                mPage = 1
                //按关键字搜索
                getLists()
            }
        })
        lin_delete_search.setOnClickListener(this)
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.lin_delete_search -> {
                // Emptying the text fires afterTextChanged above, which hides this button and
                // reloads page 1 with an empty keyword.
                et_search.setText("")
            }
        }
    }

    private fun initRefresh() {
        val parent = rv_list.parent as ViewGroup
        // Inflated against the list's parent but not attached; the adapter only receives it as its
        // empty view once a reply leaves no data or a refresh fails.
        viewEmpty = layoutInflater.inflate(R.layout.view_empty_for_aty, parent, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        // Tapping the empty view retries from page 1 after a 100 ms delay, as pull-to-refresh
        // does.
        viewEmpty?.setOnClickListener(View.OnClickListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                getList()
            }, 100)
        })
        swipe_layout!!.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipe_layout!!.setOnRefreshListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                getList()
            }, 100)
        }
        // Next-page request: stops the pull spinner, switches to append mode and advances the
        // page, so after a first page of 20 rows mPage becomes 2.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            Handler().postDelayed({
                swipe_layout!!.isRefreshing = false
                isRefresh = false
                mPage += 1
                getList()
            }, 100)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more is not triggered while the first page does not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = AlreadySettlementAdapter()
        rv_list.adapter = adapter
        // The tapped row's id is passed to the detail screen under the "id" key.
        adapter?.setOnItemClickListener(OnItemClickListener { baseQuickAdapter, view, i ->
            val bean = adapter?.data?.get(i)
            val bundle = Bundle()
            bundle.putString("id", bean?.id)
            readyGo(BillSettlementDetailActivity::class.java, bundle)
        })
    }

    fun getList() {
        val map = HashMap<String, Any>()
        // Approval status is sent as a one-element array, while the other values are strings.
        map["approvalStatus"] = arrayOf("11")
        map["settlementStatus"] = "2"
        map["keyWord"] = et_search.text.toString()
        map["page"] = mPage.toString()
        map["limit"] = mSize.toString()
        mPresenter?.settlementLogList(map, "settlementLogList")
    }
    // Same query as getList, but sent through settlementLogLists; both paths report back under the
    // "settlementLogList" code, so showResult and showError treat them alike.
    private fun getLists() {
        val map = HashMap<String, Any>()
        map["approvalStatus"] = arrayOf("11")
        map["settlementStatus"] = "2"
        map["keyWord"] = et_search.text.toString()
        map["page"] = mPage.toString()
        map["limit"] = mSize.toString()
        mPresenter?.settlementLogLists(map, "settlementLogList")
    }

    override fun isStart() {}
    override fun showError(errorMessage: String) {
        // Matched by prefix, so any message beginning with the request code is handled here.
        if (errorMessage.startsWith("settlementLogList")) {
            if (isRefresh) {
                swipe_layout!!.isRefreshing = false

                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            } else {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }
    }

    override fun showResult(obj: Any?) {}
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "settlementLogList" -> {
                val bean = result as SettlementLogListBean?
                var rows = bean?.rows
                if (rows == null) {
                    rows = ArrayList()
                }
                if (isRefresh) {
                    adapter?.setList(rows)
                } else {
                    adapter?.addData(rows)
                }
                swipe_layout!!.isRefreshing = false
                // With mSize 20, a reply of 20 rows keeps load-more open for the next page, while
                // 7 rows ends it.
                if (rows.size < mSize) {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                // Checks all rows the adapter holds, not just this reply, so an empty appended
                // page leaves earlier rows shown and the empty view hidden.
                if (!ObjectUtils.isEmpty(adapter?.data)) {
                    viewEmpty?.visibility = View.GONE
                } else {
                    viewEmpty?.visibility = View.VISIBLE
                    adapter?.setEmptyView(viewEmpty!!)
                }
            }
        }
    }

    companion object {
        /**
         * 创建新的实例
         *
         * @return
         */
        fun getInstance(): AlreadySettlementFragment {
            return AlreadySettlementFragment()
        }
    }
}
