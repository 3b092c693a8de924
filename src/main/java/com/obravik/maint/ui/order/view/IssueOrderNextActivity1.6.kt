package com.obravik.maint.ui.order.view

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.ui.order.presenter.IOrderContract

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {

    companion object {
        const val MAINTAIN_TYPE_MAINT = "1"
        const val MAINTAIN_TYPE_KEEP = "2"
        const val MAINTAIN_TYPE_MK = "3"
        const val ACTION_TYPE_CANCEL = 0
        const val ACTION_TYPE_OPEN = 1
        const val ACTION_TYPE_SAVE_NEXT = 2
    }

    private var actionType = 0
    private var beanInfo: OrderDetailBean? = null
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter2: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null
    private var adapter3: OrderDetailAdapter1? = null
    var repairPhotoAdapter: PhotoAdapter? = null


    /**
     * 提交数据
     */
    private fun uploadData() {
        // The required item checks run only for save-next. Cancel and open skip them and go
        // straight to copying data.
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

        // Only the lists that match maintainType are taken from the adapters. For KEEP the repair
        // lists are emptied and for MAINT the maintenance lists are emptied, so the order carries
        // just one kind. Any other type leaves all four lists as they were.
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
                // clear() empties the existing list in place. If the list is null, nothing happens
                // and it stays null.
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


        // The same clearing is applied again for KEEP and MAINT. For MK all four lists are kept.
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



        // Fees are stored as the raw field text, so an empty field gives "" rather than a number.
        // They are copied before the action branch, so cancel and open also carry them.
        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()


        when (actionType) {
            ACTION_TYPE_CANCEL -> {
                AlertDialog.Builder(this@IssueOrderNextActivity1)
                    .setMessage("请确定是否废弃此工单")
                    .setNegativeButton(
                        "取消", null
                    )
                    .setPositiveButton("废弃",
                        object : DialogInterface.OnClickListener {
                            // Scrapping sends only equipmentType and id, not the edited lists or
                            // fees.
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
                // When isForceCommit is "1", the user must confirm. Choosing "否" sends nothing and
                // leaves taskStatus unchanged.
                if (beanInfo?.isForceCommit == "1") {
                    AlertDialog.Builder(this@IssueOrderNextActivity1)
                        .setTitle("提交")
                        .setMessage("是否进行强制提交")
                        .setPositiveButton(
                            "是"
                        ) { di, i ->
                            beanInfo?.taskStatus = "2"
                            mPresenter?.openOrder(
                                beanInfo ?: throw NullPointerException(), "openOrder2"
                            )
                        }
                        .setNegativeButton("否", null)
                        .show()
                } else {
                    // Open sets taskStatus "2" and save-next sets "3". Forced opens use the
                    // "openOrder2" tag, the same one save-next uses.
                    beanInfo?.taskStatus = "2"
                    mPresenter?.openOrder(beanInfo ?: throw NullPointerException(), "openOrder1")
                }

            }

            ACTION_TYPE_SAVE_NEXT -> {
                // Approval status "4" or "7" goes through repairSubmit instead and returns, so
                // openOrder is never called for these orders on save-next.
                when (beanInfo?.approvalStatus) {
                    "4", "7" -> {
                        repairSubmit()
                        return
                    }

                    else -> {

                    }
                }

                if (beanInfo?.isForceCommit == "1") {
                    AlertDialog.Builder(this@IssueOrderNextActivity1)
                        .setTitle("提交")
                        .setMessage("是否进行强制提交")
                        .setPositiveButton(
                            "是"
                        ) { di, i ->
                            beanInfo?.taskStatus = "3"
                            mPresenter?.openOrder(
                                beanInfo ?: throw NullPointerException(), "openOrder2"
                            )
                        }
                        .setNegativeButton("否", null)
                        .show()
                } else {
                    beanInfo?.taskStatus = "3"
                    mPresenter?.openOrder(beanInfo ?: throw NullPointerException(), "openOrder2")
                }
            }
        }
    }


    private fun repairSubmit() {

        // A missing bean or an empty id stops the repair submit before anything is copied into the
        // bean.
        if (beanInfo==null|| StringUtils.isEmpty(beanInfo?.id)) {
            ToastUtils.showShort("数据拉取失败")
            return
        }
        // All four lists are copied whatever maintainType is, unlike the type-based copy in
        // uploadData.
        beanInfo?.maintainItemList = adapter0?.data
        beanInfo?.maintainMaterialList = adapter1?.data
        beanInfo?.repairItemList = adapter2?.data
        beanInfo?.repairMaterialList = adapter3?.data


        beanInfo?.agentFee = findViewById<EditText>(R.id.et_surcharge0).text.toString()
        beanInfo?.examFee = findViewById<EditText>(R.id.et_surcharge1).text.toString()
        beanInfo?.dragVehFee = findViewById<EditText>(R.id.et_surcharge2).text.toString()
        beanInfo?.otherFee = findViewById<EditText>(R.id.et_surcharge3).text.toString()


        val orderDetailBeans =
            ArrayList<OrderDetailBean.RepairMerchantImgListBean>()

        // At least one repair photo is required. An empty or null list stops the submit before any
        // image beans are built.
        if (ObjectUtils.isEmpty(repairPhotoAdapter?.list)) {
            ToastUtils.showShort("请上传维修完成的图片")
            return
        }

        repairPhotoAdapter?.let { repairPhotoAdapter ->
            repairPhotoAdapter.list?.forEach {
                val bean = OrderDetailBean.RepairMerchantImgListBean()

                if (StringUtils.isEmpty(it.text)) {
                    ToastUtils.showShort("请输入图片描述")
                    // This return leaves repairSubmit itself, because forEach is inline, so one
                    // bad photo aborts the whole submit and nothing is sent. Lists and fees
                    // already copied into beanInfo stay changed.
                    return
                }

                if (StringUtils.isEmpty(it.pathUrl)) {
                    ToastUtils.showShort("图片路径不能为空")
                    return
                }

                // Each photo's description becomes imgName and its path becomes imgUrl. Both must
                // be non-empty.
                bean.imgName = it.text
                bean.imgUrl = it.pathUrl

                orderDetailBeans.add(bean)
            }
        }

        // This replaces any previous repairMerchantImgList with a new list built from the current
        // photos.
        beanInfo?.repairMerchantImgList = orderDetailBeans

        mPresenter?.repairFinishEdit(beanInfo ?: throw NullPointerException(), "repairFinishEdit")
    }
}
