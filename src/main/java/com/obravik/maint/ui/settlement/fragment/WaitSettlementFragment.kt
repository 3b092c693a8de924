/*
 * Shows a paged, searchable list of settlement records, requested with settlementStatus "1". The
 * presenter does the fetching, and the rows are shown in a RecyclerView with pull-to-refresh and
 * load-more. The fields isRefresh and mPage are shared state: each trigger (a search edit, an
 * empty-view tap, a swipe, a load-more) sets them before the query map is built. showResult and
 * showError then read isRefresh to decide whether to replace or append rows and how to end
 * loading. Tapping a row opens OrderDetailActivity with that row's logId and logType.
 */
package com.obravik.maint.ui.settlement.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.WaitSettlementAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaintainSettlementListBean
import com.obravik.maint.ui.order.view.OrderDetailActivity
import com.obravik.maint.ui.settlement.presenter.ISettlementContract
import com.obravik.maint.ui.settlement.presenter.SettlementPresenter

/**
 * Description: 待结算Fragment
 */
class WaitSettlementFragment : BaseFragment<ISettlementContract.Presenter>(), ISettlementContract.View {


    /**
     * Null until initAdapter runs, so every use goes through safe calls.
     */
    private var adapter: WaitSettlementAdapter? = null

    /**
     * Inflated in initRefresh and installed as the adapter's empty view whenever the data ends up
     * empty or a refresh fails.
     */
    private var viewEmpty: View? = null
    /**
     * True when the next result should replace the list and false when it should be appended. Each
     * trigger sets it before it calls getList or getLists.
     */
    var isRefresh = true
    /**
     * Page number sent as "page", starting at 1. It is reset to 1 on a refresh or a search edit
     * and incremented on load-more.
     */
    var mPage = 1
    /**
     * Page size sent as "limit". showResult also uses it as the threshold: a page with fewer rows
     * than this means there are no more pages.
     */
    private val mSize = 20;

    companion object {
        fun getInstance(): WaitSettlementFragment {
            return WaitSettlementFragment()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_wait_settlement
    }

    override fun initPresenter(): ISettlementContract.Presenter {
        return SettlementPresenter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    override fun initData(bundle: Bundle?) {
    }

    /**
     * Order matters here: initAdapter creates the adapter that initRefresh attaches the load-more
     * listener to. If a null adapter were reached first, the safe calls would skip that setup
     * without any error.
     */
    override fun doBusiness() {
        initSearch()
        initAdapter()
        initRefresh()
    }


    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.lin_delete_search -> {
                // 删除搜索条件
                requireView().findViewById<EditText>(R.id.et_search).setText("");
            }
        }
    }

    private fun initSearch() {

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any edit, including clearing through the delete button, toggles the clear button and
            // restarts from page 1 through getLists.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() == "") {
                    requireView().findViewById<LinearLayout>(R.id.lin_delete_search).setVisibility(
                        View.GONE
                    );

                } else {
                    requireView().findViewById<LinearLayout>(R.id.lin_delete_search)
                        .setVisibility(View.VISIBLE);
                }
                isRefresh = true
                mPage = 1;
                getLists();
            }
        })

        // Clicks route to onWidgetClick, which empties the text and so runs afterTextChanged
        // again.
        requireView().findViewById<LinearLayout>(R.id.lin_delete_search)
            .setOnClickListener(this)

    }

    private fun initRefresh() {
        val parent =
            (requireView().findViewById<RecyclerView>(R.id.rv_list)).parent as ViewGroup
        // Inflated with the RecyclerView's parent for layout params but not attached. The adapter
        // attaches it later as its empty view.
        viewEmpty = layoutInflater.inflate(R.layout.view_empty_for_aty, parent, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty);
        // Tapping the empty view reloads the first page after a 100 ms delay.
        viewEmpty?.setOnClickListener((View.OnClickListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                getList()
            }, 100)
        }))

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
            .setColorSchemeColors(Color.rgb(47, 223, 189))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
            .setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener {
                    Handler().postDelayed({
                        isRefresh = true
                        mPage = 1
                        getList()
                    }, 100)
                })
        //上拉加载
        adapter?.loadMoreModule?.setOnLoadMoreListener(OnLoadMoreListener {
            // Stops any swipe spinner and then requests the next page. For example, after page 1
            // has loaded, mPage becomes 2 and isRefresh false, so the rows are appended.
            Handler().postDelayed({
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
                    .setRefreshing(false);
                isRefresh = false;
                mPage++;
                getList();
            }, 100)
        })
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // With this off, load-more does not fire while the loaded rows do not fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false

    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .setLayoutManager(LinearLayoutManager(context))
        adapter = WaitSettlementAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_list).setAdapter(adapter)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes adapter.data, which is the same list that setList and addData
                // maintain.
                val bean: MaintainSettlementListBean.RowsBean? =
                    this@WaitSettlementFragment.adapter?.data?.get(position)
                val bundle = Bundle()
                bundle.putString("id", bean?.logId)
                bundle.putString("logType", bean?.logType)
                readyGo(OrderDetailActivity::class.java, bundle)

            }
        })
    }


    override fun isStart() {
        getList()
    }

    /**
     * keyWord is the current search text and may be empty. The tag "getMaintainSettlementList"
     * comes back as code in showResult and as the start of errorMessage in showError.
     */
    internal fun getList() {
        val map = HashMap<String, String>()
        map["settlementStatus"] = "1"
        map["keyWord"] = requireView().findViewById<EditText>(R.id.et_search).text.toString()
        map["page"] = (mPage).toString()
        map["limit"] = mSize.toString()
        mPresenter?.getMaintainSettlementList(map, "getMaintainSettlementList")

    }

    /**
     * Builds the same map as getList but sends it through getMaintainSettlementLists. It uses the
     * same tag, so showResult handles both results alike.
     */
    private fun getLists() {
        val map = HashMap<String, String>()
        map["settlementStatus"] = "1"
        map["keyWord"] = requireView().findViewById<EditText>(R.id.et_search).text.toString()
        map["page"] = (mPage).toString()
        map["limit"] = mSize.toString()
        mPresenter?.getMaintainSettlementLists(map, "getMaintainSettlementList")

    }

    /**
     * Only errors that start with the request tag are handled. A failed refresh stops the spinner
     * and shows the empty view, while a failed load-more just ends loading.
     */
    override fun showError(errorMessage: String) {
        if (errorMessage.startsWith("getMaintainSettlementList")) {
            if (isRefresh) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
                    .setRefreshing(false)
                viewEmpty?.setVisibility(View.VISIBLE);
                adapter?.let {
                    adapter?.setEmptyView(viewEmpty!!)
                }
            } else {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }


        }

    }

    override fun showResult(result: Any?) {

    }

    /**
     * On refresh the list is replaced, on load-more it is appended.
     */
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "getMaintainSettlementList" -> {
                val bean = result as MaintainSettlementListBean?
                val list = bean?.rows


                if (isRefresh) {
                    adapter?.setList(list)
                } else {
                    list?.let { adapter?.addData(it) }
                }
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
                    .setRefreshing(false);
                // With mSize 20, a page of 13 rows, or a null list counted as 0, ends load-more. A
                // full page of 20 leaves load-more enabled for another page.
                if ((list?.size ?: 0) < mSize) {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                // Checked on all adapter data rather than only this page. So an empty load-more
                // page after earlier rows still hides the empty view.
                if (ObjectUtils.isEmpty(adapter?.data)) {
                    viewEmpty?.setVisibility(View.VISIBLE);
                    adapter?.let {
                        adapter?.setEmptyView(viewEmpty!!)
                    }

                } else {
                    viewEmpty?.setVisibility(View.GONE);

                }
            }

        }
    }

}
