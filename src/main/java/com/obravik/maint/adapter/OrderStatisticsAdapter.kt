/*
 * Binds one statistics summary per row: vehicle label, total fee, work order count, a combined fee
 * breakdown and latest completion time. It implements LoadMoreModule so the library's load-more
 * support can be used for this list.
 */
package com.obravik.maint.adapter

import android.widget.TextView

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.LogStatisticsTotalBean

/**
 * 工单统计列表的适配器
 */
class OrderStatisticsAdapter :
    MyBaseQuickAdapter<LogStatisticsTotalBean.StatisticsLogInfoVOListBean, BaseViewHolder>
        (R.layout.adapter_order_statistics), LoadMoreModule {
    override fun convert(
        holder: BaseViewHolder,
        item: LogStatisticsTotalBean.StatisticsLogInfoVOListBean
    ) {
        // 项目编号 + 车牌号
        holder.getView<TextView>(R.id.tv_car).also {
            val projectVehNum = item.projectVehNum
            val vehicileLisence = item.vehicileLisence
            // Both present gives "A12(X1)"; with only one present that one is shown alone; with
            // neither the text is empty.
            if (!projectVehNum.isNullOrEmpty() && !vehicileLisence.isNullOrEmpty()){
                it.text = "$projectVehNum($vehicileLisence)"
            } else if (!projectVehNum.isNullOrEmpty()){
                it.text = projectVehNum
            } else if (!vehicileLisence.isNullOrEmpty()) {
                it.text = vehicileLisence
            } else {
                it.text = ""
            }
        }
        // 总费用
        holder.getView<TextView>(R.id.tv_total_fee).also {
            // A missing total shows "¥0.00"; otherwise the raw string follows "¥" without
            // formatting.
            it.text = if (item.totalFee.isNullOrEmpty()) "¥0.00" else "¥${item.totalFee}"
        }
        // 工单数
        holder.getView<TextView>(R.id.tv_order_count).also {
            // Only null falls back to "0"; an empty string is shown as is.
            it.text = item.workOrderNum ?: "0"
        }
        // 工时费0，材料费0，附加费0
        holder.getView<TextView>(R.id.tv_fee).also {
            val maintainItemFee =
                if (item.maintainItemFee.isNullOrEmpty()) "工时费0" else "工时费${item.maintainItemFee}"

            val maintainMeterialFee =
                if (item.maintainMeterialFee.isNullOrEmpty()) "材料费0" else "材料费${item.maintainMeterialFee}"

            val additionalFee =
                if (item.additionalFee.isNullOrEmpty()) "附加费0" else "附加费${item.additionalFee}"

            // Each missing fee reads as 0, e.g. item fee "120" with the others null gives
            // "工时费120，材料费0，附加费0".
            it.text = "$maintainItemFee，$maintainMeterialFee，$additionalFee"
        }
        // 最新完工时间
        holder.getView<TextView>(R.id.tv_latest_time).also {
            it.text = item.latestDate ?: ""
        }
    }
}
