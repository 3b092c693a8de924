/*
 * Edits the item and material lists of one work order read from StorageUtil.orderInfo, keeps
 * subtotals and a grand total in step, and sends the order on as a discard, a save or a
 * submission. Which of four lists show depends on maintainType, and a drawer holds a stack of
 * picker fragments that return the chosen list over EventBus. Every edit, deletion or selection
 * reruns that list's initSubtotal method and then getTotalMoney, which also adds the four
 * surcharge fields checked by the MyTextChanged watchers. The presenter answers through
 * showResult, keyed by the tag passed with each request, and beanInfo is the shared order object
 * every path writes before sending.
 */
package com.obravik.maint.ui.order.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.HistoryTaskBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.ui.order.helper.ProcessRecordDialog
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.ui.order.slide.SlideMaterialGroupFragment
import com.obravik.maint.ui.order.slide.SlideProjectGroupFragment
import com.obravik.maint.utils.CompressUtil
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.ListUtil
import com.obravik.maint.utils.MLog
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import com.obravik.maint.widget.dialog.PubDialog
import com.obravik.maint.widget.dialog.SingleDialog
import com.yongchun.library.model.LocalMedia
import com.yongchun.library.view.ImageSelectorActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_issue_order_next1.*

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>() ,
    IOrderContract.View, View.OnClickListener {

    // maintainType values compared against beanInfo.maintainType: "1" shows only the repair lists
    // (adapter2/adapter3), "2" only the maintenance lists (adapter0/adapter1), "3" all four.
    companion object {
        const val MAINTAIN_TYPE_MAINT = "1"
        const val MAINTAIN_TYPE_KEEP = "2"
        const val MAINTAIN_TYPE_MK = "3"
        /**
         * actionType values; uploadData branches on them to pick the discard dialog, the save
         * request with taskStatus "2" or the submit request with taskStatus "3".
         */
        const val ACTION_TYPE_CANCEL = 0
        const val ACTION_TYPE_OPEN = 1
        const val ACTION_TYPE_SAVE_NEXT = 2
    }

    // Only showTipsDialog sets this; it dismisses any earlier instance before replacing it, so at
    // most one tips dialog is held.
    private var pubDialog: PubDialog? = null

    // Arrow icons swapped onto the end of the collapsible section headers: iconDown while the
    // section is expanded, iconRight while it is collapsed.
    private var iconRight: Drawable? = null
    private var iconDown: Drawable? = null

    // File path checked by handlePhoto when a result with request code 67 comes back; it is
    // internal so code outside this class can set it.
    internal var photoPath: String? = ""
    // Shared by the repair-photo grid, the preview dialog, repairSubmit and the upload results in
    // showResult, which append to its list.
    internal var repairPhotoAdapter: PhotoAdapter? = null

    // Passed to setMaxSelect both when the grid is built and again when isStart reloads the saved
    // images.
    internal val MAX_PHOTO_COUNT = 30     //最多添加张数

    // Back stack of drawer fragments: addFragment pushes, returnFragment pops one,
    // removeAllFragment empties it. onDrawerOpened only creates a new root fragment while this is
    // empty.
    private val fragments = ArrayList<Fragment>()
    // adapter0 and adapter2 share the item adapter type and adapter1 and adapter3 the material
    // type; each pair is told apart only by the list it is bound to.
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null
    private var adapter2: OrderDetailAdapter0? = null
    private var adapter3: OrderDetailAdapter1? = null

    // initEventAndData sets the first value from maintainType (2 for repair-only, otherwise 0);
    // the title clicks change it, and slideSelectProjectNext and slideSelectMaterialNext use it to
    // choose which adapter receives a drawer selection.
    private var slideType = 0 // 查看各个物品时，侧滑展示类型。0-选择云养护项目，1-选择云养护耗材，2-选择加项项目，3-加项耗材
    // Set just before uploadData runs; onEvent also reads it to decide whether a forced retry
    // resends as a save or as a submission.
    private var actionType = 0 // 0-废弃，1-保存，2-提交

    // Read once in initEventAndData and then mutated in place by returnAssignment, uploadData and
    // repairSubmit before being posted or sent, so every path shares one object.
    private var beanInfo: OrderDetailBean? = null

    // Kept so the watcher can detach itself while it rewrites its own field, and so
    // initEventAndData can drop an earlier instance.
    private var watcherSurcharge0: TextWatcher? = null
    private var watcherSurcharge1: TextWatcher? = null
    private var watcherSurcharge2: TextWatcher? = null
    private var watcherSurcharge3: TextWatcher? = null

    // Each pair is filled in beforeTextChanged and used by onTextChanged to put back the old text
    // and cursor when an edit is rejected; -1 only holds until the first edit.
    private var beforeSurcharge0 = "" //存储编辑前的内容
    private var cursorSurcharge0 = -1//记录光标偏移量
    private var beforeSurcharge1 = ""
    private var cursorSurcharge1 = -1
    private var beforeSurcharge2 = ""
    private var cursorSurcharge2 = -1
    private var beforeSurcharge3 = ""
    private var cursorSurcharge3 = -1

    // Full approver list kept so the search box in the approver dialog can filter it and restore
    // it when the query is cleared.
    private val oldList: MutableList<GetApproveBean> = ArrayList()


    override fun initPresenter(): IOrderContract.Presenter {
        return OrderPresenter(this)
    }

    override fun getStatusBarView(): View {
        return drawer_layout
    }

    // Order here matters: adapters are built before initSlide and before the list visibility
    // switch, and the surcharge watchers are attached before any later setText on those fields, so
    // such calls also recompute the amounts.
    override fun initEventAndData() {
        EventBusUtil.register(this)


        // If orderInfo is null every beanInfo?. check below is false, so no lists are shown and
        // slideType stays 0.
        beanInfo = StorageUtil.orderInfo
        // Discard is offered only for approvalStatus "2", "6" or "7"; any other value, including
        // null, hides it.
        if (beanInfo?.approvalStatus == "2" || beanInfo?.approvalStatus == "6" || beanInfo?.approvalStatus == "7") {
            tv_disuse.visibility = View.VISIBLE
        } else {
            tv_disuse.visibility = View.GONE
        }
        // A stored "mtype" of 0 hides the second and third surcharge inputs; a missing key reads
        // as -1 and leaves them shown.
        if (SPUtils.getInstance().getInt("mtype", -1) == 0) {
            lin_et_surcharge1.visibility = View.GONE
            lin_et_surcharge2.visibility = View.GONE
        }


        // Save is hidden for approvalStatus "4", "6" or "7"; submit stays visible in every case.
        if (beanInfo?.approvalStatus == "4" || beanInfo?.approvalStatus == "6" || beanInfo?.approvalStatus == "7") {
            tv_keep.visibility = View.GONE
        }
        // All clickable views route to this activity as the listener; the toolbar back button is
        // found inside auto_toolbar by id.
        auto_toolbar.findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(this)
        tv_title0.setOnClickListener(this)
        tv_title1.setOnClickListener(this)
        tv_title2.setOnClickListener(this)
        tv_title3.setOnClickListener(this)
        tv_surcharge.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        tv_process_desc.setOnClickListener(this)
        tv_repair_photo.setOnClickListener(this)
        tv_disuse.setOnClickListener(this)
        tv_keep.setOnClickListener(this)
        tv_submit.setOnClickListener(this)


        iconRight = ContextCompat.getDrawable(this, R.mipmap.icon_right)
        iconDown = ContextCompat.getDrawable(this, R.mipmap.icon_down)


        // Both collapsible sections start with the down arrow, matching the expanded state the
        // click handlers toggle from.
        tv_surcharge.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDown, null)
        tv_repair_photo.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            iconDown,
            null
        )

        // Each surcharge field clears a zero value when it gains focus
        if (watcherSurcharge0 != null) {
            // Removing any earlier watcher before adding a new one keeps a repeated call from
            // stacking two validators on the same field, which would revert and total twice per
            // keystroke.
            et_surcharge0.removeTextChangedListener(watcherSurcharge0)
            watcherSurcharge0 = null
        }
        watcherSurcharge0 = MyTextChanged0()
        et_surcharge0.addTextChangedListener(watcherSurcharge0)
        et_surcharge0.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge0.text.toString())) {
                        // For example "0.00" parses to 0.0 and the field is emptied so the user
                        // types over it; "0.50" is left as is.
                        if (et_surcharge0.text.toString().toDouble() == 0.0) {
                            et_surcharge0.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge1 != null) {
            et_surcharge1.removeTextChangedListener(watcherSurcharge1)
            watcherSurcharge1 = null
        }
        watcherSurcharge1 = MyTextChanged1()
        et_surcharge1.addTextChangedListener(watcherSurcharge1)
        et_surcharge1.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge1.text.toString())) {
                        if (et_surcharge1.text.toString().toDouble() == 0.0) {
                            et_surcharge1.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge2 != null) {
            et_surcharge2.removeTextChangedListener(watcherSurcharge2)
            watcherSurcharge2 = null
        }
        watcherSurcharge2 = MyTextChanged2()
        et_surcharge2.addTextChangedListener(watcherSurcharge2)
        et_surcharge2.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge2.text.toString())) {
                        if (et_surcharge2.text.toString().toDouble() == 0.0) {
                            et_surcharge2.setText("")
                        }
                    }
                }

            }

        })

        if (watcherSurcharge3 != null) {
            et_surcharge3.removeTextChangedListener(watcherSurcharge3)
            watcherSurcharge3 = null
        }
        watcherSurcharge3 = MyTextChanged3()
        et_surcharge3.addTextChangedListener(watcherSurcharge3)
        et_surcharge3.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (!StringUtils.isEmpty(et_surcharge3.text.toString())) {
                        if (et_surcharge3.text.toString().toDouble() == 0.0) {
                            et_surcharge3.setText("")
                        }
                    }
                }

            }

        })


        // The initSubtotal calls inside these run while every title is still in its layout state;
        // the list contents and subtotals are loaded again in isStart.
        initAdapter0()
        initAdapter1()
        initAdapter2()
        initAdapter3()
        initRepairPhoto()
        // Everything is hidden first and then only the sections for this maintainType are shown;
        // an unknown or null type leaves all four lists hidden.
        tv_title0.visibility = View.GONE
        rv_list0.visibility = View.GONE
        tv_title1.visibility = View.GONE
        rv_list1.visibility = View.GONE
        tv_title2.visibility = View.GONE
        rv_list2.visibility = View.GONE
        tv_title3.visibility = View.GONE
        rv_list3.visibility = View.GONE
        when (beanInfo?.maintainType) {
            MAINTAIN_TYPE_MAINT -> {
                // A repair-only order has no maintenance lists, so the drawer starts on repair
                // items (2) instead of maintenance items (0).
                slideType = 2
                tv_title2.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
            }
            MAINTAIN_TYPE_KEEP -> {
                slideType = 0
                tv_title0.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
            }
            MAINTAIN_TYPE_MK -> {
                slideType = 0
                tv_title0.visibility = View.VISIBLE
                rv_list0.visibility = View.VISIBLE
                tv_title1.visibility = View.VISIBLE
                rv_list1.visibility = View.VISIBLE
                tv_title2.visibility = View.VISIBLE
                rv_list2.visibility = View.VISIBLE
                tv_title3.visibility = View.VISIBLE
                rv_list3.visibility = View.VISIBLE
            }


        }
        // The drawer listener needs slideType and the adapters, so it is attached only after both
        // are set.
        initSlide()

    }

    // Only the tagged showResult overload below does any work for this screen; this one and
    // showError ignore what they receive.
    override fun showResult(obj: Any?) {

    }


    override fun showError(errorMessage: String) {
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_issue_order_next1
    }

    /**
     * 初始化明细列表
     */
    private fun initAdapter0() {
        // All four list setups follow the same pattern: delete or value change closes the drawer
        // and clears its fragment stack, then refreshes that list's subtotal and the grand total.
        rv_list0.layoutManager = LinearLayoutManager(this)
        // When beanInfo is absent, the adapter falls back to 0, so it never receives null for
        // isDirect.
        adapter0 = OrderDetailAdapter0(this, beanInfo?.isDirect ?: 0)
        rv_list0.adapter = adapter0
        // Only the delete area in a row is registered for child clicks, so the when below has a
        // single branch.
        adapter0?.addChildClickViewIds(R.id.lin_delete)
        adapter0?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lin_delete -> {
                    // The drawer fragments were given a copy of the list as it stood when opened,
                    // so they are discarded before the list changes to avoid showing stale picks
                    // next time.
                    drawer_layout.closeDrawers()
                    removeAllFragment()
                    adapter0?.remove(position)
                    initSubtotal0()
                    getTotalMoney()
                }
            }
        }
        // Fired by the adapter when a row's value changes; the subtotal runs before the total so
        // both labels reflect the same data.
        adapter0?.setOnValueChangeListener(object : OrderDetailAdapter0.OnValueChangeListener {
            override fun onChange() {
                initSubtotal0()
                getTotalMoney()
                drawer_layout.closeDrawers()
                removeAllFragment()
            }
        })
        // Sets the initial subtotal label and its visibility for an empty list: ¥0.00 with the
        // subtotal row hidden.
        initSubtotal0()
    }

    /**
     * 初始化物料列表
     */
    private fun initAdapter1() {
        rv_list1.layoutManager = LinearLayoutManager(this)
        // Passing isDirect lets the adapter know whether actual prices apply; a missing order
        // falls back to 0.
        adapter1 = OrderDetailAdapter1(this, beanInfo?.isDirect ?: 0)
        rv_list1.adapter = adapter1
        adapter1?.addChildClickViewIds(R.id.lin_delete)
        adapter1?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lin_delete -> {
                    drawer_layout.closeDrawers()
                    removeAllFragment()
                    adapter1?.remove(position)
                    initSubtotal1()
                    getTotalMoney()
                }
            }
        }
        adapter1?.setOnValueChangeListener(object : OrderDetailAdapter1.OnValueChangeListener {
            override fun onChange() {
                initSubtotal1()
                getTotalMoney()
                drawer_layout.closeDrawers()
                removeAllFragment()
            }
        })
        initSubtotal1()
    }

    /**
     * 初始化其他信息
     */
    private fun initAdapter2() {
        // Same wiring as initAdapter0 but bound to the repair item list and its subtotal.
        rv_list2.layoutManager = LinearLayoutManager(this)
        adapter2 = OrderDetailAdapter0(this, beanInfo?.isDirect ?: 0)
        rv_list2.adapter = adapter2
        adapter2?.addChildClickViewIds(R.id.lin_delete)
        adapter2?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lin_delete -> {
                    drawer_layout.closeDrawers()
                    removeAllFragment()
                    adapter2?.remove(position)
                    initSubtotal2()
                    getTotalMoney()
                }
            }
        }
        adapter2?.setOnValueChangeListener(object : OrderDetailAdapter0.OnValueChangeListener {
            override fun onChange() {
                initSubtotal2()
                getTotalMoney()
                drawer_layout.closeDrawers()
                removeAllFragment()
            }
        })
        initSubtotal2()
    }

    /**
     * 初始化外部物料信息
     */
    private fun initAdapter3() {
        // Same wiring as initAdapter1 but bound to the repair material list and its subtotal.
        rv_list3.layoutManager = LinearLayoutManager(this)
        adapter3 = OrderDetailAdapter1(this, beanInfo?.isDirect ?: 0)
        rv_list3.adapter = adapter3
        adapter3?.addChildClickViewIds(R.id.lin_delete)
        adapter3?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lin_delete -> {
                    drawer_layout.closeDrawers()
                    removeAllFragment()
                    adapter3?.remove(position)
                    initSubtotal3()
                    getTotalMoney()
                }
            }
        }
        adapter3?.setOnValueChangeListener(object : OrderDetailAdapter1.OnValueChangeListener {
            override fun onChange() {
                initSubtotal3()
                getTotalMoney()
                drawer_layout.closeDrawers()
                removeAllFragment()
            }
        })
        initSubtotal3()
    }

    /**
     * 初始化维修图片列表
     */
    private fun initRepairPhoto() {
        // Three photos per row.
        rv_repair_photo.layoutManager = GridLayoutManager(this, 3)
        repairPhotoAdapter = PhotoAdapter(this)
        repairPhotoAdapter?.setMaxSelect(MAX_PHOTO_COUNT)
        // Deletion starts disabled here; isStart turns it on when it loads saved images for
        // approvalStatus "4" or "7".
        repairPhotoAdapter?.setEnableDelete(false)
        repairPhotoAdapter?.setTextDefault("")
        repairPhotoAdapter?.setHintDefault("请输入描述")
        repairPhotoAdapter?.setTextEnable(true)
        rv_repair_photo.adapter = repairPhotoAdapter
        // Adding a photo is handed to a separate listener object that receives this activity; the
        // picked files return through onActivityResult.
        repairPhotoAdapter?.setOnAddListener(IssueOrderNextActivity1RepairPhotoListener(this))
        repairPhotoAdapter?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                // The preview opens on the tapped position within the adapter's current list.
                PhotoPreviewDialog(
                    this@IssueOrderNextActivity1, repairPhotoAdapter?.list, position
                ).show()
            }
        })
    }

    /**
     * 计算明细小计
     */
    private fun initSubtotal0() {
        // The subtotal row is hidden when the section itself is hidden, or when the adapter exists
        // and holds no rows; it is shown otherwise.
        if (tv_title0.visibility == View.GONE) {
            lin_subtotal0.visibility = View.GONE
        } else {
            if (adapter0 != null && adapter0?.data?.size == 0) {
                lin_subtotal0.visibility = View.GONE
            } else {
                lin_subtotal0.visibility = View.VISIBLE
            }
        }

        // Starts at scale 2 so an empty list displays as ¥0.00.
        var mSubtotal = BigDecimal("0.00")
        adapter0?.data?.let {
            for (bean in it) {
                //如果是直营且合同内，那么小计就取实际价格
                if (beanInfo?.isDirect == 1 && TextUtils.equals(bean.contractType, "1")
                    && !ObjectUtils.isEmpty(bean.actualPrice)
                ) {
                    // Each line is rounded half up to two places before it is added; for example
                    // an actualPrice of "12.345" contributes 12.35.
                    mSubtotal = mSubtotal.add(
                        BigDecimal(bean.actualPrice).setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                    )
                } else {
                    // For example price "80" and workHour "1.5" give 120.0, shown as 120.00; a row
                    // missing either value adds nothing.
                    if (!ObjectUtils.isEmpty(bean.price) && !ObjectUtils.isEmpty(bean.workHour)) {
                        mSubtotal = mSubtotal.add(
                            BigDecimal(bean.price).multiply(BigDecimal(bean.workHour))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                        )
                    }
                }
            }
        }
        // BigDecimal's toString keeps the scale, so the label reads like ¥120.00.
        tv_subtotal0.text = "¥${mSubtotal}"
    }

    /**
     * 计算物料小计
     */
    private fun initSubtotal1() {
        if (tv_title1.visibility == View.GONE) {
            lin_subtotal1.visibility = View.GONE
        } else {
            if (adapter1 != null && adapter1?.data?.size == 0) {
                lin_subtotal1.visibility = View.GONE
            } else {
                lin_subtotal1.visibility = View.VISIBLE
            }
        }

        // Materials use quantity times unit price instead of price times hours; the direct
        // contract case also needs materialQuantity to be present.
        var mSubtotal = BigDecimal("0.00")
        adapter1?.data?.let {
            for (bean in it) {
                //如果是直营且合同内，那么小计就按实际单价计算
                if (beanInfo?.isDirect == 1 && TextUtils.equals(bean.contractType, "1")
                    && !ObjectUtils.isEmpty(bean.actualPrice)
                    && !ObjectUtils.isEmpty(bean.materialQuantity)
                ) {
                    // For example materialQuantity "3" and actualPrice "2.5" give 7.50; a direct
                    // contract row lacking a quantity falls through to the singlePrice branch
                    // below.
                    mSubtotal = mSubtotal.add(
                        BigDecimal(bean.materialQuantity).multiply(BigDecimal(bean.actualPrice))
                            .setScale(
                                2,
                                BigDecimal.ROUND_HALF_UP
                            )
                    )
                } else if (!ObjectUtils.isEmpty(bean.materialQuantity)
                    && !ObjectUtils.isEmpty(bean.singlePrice)
                ) {
                    // For example materialQuantity "2" and singlePrice "10.555" give 21.110,
                    // rounded half up to 21.11.
                    mSubtotal =
                        mSubtotal.add(BigDecimal(bean.materialQuantity).multiply(BigDecimal(bean.singlePrice))
                            .setScale(2, BigDecimal.ROUND_HALF_UP))
                }
            }
        }
        tv_subtotal1.text = "¥${mSubtotal}"
    }


    // Repair item subtotal; same visibility rule and per-line rounding as initSubtotal0, but the
    // views are looked up by id on each call.
    private fun initSubtotal2() {
        if (findViewById<TextView>(R.id.tv_title2).visibility!=View.GONE){
            if (adapter2!=null&& adapter2!!.data!=null&&adapter2!!.data.size==0){
                findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.VISIBLE
            }
        }else{
            findViewById<LinearLayout>(R.id.lin_subtotal2).visibility = View.GONE
        }
        // A null adapter or null data leaves the total at 0.00.
        var mTotalMoney=BigDecimal("0.00")
        if (adapter2 != null && adapter2!!.data != null) {
            for (item in adapter2!!.data) {
                // The actual price replaces the computed price only when the order is direct
                // (isDirect == 1), the item's contractType is "1" and actualPrice is present;
                // otherwise price × workHour is used.
                if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                        item.contractType, "1"
                    ) && !ObjectUtils.isEmpty(
                        item.actualPrice
                    )
                ) {
                    // Example: actualPrice "99.999" is rounded to 100.00 before it is added.
                    mTotalMoney = mTotalMoney.add(BigDecimal(item.actualPrice).setScale(2,BigDecimal.ROUND_HALF_UP))
                } else {
                    if (!ObjectUtils.isEmpty(item.price) && !ObjectUtils.isEmpty(item.workHour)) {
                        mTotalMoney = mTotalMoney.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)).setScale(2,BigDecimal.ROUND_HALF_UP))
                    }
                }

            }
        }
        findViewById<TextView>(R.id.tv_subtotal2).text = "¥" + mTotalMoney
    }

    // Repair material subtotal; like initSubtotal1, it needs materialQuantity as well as
    // actualPrice for the direct contract branch.
    private fun initSubtotal3() {
        if (findViewById<TextView>(R.id.tv_title3).visibility!=View.GONE){
            if (adapter3!=null&& adapter3!!.data!=null&&adapter3!!.data.size==0){
                findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.VISIBLE
            }
        }else{
            findViewById<LinearLayout>(R.id.lin_subtotal3).visibility = View.GONE
        }
            var mTotalMoney=BigDecimal("0.00")
            if (adapter3 != null && adapter3!!.data != null) {
                for (item in adapter3!!.data) {
                    if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        ) && !TextUtils.isEmpty(item.materialQuantity)
                    ) {
                        // Example: materialQuantity "4" times actualPrice "1.125" is 4.500,
                        // rounded to 4.50.
                        mTotalMoney =
                            mTotalMoney.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)).setScale(2, BigDecimal.ROUND_HALF_UP))
                    } else {
                        if (!ObjectUtils.isEmpty(item.materialQuantity) && !ObjectUtils.isEmpty(item.singlePrice)) {
                            mTotalMoney =
                                mTotalMoney.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)).setScale(
                                    2,
                                    BigDecimal.ROUND_HALF_UP
                                ))
                        }
                    }
                }
            }

        findViewById<TextView>(R.id.tv_subtotal3).text = "¥" + mTotalMoney

    }

    // Sums the four surcharge fields into the surcharge label; an empty field counts as zero and
    // the other fields are read as typed.
    private fun getSurchargeMoney() {
        var surchargeSum=BigDecimal("0.00")
        // Only the empty string is skipped; any other text goes straight into BigDecimal, so the
        // field watchers are what keep the text numeric.
        if (findViewById<EditText>(R.id.et_surcharge0).text.toString()!=""){
            surchargeSum=surchargeSum.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge0).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge1).text.toString()!=""){
            surchargeSum=surchargeSum.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge1).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge2).text.toString()!=""){
            surchargeSum=surchargeSum.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge2).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge3).text.toString()!=""){
            surchargeSum=surchargeSum.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge3).text.toString()))
        }
        // Rounding happens once on the sum, so "1.5" plus "2" displays as ¥3.50.
        findViewById<TextView>(R.id.tv_surcharge_money).text = "¥" + surchargeSum.setScale(2,BigDecimal.ROUND_HALF_UP)
    }

    // Recomputes the grand total from the same four lists and surcharge fields, then refreshes the
    // contract tip. Unlike the subtotal methods it adds unrounded line amounts and rounds only the
    // final sum, so the total can differ from the displayed subtotals by a cent: three lines of
    // price "0.333" and workHour "1" show subtotal ¥0.99 but total ¥1.00.
    private fun getTotalMoney() {
        var total=BigDecimal("0.00")
        //维修项目
        if (!ObjectUtils.isEmpty(adapter0?.data)) {
            if (adapter0!=null&&adapter0!!.data!=null) {
                for (item in adapter0!!.data) {
                    if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )
                    ) {
                        // The actualPrice is added unrounded here, unlike initSubtotal0.
                        total = total.add(BigDecimal(item.actualPrice))
                    } else {
                        // Empty checks here use StringUtils, the subtotal methods use ObjectUtils;
                        // a row missing price or workHour adds nothing.
                        if (!StringUtils.isEmpty(item.price) && !StringUtils.isEmpty(item.workHour)) {
                            total = total.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)))
                        }
                    }

                }
            }
        }
        println("0000000===$total")
//        维修材料
        if (!ObjectUtils.isEmpty(adapter1?.data)) {
            if(adapter1!=null&&adapter1!!.data!=null) {
                for (item in adapter1!!.data) {
                    if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        ) && !StringUtils.isEmpty(item.materialQuantity)
                    ) {
                        // Quantity times actual price, added without rounding; for example 3 ×
                        // 2.345 adds 7.035.
                        total = total.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)))
                    } else {
                        if (!StringUtils.isEmpty(item.materialQuantity) && !StringUtils.isEmpty(item.singlePrice)) {
                            total = total.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)))
                            println("0===$total")
                        }
                    }

                }
            }
        }
        println("0000001===$total")

//        维修项目
        if (!ObjectUtils.isEmpty(adapter2?.data)) {
            if (adapter2!=null&&adapter2!!.data!=null) {
                for (item in adapter2!!.data) {
                    if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )
                    ) {
                        total = total.add(BigDecimal(item.actualPrice))
                    } else {
                        if (!StringUtils.isEmpty(item.price) && !StringUtils.isEmpty(item.workHour)) {
                            total = total.add(BigDecimal(item.price).multiply(BigDecimal(item.workHour)))
                        }
                    }

                }
            }
        }
        println("0000002===$total")
//        维修材料
        if (!ObjectUtils.isEmpty(adapter3?.data)) {
            if (adapter3!=null&&adapter3!!.data!=null) {
                for (item in adapter3!!.data) {
                    if (beanInfo?.isDirect != null && beanInfo?.isDirect == 1 && TextUtils.equals(
                            item.contractType,
                            "1"
                        ) && !ObjectUtils.isEmpty(
                            item.actualPrice
                        )&& !StringUtils.isEmpty(item.materialQuantity)
                    ) {
                        total = total.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.actualPrice)))
                    } else {
                        if (!StringUtils.isEmpty(item.materialQuantity) && !StringUtils.isEmpty(item.singlePrice)) {
                            total = total.add(BigDecimal(item.materialQuantity).multiply(BigDecimal(item.singlePrice)))
                        }
                    }
                }
            }
        }
        println("0000003===$total")
        // Surcharges are added after all four lists, with the same empty-string rule as
        // getSurchargeMoney.
        if (findViewById<EditText>(R.id.et_surcharge0).text.toString()!=""){
            total=total.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge0).text.toString()))

        }
        if (findViewById<EditText>(R.id.et_surcharge1).text.toString()!=""){
            total=total.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge1).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge2).text.toString()!=""){
            total=total.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge2).text.toString()))
        }
        if (findViewById<EditText>(R.id.et_surcharge3).text.toString()!=""){
            total=total.add(BigDecimal(findViewById<EditText>(R.id.et_surcharge3).text.toString()))
        }
        findViewById<TextView>(R.id.tv_total_money).text = "¥" + total.setScale(2,BigDecimal.ROUND_HALF_UP)
        // Runs on every total refresh so the contract tip follows each change to any list.
        adapterChange()

    }

    // Used when leaving by the toolbar back button or the back key: writes the current lists and
    // surcharge texts into beanInfo and posts it so another screen can pick up the edits, without
    // any server call. Lists that do not belong to the maintainType are left untouched.
    private fun returnAssignment(){
        when(beanInfo?.maintainType){
            MAINTAIN_TYPE_MAINT -> {         //1表示只维修
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data
            }
            MAINTAIN_TYPE_KEEP -> {         //2表示只维保
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
            }
            MAINTAIN_TYPE_MK -> {         //3表示维保+维修
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data
            }
        }
        // Surcharges are stored as raw field text, so an empty field is stored as an empty string,
        // not as "0".
        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()
        EventBusUtil.post(EventBusCode.EVENT_ORDER_RETURN,beanInfo)
    }

    // The drawer content is built lazily when the drawer finishes opening, based on slideType,
    // which the title click handlers set before calling openDrawer.
    private fun initSlide(){
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(object: DrawerLayout.DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                when(slideType){
                    0 -> {
                        // If the stack already holds fragments for this slideType, the drawer
                        // reopens on them as they were; a title click for a different type clears
                        // the stack first, so a fresh root is built.
                        if(fragments.size==0){
                            // Items open a project picker with "0" for maintenance or "1" for
                            // repair, plus the current list passed through ListUtil.copy as the
                            // preselection.
                            addFragment(
                                SlideProjectGroupFragment.newInstance("保养项目",
                                    beanInfo?.equipmentType ?: "",  "0",
                                    beanInfo?.projectId ?: "","0",
                                    ListUtil.copy(adapter0?.data)))
                        }
                    }
                    // Materials open a material picker seeded with the current material list of
                    // the matching section.
                    1 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideMaterialGroupFragment.newInstance("保养耗材",
                                    beanInfo?.equipmentType ?: "",
                                    beanInfo?.projectId ?: "",
                                    ListUtil.copy(adapter1?.data)))
                        }
                    }
                    2 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideProjectGroupFragment.newInstance("维修项目",
                                    beanInfo?.equipmentType ?: "",  "1",
                                    beanInfo?.projectId ?: "","0",
                                    ListUtil.copy(adapter2?.data)))
                        }
                    }
                    3 -> {
                        if(fragments.size==0){
                            addFragment(
                                SlideMaterialGroupFragment.newInstance("维修耗材",
                                    beanInfo?.equipmentType ?: "",
                                    beanInfo?.projectId ?: "",
                                    ListUtil.copy(adapter3?.data)))
                        }
                    }
                }
            }

            override fun onDrawerClosed(drawerView: View) {}
        })
    }

    /**
     * 添加fragment
     */
    private fun addFragment(fragment: Fragment) {
        // Hides every fragment already on the stack, then adds and shows the new one inside
        // frame_layout in a single transaction, so only the top of the stack is visible.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.hide(it)
        }
        transaction.add(R.id.frame_layout, fragment)
        transaction.show(fragment)
        transaction.commit()
        // The list is updated right after commit, so fragments always matches the intended stack
        // even though the transaction itself runs later.
        fragments.add(fragment)
    }

    /**
     * 返回fragment
     */
    private fun returnFragment(){
        // With zero or one fragment there is nothing to go back to, so the drawer is closed and
        // the stack kept for the next opening.
        if(fragments.size<2){
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Pops the top fragment and shows the one below it; for example with three pickers open
        // the third is removed and the second shown.
        val remove = fragments[fragments.size - 1]
        transaction.hide(remove)
        transaction.remove(remove)
        transaction.show(fragments[fragments.size - 2])
        transaction.commit()
        fragments.remove(remove)
    }

    /**
     * 移除所有fragment
     */
    private fun removeAllFragment(){
        // Clears the whole drawer stack in one transaction; with an empty stack the transaction
        // commits with no operations.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            transaction.hide(it)
            transaction.remove(it)
        }
        transaction.commit()
        fragments.clear()
    }

    // Loads beanInfo's lists into the adapters for the current maintainType and recomputes their
    // subtotals, then fills the surcharge fields and the totals and sets up the repair-photo
    // section.
    override fun isStart(){
        when(beanInfo?.maintainType){
            MAINTAIN_TYPE_MAINT -> {         //1表示只维修
                adapter2?.setList(beanInfo?.repairItemList)
                initSubtotal2()
                adapter3?.setList(beanInfo?.repairMaterialList)
                initSubtotal3()
            }
            MAINTAIN_TYPE_KEEP -> {         //2表示只维保
                adapter0?.setList(beanInfo?.maintainItemList)
                initSubtotal0()
                adapter1?.setList(beanInfo?.maintainMaterialList)
                initSubtotal1()
            }
            MAINTAIN_TYPE_MK -> {         //3表示维保+维修
                adapter0?.setList(beanInfo?.maintainItemList)
                initSubtotal0()
                adapter1?.setList(beanInfo?.maintainMaterialList)
                initSubtotal1()
                adapter2?.setList(beanInfo?.repairItemList)
                initSubtotal2()
                adapter3?.setList(beanInfo?.repairMaterialList)
                initSubtotal3()
            }
        }
        // setText here fires the surcharge watchers when they are attached, so each of these lines
        // also recalculates the amounts and snapshots the text for the next edit.
        findViewById<EditText>(R.id.et_surcharge0).setText(beanInfo?.agentFee)
        findViewById<EditText>(R.id.et_surcharge1).setText(beanInfo?.examFee)
        findViewById<EditText>(R.id.et_surcharge2).setText(beanInfo?.dragVehFee)
        findViewById<EditText>(R.id.et_surcharge3).setText(beanInfo?.otherFee)
        // Both amount labels are refreshed once more after all four fields are filled.
        getSurchargeMoney()
        getTotalMoney()
        //审批状态为4或7时，显示上传图片
        if(beanInfo?.approvalStatus=="4" || beanInfo?.approvalStatus=="7"){
            // Shown only for approvalStatus "4" or "7", the same statuses for which submitting
            // goes through repairSubmit.
            findViewById<LinearLayout>(R.id.lin_repair_photo).visibility = View.VISIBLE
            //先把默认的存入图片集合中
            var localMediaList = ArrayList<LocalMedia>()
            // Images already stored on the order are shown with their saved names, and their text
            // is locked with isTextEnable false, while newly uploaded ones get editable text.
            beanInfo?.repairMerchantImgList?.forEach {
                var media = LocalMedia()
                media.pathUrl = it.imgUrl
                media.text = it.imgName
                media.isTextEnable = false
                localMediaList.add(media)
            }
            // Replaces the adapter's list wholesale, so any photos added before this call are
            // dropped from the grid.
            repairPhotoAdapter?.list = localMediaList
            repairPhotoAdapter?.setMaxSelect(MAX_PHOTO_COUNT)
            // Deletion is enabled only in this branch; the grid is built with it off.
            repairPhotoAdapter?.isEnableDelete = true
            repairPhotoAdapter?.textDefault = ""
            repairPhotoAdapter?.hintDefault = "请输入描述"
            repairPhotoAdapter?.isTextEnable = true
            repairPhotoAdapter?.notifyDataSetChanged()
        }else{
            findViewById<LinearLayout>(R.id.lin_repair_photo).visibility = View.GONE
        }
    }

    // Clicks are ignored while the end drawer is open; each case either changes local UI, sends a
    // presenter request or starts the discard, save or submit flow.
    override fun onWidgetClick(view: View?) {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END)) {
            //抽屉打开时不处理点击
            return
        }

        when (view?.id) {
            R.id.ll_back -> {
                //返回
                returnAssignment()
                finish()
            }

            R.id.tv_title0 -> {
                //保养项目
                if (slideType != 0) {
                    // Switching to a different section drops the picker fragments of the previous
                    // one, so onDrawerOpened builds a new root for the new slideType.
                    removeAllFragment()
                }
                // slideType records the open panel: 0 maintenance items, 1 maintenance materials, 2
                // repair items, 3 repair materials.
                slideType = 0
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)

            }
            R.id.tv_title1 -> {
                //保养耗材
                if (slideType != 1) {
                    removeAllFragment()
                }
                slideType = 1
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.tv_title2 -> {
                //维修项目
                if (slideType != 2) {
                    removeAllFragment()
                }
                slideType = 2
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.tv_title3 -> {
                //维修耗材
                if (slideType != 3) {
                    removeAllFragment()
                }
                slideType = 3
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.tv_repair_photo -> {
                // 查看维修照片
                val recyclerView = findViewById<RecyclerView>(R.id.rv_repair_photo)
                // Toggles the photo grid and swaps the header arrow to match: right when
                // collapsed, down when expanded.
                if (recyclerView.visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.tv_repair_photo).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        iconRight,
                        null
                    )
                    findViewById<RecyclerView>(R.id.rv_repair_photo).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_repair_photo).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        iconDown,
                        null
                    )
                    findViewById<RecyclerView>(R.id.rv_repair_photo).visibility = View.VISIBLE
                }

            }
            R.id.tv_history -> {
                //历史维保记录

                if (ObjectUtils.isEmpty(beanInfo?.vehicleId)) {
                    ToastUtils.showShort("车辆信息未找到")
                    return
                }

                // Asks for the first page with a limit of 9999, so the result comes back as one
                // page; the answer arrives in showResult under "maintainHistoryList".
                val params = HashMap<String, String>()
                params["equipmentType"] = beanInfo?.equipmentType ?: ""
                params["limit"] = "9999"
                params["page"] = "1"
                params["vehicleId"] = beanInfo?.vehicleId ?: ""
                mPresenter?.maintainHistoryList(params, "maintainHistoryList")
            }
            R.id.tv_surcharge -> {
                // 增项费用
                val view = findViewById<LinearLayout>(R.id.lin_surcharge_cost)
                // Toggles the surcharge inputs the same way the photo header toggles the photo
                // grid.
                if (view.visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.tv_surcharge).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        iconRight,
                        null
                    )
                    findViewById<LinearLayout>(R.id.lin_surcharge_cost).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_surcharge).setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        iconDown,
                        null
                    )
                    findViewById<LinearLayout>(R.id.lin_surcharge_cost).visibility = View.VISIBLE
                }
            }
            R.id.tv_disuse -> {
                //废弃
                actionType = ACTION_TYPE_CANCEL
                // With ACTION_TYPE_CANCEL, uploadData skips list validation and ends in a
                // confirmation dialog before the scrap request.
                uploadData()
            }
            R.id.tv_keep -> {
                // 1 保存

                actionType = ACTION_TYPE_OPEN
                // Saving goes through uploadData with no list validation; only submitting checks
                // that the required lists are filled.
                uploadData()
            }
            R.id.tv_submit -> {
                // Submission starts with the list checks in dataIntegrityAction and continues
                // through submitNext.
                dataIntegrityAction()
            }
            R.id.tv_process_desc -> {
                // An empty id, or an id that is the literal text "null", means the order has no
                // process history to show.
                if (StringUtils.isEmpty(beanInfo?.id) || beanInfo?.id == "null") {
                    ToastUtils.showShort("当前没有流程")
                    return
                }

                val item = ParameterBean()
                item.equipmentType = beanInfo?.equipmentType
                item.id = beanInfo?.id
                // The answer arrives in showResult under "maintainHisTaskList".
                mPresenter?.maintainHisTaskList(item, "maintainHisTaskList")
            }
            else -> {}
        }
    }

    /**
     * 适配器改变
     */
    private fun adapterChange() {

        // The tip is shown when any of the four lists holds at least one row with contractType
        // "0"; named arguments route the material lists to the material parameter.
        if (isContractType(adapter0?.data) || isContractType(
                materialList = adapter1?.data
            ) || isContractType(adapter2?.data) || isContractType(
                materialList = adapter3?.data
            )
        ) {
            findViewById<TextView>(R.id.contractTipsTextView).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.contractTipsTextView).visibility = View.GONE
        }

    }

    /**
     * 数据完整性
     */
    private fun dataIntegrityAction() {
        // actionType is set before validation so a forced-commit event arriving later is treated
        // as a submission.
        actionType = ACTION_TYPE_SAVE_NEXT
        // The required item lists per type: repair-only needs repair items, maintenance-only needs
        // maintenance items, both needs both; material lists may stay empty.
        when (beanInfo?.maintainType) {
            MAINTAIN_TYPE_MAINT -> {// 维修工单
                if (ObjectUtils.isEmpty(adapter2?.data)) {
                    ToastUtils.showShort("必须要填写维修项目")
                    return
                }
            }
            MAINTAIN_TYPE_KEEP -> {// 保养工单
                if (ObjectUtils.isEmpty(adapter0?.data)) {
                    ToastUtils.showShort("必须要填写保养项目")
                    return
                }
            }
            MAINTAIN_TYPE_MK -> {// 保维工单
                if (ObjectUtils.isEmpty(adapter0?.data)) {
                    ToastUtils.showShort("必须要填写保养项目")
                    return
                }

                if (ObjectUtils.isEmpty(adapter2?.data)) {
                    ToastUtils.showShort("必须要填写维修项目")
                    return
                }
            }

        }

        // Only reached when the required lists for the order's type are non-empty; an unknown type
        // skips all checks.
        submitNext()
    }


    /**
     * 判断是否包含合同件类型
     */
    private fun isContractType(
        projectList: List<UnityProjectBean>? = null,
        materialList: List<UnityMaterialBean>? = null
    ): Boolean {

        // Returns true if any row of either list has contractType "0"; a null contractType is read
        // as "" and does not match, and null or empty lists contribute nothing.
        var result = false
        if (ObjectUtils.isNotEmpty(projectList)) {

            projectList?.forEach {
                if (it.contractType.orEmpty() == "0") result = true

            }
        }

        if (ObjectUtils.isNotEmpty(materialList)) {

            materialList?.forEach {
                if (it.contractType.orEmpty() == "0") result = true

            }
        }

        return result
    }


    /**
     * 下一步
     */
    private fun submitNext() {
        // Orders in approvalStatus "4" or "7" skip the approver lookup and go straight to
        // uploadData, which then takes the repairSubmit path.
        if (TextUtils.equals(beanInfo?.approvalStatus, "4") || TextUtils.equals(
                beanInfo?.approvalStatus, "7"
            )
        ) {
            uploadData()
            return
        }
        val params = HashMap<String, String>()
        // A new order with no id is looked up by vehicle and equipment type; an existing order is
        // looked up by project, manufacturer and order id.
        if (TextUtils.isEmpty(beanInfo?.id)) {
            params["vehId"] = beanInfo?.vehicleId ?: ""
            params["equipmentType"] = beanInfo?.equipmentType.orEmpty()
        } else {
            params["projectId"] = beanInfo?.projectId ?: ""
            params["manufactorId"] = beanInfo?.manufactorId ?: ""
            params["orderId"] = beanInfo?.id.orEmpty()
        }
        // The approver list arrives in showResult under URLs.GET_APPROVE_LIST_URL, which then
        // calls uploadData directly or after a choice.
        mPresenter?.getApproveList(params, URLs.GET_APPROVE_LIST_URL)
    }

    /**
     * 提交数据
     */
    private fun uploadData() {
        // Runs for all three actions. Only submission re-checks the required lists, since
        // uploadData is also reached from the approver flow after dataIntegrityAction ran.
        if (actionType == ACTION_TYPE_SAVE_NEXT) {
            when (beanInfo?.maintainType) {
                MAINTAIN_TYPE_MK -> {
                    if (ObjectUtils.isEmpty(adapter0?.data)) {
                        ToastUtils.showShort("必须要填写保养项目")
                        return
                    }
                    if (ObjectUtils.isEmpty(adapter2?.data)) {
                        ToastUtils.showShort("必须要填写维修项目")
                        return
                    }
                }

                MAINTAIN_TYPE_KEEP -> {
                    if (ObjectUtils.isEmpty(adapter0?.data)) {
                        ToastUtils.showShort("必须要填写保养项目")
                        return
                    }
                }

                MAINTAIN_TYPE_MAINT -> {
                    if (ObjectUtils.isEmpty(adapter2?.data)) {
                        ToastUtils.showShort("必须要填写维修项目")
                        return
                    }
                }

                else -> {}
            }
        }

        // Copies the adapters' lists into beanInfo for the lists that belong to this type and
        // clears the contents of the others, so the sent order carries only relevant lists.
        when (beanInfo?.maintainType) {
            MAINTAIN_TYPE_MK -> {
                //保养 保养项目 保养材料 维修项目 维修材料
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data

            }

            MAINTAIN_TYPE_KEEP -> {
                beanInfo?.maintainItemList = adapter0?.data
                beanInfo?.maintainMaterialList = adapter1?.data
                beanInfo?.repairItemList?.clear()
                beanInfo?.repairMaterialList?.clear()
            }

            MAINTAIN_TYPE_MAINT -> {
                beanInfo?.maintainItemList?.clear()
                beanInfo?.maintainMaterialList?.clear()
                beanInfo?.repairItemList = adapter2?.data
                beanInfo?.repairMaterialList = adapter3?.data
            }
        }


        when (beanInfo?.maintainType) {
            MAINTAIN_TYPE_KEEP -> {
                beanInfo?.repairItemList?.clear()
                beanInfo?.repairMaterialList?.clear()
            }

            MAINTAIN_TYPE_MAINT -> {
                beanInfo?.maintainItemList?.clear()
                beanInfo?.maintainMaterialList?.clear()
            }
        }



        // Fee fields are written before branching, so even a discard that is later cancelled in
        // its dialog leaves them updated on beanInfo.
        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()


        when (actionType) {
            ACTION_TYPE_CANCEL -> {
                // Discard asks for confirmation first; the negative button has no listener and
                // only closes the dialog, and the scrap request is sent only from the positive
                // button.
                AlertDialog.Builder(this@IssueOrderNextActivity1)
                    .setMessage("请确定是否废弃此工单")
                    .setNegativeButton(
                        "取消", null
                    )
                    .setPositiveButton("废弃",
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                val bean = ParameterBean()
                                bean.equipmentType = beanInfo?.equipmentType
                                bean.id = beanInfo?.id
                                mPresenter?.maintainLogScrap(bean, "maintainLogScrap")
                            }
                        })
                    .show()
            }

            ACTION_TYPE_OPEN -> {
                // When the order already carries isForceCommit "1", saving asks first whether to
                // force the commit; answering no sends nothing.
                if (beanInfo?.isForceCommit == "1") {
                    AlertDialog.Builder(this@IssueOrderNextActivity1)
                        .setTitle("保存")
                        .setMessage("是否进行强制提交")
                        .setPositiveButton(
                            "是"
                        ) { di, i ->
                            beanInfo?.taskStatus = "2"
                            mPresenter?.openOrder(
                                beanInfo!!, "openOrder1"
                            )
                        }
                        .setNegativeButton("否", null)
                        .show()
                } else {
                    // Open sets taskStatus "2" and save-next sets "3". Opens, forced or not, use the
                    // "openOrder1" tag and save-next uses "openOrder2".
                    beanInfo?.taskStatus = "2"
                    mPresenter?.openOrder(beanInfo!!, "openOrder1")
                }

            }

            ACTION_TYPE_SAVE_NEXT -> {
                // In approvalStatus "4" or "7" submission goes to repairSubmit and the openOrder
                // call below is never made.
                when (beanInfo?.approvalStatus) {
                    "4", "7" -> {
                        repairSubmit()
                        return
                    }

                    else -> {

                    }
                }

                // Same forced-commit prompt as saving, but it sends taskStatus "3" with the
                // "openOrder2" tag.
                if (beanInfo?.isForceCommit == "1") {
                    AlertDialog.Builder(this@IssueOrderNextActivity1)
                        .setTitle("提交")
                        .setMessage("是否进行强制提交")
                        .setPositiveButton(
                            "是"
                        ) { di, i ->
                            beanInfo?.taskStatus = "3"
                            mPresenter?.openOrder(
                                beanInfo!!, "openOrder2"
                            )
                        }
                        .setNegativeButton("否", null)
                        .show()
                } else {
                    beanInfo?.taskStatus = "3"
                    mPresenter?.openOrder(beanInfo!!, "openOrder2")
                }
            }
        }
    }


    // Completes a repair for an order in approvalStatus "4" or "7": copies all four lists and the
    // fees into beanInfo, turns the photo grid into image records and sends them. It stops with a
    // toast if the order has no id, no photos, or any photo lacks a description or path.
    private fun repairSubmit() {

        if (beanInfo==null|| StringUtils.isEmpty(beanInfo?.id)) {
            ToastUtils.showShort("数据拉取失败")
            return
        }
        // All four lists are copied regardless of maintainType, unlike the type-based copying in
        // uploadData.
        beanInfo?.maintainItemList = adapter0?.data
        beanInfo?.maintainMaterialList = adapter1?.data
        beanInfo?.repairItemList = adapter2?.data
        beanInfo?.repairMaterialList = adapter3?.data


        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()


        val repairImgList =
            ArrayList<OrderDetailBean.RepairMerchantImgListBean>()

        // At least one photo is required before the descriptions are checked.
        if (ObjectUtils.isEmpty(repairPhotoAdapter?.list)) {
            ToastUtils.showShort("请上传维修完成的图片")
            return
        }

        // forEach is inline, so a return inside it leaves repairSubmit itself; the first photo
        // without a description or path stops the submit and nothing is sent.
        repairPhotoAdapter?.let { repairPhotoAdapter ->
            repairPhotoAdapter.list?.forEach {
                val bean = OrderDetailBean.RepairMerchantImgListBean()

                if (StringUtils.isEmpty(it.text)) {
                    ToastUtils.showShort("请输入图片描述")
                    return
                }

                if (StringUtils.isEmpty(it.pathUrl)) {
                    ToastUtils.showShort("图片路径不能为空")
                    return
                }

                bean.imgName = it.text
                bean.imgUrl = it.pathUrl

                repairImgList.add(bean)
            }
        }

        // The image list is replaced only after every photo passed the checks above.
        beanInfo?.repairMerchantImgList = repairImgList

        mPresenter?.repairFinishEdit(beanInfo!!, "repairFinishEdit")
    }

    // Receives the presenter's results. The code string is the tag passed with each request, and
    // each branch casts result to the type that request returns.
    override fun showResult(
        result: Any?,
        code: String
    ) {
        when (code) {
            "uploadFile" -> {
                // A single upload appends one photo whose description comes from the adapter's
                // textCallback, then refreshes only the last position.
                result as PhotoBean
                ToastUtils.showShort("图片上传成功")
                val bean = LocalMedia()
                bean.pathUrl = result.url
                bean.text = repairPhotoAdapter?.textCallback
                bean.isTextEnable = true
                repairPhotoAdapter?.list?.add(bean)
                repairPhotoAdapter?.notifyItemChanged(repairPhotoAdapter?.list?.size!!.minus(1))
            }
            "uploadFiles" -> {
                // For several uploaded urls every new photo starts with an empty description; only
                // a one-url result uses textCallback.
                result as ArrayList<String>?
                if (result == null) return
                for (s in result) {
                    val bean = LocalMedia()
                    bean.pathUrl = s
                    if (result.size == 1) {
                        bean.text = repairPhotoAdapter?.textCallback
                    } else {
                        bean.text = ""
                    }
                    bean.isTextEnable = true
                    repairPhotoAdapter?.list?.add(bean)
                }
                repairPhotoAdapter?.notifyDataSetChanged()
            }
            "repairFinishEdit" -> {
                // A completed repair refreshes order lists through the event bus, finishes every
                // open IssueOrderActivity, ApplyOrderActivity and OrderDetailActivity, then this
                // screen.
                ToastUtils.showShort("操作成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            URLs.GET_APPROVE_LIST_URL -> {
                result as ArrayList<GetApproveBean>?
                if (ObjectUtils.isEmpty(result)) {
                    // No approver needed: upload at once with nextApproveUserCode left as it was.
                    uploadData()
                } else {
                    // A single approver is picked without asking; its userCode, or "" when it has
                    // none, is stored and used.
                    if (CollectionUtils.size(result) == 1) {
                        saveNextApproveUserCode(result!![0].userCode ?: "")
                    } else {
                        // oldList keeps the full result so the search filter below can narrow it
                        // and restore it when the query is cleared.
                        oldList.clear()
                        oldList.addAll(result as MutableList<GetApproveBean>)

                        // 显示单选弹框
                        val dialog = SingleDialog<GetApproveBean>(this)
                        dialog.title = "请选择"
                        dialog.searchHint = "下一步审批人"
                        dialog.setSearchShow(true)
                        dialog.setOnItemClickListener(object : SingleDialog.OnItemClickListener<GetApproveBean> {
                            override fun onItemClick(
                                bean: GetApproveBean?,
                                position: Int
                            ) {
                                // Picking an approver stores the code and continues with
                                // uploadData; closing the dialog without a pick sends nothing.
                                saveNextApproveUserCode(bean?.userCode ?: "")
                            }
                        })
                        dialog.setOnSearchListener(object : SingleDialog.OnSearchListener {
                            override fun onText(text: String) {
                                if (TextUtils.isEmpty(text)) {
                                    dialog.setList(oldList)
                                } else {
                                    val list: MutableList<GetApproveBean> = mutableListOf()
                                    for (bean in oldList) {
                                        // The filter matches any part of realName and is
                                        // case-sensitive; a null realName is treated as "" and
                                        // matches only an empty query.
                                        if ((bean.realName ?: "").contains(text)) {
                                            list.add(bean)
                                        }
                                    }
                                    dialog.setList(list)
                                }
                            }
                        })


                        dialog.setList(result)
                        dialog.show()
                        // 第一次选中
                        val nextApproveUserCode = StorageUtil.nextApproveUserCode
                        if (!TextUtils.isEmpty(nextApproveUserCode)) {
                            for ((index, bean) in result!!.withIndex()) {
                                if (TextUtils.equals(bean.userCode, nextApproveUserCode)) {
                                    dialog.setPosition(index)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            "openOrder1" -> {
                // This branch shows the save text, for a plain save and for a forced one.
                ToastUtils.showShort("保存成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "openOrder2" -> {
                // Same follow-up as the save result, but with the submit message.
                ToastUtils.showShort("提交成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "maintainLogScrap" -> {
                // A successful discard closes the same related screens as save and submit.
                ToastUtils.showShort("废弃成功")
                EventBusUtil.post(EventBusCode.EVENT_ORDER_REFRESH)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "maintainHistoryList" -> {
                // Empty history rows show a toast for equipmentType "1" or "2" and nothing for
                // other types; otherwise the rows open in a dialog.
                result as HistoryRepairBean?
                if (ObjectUtils.isEmpty(result?.rows)) {
                    when (beanInfo?.equipmentType) {
                        "1" -> ToastUtils.showShort("该车辆无维保历史")
                        "2" -> ToastUtils.showShort("该设施无维保历史")
                        else -> {
                        }
                    }
                } else {
                    RepairHistoryDialog(this, beanInfo?.equipmentType ?: "", result?.rows!!).show()
                }
            }
            "maintainHisTaskList" -> {
                // The list is checked as ArrayList<*> and cast to HistoryTaskBean only after it is
                // known to be non-empty.
                result as ArrayList<*>?
                if (ObjectUtils.isEmpty(result)) {
                    ToastUtils.showShort("未查询到历史流程")
                } else {
                    ProcessRecordDialog(this, (result as ArrayList<HistoryTaskBean>)).show()
                }
            }
        }
    }

    // Puts the chosen approver code on the order and in storage for the next preselection, then
    // continues with uploadData.
    private fun saveNextApproveUserCode(userCode: String) {
        beanInfo?.nextApproveUserCode = userCode
        StorageUtil.saveNextApproveUserCode(userCode)
        uploadData()
    }

    /**
     * EventBus工单状态修改
     *
     * @param event 事件
     */
    @Subscribe
    fun onEvent(event: EventBusBean) {
        // The forced-commit event carries an optional message, falling back to a default prompt;
        // confirming sets isForceCommit "1" and resends the request with the status that matches
        // actionType.
        if (event.code == EventBusCode.EVENT_ORDER_FORCE_COMMIT) {
            val data = event.data as String? ?: "是否进行强制提交"
            when (actionType) {
                // actionType decides which status is resent with isForceCommit "1": save sends
                // taskStatus "2" and submit sends "3". When actionType is 0, no dialog appears.
                ACTION_TYPE_OPEN -> {
                    AlertDialog.Builder(this)
                        .setTitle("保存")
                        .setMessage(data)
                        .setPositiveButton("是") { dialog, which ->
                            beanInfo?.isForceCommit = "1"
                            beanInfo?.taskStatus = "2"
                            mPresenter?.openOrder(beanInfo!!, "openOrder1")
                        }
                        .setNegativeButton("否", null)
                        .show()
                }
                ACTION_TYPE_SAVE_NEXT -> {
                    AlertDialog.Builder(this)
                        .setTitle("提交")
                        .setMessage(data)
                        .setPositiveButton("是") { dialog, which ->
                            beanInfo?.isForceCommit = "1"
                            beanInfo?.taskStatus = "3"
                            mPresenter?.openOrder(beanInfo!!, "openOrder2")
                        }
                        .setNegativeButton("否", null)
                        .show()
                }
            }
        } else if (event.code == EventBusCode.EVENT_ADD_SLIDE) {
            // Picker fragments push a deeper level by posting the fragment itself; it is added on
            // top of the drawer stack.
            addFragment(event.data as Fragment)
        } else if (event.code == EventBusCode.EVENT_DELETE_SLIDE) {
            // A picker going back pops one level, or closes the drawer when it was the root.
            returnFragment()
        } else if (event.code == EventBusCode.EVENT_SLIDE_SELECT_PROJECT) {
            // A finished selection clears the drawer stack and closes it before replacing the
            // list, so the next opening builds fresh pickers from the new list.
            val list = event.data as ArrayList<UnityProjectBean>
            removeAllFragment()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            slideSelectProjectNext(list)
        } else if (event.code == EventBusCode.EVENT_SLIDE_SELECT_MATERIAL) {
            val list = event.data as ArrayList<UnityMaterialBean>
            removeAllFragment()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            slideSelectMaterialNext(list)
        }
    }

    // Project selections replace maintenance items for slideType 0 or repair items for slideType
    // 2; any other slideType drops the list.
    private fun slideSelectProjectNext(list: ArrayList<UnityProjectBean>?) {
        if (slideType == 0) {
            adapter0?.setList(list)
            initSubtotal0()
            getTotalMoney()
        } else if (slideType == 2) {
            adapter2?.setList(list)
            initSubtotal2()
            getTotalMoney()
        }
    }

    // Material selections replace maintenance materials for slideType 1 or repair materials for
    // slideType 3; any other slideType drops the list.
    private fun slideSelectMaterialNext(list: ArrayList<UnityMaterialBean>?) {
        MLog.e("TAG", "选择完耗材到了这个===" + CollectionUtils.size(list))
        if (slideType == 1) {
            adapter1?.setList(list)
            initSubtotal1()
            getTotalMoney()
        } else if (slideType == 3) {
            adapter3?.setList(list)
            initSubtotal3()
            getTotalMoney()
        }
    }

    // Shows a confirm or cancel dialog whose text is the contractContent string formatted with
    // msg; only confirm calls back, passing arg through unchanged.
    private fun showTipsDialog(
        msg: String,
        arg: Any?,
        callback: (arg: Any?) -> Unit
    ) {
        pubDialog?.dismiss()
        pubDialog = PubDialog(this)
        pubDialog?.apply {
            // The setters chain on the dialog and show() ends the chain; cancelling does not
            // invoke the callback.
            setTitle("提示").setMessage(String.format(getString(R.string.contractContent), msg))
                .setConfirm("确认").setCancel("取消")
                .setOnConfirmClickListener(
                    object : PubDialog.OnConfirmClickListener {
                        override fun onConfirm() {
                            callback.invoke(arg)
                        }
                    }
                )
                .show()
        }
    }

    // 处理拍照和选图返回的结果
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //调用相机返回的
        if (requestCode == 67 && resultCode == RESULT_OK) {
            handlePhoto(photoPath)
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_OK) {
            // An empty or missing selection returns without any upload.
            val outputList = data?.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as java.util.ArrayList<String>?
            if (ObjectUtils.isEmpty(outputList)) {
                return
            }
            if (outputList?.size == 1) {
                // With one path, reversed()[0] is that same path; it goes through the single-file
                // compress and upload flow.
                handlePhoto(outputList.reversed()[0])
            } else {
                // Several paths are compressed together and uploaded in one request, each file as
                // an "editorFiles" part; the reply comes back as "uploadFiles".
                CompressUtil.compress(this, outputList, object : CompressUtil.OnPathCallback {
                    override fun onBack(compressList: List<File>) {
                        var files:MutableList<MultipartBody.Part> = mutableListOf() //最终上传的集合
                        for (file in compressList) {
                            val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                            val part =
                                MultipartBody.Part.createFormData("editorFiles", file.name, requestFile)
                            files.add(part)
                        }
                        mPresenter?.uploadFiles(files, "uploadFiles")
                    }
                })
            }
        }
    }

    // Compresses one image and uploads it as a multipart "file" part, with a progress dialog shown
    // while compression runs; the result returns to showResult under "uploadFile".
    private fun handlePhoto(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            ToastUtils.showShort("图片选择路径获取失败")
            return
        }
        dialog.setTitle("压缩中...")
        dialog.show()
        ImageLubanUtil.lubanImageZIP(
            this,
            filePath,
            object : ImageLubanUtil.LubanCallbackListener {
                @SuppressLint("CheckResult")
                override fun onSuccess(file: File?) {
                    // The dialog is dismissed on both success and error, so it never stays open
                    // after compression ends.
                    dialog.dismiss()
                    if (file == null) {
                        ToastUtils.showShort("压缩无法正确返回图片")
                        return
                    }
                    // 单个文件处理
                    val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                    val bodyFile =
                        MultipartBody.Part.createFormData("file", file.name, requestFile)
                    mPresenter?.uploadFile(bodyFile, "uploadFile")
                }

                override fun onError(e: Throwable?) {
                    dialog.dismiss()
                    ToastUtils.showShort("图片压缩失败")
                }

            })
    }

    // With the drawer open, back only closes it and the event is consumed. Otherwise the edited
    // lists are posted back through returnAssignment and the key goes on to the superclass.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event?.action == KeyEvent.ACTION_DOWN) {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            val isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.END)
            if (isDrawerOpen) {
                drawerLayout.closeDrawers()
                return true
            } else {
                returnAssignment()
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    //监听费用改变
    private inner class MyTextChanged0 : TextWatcher {
        /**
         * Captures the field's text and cursor before every change so a rejected edit can be
         * undone exactly.
         */
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeSurcharge0 = findViewById<EditText>(R.id.et_surcharge0).text.toString()
            cursorSurcharge0 = findViewById<EditText>(R.id.et_surcharge0).selectionStart
        }
        /**
         * Rejects input that would not be a plain amount with at most two decimals by restoring
         * the snapshot; the watcher is detached during setText so the restore does not run this
         * check again. Amounts are recalculated after each change, accepted or reverted.
         */
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val text = newText.toString()
            if (text.startsWith(".")) {   //第一个字母为 字符.
                findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                    watcherSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                findViewById<EditText>(R.id.et_surcharge0).setSelection(
                    cursorSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                    watcherSurcharge0
                )
            } else if (text.startsWith("0") && text.length > 1 && !text.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                    watcherSurcharge0
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge0).setSelection(
                    cursorSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                    watcherSurcharge0
                ) //重新设置监听
            } else if (text.contains(".")) { //包含字符 .
                // Example: "1.2.3" has its first dot at index 1 and its last at 3, so it is
                // reverted.
                if (text.indexOf(".") != text.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                        watcherSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                    findViewById<EditText>(R.id.et_surcharge0).setSelection(
                        cursorSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                        watcherSurcharge0
                    )

                } else if (text.length - text.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                        watcherSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                    findViewById<EditText>(R.id.et_surcharge0).setSelection(
                        cursorSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                        watcherSurcharge0
                    )
                }
            }
            // Runs after a revert too, so the labels always match the text left in the field.
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    //监听费用改变
    private inner class MyTextChanged1 : TextWatcher {
        /**
         * Same snapshot as the first watcher, for the second surcharge field.
         */
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeSurcharge1 = findViewById<EditText>(R.id.et_surcharge1).text.toString()
            cursorSurcharge1 = findViewById<EditText>(R.id.et_surcharge1).selectionStart
        }
        /**
         * Same rules as the first field: a leading dot, a leading zero not followed by a dot such
         * as "05", a second dot, or a third decimal restore the previous text; "0" and "0.5" are
         * accepted.
         */
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val text = newText.toString()
            if (text.startsWith(".")) {   //第一个字母为 字符.
                findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                    watcherSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                findViewById<EditText>(R.id.et_surcharge1).setSelection(
                    cursorSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                    watcherSurcharge1
                )
            } else if (text.startsWith("0") && text.length > 1 && !text.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                    watcherSurcharge1
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge1).setSelection(
                    cursorSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                    watcherSurcharge1
                ) //重新设置监听
            } else if (text.contains(".")) { //包含字符 .
                if (text.indexOf(".") != text.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                        watcherSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                    findViewById<EditText>(R.id.et_surcharge1).setSelection(
                        cursorSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                        watcherSurcharge1
                    )

                } else if (text.length - text.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                        watcherSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                    findViewById<EditText>(R.id.et_surcharge1).setSelection(
                        cursorSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                        watcherSurcharge1
                    )
                }
            }
            // Both amount labels are refreshed after every change to this field.
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    //监听费用改变
    private inner class MyTextChanged2 : TextWatcher {
        /**
         * Same snapshot as the first watcher, for the third surcharge field.
         */
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeSurcharge2 = findViewById<EditText>(R.id.et_surcharge2).text.toString()
            cursorSurcharge2 = findViewById<EditText>(R.id.et_surcharge2).selectionStart
        }
        /**
         * Same rules as the other fields; for example typing "7" after "0" gives "07", which is
         * reverted to "0" with the cursor put back.
         */
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val text = newText.toString()
            if (text.startsWith(".")) {   //第一个字母为 字符.
                findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                    watcherSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                findViewById<EditText>(R.id.et_surcharge2).setSelection(
                    cursorSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                    watcherSurcharge2
                )
            } else if (text.startsWith("0") && text.length > 1 && !text.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                    watcherSurcharge2
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge2).setSelection(
                    cursorSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                    watcherSurcharge2
                ) //重新设置监听
            } else if (text.contains(".")) { //包含字符 .
                if (text.indexOf(".") != text.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                        watcherSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                    findViewById<EditText>(R.id.et_surcharge2).setSelection(
                        cursorSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                        watcherSurcharge2
                    )

                } else if (text.length - text.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                        watcherSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                    findViewById<EditText>(R.id.et_surcharge2).setSelection(
                        cursorSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                        watcherSurcharge2
                    )
                }
            }
            // Both amount labels are refreshed after every change to this field.
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    // Unregisters from the event bus so no picker or forced-commit event reaches this activity
    // after it is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Validates the surcharge3 input as a money amount and recalculates the amounts.
     * Invalid edits are reverted to the previous text and cursor position.
     */
    private inner class MyTextChanged3 : TextWatcher {
        /**
         * The snapshot is taken before each change so the reverts below can restore both the text
         * and the cursor.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeSurcharge3 = findViewById<EditText>(R.id.et_surcharge3).text.toString()
            cursorSurcharge3 = findViewById<EditText>(R.id.et_surcharge3).selectionStart
        }

        /**
         * Like the other three watchers, each revert detaches and reattaches this watcher around
         * setText so the restored text is not checked again.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val temp = s.toString()
            // A leading dot is not allowed
            if (temp.startsWith(".")) {
                findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
            } else if (temp.startsWith("0") && temp.length > 1 && !temp.startsWith("0.")) {
                // A leading zero must be followed by a dot
                findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
            } else {
                if (temp.contains(".")) {
                    // Only one dot is allowed
                    if (temp.indexOf(".") != temp.lastIndexOf(".")) {
                        findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                        findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
                    } else {
                        // At most two decimal places
                        if (temp.length - temp.indexOf(".") > 3) {
                            findViewById<EditText>(R.id.et_surcharge3).removeTextChangedListener(watcherSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).setText(beforeSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).setSelection(cursorSurcharge3)
                            findViewById<EditText>(R.id.et_surcharge3).addTextChangedListener(watcherSurcharge3)
                        }
                    }
                }
            }
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }
}
