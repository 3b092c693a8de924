/*
 * Lets the user pick maintenance project entries from a paged, searchable list while keeping a
 * running selection in defaultList and showing its total. doBusiness reads the arguments packed by
 * newInstance, then wires the search box, adapter, refresh handlers and buttons. Each load goes
 * through the presenter tagged "slideProjectEntity". showResult and showError then use isRefresh
 * and mPage to replace the list, append a page or show the empty view. Item taps change
 * defaultList in place and recompute the total; back and submit report out through EventBus.
 */
package com.obravik.maint.ui.order.slide

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.slide.SlideProjectEntityAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.ProjectParamBean
import com.obravik.maint.bean.SlideProjectBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.TitleBar
import com.obravik.maint.widget.dialog.PubDialog
import kotlinx.android.synthetic.main.fragment_slide_project_entity.*
import java.io.Serializable
import java.math.BigDecimal

class SlideProjectEntityFragment : BaseFragment<IOrderContract.Presenter>(), IOrderContract.View {

    companion object {
        /**
         * Stores every argument under the same keys that doBusiness reads back.
         */
        fun newInstance(title: String,
                        equipmentType: String,
                        maintainType: String,
                        projectId: String,
                        parentId: String,
                        defaultList: MutableList<UnityProjectBean>?, showInput: Boolean): SlideProjectEntityFragment {
            val fragment = SlideProjectEntityFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("equipmentType", equipmentType)
            bundle.putString("maintainType", maintainType)
            bundle.putString("projectId", projectId)
            bundle.putString("parentId", parentId)
            bundle.putSerializable("defaultList", defaultList as Serializable?)
            bundle.putBoolean("showInput", showInput)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var showInput: Boolean = false
    /**
     * This default is replaced in doBusiness, which uses "" when the argument is missing.
     */
    private var equipmentType: String = "1"
    private var maintainType: String = ""
    private var projectId: String = ""
    private var parentId: String = ""
    private var title: String = ""
    private var viewEmpty: View? = null
    /**
     * The selection that item taps, the total, submit and the row marking in showResult all read
     * and change in place.
     */
    private var defaultList: MutableList<UnityProjectBean>? = null
    private var adapter: SlideProjectEntityAdapter? = null
    private var pubDialog: PubDialog? = null
    /**
     * isRefresh tells showResult and showError whether the last request was for page 1 or for a
     * further page. mPage is the 1-based page to request. mSize is both the page limit and the
     * threshold for detecting the last page.
     */
    var isRefresh = true
    var mPage = 1
    private val mSize = 20

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_slide_project_entity
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, v: View?) {

    }

    override fun doBusiness() {
        val mTitlebar = findViewById<TitleBar>(R.id.title_bar)
        val backImageBtn = mTitlebar?.findViewById<LinearLayout>(R.id.img_back)
        val titleTv = mTitlebar?.findViewById<TextView>(R.id.tv_title)
        // Arguments are read here rather than in initData, which is empty.
        title = arguments?.getString("title") ?: ""
        equipmentType = arguments?.getString("equipmentType") ?: ""
        maintainType = arguments?.getString("maintainType") ?: ""
        projectId = arguments?.getString("projectId") ?: ""
        parentId = arguments?.getString("parentId") ?: ""
        defaultList = arguments?.getSerializable("defaultList") as MutableList<UnityProjectBean>?
        showInput = arguments?.getBoolean("showInput") ?: false
        titleTv?.text = title
        initSearch()
        initAdapter()
        initRefresh()
        lin_delete_search.setOnClickListener(this)
        backImageBtn?.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        // Shows the total of the preselected entries before any page has loaded.
        getTotalMoney()
        // When requested, focuses the search field and opens the soft keyboard immediately.
        if (showInput) {
            et_search.isFocusable = true
            et_search.isFocusableInTouchMode = true
            et_search.requestFocus()
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            KeyboardUtils.showSoftInput()
        }
    }

    override fun onWidgetClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                // activity!! throws if the fragment is already detached when back is tapped.
                KeyboardUtils.hideSoftInput(activity!!)
                EventBusUtil.post(EventBusCode.EVENT_DELETE_SLIDE)
            }
            R.id.lin_delete_search -> {
                et_search.setText("")
            }
            R.id.tv_submit -> {
                // Before posting, any entry with an empty actualPrice takes its price. The post
                // still happens when defaultList is null or empty.
                if (CollectionUtils.isNotEmpty(defaultList)) {
                    for (unity in defaultList!!) {
                        if (TextUtils.isEmpty(unity.actualPrice))
                            unity.actualPrice = unity.price
                    }
                }
                EventBusUtil.post(EventBusCode.EVENT_SLIDE_SELECT_PROJECT, defaultList)
            }
        }
    }

    /**
     * Sums price × workHour over the selection and skips entries where either value is empty.
     * Example: (12.5 × 2) + (3 × 1.5) = 29.5, shown as "¥29.50". A non-numeric value makes
     * BigDecimal throw NumberFormatException.
     */
    private fun getTotalMoney() {
        if (defaultList == null) {
            tv_money.text = "¥0.00"
            return
        }
        var sum = BigDecimal("0.00")
        for (unity in defaultList!!) {
            if (!StringUtils.isEmpty(unity.price) && !StringUtils.isEmpty(unity.workHour)) {
                sum = sum.add(BigDecimal(unity.price).multiply(BigDecimal(unity.workHour)))
            }
        }
        // Rounds half up to two places, so a sum of 0.125 shows as "¥0.13".
        tv_money.text = "¥${sum.setScale(2, BigDecimal.ROUND_HALF_UP)}"
    }

    private fun initSearch() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            // Every edit restarts at page 1 and reloads through slideProjectEntitys, including
            // clearing via lin_delete_search. Both load methods use the same tag, so showResult
            // handles the result either way.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString() == "") {
                    lin_delete_search.visibility = View.GONE
                } else {
                    lin_delete_search.visibility = View.VISIBLE
                }
                isRefresh = true
                mPage = 1
                slideProjectEntitys()
            }
        })
    }

    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = SlideProjectEntityAdapter()
        rv_list.adapter = adapter
        // Toggle the tapped item and keep defaultList in sync with the selection
        adapter?.setOnItemClickListener { _, _, position ->
            val entity = adapter?.data?.get(position)
            // Flips the tapped row's check flag; the loop below then adds the row to defaultList
            // or removes it, matching by id.
            entity?.let {
                it.check = !it.check
            }
            adapter?.notifyItemChanged(position)
            var isHave = false
            // Scans backwards so removeAt does not shift entries still to be visited. Example:
            // tapping unselected row "A" sets check true, no match is found, and it is appended.
            // Tapping it again sets check false, the match is found, and it is removed.
            // defaultList!! throws if no list was passed.
            for (i in defaultList!!.indices.reversed()) {
                if (defaultList?.get(i)?.id == entity?.id) {
                    isHave = true
                    if (defaultList?.get(i)?.id == entity?.id && !entity?.check!!) {
                        defaultList?.removeAt(i)
                        break
                    }
                }
            }
            if (!isHave) {
                // Nothing is added when defaultList is null.
                defaultList?.let {
                    entity?.let {
                        defaultList?.add(it)
                    }
                }
            }
            getTotalMoney()
        }
    }

    private fun initRefresh() {
        val inflater = this.layoutInflater
        // Passing rv_list's parent supplies layout params without attaching the view.
        // ScreenAdapterTools then scales it, and tapping it reloads page 1.
        viewEmpty = inflater.inflate(R.layout.view_empty_for_aty, rv_list.parent as ViewGroup, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        viewEmpty?.setOnClickListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                slideProjectEntity()
            }, 100)
        }

        swipe_layout.setColorSchemeColors(Color.rgb(47, 223, 189))
        // Pull-to-refresh and the empty view both reset to page 1 after a 100 ms delay.
        swipe_layout.setOnRefreshListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                slideProjectEntity()
            }, 100)
        }
        // Loading more stops the refresh spinner, marks the request as a further page and advances
        // mPage before loading.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            Handler().postDelayed({
                swipe_layout.isRefreshing = false
                isRefresh = false
                mPage++
                slideProjectEntity()
            }, 100)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Loading more does not fire while the first page is too short to fill the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
    }

    /**
     * Returns true if any selected id matches a currently loaded row whose contractType is "0".
     * Rows not yet paged in are not checked.
     */
    private fun isContractType(): Boolean {
        val data: List<UnityProjectBean>? = adapter?.data
        if (!CollectionUtils.isEmpty(data) && !CollectionUtils.isEmpty(defaultList)) {
            for (defaultBean in defaultList!!) {
                if (data != null) {
                    for (projectBean in data) {
                        if (projectBean.id != null) {
                            if (TextUtils.equals(projectBean.id, defaultBean.id) && TextUtils.equals(projectBean.contractType, "0"))
                                return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun getPubDialog(): PubDialog? {
        return pubDialog
    }

    fun setPubDialog(pubDialog: PubDialog?) {
        this.pubDialog = pubDialog
    }

    /**
     * Dismisses any earlier dialog first, so only one is shown. contractType is formatted into the
     * contractContent string. Confirm posts defaultList as it stands.
     */
    private fun showTipsDialog(contractType: String) {
        if (pubDialog != null) {
            pubDialog!!.dismiss()
        }
        pubDialog = PubDialog(requireActivity())
        pubDialog?.setTitle("提示")
                ?.setMessage(String.format(getString(R.string.contractContent), contractType))
                ?.setConfirm("确认")
                ?.setCancel("取消")
                ?.setOnConfirmClickListener(object : PubDialog.OnConfirmClickListener {
                    override fun onConfirm() {
                        EventBusUtil.post(EventBusCode.EVENT_SLIDE_SELECT_PROJECT, defaultList)
                    }
                })?.show()
    }

    /**
     * The first load uses the initial state, page 1 with isRefresh true.
     */
    override fun isStart() {
        slideProjectEntity()
    }

    /**
     * Page and limit are sent as strings, and typeName carries the current search text.
     */
    internal fun slideProjectEntity() {
        val bean = ProjectParamBean()
        bean.equipmentType = equipmentType
        bean.page = mPage.toString()
        bean.limit = mSize.toString()
        bean.typeName = et_search.text.toString()
        bean.projectId = projectId
        bean.parentId = parentId
        bean.maintainType = maintainType
        mPresenter?.slideProjectEntity(bean, "slideProjectEntity")
    }

    /**
     * Sends the same parameters as slideProjectEntity but through the presenter's
     * slideProjectEntitys.
     */
    private fun slideProjectEntitys() {
        val bean = ProjectParamBean()
        bean.equipmentType = equipmentType
        bean.page = mPage.toString()
        bean.limit = mSize.toString()
        bean.typeName = et_search.text.toString()
        bean.projectId = projectId
        bean.parentId = parentId
        bean.maintainType = maintainType
        mPresenter?.slideProjectEntitys(bean, "slideProjectEntity")
    }

    /**
     * Errors are matched by tag prefix. A failed refresh shows the empty view, and a failed page
     * ends loading more. viewEmpty!! relies on initRefresh having run.
     */
    override fun showError(errorMessage: String) {
        if (errorMessage.startsWith("slideProjectEntity")) {
            if (isRefresh) {
                swipe_layout.isRefreshing = false
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            } else {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }
    }

    override fun showResult(result: Any?) {

    }

    override fun showResult(result: Any?, code: String) {
        if (code == "slideProjectEntity") {
            // Assumes the presenter returns a SlideProjectBean for this tag; any other type throws
            // ClassCastException.
            val slideProjectBean = result as SlideProjectBean
            val list = slideProjectBean.rows
            // Mark rows that are already selected
            if (defaultList != null && list != null) {
                // Rows already in the selection are checked, so choices survive searching and
                // reloading.
                for (defaultBean in defaultList!!) {
                    for (projectBean in list) {
                        if (defaultBean.id == projectBean.id) {
                            projectBean.check = true
                        }
                    }
                }
            }
            // Page 1 replaces the list, and later pages are appended.
            if (isRefresh) {
                adapter?.setList(list)
            } else {
                list?.let { adapter?.addData(it) }
            }
            swipe_layout.isRefreshing = false
            // A short page means no more data. Example: with mSize 20, 20 rows keeps loading more,
            // while 7 rows or null rows end it.
            if ((list?.size ?: 0) < mSize) {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            } else {
                adapter?.loadMoreModule?.loadMoreComplete()
            }
            // Checks the adapter's whole data, not just this page, before showing the empty view.
            if (ObjectUtils.isEmpty(adapter?.data)) {
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            } else {
                viewEmpty?.visibility = View.GONE
            }
        }
    }

}
