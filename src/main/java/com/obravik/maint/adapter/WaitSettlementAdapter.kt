package com.obravik.maint.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.MaintainSettlementListBean

/**
 * Settlement list row; paged through LoadMoreModule.
 */
class WaitSettlementAdapter : MyBaseQuickAdapter<MaintainSettlementListBean.RowsBean, BaseViewHolder>(R.layout.adapter_wait_settlement), LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: MaintainSettlementListBean.RowsBean) {
        val view = holder.getView<TextView>(R.id.tv_order_num)
        view.text = item.maintainOrderNum ?: ""
        val view1 = holder.getView<TextView>(R.id.tv_order_status)
        // Status codes "0" to "2" map to labels; any other value, including null, hides the badge,
        // and every branch resets visibility because views are recycled.
        when (item.settlementStatus) {
            "0" -> {
                view1.text = "未结算"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
                view1.setTextColor(ContextCompat.getColor(context, R.color.white))
                view1.visibility = View.VISIBLE
            }
            "1" -> {
                view1.text = "结算中"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
                view1.setTextColor(ContextCompat.getColor(context, R.color.white))
                view1.visibility = View.VISIBLE
            }
            "2" -> {
                view1.text = "已结算"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue5)
                view1.setTextColor(Color.parseColor("#00C4FF"))
                view1.visibility = View.VISIBLE
            }
            else -> {
                view1.text = ""
                view1.visibility = View.GONE
            }
        }
        val view2 = holder.getView<TextView>(R.id.tv_plate)
        // Both present gives "A12(XYZ)"; otherwise whichever one exists is shown, or blank.
        if (!item.projectVehNum.isNullOrEmpty() && !item.vehicileLisence.isNullOrEmpty()) {
            view2.text = item.projectVehNum + "(" +item.vehicileLisence+ ")"
        } else {
            if (!item.projectVehNum.isNullOrEmpty()) {
                view2.text = item.projectVehNum
            } else if (!item.vehicileLisence.isNullOrEmpty()){
                view2.text = item.vehicileLisence
            } else {
                view2.text = ""
            }
        }
        val view3 = holder.getView<TextView>(R.id.tv_type)
        // Unknown or null maintainType leaves the type text blank rather than keeping a recycled
        // value.
        when (item.maintainType) {
            "1" -> view3.text = "维修"
            "2" -> view3.text = "保养"
            "3" -> view3.text = "维保"
            else -> view3.text = ""
        }
        val view4 = holder.getView<TextView>(R.id.tv_enter_time)
        view4.text = item.enterTime ?: ""

        val view5 = holder.getView<TextView>(R.id.tv_fee)
        // A null or empty totalFee shows "¥0.00"; otherwise the server string is shown as is,
        // unformatted.
        if (item.totalFee.isNullOrEmpty()) {
            view5.text = "¥0.00"
        } else {
            view5.text = "¥" + item.totalFee
        }
    }
}
