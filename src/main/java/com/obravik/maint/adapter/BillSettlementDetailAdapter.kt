/*
 * Binds each order in a settlement detail to a row showing the order number, a status badge, a
 * vehicle line, a maintenance type, an entry time and a fee. Status and type arrive as string
 * codes and are mapped to fixed Chinese labels through when blocks, and an unknown code gives an
 * empty label. Because RecyclerView reuses holders between rows, each branch sets the text it
 * shows, so no label from an earlier row stays on screen.
 */
package com.obravik.maint.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.SettlementLogDetailBean

class BillSettlementDetailAdapter: MyBaseQuickAdapter<SettlementLogDetailBean.FlSettlementLogEntityListBean, BaseViewHolder>(R.layout.adapter_bill_settlement_detail) {

    override fun convert(holder: BaseViewHolder, item: SettlementLogDetailBean.FlSettlementLogEntityListBean) {
        val tvOrderNo = holder.getView<TextView>(R.id.tv_order_count)

        //order no
        tvOrderNo.setText(item.maintainOrderNum ?: "")


        //order status
        var tvOrderStatus = holder.getView<TextView>(R.id.tv_order_status)
        //0：未结算；1：结算中；2：已结算
        when (item.settlementStatus) {
            "0" -> {
                // Codes 0 and 1 share the blue1 background with white text, and code 2 switches to
                // blue5 with #00C4FF text. Each branch sets VISIBLE again because the else branch
                // hides the badge and a reused view may arrive hidden.
                tvOrderStatus.setText("未结算")
                tvOrderStatus.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_blue1))
                tvOrderStatus.setTextColor(ContextCompat.getColor(context,R.color.white))
                tvOrderStatus.setVisibility(View.VISIBLE)
            }
            "1" -> {
                tvOrderStatus.setText("结算中")
                tvOrderStatus.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_blue1))
                tvOrderStatus.setTextColor(ContextCompat.getColor(context,R.color.white))
                tvOrderStatus.setVisibility(View.VISIBLE)
            }
            "2" -> {
                tvOrderStatus.setText("已结算")
                tvOrderStatus.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_blue5))
                tvOrderStatus.setTextColor(Color.parseColor("#00C4FF"))
                tvOrderStatus.setVisibility(View.VISIBLE)
            }
            else -> {
                // An unknown or null code clears the text and takes the badge out of the layout
                // with GONE, and the old background and color stay as they were because the view
                // is not drawn.
                tvOrderStatus.setText("")
                tvOrderStatus.setVisibility(View.GONE)
            }

        }

        // vehicle no
        val tvVehicleNo = holder.getView<TextView>(R.id.tv_vin_no)

        // With both values present, projectVehNum "A12" and vehicileLisence "XY789" give
        // "A12(XY789)". If only one is present, only that one is shown, and with neither the view
        // is cleared.
        if (!item.projectVehNum.isNullOrEmpty() && !item.vehicileLisence.isNullOrEmpty()){
            tvVehicleNo.setText(item.projectVehNum + "(" + item.vehicileLisence + ")")
        } else if (!item.projectVehNum.isNullOrEmpty()){
            tvVehicleNo.setText(item.projectVehNum)
        } else if (!item.vehicileLisence.isNullOrEmpty()){
            tvVehicleNo.setText(item.vehicileLisence)
        }else {
            tvVehicleNo.setText("")
        }

        // type
        var tvType = holder.getView<TextView>(R.id.tv_type)
        when (item.maintainType) {
            "1" -> {
                tvType.setText("维修")
            }
            "2" -> {
                tvType.setText("保养")
            }
            "3" -> {
                tvType.setText("维保")
            }
            else -> {
                tvType.setText("")
            }
        }

        // Access time
        val tvEnterTime = holder.getView<TextView>(R.id.tv_enter_time)
        tvEnterTime.setText(item.enterTime ?: "")

        val tvTotalFee = holder.getView<TextView>(R.id.tv_fee)
        if (item.totalFee.isNullOrEmpty()) {
            tvTotalFee.setText("\u00a50.00")
        } else {
            tvTotalFee.setText("\u00a5" + item.totalFee)
        }


    }
}
