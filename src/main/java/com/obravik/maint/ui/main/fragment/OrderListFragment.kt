/*
 * Shows one tab of a paged maintenance order list inside a parent OrderFragment, with the tab
 * chosen by the "position" argument. The filter dialog, pull-to-refresh, the empty view, a refresh
 * event and the search box each reset paging and ask the presenter for page 1; load-more asks for
 * the next page. Replies come back through showResult under the code "getMaintainList". There the
 * shared isRefresh and mPage state decide whether the page replaces or extends the adapter's list,
 * and the row count decides whether more pages are offered. doBusiness must run first, because it
 * reads the tab position and builds the adapter and listeners that every later call relies on.
 */
package com.obravik.maint.ui.main.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.MaintOrderAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaintListBean
import com.obravik.maint.bean.OrderStatusBean
import com.obravik.maint.ui.main.presenter.IMainContract
import com.obravik.maint.ui.main.presenter.MainPresenter
import com.obravik.maint.ui.order.helper.ScreenDialog
import com.obravik.maint.ui.order.view.ApplyOrderActivity
import com.obravik.maint.ui.order.view.IssueOrderActivity
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil

import kotlinx.android.synthetic.main.fragment_order_list.*

import org.greenrobot.eventbus.Subscribe

class OrderListFragment : BaseFragment<IMainContract.Presenter>(),IMainContract.View {

    /**当前pos*/
    private var tabPosition = 0

    /**
     * Last choice from the filter dialog. While it is null, tab 5 sends an empty taskStatus.
     */
    private var screenBean: OrderStatusBean? = null

    /**
     * Created on the first filter click and then reused, so its item listener is attached only
     * once.
     */
    private var screenDialog: ScreenDialog? = null

    private var adapter: MaintOrderAdapter? = null
    /**
     * True when the next reply should replace the list, false when it should be appended after
     * load-more. showError reads it as well.
     */
    var isRefresh = true
    /**
     * One-based page sent as "page". Every refresh path resets it to 1, and only load-more raises
     * it.
     */
    var mPage = 1
    /**
     * Page size sent as "limit". A reply with fewer rows than this ends load-more.
     */
    private val mSize = 20

    /**
     * Empty-state view inflated in initRefresh. Tapping it reloads page 1.
     */
    private var viewEmpty: View? = null

    override fun initPresenter(): MainPresenter? {
        return MainPresenter(context)
    }

    /**
     * Only the parent's current tab fetches, so hidden tabs stay idle. The cast requires the
     * parent to be an OrderFragment.
     */
    override fun isStart() {
        if ((parentFragment as OrderFragment).currentItem==tabPosition){
            getOrderList()
        }
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(
        savedInstanceState: Bundle?,
        contentView: View?
    ) {
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_order_list
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.lin_screen -> {
                if (screenDialog == null) {
                    screenDialog = ScreenDialog(context!!)
                    screenDialog?.setOnItemClickListener(object : ScreenDialog.OnItemClickListener {
                        override fun onItemClick(type: OrderStatusBean?) {
                            // Applies the picked filter, refreshes the parent's statistics and
                            // reloads the list from page 1 with the new status.
                            screenBean = type
                            tv_screen.text = screenBean?.name
                            (getParentFragment() as OrderFragment).getMaintainStatistics()
                            isRefresh = true
                            mPage = 1
                            getOrderList()
                        }
                    })
                }
                screenDialog?.show()
            }
        }
    }


    companion object {
        /**
         * Stores the tab index under "position", which doBusiness reads back with a default of 0.
         */
        fun newInstance(position:Int): OrderListFragment {
            val fragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun doBusiness() {
        // arguments!! throws unless arguments were set, as newInstance does.
        tabPosition = arguments!!.getInt("position",0)
        if (tabPosition==5){
            lin_search?.visibility = View.VISIBLE
        }else{
            lin_search?.visibility = View.GONE
        }
        // Paired with the unregister in onDestroy.
        EventBusUtil.register(this)
        lin_screen.setOnClickListener(this)
        configSearch()
        initAdapter()
        initRefresh()
    }

    private fun configSearch(){
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every change, including a clear from the delete button, reloads through
                // getOrderLists. The delete button is visible only while there is text.
                if (s.toString()!=""){
                    lin_delete_search.visibility = View.VISIBLE
                }else{
                    lin_delete_search.visibility = View.GONE
                }
                getOrderLists()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {

            }
        })
        lin_delete_search.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Setting empty text fires afterTextChanged, which hides this button and reloads
                // with an empty keyword.
                et_search.setText("")
            }

        })
    }

    private fun initAdapter(){
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = MaintOrderAdapter(tabPosition)
        rv_list.adapter = adapter
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // Reads the fragment's own adapter rather than the callback parameter, so bean is
                // the row at i in the current list.
                val bean = this@OrderListFragment.adapter?.data?.get(i)
                // Tab 0 opens ApplyOrderActivity and tab 1 opens IssueOrderActivity. Other tabs
                // decide by the row's approvalStatus: "1" opens apply, "2" opens issue, and
                // anything else, including null, opens OrderDetailActivity with logType "1". For
                // example, a tab 3 row with approvalStatus "2" opens IssueOrderActivity.
                when(tabPosition){
                    0 ->{
                        val bundle = Bundle()
                        bundle.putString("id",bean?.id)
                        readyGo(ApplyOrderActivity::class.java,bundle)
                    }
                    1 ->{
                        val bundle = Bundle()
                        bundle.putString("id",bean?.id)
                        readyGo(IssueOrderActivity::class.java,bundle)
                    }
                    else ->{
                        when(bean?.approvalStatus){
                            "1" ->{
                                val bundle = Bundle()
                                bundle.putString("id",bean?.id)
                                readyGo(ApplyOrderActivity::class.java,bundle)
                            }
                            "2" ->{
                                val bundle = Bundle()
                                bundle.putString("id",bean?.id)
                                readyGo(IssueOrderActivity::class.java,bundle)
                            }
                            "4" ->{
                                val bundle = Bundle()
                                bundle.putString("id",bean?.id)
                                bundle.putString("logType","1")
                                readyGo(OrderDetailActivity::class.java,bundle)
                            }
                            else ->{
                                val bundle = Bundle()
                                bundle.putString("id",bean?.id)
                                bundle.putString("logType","1")
                                readyGo(OrderDetailActivity::class.java,bundle)
                            }
                        }
                    }
                }
            }

        })
    }

    private fun initRefresh() {
        val inflater : LayoutInflater = layoutInflater
        // Inflated against the list's parent with attachToRoot false, so it gets fitting layout
        // params without being added there. ScreenAdapterTools then scales it.
        viewEmpty = inflater.inflate(R.layout.view_empty_for_aty,rv_list.parent as ViewGroup, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        viewEmpty?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each reload path posts its work 100 ms later through a Handler bound to the
                // calling thread's looper.
                Handler().postDelayed(
                    Runnable {
                        (getParentFragment() as OrderFragment).getMaintainStatistics()
                        isRefresh = true
                        mPage = 1
                        getOrderList()
                    }, 100)
            }
        })
        swipe_layout.setColorSchemeColors(
            Color.rgb(
                47,
                223,
                189
            )
        ); //设置主题颜色
        swipe_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                Handler().postDelayed(
                    Runnable {
                        (getParentFragment() as OrderFragment).getMaintainStatistics()
                        isRefresh = true
                        mPage = 1
                        getOrderList()
                    }, 100)
            }
        })

        adapter?.loadMoreModule?.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                Handler().postDelayed(
                    Runnable {
                        // Stops the refresh spinner before fetching, then requests the next page
                        // to be appended.
                        swipe_layout.isRefreshing = false
                        isRefresh = false
                        mPage++
                        getOrderList()
                    }, 100)
            }


        })
        // Loads the next page automatically when the list end is reached. Load-more does not fire
        // if the first page does not fill the screen.
        adapter?.loadMoreModule?.isAutoLoadMore = true
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false

    }

    /**
     * Tabs 0 to 4 send the statuses "1", "2", "4", "6" and "8". Tab 5 maps the filter dialog's
     * name to a code, and a missing or unmatched name leaves the status empty. For example, tab 2
     * on page 3 sends page=3, limit=20 and taskStatus=4. Only tab 5 adds keyWord.
     */
    fun getOrderList() {
        var maintainStatus  = ""
        when(tabPosition){
            0 ->{
                maintainStatus= "1"
            }
            1 ->{
                maintainStatus= "2"
            }
            2 ->{
                maintainStatus= "4"
            }
            3 ->{
                maintainStatus= "6"
            }
            4 ->{
                maintainStatus= "8"
            }
            5 ->{
                when(screenBean?.name){
                    "全部" ->{maintainStatus= ""}
                    "待开单" ->{maintainStatus= "1"}
                    "待提交" ->{maintainStatus= "2"}
                    "维修中" ->{maintainStatus= "4"}
                    "待审核" ->{maintainStatus= "3"}
                    "待总检" ->{maintainStatus= "5"}
                    "已驳回" ->{maintainStatus= "6"}
                    "待接车" ->{maintainStatus= "9"}
                    "已完成" ->{maintainStatus= "10"}
                    "已废弃" ->{maintainStatus= "8"}
                    "已撤回" ->{maintainStatus= "11"}
                }
            }
        }
        var map : MutableMap<String,String> = HashMap()
        map.put("page",mPage.toString())
        map.put("limit",mSize.toString())
        map.put("taskStatus",maintainStatus)
        if (tabPosition == 5) {
            map.put("keyWord",et_search.text.toString())
        }
        // The reply arrives later in showResult. If mPresenter is null, nothing is requested.
        mPresenter?.getMaintainList(map,"getMaintainList")
    }

    /**
     * Runs on every text change in the search box. It always sends keyWord and the filter status,
     * whatever the tab. A search starts again from page 1 and replaces the list.
     */
    fun getOrderLists() {
        isRefresh = true
        mPage = 1
        var maintainStatus  = ""
        // Uses the same name-to-status table as tab 5 in getOrderList.
        when(screenBean?.name){
            "全部" ->{maintainStatus= ""}
            "待开单" ->{maintainStatus= "1"}
            "待提交" ->{maintainStatus= "2"}
            "维修中" ->{maintainStatus= "4"}
            "待审核" ->{maintainStatus= "3"}
            "待总检" ->{maintainStatus= "5"}
            "已驳回" ->{maintainStatus= "6"}
            "待接车" ->{maintainStatus= "9"}
            "已完成" ->{maintainStatus= "10"}
            "已废弃" ->{maintainStatus= "8"}
            "已撤回" ->{maintainStatus= "11"}
        }
        var map : MutableMap<String,String> = HashMap()
        map.put("page",mPage.toString())
        map.put("limit",mSize.toString())
        map.put("taskStatus",maintainStatus)
        map.put("keyWord",et_search.text.toString())
        // Passes the code "getMaintainList", which the same showResult branch matches. Because
        // isRefresh is true, the reply replaces the list.
        mPresenter?.getMaintainLists(map,"getMaintainList")
    }

    override fun showResult(result: Any?) {

    }

    /**
     * Only the "getMaintainList" code is handled; any other code is ignored.
     */
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "getMaintainList" -> {
                var bean =  result as MaintListBean?
                var orderList = bean?.rows
                // A refresh replaces the list with the rows. An append adds them and skips a null
                // page.
                if (isRefresh) {
                    adapter?.setList(orderList)
                }else {
                    orderList?.let { adapter?.addData(it) }
                }
                swipe_layout.isRefreshing = false
                // For example, 20 rows against mSize 20 calls loadMoreComplete, so another page
                // may load. 7 rows or a null page ends load-more with loadMoreEnd(true).
                var rowCount = orderList?.size ?: 0
                if (rowCount < mSize) {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                }else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                // Checked after both replace and append, so the empty view shows only when the
                // adapter holds no rows.
                if (!ObjectUtils.isEmpty(adapter?.data)){
                    viewEmpty?.visibility=View.GONE
                }else{
                    viewEmpty?.visibility=View.VISIBLE
                    adapter?.setEmptyView(viewEmpty!!)
                }
            }
        }
    }

    /**
     * A failed refresh stops the spinner and shows the empty view. A failed load-more ends paging
     * instead of retrying.
     */
    override fun showError(errorMessage: String) {
        if (isRefresh){
            swipe_layout.isRefreshing = false
            viewEmpty?.visibility=View.VISIBLE
            adapter?.setEmptyView(viewEmpty!!)
        }else{
            adapter?.loadMoreModule?.loadMoreEnd(true)
        }
    }

    @Subscribe
    fun onRefresh(event: EventBusBean) {
        // Every EventBusBean arrives here, and only EVENT_ORDER_REFRESH reloads page 1. Unlike
        // swipe refresh, this path does not refresh the parent's statistics.
        if (event.code == EventBusCode.EVENT_ORDER_REFRESH){
            isRefresh = true
            mPage = 1
            getOrderList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registration made in doBusiness, so events stop reaching this fragment after
        // destruction.
        EventBusUtil.unregister(this)
    }

}
