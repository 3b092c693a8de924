package com.obravik.maint.ui.order.view

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.adapter.OrderDetailAdapter0
import com.obravik.maint.adapter.OrderDetailAdapter1
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.GetApproveBean
import com.obravik.maint.bean.HisTaskBean
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.ui.order.helper.ProcessRecordDialog
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.utils.MLog
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil
import com.obravik.maint.widget.dialog.PubDialog
import com.obravik.maint.widget.dialog.SingleDialog
import org.greenrobot.eventbus.Subscribe

class IssueOrderNextActivity1 :
    BaseMvpActivity<IOrderContract.Presenter>(),
    IOrderContract.View {
    protected var adapter0: OrderDetailAdapter0? = null
    protected var adapter1: OrderDetailAdapter1? = null
    protected var adapter2: OrderDetailAdapter0? = null
    protected var adapter3: OrderDetailAdapter1? = null
    private val oldList: MutableList<GetApproveBean> = mutableListOf()


    override fun showResult(
        `object`: Any?,
        code: String
    ) {
        when (code) {
            "uploadFile" -> {
                `object` as PhotoBean
                ToastUtils.showShort("图片上传成功")
                val bean = LocalMedia()
                bean.pathUrl = `object`.url
                bean.text = repairPhotoAdapter?.textCallback
                bean.isTextEnable = true
                repairPhotoAdapter?.list?.add(bean)
                // The item was just appended, so it sits at the last position. For example, if the
                // list grows from 3 to 4 items, position 3 is notified instead of redrawing the
                // whole list.
                repairPhotoAdapter?.notifyItemChanged(repairPhotoAdapter?.list?.size!!.minus(1))
            }
            "uploadFiles" -> {
                `object` as ArrayList<String>? ?: return
                for (s in `object`) {
                    val bean = LocalMedia()
                    bean.pathUrl = s
                    // Only a lone uploaded photo inherits the adapter's caption. In a batch, each
                    // photo starts with an empty caption so one caption is not copied onto every
                    // photo.
                    if (`object`.size == 1) {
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
                ToastUtils.showShort("操作成功")
                // Other screens take 2 as the signal that an order changed. The order-flow screens
                // are then closed so going back never shows stale order data.
                EventBusUtil.post(2)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "/merchant/app/maintainLogInfo/getApproveList" -> {
                `object` as ArrayList<GetApproveBean>?
                if (ObjectUtils.isEmpty(`object`)) {
                    // If nobody is returned as next approver, the order is uploaded directly with
                    // no choice to make.
                    uploadData()
                } else {
                    // With exactly one approver, that approver is chosen automatically and no
                    // dialog is shown.
                    if (CollectionUtils.size(`object`) == 1) {
                        saveNextApproveUserCode(`object`!![0].userCode ?: "")
                    } else {
                        // The full list is kept apart from the dialog's list, so a search can be
                        // narrowed and later restored when the text is cleared.
                        oldList.clear()
                        oldList.addAll(`object` as MutableList<GetApproveBean>)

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
                                        // This is a plain substring match on realName. A null name
                                        // counts as empty, so it never matches non-empty search
                                        // text.
                                        if ((bean.realName ?: "").contains(text)) {
                                            list.add(bean)
                                        }
                                    }
                                    dialog.setList(list)
                                }
                            }
                        })


                        dialog.setList(`object`)
                        dialog.show()
                        // 第一次选中
                        val nextApproveUserCode = StorageUtil.nextApproveUserCode
                        if (!TextUtils.isEmpty(nextApproveUserCode)) {
                            for ((index, bean) in `object`!!.withIndex()) {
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
                // This branch shows the save text. Both dialogs in onEvent send the "openOrder2"
                // code, though, so a forced save still shows the submit message.
                ToastUtils.showShort("保存成功")
                EventBusUtil.post(2)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "openOrder2" -> {
                ToastUtils.showShort("提交成功")
                EventBusUtil.post(2)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "maintainLogScrap" -> {
                ToastUtils.showShort("废弃成功")
                EventBusUtil.post(2)
                for (activity in ActivityUtils.getActivityList()) {
                    if (activity is IssueOrderActivity || activity is ApplyOrderActivity || activity is OrderDetailActivity) {
                        activity.finish()
                    }
                }
                finish()
            }
            "maintainHistoryList" -> {
                `object` as HistoryRepairBean?
                if (ObjectUtils.isEmpty(`object`?.rows)) {
                    // The toasts take type "1" as a vehicle and "2" as a facility. Any other type
                    // returns nothing and shows no message.
                    when (beanInfo?.equipmentType) {
                        "1" -> ToastUtils.showShort("该车辆无维保历史")
                        "2" -> ToastUtils.showShort("该设施无维保历史")
                        else -> {
                        }
                    }
                } else {
                    // This branch runs only when rows is not empty, which is what makes the !!
                    // hold.
                    RepairHistoryDialog(this, beanInfo?.equipmentType ?: "", `object`?.rows!!).show()
                }
            }
            "maintainHisTaskList" -> {
                `object` as ArrayList<*>?
                if (ObjectUtils.isEmpty(`object`)) {
                    ToastUtils.showShort("未查询到历史流程")
                } else {
                    ProcessRecordDialog(this, (`object` as ArrayList<HisTaskBean>)).show()
                }
            }
        }
    }

    private fun saveNextApproveUserCode(userCode: String) {
        // The code is set on the order, then stored as the default for the next time, and only
        // then is the upload started. uploadData must run last so it sends the chosen approver.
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
        // Event codes used here: 4 asks whether to force the commit, 6 pushes a fragment, 7 pops
        // one, 8 returns the chosen projects and 9 returns the chosen materials. Any other code is
        // ignored.
        if (event.code == 4) {
            // When the event carries no text, the default force-commit question is shown.
            val data = event.data as String? ?: "是否进行强制提交"
            when (actionType) {
                // actionType decides which status is resent with forceCommit "1": save sends
                // taskStatus "2" and submit sends "3". When actionType is 0, no dialog appears.
                1 -> {
                    AlertDialog.Builder(this)
                        .setTitle("保存")
                        .setMessage(data)
                        .setPositiveButton("是") { dialog, which ->
                            beanInfo?.forceCommit = "1"
                            beanInfo?.taskStatus = "2"
                            mPresenter?.openOrder(beanInfo!!, "openOrder2")
                        }
                        .setNegativeButton("否", null)
                        .show()
                }
                2 -> {
                    AlertDialog.Builder(this)
                        .setTitle("提交")
                        .setMessage(data)
                        .setPositiveButton("是") { dialog, which ->
                            beanInfo?.forceCommit = "1"
                            beanInfo?.taskStatus = "3"
                            mPresenter?.openOrder(beanInfo!!, "openOrder2")
                        }
                        .setNegativeButton("否", null)
                        .show()
                }
            }
        } else if (event.code == 6) {
            addFragment(event.data as Fragment)
        } else if (event.code == 7) {
            returnFragment()
        } else if (event.code == 8) {
            val list = event.data as ArrayList<UnityProjectBean>
            // The drawer's fragments are cleared and the drawer is closed before the selection is
            // applied, so the next time it opens it starts fresh.
            removeAllFragment()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            slideSelectProjectNext(list)
        } else if (event.code == 9) {
            val list = event.data as ArrayList<UnityMaterialBean>
            removeAllFragment()
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            slideSelectMaterialNext(list)
        }
    }

    private fun slideSelectProjectNext(list: ArrayList<UnityProjectBean>?) {
        // slideType picks the table that receives the project list: 0 fills the cloud-maintenance
        // projects and 2 fills the added projects. Material types 1 and 3 leave project lists
        // unused. Each update recalculates that table's subtotal and then the order total.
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

    private fun slideSelectMaterialNext(list: ArrayList<UnityMaterialBean>?) {
        MLog.e("TAG", "选择完耗材到了这个===" + CollectionUtils.size(list))
        // Materials go to 1 (cloud-maintenance materials) or 3 (added materials). Any other
        // slideType drops the list without a change.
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

    var pubDialog: PubDialog? = null
    private fun showTipsDialog(
        msg: String,
        arg: Any?,
        callback: (arg: Any?) -> Unit
    ) {
        // The previous prompt is dismissed first, so only one tips dialog is open at any time.
        pubDialog?.dismiss()
        pubDialog = PubDialog(this)
        pubDialog?.apply {
            // msg is placed into the contractContent string resource through String.format.
            setTitle("提示").setMessage(String.format(getString(R.string.contractContent), msg))
                .setConfirm("确认").setCancel("取消")
                .setOnConfirmClickListener(
                    object : PubDialog.OnConfirmClickListener {
                        override fun onConfirm() {
                            // arg is handed to callback unchanged, and only when the user
                            // confirms. Cancelling does nothing.
                            callback.invoke(arg)
                        }
                    }
                )
                .show()
        }
    }

    var repairPhotoAdapter: PhotoAdapter? = null
    /**
     * The value set here decides which force-commit dialog onEvent shows for code 4.
     */
    var actionType = 0 // 0-无，1-保存，2-提交
    /**
     * onEvent uses this to route returned projects or materials to one of the four adapters.
     */
    var slideType = 0 // 查看各个物品时，侧滑展示类型。0-选择云养护项目，1-选择云养护耗材，2-选择加项项目，3-加项耗材
    var beanInfo: OrderDetailBean? = null
}
