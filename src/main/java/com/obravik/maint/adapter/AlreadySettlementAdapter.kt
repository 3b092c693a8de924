/*
 * Fills one row of the settled-bill list from a SettlementLogListBean row with the settlement
 * number, project name, order count, update time and total fee, showing each null text field as an
 * empty string. LoadMoreModule adds the library's load-more support to the adapter.
 */
package com.obravik.maint.adapter

import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.SettlementLogListBean

class AlreadySettlementAdapter : MyBaseQuickAdapter<SettlementLogListBean.RowsBean,BaseViewHolder>(R.layout.adapter_already_settlement), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SettlementLogListBean.RowsBean) {
        val tvOrderNo = holder.getView<TextView>(R.id.tv_order_no)
        // order no
        tvOrderNo.setText(item.maintainSettlementNum ?: "")

        // project
        val tvProjectName = holder.getView<TextView>(R.id.tv_project_name)
        tvProjectName.setText(item.projectName ?: "")

        // order count
        val tvOrderCount = holder.getView<TextView>(R.id.tv_order_count)
        tvOrderCount.setText(item.orderNumCount ?: "")

        // settlement time
        var tvSettlementTime = holder.getView<TextView>(R.id.tv_settlement_time)
        tvSettlementTime.setText(item.updateDate ?: "")

        // 费用
        val tvTotalFee = holder.getView<TextView>(R.id.tv_price)
        // A null or empty totalFee shows ¥0.00, and any other value is the raw string after the ¥
        // sign, so "300" gives ¥300.
        if (item.totalFee.isNullOrEmpty()) {
            tvTotalFee.setText("\u00a50.00")
        } else {
            tvTotalFee.setText("\u00a5" + item.totalFee)
        }


    }

}
