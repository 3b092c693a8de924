/*
 * Lets the user pick materials from a paged, searchable list, keeps the picked items in
 * defaultList, shows their total price and posts the selection over the event bus. newInstance
 * packs the arguments, doBusiness unpacks them and wires up search, the adapter and
 * pull-to-refresh, and isStart asks the presenter for the first page. Results come back through
 * showResult or showError under the tag "slideMaterialEntity". mPage and isRefresh must be set
 * before each request, because the callback reads them to decide whether to replace the list or
 * append to it.
 */
package com.obravik.maint.ui.order.slide

import android.annotation.SuppressLint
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
import com.obravik.maint.adapter.slide.SlideMaterialEntityAdapter
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.MaterialParamBean
import com.obravik.maint.bean.SlideMaterialBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.TitleBar
import com.obravik.maint.widget.dialog.PubDialog
import kotlinx.android.synthetic.main.fragment_slide_material_entity.*
import java.io.Serializable
import java.math.BigDecimal

class SlideMaterialEntityFragment : BaseFragment<IOrderContract.Presenter>(), IOrderContract.View {

    private var adapter: SlideMaterialEntityAdapter? = null
    /**
     * Materials picked so far. The click handler, getTotalMoney, showResult and the submit button
     * all share this list and change it in place.
     */
    private var defaultList: MutableList<UnityMaterialBean>? = null
    var pubDialog: PubDialog? = null
    private var showInput = false
    private var viewEmpty: View? = null
    /**
     * True replaces the adapter data with the next result. False appends the result as another
     * page.
     */
    private var isRefresh = true
    /**
     * One-based page number. Every refresh or search resets it to 1, and each load-more adds 1.
     */
    private var mPage = 1
    /**
     * Page size sent as the request limit. A result with fewer rows than this ends load-more.
     */
    private val mSize = 20
    private var title: String = ""
    private var equipmentType: String = "1"
    private var projectId: String = ""
    private var typeId: String = ""

    override fun bindLayout(): Int {
        return R.layout.fragment_slide_material_entity
    }

    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(context)
    }

    override fun initData(arguments: Bundle?) {

    }

    override fun initView(arguments: Bundle?, view: View?) {

    }

    companion object {
        fun newInstance(
            title: String,
            equipmentType: String,
            typeId: String,
            projectId: String,
            defaultList: List<UnityMaterialBean>?,
            showInput: Boolean
        ): SlideMaterialEntityFragment {
            val fragment = SlideMaterialEntityFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("equipmentType", equipmentType)
            bundle.putString("typeId", typeId)
            bundle.putString("projectId", projectId)
            // The cast needs the runtime list to be Serializable, such as an ArrayList. A null
            // list is stored as null.
            bundle.putSerializable("defaultList", defaultList as Serializable?)
            bundle.putBoolean("showInput", showInput)
            fragment.arguments = bundle
            return fragment
        }
    }

    @SuppressLint("SetTextI18n")
    override fun doBusiness() {
        // The back button and title live inside the title bar
        val titleBar = findViewById<TitleBar>(R.id.t_materialentity_titlebar)
        val rlBack = titleBar?.findViewById<LinearLayout>(R.id.rl_back)
        val tvTitle = titleBar?.findViewById<TextView>(R.id.tv_title)

        // Absent string arguments fall back to empty strings. The request parameters are then sent
        // with those empty values.
        title = arguments?.getString("title") ?: ""
        equipmentType = arguments?.getString("equipmentType") ?: ""
        typeId = arguments?.getString("typeId") ?: ""
        projectId = arguments?.getString("projectId") ?: ""
        // Read back as a MutableList, because the item click handler adds to and removes from this
        // list.
        defaultList =
            arguments?.getSerializable("defaultList") as MutableList<UnityMaterialBean>?
        showInput = arguments?.getBoolean("showInput") ?: false

        tvTitle?.text = title

        initSearch()
        initAdapter()
        initRefresh()

        lin_delete_search.setOnClickListener(this)
        rlBack?.setOnClickListener(this)
        tv_submit.setOnClickListener(this)

        getTotalMoney()

        // When asked, focuses the search box and raises the soft keyboard so the user can type at
        // once.
        if (showInput) {
            et_search.isFocusable = true
            et_search.isFocusableInTouchMode = true
            et_search.requestFocus()
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            KeyboardUtils.showSoftInput()
        }
    }

    /**
     * 设置总钱数
     */
    @SuppressLint("SetTextI18n")
    private fun getTotalMoney() {
        // With no selection list, the total shows as zero.
        if (defaultList == null) {
            tv_money.text = "\u00a5" + "0.00"
            return
        }
        var number = BigDecimal("0.00")
        // Each item contributes price times quantity. Items with an empty price or quantity are
        // skipped, and the other values must be numeric strings for BigDecimal.
        for (unityMaterialBean in defaultList!!) {
            if (StringUtils.isEmpty(unityMaterialBean.singlePrice) || StringUtils.isEmpty(
                    unityMaterialBean.materialQuantity
                )
            ) {
                continue
            }
            number = number.add(
                BigDecimal(unityMaterialBean.singlePrice).multiply(
                    BigDecimal(
                        unityMaterialBean.materialQuantity
                    )
                )
            )
        }
        // Example: 12.5 × 3 plus 0.333 × 1 gives 37.833, which rounds half-up at two decimals to
        // 37.83 and shows as ¥37.83.
        val result = number.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        tv_money.text = "\u00a5$result"
    }


    private fun initSearch() {
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            // Every edit, including clearing the text, restarts from page 1 and requests matches
            // for the current text. An empty box therefore reloads the unfiltered list.
            override fun afterTextChanged(editable: Editable?) {
                if (editable.toString() == "") {
                    lin_delete_search.visibility = View.GONE
                } else {
                    lin_delete_search.visibility = View.VISIBLE
                }
                isRefresh = true
                mPage = 1
                //根据关键字搜索
                slideMaterialEntitys()
            }
        })
    }

    /**
     * Clicking a row toggles its check flag and keeps defaultList in step with it, matching items
     * by id.
     */
    private fun initAdapter() {
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter = SlideMaterialEntityAdapter()
        rv_list.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->

            val item = adapter?.data?.get(position)
            item?.let { it.check = !it.check } //自己

            adapter?.notifyItemChanged(position)

            var isExists = false
            // Scans from the end and stops after a removal, so removing an element never disturbs
            // an index still to be visited.
            for (i in defaultList?.indices?.reversed()!!) {
                val defaultBean = defaultList?.get(i)
                //已存在的其他不做处理和添加。取消的删除
                if (defaultBean?.id == item?.id) {
                    isExists = true
                }

                // Removes only when the row was just unchecked. A row that is checked and already
                // present is left alone, so ids never repeat.
                if (defaultBean?.id == item?.id && item?.check == false) {
                    defaultList?.removeAt(i)
                    break
                }

            }
            // Example: tapping an unchecked row with id 7 that is absent from the list checks it
            // and appends it. Tapping it again unchecks it and removes the entry.
            if (!isExists) {
                //不存在添加
                item?.let { defaultList?.add(it) }
            }
            getTotalMoney()
        }
    }

    /**
     * Sets up three triggers: a tap on the empty view, pull-to-refresh and load-more. Each sets
     * the page state and then posts a request after 100 ms on the main thread.
     */
    private fun initRefresh() {
        viewEmpty =
            layoutInflater.inflate(R.layout.view_empty_for_aty, rv_list.parent as ViewGroup, false)
        ScreenAdapterTools.getInstance().loadView(viewEmpty)
        viewEmpty?.setOnClickListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                slideMaterialEntity()
            }, 100)
        }
        swipe_layout.setColorSchemeColors(Color.rgb(47, 223, 189))
        swipe_layout.setOnRefreshListener {
            Handler().postDelayed({
                isRefresh = true
                mPage = 1
                slideMaterialEntity()
            }, 100)
        }

        // Load-more stops the refresh spinner, switches to append mode and moves to the next page
        // before requesting.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            Handler().postDelayed({
                swipe_layout.isRefreshing = false
                isRefresh = false
                mPage++
                slideMaterialEntity()
            }, 100)
        }
        adapter?.loadMoreModule?.isAutoLoadMore = true
        // Load-more does not fire while the first page is shorter than the screen.
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
    }

    override fun onWidgetClick(v: View?) {
        when (v?.id) {
            // Hides the keyboard and posts an event for the host to close this panel.
            R.id.rl_back -> {
                KeyboardUtils.hideSoftInput(activity!!)
                EventBusUtil.post(EventBusCode.EVENT_DELETE_SLIDE)
            }
            R.id.lin_delete_search -> {
                // Clearing the text fires the search watcher, which hides this button and reloads
                // page 1.
                et_search.setText("")
            }
            // Before posting the selection, an empty actualPrice is filled with singlePrice. This
            // changes the shared items themselves.
            R.id.tv_submit -> {
                if (CollectionUtils.isNotEmpty(defaultList)) {
                    defaultList!!.forEach {
                        if (TextUtils.isEmpty(it.actualPrice)) {
                            it.actualPrice = it.singlePrice
                        }
                    }
                }
                EventBusUtil.post(EventBusCode.EVENT_SLIDE_SELECT_MATERIAL, defaultList)
            }
        }
    }

    private fun isContractType(): Boolean {
        val data = adapter?.data
        if (!CollectionUtils.isEmpty(data) && !CollectionUtils.isEmpty(defaultList)) {
            for (defaultBean in defaultList!!) { //服务项
                for (materialBean in data!!) {//材料项
                    if (materialBean.id != null && TextUtils.equals(
                            materialBean.id,
                            defaultBean.id
                        ) && TextUtils.equals(
                            materialBean.contractType, "0"
                        )
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun showTipsDialog(content: String) {
        pubDialog?.dismiss()
        pubDialog = PubDialog(requireActivity())
        pubDialog!!.setTitle("提示").setMessage(
            String.format(getString(R.string.contractContent), content)
        )
            .setConfirm("确认").setCancel("取消")
            .setOnConfirmClickListener(object : PubDialog.OnConfirmClickListener {
                override fun onConfirm() {
                    EventBusUtil.post(EventBusCode.EVENT_SLIDE_SELECT_MATERIAL, defaultList)
                }

            }).show()
    }

    /**
     * Loads the first page with the current page state.
     */
    override fun isStart() {
        slideMaterialEntity()
    }

    /**
     * Builds the request from the stored arguments, the current page, the page size and the search
     * text. Both request methods use the same callback tag, so showResult handles their results
     * alike.
     */
    private fun slideMaterialEntity() {
        val paramBean = MaterialParamBean()
        paramBean.equipmentType = equipmentType
        paramBean.page = mPage.toString()
        paramBean.limit = mSize.toString()
        paramBean.typeId = typeId
        paramBean.projectId = projectId
        paramBean.materialName = et_search.text.toString()
        mPresenter?.slideMaterialEntity(paramBean, "slideMaterialEntity")
    }

    private fun slideMaterialEntitys() {
        val paramBean = MaterialParamBean()
        paramBean.equipmentType = equipmentType
        paramBean.page = mPage.toString()
        paramBean.limit = mSize.toString()
        paramBean.typeId = typeId
        paramBean.projectId = projectId
        paramBean.materialName = et_search.text.toString()
        mPresenter?.slideMaterialEntitys(paramBean, "slideMaterialEntity")
    }

    override fun showResult(data: Any?) {
    }

    override fun showResult(data: Any?, code: String) {
        when (code) {
            "slideMaterialEntity" -> {
                // Rows returned by the presenter for this page.
                val rows = (data as SlideMaterialBean).rows
                //根据条件进行勾选处理
                if (defaultList != null && rows != null) {
                    for (defaultBean in defaultList!!) { //服务项
                        for (materialBean in rows) {//材料项
                            if (defaultBean.id == materialBean.id) {
                                materialBean.check = true
                            }
                        }
                    }
                }

                if (isRefresh) {
                    adapter?.setList(rows)
                } else {
                    rows?.let { adapter?.addData(it) }
                }

                swipe_layout.isRefreshing = false
                // Example: with a page size of 20, a page of 13 rows ends load-more, while a full
                // page of 20 lets the next page load.
                if ((rows?.size ?: 0) < mSize) {
                    adapter?.loadMoreModule?.loadMoreEnd(true)
                } else {
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
                // The empty view is shown only when the adapter holds no rows at all after the
                // merge.
                if (ObjectUtils.isEmpty(adapter?.data)) {
                    viewEmpty?.visibility = View.VISIBLE
                    adapter?.setEmptyView(viewEmpty!!)
                } else {
                    viewEmpty?.visibility = View.GONE
                }
            }
        }
    }

    override fun showError(errorMessage: String) {
        // Handles only errors whose message begins with this request's tag. A failed refresh shows
        // the empty view, whose tap retries page 1, and a failed page ends load-more.
        if (errorMessage.startsWith("slideMaterialEntity")) {
            if (isRefresh) {
                swipe_layout.isRefreshing = false
                viewEmpty?.visibility = View.VISIBLE
                adapter?.setEmptyView(viewEmpty!!)
            } else {
                adapter?.loadMoreModule?.loadMoreEnd(true)
            }
        }

    }
}
