/*
 * Renders one row per settlement record in a list that can page in more rows through
 * LoadMoreModule. convert maps coded string fields to fixed labels and styles, joins the two
 * vehicle identifiers, and prints the fee. Every branch writes the text, and for the status badge
 * also the visibility, so a recycled row never keeps the previous record's values.
 */
package com.obravik.maint.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.MaintainSettlementListBean

class WaitSettlementAdapter : MyBaseQuickAdapter<MaintainSettlementListBean.RowsBean, BaseViewHolder>(R.layout.adapter_wait_settlement), LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: MaintainSettlementListBean.RowsBean) {
        val tvOrderNum = holder.getView<TextView>(R.id.tv_order_num)
        tvOrderNum.text = item.maintainOrderNum ?: ""
        val tvOrderStatus = holder.getView<TextView>(R.id.tv_order_status)
        // Codes "0" and "1" share the blue badge, "2" uses the lighter shape with #00C4FF text,
        // and any other code or null hides the badge.
        when (item.settlementStatus) {
            "0" -> {
                tvOrderStatus.text = "未结算"
                tvOrderStatus.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
                tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvOrderStatus.visibility = View.VISIBLE
            }
            "1" -> {
                tvOrderStatus.text = "结算中"
                tvOrderStatus.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
                tvOrderStatus.setTextColor(ContextCompat.getColor(context, R.color.white))
                tvOrderStatus.visibility = View.VISIBLE
            }
            "2" -> {
                tvOrderStatus.text = "已结算"
                tvOrderStatus.background = ContextCompat.getDrawable(context, R.drawable.shape_blue5)
                tvOrderStatus.setTextColor(Color.parseColor("#00C4FF"))
                tvOrderStatus.visibility = View.VISIBLE
            }
            else -> {
                tvOrderStatus.text = ""
                tvOrderStatus.visibility = View.GONE
            }
        }
        val tvPlate = holder.getView<TextView>(R.id.tv_plate)
        // When both values are set, the plate shows the project number followed by the licence in
        // brackets, so "12" and "AB" give "12(AB)". When only one is set, that one is shown alone.
        if (!item.projectVehNum.isNullOrEmpty() && !item.vehicileLisence.isNullOrEmpty()) {
            tvPlate.text = item.projectVehNum + "(" +item.vehicileLisence+ ")"
        } else {
            if (!item.projectVehNum.isNullOrEmpty()) {
                tvPlate.text = item.projectVehNum
            } else if (!item.vehicileLisence.isNullOrEmpty()){
                tvPlate.text = item.vehicileLisence
            } else {
                tvPlate.text = ""
            }
        }
        val tvType = holder.getView<TextView>(R.id.tv_type)
        // Only codes "1" to "3" get a label; anything else leaves the type blank.
        when (item.maintainType) {
            "1" -> tvType.text = "维修"
            "2" -> tvType.text = "保养"
            "3" -> tvType.text = "维保"
            else -> tvType.text = ""
        }
        val tvEnterTime = holder.getView<TextView>(R.id.tv_enter_time)
        tvEnterTime.text = item.enterTime ?: ""

        val tvFee = holder.getView<TextView>(R.id.tv_fee)
        // The fee string is neither parsed nor formatted: "12.5" shows as "¥12.5", and only a null
        // or empty value falls back to "¥0.00".
        if (item.totalFee.isNullOrEmpty()) {
            tvFee.text = "¥0.00"
        } else {
            tvFee.text = "¥" + item.totalFee
        }
    }
}
