/*
 * Binds each repair history row with manufacturer, final exam date and maintenance mileage, hiding
 * the mileage for the equipment type given at construction.
 */
package com.obravik.maint.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.HistoryRepairBean

/**
 *
 * @ClassName:      RepairHistoryAdapter
 * @Description:     维修历史Adapter
 */
class RepairHistoryAdapter @JvmOverloads constructor(private val equipmentType:String) :
        MyBaseQuickAdapter<HistoryRepairBean.RowsBean, BaseViewHolder>(R.layout.adapter_history_order) {

    override fun convert(holder: BaseViewHolder, item: HistoryRepairBean.RowsBean) {
        holder.getView<TextView>(R.id.tv_factory).text = item.manufactorName
        holder.getView<TextView>(R.id.tv_time).text = item.finalExamDate
        val tvCarNum = holder.getView<TextView>(R.id.tv_car_num)
        tvCarNum.text = item.maintainMileage
        // Only equipment type "2" hides the mileage; both branches set visibility so recycled rows
        // don't keep the other state.
        if (equipmentType != "2"){
            tvCarNum.visibility = View.VISIBLE
        }else{
            tvCarNum.visibility = View.GONE
        }
    }
}
