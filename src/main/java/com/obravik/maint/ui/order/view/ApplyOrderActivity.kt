/*
 * Shows one maintenance order read-only and lets the user open its repair reason, view the
 * vehicle's maintenance history, or go on to issue the order. initEventAndData reads the order id,
 * wires the click handlers and builds the photo grid. isStart asks the presenter for the detail,
 * and replies come back through showResult, routed by their string tag. The "orderDetail" reply
 * stores beanInfo and fills the views, and setValue needs the adapter that initPhoto created. The
 * history button depends on beanInfo, so it reports missing vehicle data until that reply has
 * arrived.
 */
package com.obravik.maint.ui.order.view

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.adapter.PhotoAdapter
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.HistoryRepairBean
import com.obravik.maint.bean.OrderDetailBean
import com.obravik.maint.ui.order.helper.RemarkDialog
import com.obravik.maint.ui.order.helper.RepairHistoryDialog
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.ui.order.presenter.OrderPresenter
import com.obravik.maint.widget.dialog.PhotoPreviewDialog
import kotlinx.android.synthetic.main.activity_apply_order.*

/**
 * 申请单界面
 */
class ApplyOrderActivity : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {


    // Last loaded order detail; it stays null until the "orderDetail" reply is handled.
    private var beanInfo: OrderDetailBean? = null
    // Order id from the launching intent; a missing extra becomes an empty string, which is still
    // sent in the detail request and passed on.
    private var id = ""
    override fun getLayoutId(): Int = R.layout.activity_apply_order

    override fun getStatusBarView(): View = findViewById(R.id.auto_toolbar)

    override fun initPresenter(): IOrderContract.Presenter = OrderPresenter(this)

    override fun initEventAndData() {
        //获取传递的参数
        id = intent?.getStringExtra("id").orEmpty()
        tv_repair_reason.setOnClickListener(this)
        tv_history.setOnClickListener(this)
        tv_apply.setOnClickListener(this)
        initPhoto()
    }

    // The tag "orderDetail" is the key showResult switches on to route this reply.
    override fun isStart() {
        val map = HashMap<String, String>()
        map["id"] = id
        mPresenter?.orderDetail(map, "orderDetail")
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.tv_repair_reason -> {
                //维修原因
                if (tv_repair_reason.text.toString() != "") {
                    RemarkDialog(this, "维修原因", tv_repair_reason.text.toString()).show()
                }
            }
            R.id.tv_history -> {
                //历史维保
                if (ObjectUtils.isEmpty(beanInfo?.vehicleId)) {
                    ToastUtils.showShort("车辆信息未找到")
                    return
                }
                val map = HashMap<String, String>()
                // Requests page 1 with a limit of 9999 rather than paging through the results.
                map["limit"] = "9999"
                map["page"] = "1"
                map["vehicleId"] = beanInfo?.vehicleId ?: ""
                mPresenter?.maintainHistoryList(map, "maintainHistoryList")
            }
            R.id.tv_apply -> {
                val bundle = Bundle()
                bundle.putString("id", id)
                // Forwards the same order id to IssueOrderActivity under the "id" key.
                readyGo(IssueOrderActivity::class.java, bundle)
            }
        }

    }

    /**
     * 设置值
     */
    private fun setValue(bean: OrderDetailBean?) {
        tv_order_number.text = bean?.maintainOrderNum
        // When both values are present the text is joined with a slash, so plate "A123" and number
        // "M45" give "A123/M45"; otherwise it shows whichever one is non-empty, or a blank.
        if (!StringUtils.isEmpty(bean?.vehicileLisence) && !StringUtils.isEmpty(bean?.vehcileBean?.manufacturingNo)
        ) {
            tv_license.text = bean?.vehicileLisence + "/" + (bean?.vehcileBean?.manufacturingNo)
        } else if (!StringUtils.isEmpty(bean?.vehicileLisence)) {
            tv_license.text = (bean?.vehicileLisence)
        } else if (!StringUtils.isEmpty(bean?.vehcileBean?.manufacturingNo)) {
            tv_license.text = (bean?.vehcileBean?.manufacturingNo)
        } else {
            tv_license.text = ""
        }
        tv_submit_people.text = bean?.applyUserName
        tv_company.text = bean?.vehcileBean?.projectName
        tv_submit_time.text = bean?.createDate
        tv_repair_reason.text = bean?.maintainContent
        // The right arrow appears only when there is a reason, which marks the row as tappable.
        if (tv_repair_reason.text.toString() == "") {
            tv_repair_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(this, R.mipmap.icon_right)
            tv_repair_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                drawable,
                null
            )
        }
        // Appends one non-editable LocalMedia to the adapter's list for each order image, taking
        // its URL and name from the bean.
        bean?.repairContentImgList?.forEach {
            photoAdapter?.list?.add(LocalMedia().apply {
                pathUrl = it.imgUrl
                text = it.imgName
                isTextEnable = false
            })
        }
        // Caps selection at the number of images just loaded, so the grid shows exactly those
        // photos and no empty add slot; with three images the cap becomes 3. The !! fires
        // only if the adapter or its list is null.
        photoAdapter?.maxSelect = photoAdapter?.list?.size!!
        // Deleting is turned off and the grid is redrawn once, after all of the changes above.
        photoAdapter?.isEnableDelete = false
        photoAdapter?.notifyDataSetChanged()
    }

    private var photoAdapter: PhotoAdapter? = null
    private fun initPhoto() {
        // A three-column grid; the cap of 5 and the hint text are starting defaults, and setValue
        // later replaces the cap.
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        photoAdapter = PhotoAdapter(this)
        photoAdapter?.maxSelect = 5
        photoAdapter?.textDefault = ""
        photoAdapter?.hintDefault = "请输入描述"
        photoAdapter?.isTextEnable = false
        rv_photo.adapter = photoAdapter
        photoAdapter?.setOnAddListener(object : PhotoAdapter.OnAddListener {
            override fun onAdd() {
                //此界面仅展示图片，不支持添加
            }
        })
        photoAdapter?.setOnPreviewListener(object : PhotoAdapter.OnPreviewListener {
            override fun onPreview(position: Int) {
                // The preview opens on the adapter's current list at the tapped position.
                PhotoPreviewDialog(this@ApplyOrderActivity, photoAdapter?.list, position).show()
            }
        })
    }

    // This screen handles replies only through the tagged overload below; this one does nothing.
    override fun showResult(obj: Any?) {
    }

    override fun showResult(obj: Any?, code: String) {
        when (code) {
            "orderDetail" -> {
                // A null result is accepted by the nullable cast, but an object of another type
                // would throw ClassCastException.
                beanInfo = obj as OrderDetailBean?
                setValue(beanInfo)
            }
            "maintainHistoryList" -> {
                //历史维修
                val bean = (obj as HistoryRepairBean?)
                // Null or empty rows show a toast instead, so rows is non-null when the !! runs; a
                // missing equipment type is passed as an empty string.
                if (ObjectUtils.isEmpty(bean?.rows)) {
                    ToastUtils.showShort("该车辆无维保历史")
                } else {
                    RepairHistoryDialog(
                        this,
                        beanInfo?.equipmentType ?: "",
                        bean?.rows!!
                    ).show()
                }
            }
        }

    }

    // Errors are not shown to the user on this screen.
    override fun showError(errorMessage: String) {

    }

}
