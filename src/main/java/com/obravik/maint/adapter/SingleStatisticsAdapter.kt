/*
 * Binds one work-order row of a single device's statistics: order number, settlement badge, plate
 * or serial, job type, entry time and fee. Paging comes from implementing LoadMoreModule of the
 * quick-adapter library.
 */
package com.obravik.maint.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.LogInfoListBean

/**
 * One device's work orders in a month, laid out like the settlement row; paged through
 * LoadMoreModule.
 */
class SingleStatisticsAdapter : MyBaseQuickAdapter<LogInfoListBean.RowsBean, BaseViewHolder>(R.layout.adapter_wait_settlement), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: LogInfoListBean.RowsBean) {
        holder.getView<TextView>(R.id.tv_order_num).text = item.maintainOrderNum ?: ""
        // A settlementStatus other than "0" or "1", including null, hides the badge. Both visible
        // cases set text, background, colour and visibility, so a recycled row shows none of its
        // previous state.
        val status = holder.getView<TextView>(R.id.tv_order_status)
        // 0：已结算 1：未结算
        when (item.settlementStatus) {
            "0" -> {
                status.text = "已结算"
                status.background = ContextCompat.getDrawable(context, R.drawable.shape_blue5)
                status.setTextColor(Color.parseColor("#00C4FF"))
                status.visibility = View.VISIBLE
            }
            "1" -> {
                status.text = "未结算"
                status.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
                status.setTextColor(ContextCompat.getColor(context, R.color.white))
                status.visibility = View.VISIBLE
            }
            else -> {
                status.text = ""
                status.visibility = View.GONE
            }
        }
        // Falls back to manufacturingNo when the licence is null or empty. Example: licence ""
        // with manufacturingNo "M01" shows M01.
        holder.getView<TextView>(R.id.tv_plate).text =
            if (!item.vehicileLisence.isNullOrEmpty()) item.vehicileLisence else item.manufacturingNo ?: ""
        // Codes "1", "2" and "3" map to repair, maintenance and combined service; anything else
        // leaves the label blank.
        holder.getView<TextView>(R.id.tv_type).text = when (item.maintainType) {
            "1" -> "维修"
            "2" -> "保养"
            "3" -> "维保"
            else -> ""
        }
        holder.getView<TextView>(R.id.tv_enter_time).text = item.enterTime ?: ""
        // Example: totalFee null or "" shows ¥0.00, and "35" shows ¥35 without reformatting.
        holder.getView<TextView>(R.id.tv_fee).text = if (item.totalFee.isNullOrEmpty()) "¥0.00" else "¥" + item.totalFee
    }
}
