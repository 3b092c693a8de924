package com.obravik.maint.ui.order.view

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import java.math.BigDecimal

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(),
    IOrderContract.View {
    private var beanInfo: OrderDetailBean? = null
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null
    private var adapter2: OrderDetailAdapter0? = null
    private var adapter3: OrderDetailAdapter1? = null
    var repairPhotoAdapter: PhotoAdapter? = null
    val MAX_PHOTO_COUNT: Int

    /**
     * 初始化明细列表
     */
    private fun initAdapter0() {
        rv_list0.layoutManager = LinearLayoutManager(this)
        // When beanInfo is absent, the adapter falls back to 0, so it never receives null for
        // isDirect().
        adapter0 = OrderDetailAdapter0(this, beanInfo?.isDirect() ?: 0)
        rv_list0.adapter = adapter0
        adapter0?.addChildClickViewIds(R.id.lin_delete)
        adapter0?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.lin_delete -> {
                    // Closing the drawer and removing fragments before the item is removed keeps
                    // any open panel from pointing at a position that no longer exists.
                    drawer_layout.closeDrawers()
                    removeAllFragment()
                    adapter0?.remove(position)
                    // The subtotal must be recomputed before getTotalMoney. The item must be
                    // removed first, or the sums still count the deleted line.
                    initSubtotal0()
                    getTotalMoney()
                }
            }
        }
        // Any edit inside a row refreshes this section's subtotal and the grand total in the same
        // order as a delete.
        adapter0?.setOnValueChangeListener(object : OrderDetailAdapter0.OnValueChangeListener {
            override fun onChange() {
                initSubtotal0()
                getTotalMoney()
                drawer_layout.closeDrawers()
                removeAllFragment()
            }
        })
        // The subtotal is computed once at setup, so the row's visibility and amount match the
        // starting data.
        initSubtotal0()
    }

    /**
     * 初始化物料列表
     */
    private fun initAdapter1() {
        rv_list1.layoutManager = LinearLayoutManager(this)
        adapter1 = OrderDetailAdapter1(this, beanInfo?.isDirect() ?: 0)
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
        rv_list2.layoutManager = LinearLayoutManager(this)
        // Other charges reuse the labour-detail adapter type, so its lines are priced by the same
        // rules.
        adapter2 = OrderDetailAdapter0(this, beanInfo?.isDirect() ?: 0)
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
        rv_list3.layoutManager = LinearLayoutManager(this)
        // External materials reuse the material adapter type.
        adapter3 = OrderDetailAdapter1(this, beanInfo?.isDirect() ?: 0)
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
        // Photos are shown three to a row.
        rv_repair_photo.layoutManager = GridLayoutManager(this, 3)
        repairPhotoAdapter = PhotoAdapter(this)
        repairPhotoAdapter?.setMaxSelect(MAX_PHOTO_COUNT)
        // Existing photos cannot be deleted from this list. New ones can still be added, up to
        // MAX_PHOTO_COUNT.
        repairPhotoAdapter?.setEnableDelete(false)
        repairPhotoAdapter?.setTextDefault("")
        repairPhotoAdapter?.setHintDefault("请输入描述")
        repairPhotoAdapter?.setTextEnable(true)
        rv_repair_photo.adapter = repairPhotoAdapter
        repairPhotoAdapter?.setOnAddListener(RepairPhotoAddListener(this))
        repairPhotoAdapter?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                // The preview receives the adapter's current list and the tapped position.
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
        // When the section title is hidden, the subtotal row is hidden too, whatever the list
        // holds.
        if (tv_title0.visibility == View.GONE) {
            lin_subtotal0.visibility = View.GONE
        } else {
            // The row hides only when the adapter exists and holds no items. Before initAdapter0
            // runs, adapter0 is null, so the row stays visible.
            if (adapter0 != null && adapter0?.data?.size == 0) {
                lin_subtotal0.visibility = View.GONE
            } else {
                lin_subtotal0.visibility = View.VISIBLE
            }
        }

        // Seeding with scale 2 keeps the sum at scale 2, since BigDecimal.add uses the larger
        // scale of its operands, and each addend is already rounded to 2. An empty or null list
        // therefore shows "¥0.00" rather than "¥0".
        var mSubtotal = BigDecimal("0.00")
        adapter0?.data?.let {
            for (bean in it) {
                //如果是直营且合同内，那么小计就取实际价格
                if (beanInfo?.isDirect() == 1 && TextUtils.equals(bean.contractType, "1")
                    && !ObjectUtils.isEmpty(bean.actualPrice)
                ) {
                    // Each line is rounded half-up to 2 places before it is added, so the subtotal
                    // is the sum of rounded lines. For example, two lines of 1.005 give 1.01 +
                    // 1.01 = 2.02, not a rounded 2.01.
                    mSubtotal = mSubtotal.add(
                        BigDecimal(bean.actualPrice).setScale(
                            2,
                            BigDecimal.ROUND_HALF_UP
                        )
                    )
                } else {
                    // A line missing price or workHour adds nothing. The BigDecimal(String)
                    // constructor throws NumberFormatException on a non-numeric value, so these
                    // fields must hold plain numbers.
                    if (!ObjectUtils.isEmpty(bean.price) && !ObjectUtils.isEmpty(bean.workHour)) {
                        mSubtotal = mSubtotal.add(
                            BigDecimal(bean.price).multiply(BigDecimal(bean.workHour))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                        )
                    }
                }
            }
        }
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

        var mSubtotal = BigDecimal("0.00")
        adapter1?.data?.let {
            for (bean in it) {
                //如果是直营且合同内，那么小计就按实际单价计算
                if (beanInfo?.isDirect() == 1 && TextUtils.equals(bean.contractType, "1")
                    && !ObjectUtils.isEmpty(bean.actualPrice)
                    && !ObjectUtils.isEmpty(bean.materialQuantity)
                ) {
                    // For direct, in-contract lines, the amount is quantity times actualPrice,
                    // rounded per line. For example, 3 × 12.345 = 37.035, which rounds to 37.04.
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
                    mSubtotal =
                        mSubtotal.add(BigDecimal(bean.materialQuantity).multiply(BigDecimal(bean.singlePrice))
                            .setScale(2, BigDecimal.ROUND_HALF_UP))
                }
            }
        }
        tv_subtotal1.text = "¥${mSubtotal}"
    }

}
