package com.obravik.maint.ui.order.view

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.ParameterBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.presenter.IOrderContract

class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {

    private var actionType = 0
    private var adapter0: OrderDetailAdapter0? = null
    private var adapter1: OrderDetailAdapter1? = null
    private var adapter2: OrderDetailAdapter0? = null
    private var adapter3: OrderDetailAdapter1? = null
    private var beanInfo: OrderDetailBean? = null
    private var iconDown: Drawable? = null
    private var iconRight: Drawable? = null
    private var slideType = 0

    override fun onWidgetClick(view: View?) {
        // While the end drawer is open every click here is ignored, so a tap behind the drawer
        // cannot trigger navigation or upload.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.END)) {
            //抽屉打开时不处理点击
            return
        }

        when (view?.id) {
            R.id.iv_left -> {
                //返回
                returnAssignment()
                finish()
            }

            R.id.maintenance_item_template_back_ll -> {
                //保养项目模板
                if (slideType != 0) {
                    removeAllFragment()
                }
                // slideType records the open panel: 0 maintenance template, 1 repair template, 2
                // maintenance material, 3 attachment.
                slideType = 0
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)

            }
            R.id.repair_item_template_back_ll -> {
                //维修项目模板
                if (slideType != 1) {
                    removeAllFragment()
                }
                slideType = 1
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.accuse_back_ll -> {
                //保养物料
                if (slideType != 2) {
                    removeAllFragment()
                }
                slideType = 2
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.tv_attachment -> {
                //附件
                if (slideType != 3) {
                    removeAllFragment()
                }
                slideType = 3
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.END)
            }
            R.id.tv_repair_photo -> {
                // 查看维修照片
                val recyclerView = findViewById<RecyclerView>(R.id.rv_repair_photo)
                // A visible list is collapsed and given the right arrow; a hidden one is expanded
                // and given the down arrow.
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
            R.id.tv_historical_maintenance_record -> {
                //历史维保记录

                if (ObjectUtils.isEmpty(beanInfo?.vehicleId)) {
                    ToastUtils.showShort("车辆信息未找到")
                    return
                }

                val params = HashMap<String, String>()
                // Missing values are sent as empty strings, because the parameter map holds only
                // non-null strings.
                params["equipmentType"] = beanInfo?.equipmentType ?: ""
                // Page 1 with a limit of 9999 fetches the whole history in a single page.
                params["limit"] = "9999"
                params["page"] = "1"
                params["vehicleId"] = beanInfo?.vehicleId ?: ""
                getMPresenter()?.maintainHistoryList(params, "maintainHistoryList")
            }
            R.id.tv_surcharge -> {
                // 增项费用
                val view = findViewById<LinearLayout>(R.id.lin_surcharge_cost)
                // The surcharge section toggles the same way as the repair photos, with the icon
                // marking its state.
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
            R.id.btn_maint_temp -> {
                //保存模板
                actionType = 0
                uploadData()
            }
            R.id.btn_maint -> {
                // 1 提交

                actionType = 1
                uploadData()
            }
            R.id.btn_next -> {
                dataIntegrityAction()
            }
            R.id.tv_flow -> {
                // The literal string "null" is treated the same as a missing id.
                if (StringUtils.isEmpty(beanInfo?.id) || beanInfo?.id == "null") {
                    ToastUtils.showShort("当前没有流程")
                    return
                }

                val item = ParameterBean()
                item.equipmentType = beanInfo?.equipmentType
                item.id = beanInfo?.id
                getMPresenter()?.maintainHisTaskList(item, "maintainHisTaskList")
            }
            else -> {}
        }
    }

    /**
     * 适配器改变
     */
    private fun adapterChange() {

        // The material lists are passed by name because the first positional parameter is the
        // project list; adapter0 and adapter2 hold projects, adapter1 and adapter3 hold materials.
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
        // actionType is set to 2 before validation, so it stays 2 even when validation fails and
        // nothing is sent.
        actionType = 2
        // Any other maintainType, including null, skips the required item checks and goes straight
        // to submitNext.
        when (beanInfo?.maintainType) {
            "1" -> {// 维修工单
                if (ObjectUtils.isEmpty(adapter2?.data)) {
                    ToastUtils.showShort("必须要填写维修项目")
                    return
                }
            }
            "2" -> {// 保养工单
                if (ObjectUtils.isEmpty(adapter0?.data)) {
                    ToastUtils.showShort("必须要填写保养项目")
                    return
                }
            }
            "3" -> {// 保维工单
                // A combined order needs both maintenance items in adapter0 and repair items in
                // adapter2; the maintenance check runs first, so only one toast shows.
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

        submitNext()
    }


    /**
     * 判断是否包含合同件类型
     */
    private fun isContractType(
        projectList: List<UnityProjectBean>? = null,
        materialList: List<UnityMaterialBean>? = null
    ): Boolean {

        var result = false
        // Either list may be null or empty; that list then adds nothing, and two empty lists give
        // false.
        if (ObjectUtils.isNotEmpty(projectList)) {

            projectList?.forEach {
                // A contractType of "0" marks a contract item; null is compared as an empty string
                // and never matches. Once result is true it stays true.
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
        // Approval status "4" or "7" skips the approver lookup and uploads straight away, using
        // actionType 2 set by dataIntegrityAction.
        if (TextUtils.equals(beanInfo?.approvalStatus, "4") || TextUtils.equals(
                beanInfo?.approvalStatus, "7"
            )
        ) {
            uploadData()
            return
        }
        val params = HashMap<String, String>()
        // With no order id the approver list is queried by vehicle and equipment type; with an id
        // it is queried by project, manufacturer and order.
        if (TextUtils.isEmpty(beanInfo?.id)) {
            params["vehId"] = beanInfo?.vehicleId ?: ""
            params["equipmentType"] = beanInfo?.equipmentType.orEmpty()
        } else {
            params["projectId"] = beanInfo?.projectId ?: ""
            params["manufactorId"] = beanInfo?.manufactorId ?: ""
            params["orderId"] = beanInfo?.id.orEmpty()
        }
        getMPresenter()?.getApproveList(params, "/merchant/app/maintainLogInfo/getApproveList")
    }
}
