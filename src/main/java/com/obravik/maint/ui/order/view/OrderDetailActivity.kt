/*
 * Shows one maintenance order for a vehicle or a facility. It reads "id" and "logType" from the
 * intent, and once isStart runs it asks the presenter for the detail through one of two calls. It
 * then fills collapsible sections from the returned OrderDetailBean in setDefaultValue: base info
 * rows, four project/material lists, surcharges, two photo grids and a total. Every presenter
 * reply arrives in showResult(result, code), where the tag string passed with the request picks
 * the handler, so request tags and when branches must match exactly. Picked photos are compressed
 * and uploaded, and the returned URLs are appended to the repair photo grid.
 */
package com.obravik.maint.ui.order.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.yongchun.library.model.LocalMedia
import com.yongchun.library.view.ImageSelectorActivity
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.ui.order.helper.ProcessRecordDialog
import com.obravik.maint.ui.order.helper.RemarkDialog
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.utils.CompressUtil
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_maintenance_order_detail.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Acts as the IOrderContract.View for OrderPresenter; every successful reply is routed by its tag
 * through showResult(result, code).
 */
class OrderDetailActivity : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {

    /**
     * Order id taken from the "id" extra, empty when the extra is missing; it is sent as "id" in
     * both detail requests.
     */
    private var orderId: String = ""
    /**
     * Only the exact value "2" selects proxyMaintainLogDetail; any other value, including the
     * empty default, selects orderDetail.
     */
    private var logType: String = ""
    /**
     * Label/value rows of the base info section, appended by setDefaultValue in a fixed order that
     * depends on equipmentType.
     */
    private var adapterBase: com.obravik.maint.adapter.OrderBaseAdapter? = null
    /**
     * adapter0 and adapter2 take project lists, adapter1 and adapter3 take consumable lists: 0
     * gets maintainItemList, 1 maintainMaterialList, 2 repairItemList and 3 repairMaterialList.
     */
    private var adapter0: com.obravik.maint.adapter.OrderProjectAdapter? = null
    private var adapter1: com.obravik.maint.adapter.OrderConsumableAdapter? = null
    private var adapter2: com.obravik.maint.adapter.OrderProjectAdapter? = null
    private var adapter3: com.obravik.maint.adapter.OrderConsumableAdapter? = null
    /**
     * Read-only grid holding maintainImgList followed by repairContentImgList.
     */
    private var photoAdapter: com.obravik.maint.adapter.PhotoAdapter? = null
    /**
     * Grid for repairMerchantImgList; URLs from "uploadFile" and "uploadFiles" replies are
     * appended to its list.
     */
    var repairPhotoAdapter: com.obravik.maint.adapter.PhotoAdapter? = null
    /**
     * Last loaded detail, null until an "orderDetail1" or "orderDetail2" reply arrives; the
     * history, process, edit, scrap and withdraw actions read id, equipmentType and vehicleId from
     * it.
     */
    private var beanInfo: com.obravik.maint.bean.OrderDetailBean? = null
    /**
     * drawableRight marks a collapsed section and drawableDown an expanded one; the toggles in
     * onWidgetClick keep the icon in step with the content's visibility.
     */
    private var drawableRight: Drawable? = null
    private var drawableDown: Drawable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_maintenance_order_detail
    }

    override fun getStatusBarView(): View? {
        return findViewById(R.id.view_status)
    }

    /**
     * Passes this view to the presenter so its replies come back to showResult and showError.
     */
    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(this)
    }

    override fun initEventAndData() {
        // Missing extras fall back to "", so orderId and logType are never null.
        orderId = intent?.getStringExtra("id") ?: ""
        logType = intent?.getStringExtra("logType") ?: ""

        // Both arrow icons are loaded once and reused; every header starts with the down arrow
        // because every section starts visible.
        drawableRight = ContextCompat.getDrawable(this, R.mipmap.icon_right)
        drawableDown = ContextCompat.getDrawable(this, R.mipmap.icon_down)
        tv_base_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_title0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_title1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_title2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_title3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_additional_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        tv_repair_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
        // The activity itself is the click listener for every header and action button;
        // onWidgetClick branches on these view ids.
        tv_history.setOnClickListener(this)
        tv_base_message.setOnClickListener(this)
        tv_title0.setOnClickListener(this)
        tv_title1.setOnClickListener(this)
        tv_title2.setOnClickListener(this)
        tv_title3.setOnClickListener(this)
        tv_additional_cost.setOnClickListener(this)
        tv_photo.setOnClickListener(this)
        tv_repair_photo.setOnClickListener(this)
        tv_process_desc.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        // Edit, discard, resubmit and recall start hidden, and only setDefaultValue makes some of
        // them visible, based on approvalStatus.
        tv_edit.visibility = View.GONE
        tv_discard.setOnClickListener(this)
        tv_discard.visibility = View.GONE
        tv_submit_again.setOnClickListener(this)
        tv_submit_again.visibility = View.GONE
        tv_recall.setOnClickListener(this)
        tv_recall.visibility = View.GONE

        // The adapters must exist before any detail reply, because setDefaultValue writes into
        // them through safe calls and skips any adapter that is still null.
        initAdapterBase()
        initAdapter0()
        initAdapter1()
        initAdapter2()
        initAdapter3()
        initPhoto()
        initRepairPhoto()
    }

    /**
     * Sets up the base info list; tapping a row acts on its label text, so labels added in
     * setDefaultValue decide what a tap does.
     */
    private fun initAdapterBase() {
        rv_list_base.layoutManager = LinearLayoutManager(this)
        adapterBase = com.obravik.maint.adapter.OrderBaseAdapter()
        rv_list_base.adapter = adapterBase
        adapterBase?.setOnItemClickListener { adapter, view, position ->
            val base = adapterBase?.data?.get(position)
            if (base != null) {
                // The phone test is checked first: "送修人手机" contains 手机 and "联系电话" contains 电话, so
                // tapping either row dials its value, and rows with an empty value do nothing.
                if ((base.name.contains("手机") || base.name.contains("电话")) && !StringUtils.isEmpty(base.value)) {
                    PhoneUtils.dial(base.value)
                } else if (base.name == "故障描述") {
                    if (!StringUtils.isEmpty(base.value)) {
                        RemarkDialog(this@OrderDetailActivity, "故障描述", base.value).show()
                    }
                }
            }
        }
    }

    private fun initAdapter0() {
        rv_list0.layoutManager = LinearLayoutManager(this)
        adapter0 = com.obravik.maint.adapter.OrderProjectAdapter()
        rv_list0.adapter = adapter0
    }

    private fun initAdapter1() {
        rv_list1.layoutManager = LinearLayoutManager(this)
        adapter1 = com.obravik.maint.adapter.OrderConsumableAdapter()
        rv_list1.adapter = adapter1
    }

    private fun initAdapter2() {
        rv_list2.layoutManager = LinearLayoutManager(this)
        adapter2 = com.obravik.maint.adapter.OrderProjectAdapter()
        rv_list2.adapter = adapter2
    }

    private fun initAdapter3() {
        rv_list3.layoutManager = LinearLayoutManager(this)
        adapter3 = com.obravik.maint.adapter.OrderConsumableAdapter()
        rv_list3.adapter = adapter3
    }

    /**
     * Three-column read-only grid with deletion and captions off; the maxSelect of 12 set here is
     * later replaced by the loaded photo count in setDefaultValue.
     */
    private fun initPhoto() {
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        photoAdapter = com.obravik.maint.adapter.PhotoAdapter(this)
        photoAdapter?.maxSelect = 12
        photoAdapter?.enableDelete = false
        photoAdapter?.textDefault = ""
        photoAdapter?.hintDefault = ""
        photoAdapter?.textEnable = false
        rv_photo.adapter = photoAdapter
        photoAdapter?.setOnAddListener(OrderDetailActivityPhotoListener())
        photoAdapter?.setOnPreviewListener(object :
            com.obravik.maint.adapter.PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                // Passes the tapped item's URL rather than its position, because preview rebuilds
                // a combined list and must find the item's place in it.
                preview(photoAdapter?.list?.get(position)?.getPathUrl())
            }
        })
    }

    /**
     * Same grid setup as initPhoto with a limit of 9; its add listener receives this activity.
     */
    private fun initRepairPhoto() {
        rv_repair_photo.layoutManager = GridLayoutManager(this, 3)
        repairPhotoAdapter = com.obravik.maint.adapter.PhotoAdapter(this)
        repairPhotoAdapter?.maxSelect = 9
        repairPhotoAdapter?.enableDelete = false
        repairPhotoAdapter?.textDefault = ""
        repairPhotoAdapter?.hintDefault = ""
        repairPhotoAdapter?.textEnable = false
        rv_repair_photo.adapter = repairPhotoAdapter
        repairPhotoAdapter?.setOnAddListener(OrderDetailActivityRepairPhotoListener(this))
        repairPhotoAdapter?.setOnPreviewListener(object :
            com.obravik.maint.adapter.PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                preview(repairPhotoAdapter?.list?.get(position)?.getPathUrl())
            }
        })
    }

    /**
     * Builds one list from both grids, order-detail photos first and repair photos after, so the
     * preview dialog can swipe across all images. Example: with 2 photos in the first grid and 3
     * in the repair grid, tapping repair position 1 matches list index 3.
     */
    private fun preview(path: String?) {
        val list = ArrayList<LocalMedia>()
        photoAdapter?.list?.forEach {
            val media = LocalMedia()
            media.setPathUrl(it.getPathUrl())
            list.add(media)
        }
        repairPhotoAdapter?.list?.forEach {
            val media = LocalMedia()
            media.setPathUrl(it.getPathUrl())
            list.add(media)
        }
        // Keeps the last index whose URL equals path; when nothing matches, including a null path,
        // the preview opens at index 0.
        var index = 0
        for (i in list.indices) {
            if (!TextUtils.isEmpty(list[i]?.pathUrl)) {
                if (TextUtils.equals(list[i]?.pathUrl, path)) index = i
            }
        }
        PhotoPreviewDialog(this, list, index).show()
    }

    /**
     * Picks the detail request by logType; the two reply tags differ, but showResult renders both
     * with setDefaultValue.
     */
    override fun isStart() {
        if (logType == "2") {
            getDetail2()
        } else {
            getDetail1()
        }
    }

    /**
     * Requests the detail by id with the tag "orderDetail1".
     */
    private fun getDetail1() {
        val map = HashMap<String, String>()
        map["id"] = orderId
        mPresenter?.orderDetail(map, "orderDetail1")
    }

    /**
     * Requests the detail by id through proxyMaintainLogDetail with the tag "orderDetail2".
     */
    private fun getDetail2() {
        val map = HashMap<String, String>()
        map["id"] = orderId
        mPresenter?.proxyMaintainLogDetail(map, "orderDetail2")
    }

    override fun showError(errorMessage: String) {

    }

    override fun showResult(result: Any?) {

    }

    /**
     * Header taps toggle their own section, and action taps send presenter requests or open
     * IssueOrderActivity.
     */
    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            // Each header toggle tests for VISIBLE only, so a section that is GONE, or INVISIBLE,
            // becomes VISIBLE, and the arrow is swapped to match.
            R.id.tv_base_message -> {
                if (rv_list_base.visibility == View.VISIBLE) {
                    rv_list_base.visibility = View.GONE
                    tv_base_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_list_base.visibility = View.VISIBLE
                    tv_base_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_title0 -> {
                if (rv_list0.visibility == View.VISIBLE) {
                    rv_list0.visibility = View.GONE
                    tv_title0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_list0.visibility = View.VISIBLE
                    tv_title0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_title1 -> {
                if (rv_list1.visibility == View.VISIBLE) {
                    rv_list1.visibility = View.GONE
                    tv_title1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_list1.visibility = View.VISIBLE
                    tv_title1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_title2 -> {
                if (rv_list2.visibility == View.VISIBLE) {
                    rv_list2.visibility = View.GONE
                    tv_title2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_list2.visibility = View.VISIBLE
                    tv_title2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_title3 -> {
                if (rv_list3.visibility == View.VISIBLE) {
                    rv_list3.visibility = View.GONE
                    tv_title3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_list3.visibility = View.VISIBLE
                    tv_title3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            // This header toggles the lin_additional_cost container that holds the four surcharge
            // texts, not a list.
            R.id.tv_additional_cost -> {
                if (lin_additional_cost.visibility == View.VISIBLE) {
                    lin_additional_cost.visibility = View.GONE
                    tv_additional_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    lin_additional_cost.visibility = View.VISIBLE
                    tv_additional_cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_photo -> {
                if (rv_photo.visibility == View.VISIBLE) {
                    rv_photo.visibility = View.GONE
                    tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_photo.visibility = View.VISIBLE
                    tv_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            R.id.tv_repair_photo -> {
                if (rv_repair_photo.visibility == View.VISIBLE) {
                    rv_repair_photo.visibility = View.GONE
                    tv_repair_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableRight, null)
                } else {
                    rv_repair_photo.visibility = View.VISIBLE
                    tv_repair_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                }
            }
            // History needs the vehicle id from the loaded detail; before the detail arrives, or
            // when it has none, only a toast is shown.
            R.id.tv_history -> {
                if (ObjectUtils.isEmpty(beanInfo?.vehicleId)) {
                    ToastUtils.showShort("车辆信息未找到")
                    return
                }
                val map = HashMap<String, String>()
                map["equipmentType"] = beanInfo?.equipmentType ?: ""
                // page "1" with limit "9999" asks for the history in a single page; the result is
                // handled under "maintainHistoryList".
                map["limit"] = "9999"
                map["page"] = "1"
                map["vehicleId"] = beanInfo?.vehicleId ?: ""
                mPresenter?.maintainHistoryList(map, "maintainHistoryList")
            }
            // Sends the order id and equipmentType in a ParameterBean; the reply comes back as
            // "maintainHisTaskList".
            R.id.tv_process_desc -> {
                val bean = ParameterBean()
                bean.id = beanInfo?.id
                bean.equipmentType = beanInfo?.equipmentType
                mPresenter?.maintainHisTaskList(bean, "maintainHisTaskList")
            }
            // Edit here and resubmit below both open IssueOrderActivity with only the order id in
            // the bundle.
            R.id.tv_edit -> {
                val bundle = Bundle()
                bundle.putString("id", beanInfo?.id)
                readyGo(IssueOrderActivity::class.java, bundle)
            }
            // Scrapping needs confirmation; only the positive button sends maintainLogScrap, and
            // the cancel button just closes the dialog.
            R.id.tv_discard -> {
                AlertDialog.Builder(this)
                        .setMessage("请确定是否废弃此工单")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("废弃") { di, i ->
                            val bean = ParameterBean()
                            bean.id = beanInfo?.id
                            bean.equipmentType = beanInfo?.equipmentType
                            mPresenter?.maintainLogScrap(bean, "maintainLogScrap")
                        }
                        .show()
            }
            R.id.tv_submit_again -> {
                val bundle = Bundle()
                bundle.putString("id", beanInfo?.id)
                readyGo(IssueOrderActivity::class.java, bundle)
            }
            // Recall follows the same confirm-then-send pattern as discard, using withdraw with
            // the tag "withdraw".
            R.id.tv_recall -> {
                AlertDialog.Builder(this)
                        .setMessage("请确定是否撤回此工单")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("撤回") { di, i ->
                            val bean = ParameterBean()
                            bean.id = beanInfo?.id
                            bean.equipmentType = beanInfo?.equipmentType
                            mPresenter?.withdraw(bean, "withdraw")
                        }
                        .show()
            }
        }
    }

    /**
     * Dispatches presenter replies by the tag given at request time; a tag with no branch here is
     * ignored.
     */
    override fun showResult(result: Any?, code: String) {
        when (code) {
            "orderDetail1" -> {
                // Both detail tags store the bean first, because the click actions read beanInfo
                // after rendering.
                beanInfo = result as com.obravik.maint.bean.OrderDetailBean
                setDefaultValue(beanInfo)
            }
            "orderDetail2" -> {
                beanInfo = result as com.obravik.maint.bean.OrderDetailBean
                setDefaultValue(beanInfo)
            }
            "maintainHistoryList" -> {
                // An empty rows list gives a toast chosen by equipmentType: "1" for a vehicle, "2"
                // for a facility, and nothing for any other type.
                val bean = result as com.obravik.maint.bean.HistoryRepairBean?
                if (ObjectUtils.isEmpty(bean?.rows)) {
                    when (beanInfo?.equipmentType) {
                        "1" -> ToastUtils.showShort("该车辆无维保历史")
                        "2" -> ToastUtils.showShort("该设施无维保历史")
                    }
                    return
                }
                RepairHistoryDialog(
                        this,
                        beanInfo?.equipmentType ?: "",
                        bean?.rows!!
                ).show()
            }
            "maintainHisTaskList" -> {
                // An empty or null task list gives a toast; otherwise the tasks are shown in
                // ProcessRecordDialog.
                val list = result as ArrayList<com.obravik.maint.bean.HistoryTaskBean>?
                if (ObjectUtils.isEmpty(list)) {
                    ToastUtils.showShort("未查询到历史流程")
                    return
                }
                ProcessRecordDialog(this, list!!).show()
            }
            "uploadFile" -> {
                // Single-image upload reply: the returned URL becomes a new repair photo with the
                // adapter's textCallback as its caption and captions enabled.
                val bean = result as com.obravik.maint.bean.PhotoBean
                ToastUtils.showShort("图片上传成功")
                val media = LocalMedia()
                media.setPathUrl(bean.url)
                media.setText(repairPhotoAdapter?.textCallback)
                media.setTextEnable(true)
                repairPhotoAdapter?.list?.add(media)
                // Refreshes only the new last position; for example, a list of 4 grows to 5 and
                // item 4 is redrawn.
                repairPhotoAdapter?.notifyItemChanged(repairPhotoAdapter?.list?.size!! - 1)
            }
            "uploadFiles" -> {
                // Multi-image reply: the textCallback caption is used only when exactly one URL
                // comes back; otherwise each new photo gets an empty caption, and the whole grid
                // is redrawn.
                val list = result as ArrayList<String>?
                if (list == null) return
                list.forEach {
                    val media = LocalMedia()
                    media.setPathUrl(it)
                    if (list.size == 1) {
                        media.setText(repairPhotoAdapter?.textCallback)
                    } else {
                        media.setText("")
                    }
                    media.setTextEnable(true)
                    repairPhotoAdapter?.list?.add(media)
                }
                repairPhotoAdapter?.notifyDataSetChanged()
            }
            "maintainLogScrap" -> {
                // After a scrap, a refresh event goes out on the event bus, then the activity list
                // is walked newest first and every OrderDetailActivity is finished, this one
                // included.
                ToastUtils.showShort("操作成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                val list = ActivityUtils.getActivityList()
                for (activity in list.reversed()) {
                    if (activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
            }
            "withdraw" -> {
                // Withdraw ends the same way as scrap, with only the toast text being different.
                ToastUtils.showShort("撤回成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                val list = ActivityUtils.getActivityList()
                for (activity in list.reversed()) {
                    if (activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
            }
            "repairFinish" -> {
                // "repairFinish" runs the same refresh-and-finish sequence as scrap.
                ToastUtils.showShort("操作成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                val list = ActivityUtils.getActivityList()
                for (activity in list.reversed()) {
                    if (activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
            }
        }
    }

    /**
     * Renders a detail in a fixed order: action buttons, section visibility, base rows, the four
     * lists, surcharges, both photo grids, the total, and last the contract tips, which read the
     * lists just set.
     */
    private fun setDefaultValue(bean: com.obravik.maint.bean.OrderDetailBean?) {
        // approvalStatus "3" shows recall, "4" shows edit, and "6" or "7" show discard and
        // resubmit; buttons are only made visible here, never hidden again.
        when (bean?.approvalStatus) {
            "3" -> {
                tv_recall.visibility = View.VISIBLE
            }
            "4" -> {
                tv_edit.visibility = View.VISIBLE
            }
            "6" -> {
                tv_discard.visibility = View.VISIBLE
                tv_submit_again.visibility = View.VISIBLE
            }
            "7" -> {
                tv_discard.visibility = View.VISIBLE
                tv_submit_again.visibility = View.VISIBLE
            }
        }
        // All four list sections are hidden first, so the maintainType branch below only has to
        // show its own sections; a missing or unknown maintainType leaves all four hidden.
        tv_title0.visibility = View.GONE
        rv_list0.visibility = View.GONE
        tv_title1.visibility = View.GONE
        rv_list1.visibility = View.GONE
        tv_title2.visibility = View.GONE
        rv_list2.visibility = View.GONE
        tv_title3.visibility = View.GONE
        rv_list3.visibility = View.GONE

        // maintainType "1" shows lists 2 and 3, "2" shows lists 0 and 1, and "3" shows all four;
        // each shown header gets its down arrow again, since an earlier toggle may have left it
        // pointing right.
        when(bean?.maintainType) {
            "1" -> {
                tv_title2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
                tv_title2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                tv_title3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
            }
            "2" -> {
                tv_title0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
                tv_title0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                tv_title1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
            }
            "3" -> {
                tv_title0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                tv_title2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
                tv_title0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                tv_title1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                tv_title2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
                tv_title3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableDown, null)
            }
        }

        // equipmentType "1" builds the vehicle row layout and "2" the facility layout; any other
        // value adds no base rows. Labels matter beyond display, because initAdapterBase matches
        // on them to dial or open the description.
        when (bean?.equipmentType) {
            "1" -> {
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "单号",
                        bean.maintainOrderNum ?: ""
                    )
                )
                // Status codes "1" to "10" map to labels; an unknown code still adds the 工单状态 row,
                // with an empty value.
                var s = ""
                when(bean.approvalStatus) {
                    "1" -> s = "待开单"
                    "2" -> s = "待提交"
                    "3" -> s = "待审核"
                    "4" -> s = "维修中"
                    "5" -> s = "待总检"
                    "6" -> s = "审核驳回"
                    "7" -> s = "总检驳回"
                    "8" -> s = "废弃"
                    "9" -> s = "待接车"
                    "10" -> s = "已完成"
                }
                adapterBase?.addData(com.obravik.maint.bean.CarBase("工单状态", s))
                s = ""
                // maintainType "1", "2" and "3" map to labels; anything else leaves s empty,
                // because s was reset just above.
                when(bean.maintainType) {
                    "1" -> s = "维修"
                    "2" -> s = "保养"
                    "3" -> s = "维保"
                }
                adapterBase?.addData(com.obravik.maint.bean.CarBase("维保类型", s))
                // 车牌号与机身编号都有时以“车牌号/机身编号”展示，否则取有值的一项
                if (!StringUtils.isEmpty(bean.vehicileLisence)
                    && !StringUtils.isEmpty(bean.vehcileBean?.manufacturingNo)) {
                    adapterBase?.addData(
                        com.obravik.maint.bean.CarBase(
                            "车牌号",
                            "${bean.vehicileLisence}/${bean.vehcileBean?.manufacturingNo}"
                        )
                    )
                } else if (!StringUtils.isEmpty(bean.vehicileLisence)) {
                    adapterBase?.addData(
                        com.obravik.maint.bean.CarBase(
                            "车牌号",
                            bean.vehicileLisence ?: ""
                        )
                    )
                } else if (!StringUtils.isEmpty(bean.vehcileBean?.manufacturingNo)) {
                    adapterBase?.addData(
                        com.obravik.maint.bean.CarBase(
                            "车牌号",
                            bean.vehcileBean?.manufacturingNo ?: ""
                        )
                    )
                } else {
                    // With neither value present, the 车牌号 row is still added with an empty value,
                    // so the row count does not depend on which fields arrived.
                    adapterBase?.addData(com.obravik.maint.bean.CarBase("车牌号", ""))
                }
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "车型",
                        bean.vehicleType ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "公司",
                        bean.vehcileBean?.projectName ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "车辆归属",
                        bean.vehcileBean?.vehGroupName ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "进厂时间",
                        bean.enterTime ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "进厂里程",
                        bean.maintainMileage ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "上次保养里程",
                        bean.vehcileBean?.lastMaintainMileage ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "上次进厂里程",
                        bean.vehcileBean?.lastEnterMileage ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "送修人",
                        bean.applyUserName ?: ""
                    )
                )
                // This label contains 手机, so tapping the row dials applyUserPhone.
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "送修人手机",
                        bean.applyUserPhone ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "服务门店",
                        bean.sysManufactorEntity?.name ?: ""
                    )
                )
                // This label contains 电话, so tapping the row dials the service store's phone.
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "联系电话",
                        bean.sysManufactorEntity?.phone ?: ""
                    )
                )
                // The exact label 故障描述 makes a tap open RemarkDialog with the full remark.
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "故障描述",
                        bean.remark ?: ""
                    )
                )
                // The reject reply row is added only when the text is non-empty, so the vehicle
                // layout has one more row in that case.
                val rejectReply = bean.rejectReply ?: ""
                if (!TextUtils.isEmpty(rejectReply)) {
                    adapterBase?.addData(com.obravik.maint.bean.CarBase("驳回重提交回复栏", rejectReply))
                }
            }
            "2" -> {
                // The facility layout has no reject reply row and takes its equipment fields from
                // vehcileBean rather than from the order fields.
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "单号",
                        bean.maintainOrderNum ?: ""
                    )
                )
                var s = ""
                when(bean.approvalStatus) {
                    "1" -> s = "待开单"
                    "2" -> s = "待提交"
                    "3" -> s = "待审核"
                    "4" -> s = "维修中"
                    "5" -> s = "待总检"
                    "6" -> s = "审核驳回"
                    "7" -> s = "总检驳回"
                    "8" -> s = "废弃"
                    "9" -> s = "待接车"
                    "10" -> s = "已完成"
                }
                adapterBase?.addData(com.obravik.maint.bean.CarBase("工单状态", s))
                s = ""
                when(bean.maintainType) {
                    "1" -> s = "维修"
                    "2" -> s = "保养"
                    "3" -> s = "维保"
                }
                adapterBase?.addData(com.obravik.maint.bean.CarBase("维保类型", s))
                // vehBean may be null; each facility field then falls back to "".
                val vehBean= bean.vehcileBean
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "设施名称",
                        vehBean?.vbiLicense ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "设施类型",
                        vehBean?.vehTypeName ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "所属项目",
                        vehBean?.projectName ?: ""
                    )
                )
                s = ""
                // enableFlag "0" to "3" map to labels; other values give an empty 设施状态 row.
                when(vehBean?.enableFlag) {
                    "0" -> s = "在用"
                    "1" -> s = "停用"
                    "2" -> s = "报废"
                    "3" -> s = "维修"
                }
                adapterBase?.addData(com.obravik.maint.bean.CarBase("设施状态", s))
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "上次维修时间",
                        vehBean?.lastEnterTime ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "设施编号",
                        vehBean?.manufacturingNo ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "送修人",
                        bean.applyUserName ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "送修人手机",
                        bean.applyUserPhone ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "服务门店",
                        bean.sysManufactorEntity?.name ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "联系电话",
                        bean.sysManufactorEntity?.phone ?: ""
                    )
                )
                adapterBase?.addData(
                    com.obravik.maint.bean.CarBase(
                        "故障描述",
                        bean.remark ?: ""
                    )
                )
            }
        }

        // isDirect falls back to -1 when the bean or field is missing, and it is set on each
        // adapter before its list.
        adapter0?.setIsDirect(bean?.isDirect ?: -1)
        adapter0?.setList(bean?.maintainItemList)
        adapter1?.setIsDirect(bean?.isDirect ?: -1)
        adapter1?.setList(bean?.maintainMaterialList)
        adapter2?.setIsDirect(bean?.isDirect ?: -1)
        adapter2?.setList(bean?.repairItemList)
        adapter3?.setIsDirect(bean?.isDirect ?: -1)
        adapter3?.setList(bean?.repairMaterialList)

        // A fee shows ¥0.00 when it is empty or the literal text "null"; otherwise its text is
        // shown as is after ¥, for example "12.5" becomes ¥12.5 without padding.
        if (StringUtils.isEmpty(bean?.agentFee) || bean?.agentFee == "null")
            tv_surcharge0.text = "¥0.00"
        else tv_surcharge0.text = "¥${bean?.agentFee}"
        if (StringUtils.isEmpty(bean?.examFee) || bean?.examFee == "null")
            tv_surcharge1.text = "¥0.00"
        else tv_surcharge1.text = "¥${bean?.examFee}"
        if (StringUtils.isEmpty(bean?.dragVehFee) || bean?.dragVehFee == "null")
            tv_surcharge2.text = "¥0.00"
        else tv_surcharge2.text = "¥${bean?.dragVehFee}"
        if (StringUtils.isEmpty(bean?.otherFee) || bean?.otherFee == "null")
            tv_surcharge3.text = "¥0.00"
        else tv_surcharge3.text = "¥${bean?.otherFee}"

        // Order photos and repair content photos go into one list for photoAdapter; captions come
        // from imgName and are not editable.
        val list = ArrayList<LocalMedia>()
        bean?.maintainImgList?.forEach {
            val media = LocalMedia()
            media.setPathUrl(it.imgUrl)
            media.setText(it.imgName)
            media.setTextEnable(false)
            list.add(media)
        }
        bean?.repairContentImgList?.forEach {
            val media = LocalMedia()
            media.setPathUrl(it.imgUrl)
            media.setText(it.imgName)
            media.setTextEnable(false)
            list.add(media)
        }
        photoAdapter?.list = list
        // maxSelect is set to the number of loaded photos, so it tracks the server list rather
        // than the 12 set in initPhoto.
        photoAdapter?.maxSelect = list.size
        photoAdapter?.enableDelete = false
        photoAdapter?.textDefault = ""
        photoAdapter?.textEnable = false
        photoAdapter?.notifyDataSetChanged()

        // Merchant repair photos fill the second grid, with maxSelect set to their count in the
        // same way.
        val list1 = ArrayList<LocalMedia>()
        bean?.repairMerchantImgList?.forEach {
            val media = LocalMedia()
            media.setPathUrl(it.imgUrl)
            media.setText(it.imgName)
            media.setTextEnable(false)
            list1.add(media)
        }
        repairPhotoAdapter?.list = list1
        repairPhotoAdapter?.maxSelect = list1.size
        repairPhotoAdapter?.enableDelete = false
        repairPhotoAdapter?.textDefault = ""
        repairPhotoAdapter?.textEnable = false
        repairPhotoAdapter?.notifyDataSetChanged()

        // The total falls back to ¥0.00 only when it is empty; unlike the fees, the literal "null"
        // is not checked here.
        if (StringUtils.isEmpty(bean?.totalFee)) tv_total_money.text = "¥0.00"
        else tv_total_money.text = "¥${bean?.totalFee ?: ""}"

        // Must run after the four setList calls, because it reads the adapters' current data.
        adapterChange()
    }

    /**
     * Shows contractTipsTextView when any of the four lists has an item with contractType "0",
     * whether or not that section is visible.
     */
    private fun adapterChange() {
        contractTipsTextView.visibility = if (isContractType(
                adapter0?.data,
                null
            ) ||
            isContractType(
                null,
                adapter1?.data
            ) ||
            isContractType(
                adapter2?.data,
                null
            ) ||
            isContractType(
                null,
                adapter3?.data
            )
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Default arguments let each caller pass just one list. Null or empty lists and null items
     * never match, and scanning continues after a match without changing the result.
     */
    private fun isContractType(
        projectList: List<com.obravik.maint.bean.UnityProjectBean?>? = null,
        materialList: List<com.obravik.maint.bean.UnityMaterialBean?>? = null
    ): Boolean {
        // 任一项目或物料的 contractType 为 "0" 时返回 true
        var contract = false
        if (ObjectUtils.isNotEmpty(projectList)) {
            projectList?.forEach {
                val s = it?.contractType ?: ""
                if (s == "0") contract = true
            }
        }
        if (ObjectUtils.isNotEmpty(materialList)) {
            materialList?.forEach {
                val s = it?.contractType ?: ""
                if (s == "0") contract = true
            }
        }
        return contract
    }

    /**
     * Path handed to handlePhoto when the result for request code 67 comes back with RESULT_OK.
     */
    var photoPath: String? = null

    /**
     * Only RESULT_OK results are handled; cancelled or unrelated results fall through without any
     * action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 67
            && resultCode == Activity.RESULT_OK) {
            handlePhoto(photoPath)
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE
            && resultCode == Activity.RESULT_OK) {
            val pathList = data?.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as ArrayList<String>?
            if (pathList != null) {
                // A single picked image goes through handlePhoto and the "uploadFile" reply,
                // several images through "uploadFiles"; both land in the repair photo grid.
                if (pathList.size == 1) {
                    handlePhoto(pathList[0])
                } else {
                    // Several picks are compressed together by CompressUtil and uploaded in one
                    // call; each file becomes an "editorFiles" part typed image/png.
                    CompressUtil.compress(
                        this,
                        pathList,
                        object : CompressUtil.OnPathCallback {
                            override fun onBack(files: List<File>) {
                                val parts = ArrayList<MultipartBody.Part>()
                                files.forEach {
                                    val requestBody =
                                        RequestBody.create(MediaType.parse("image/png"), it)
                                    val body = MultipartBody.Part.createFormData(
                                        "editorFiles",
                                        it.name,
                                        requestBody
                                    )
                                    parts.add(body)
                                }
                                // The reply arrives as "uploadFiles" with a list of URLs, in
                                // contrast to the single-file path through handlePhoto.
                                mPresenter?.uploadFiles(parts, "uploadFiles")
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Compresses one image with ImageLubanUtil and uploads it as a single "file" part typed
     * image/png; the reply comes back as "uploadFile".
     */
    private fun handlePhoto(path: String?) {
        // An empty path stops with a toast before the progress dialog is shown.
        if (path!!.isEmpty()) {
            ToastUtils.showShort("图片选择路径获取失败")
            return
        }
        // The progress dialog stays up during compression and is dismissed in both the success and
        // error callbacks, before any toast or upload.
        dialog.setTitle("压缩中...")
        dialog.show()
        ImageLubanUtil.lubanImageZIP(this, path, object : ImageLubanUtil.LubanCallbackListener {
            override fun onSuccess(file: File?) {
                dialog.dismiss()
                // A successful callback can still deliver no file; this case gets its own toast,
                // and nothing is uploaded.
                if (file == null) {
                    ToastUtils.showShort("压缩无法正确返回图片")
                    return
                }
                val requestBody =
                    RequestBody.create(MediaType.parse("image/png"), file)
                val body = MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    requestBody
                )
                mPresenter?.uploadFile(body, "uploadFile")
            }

            override fun onError(e: Throwable?) {
                dialog.dismiss()
                ToastUtils.showShort("图片压缩失败")
            }

        })
    }
}
