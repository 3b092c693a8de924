/*
 * Binds each service-project item to one row of adapter_service_project, writing its item name,
 * count, total price and rate into four text views, with null or empty values shown as a blank,
 * ¥0.00 or 0%.
 */
package com.obravik.maint.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.ServiceProjectBean

/**
 * 描述：     service project adapter
 */
class AdapterServiceProject : MyBaseQuickAdapter<ServiceProjectBean, BaseViewHolder>(R.layout.adapter_service_project) {

    override fun convert(holder: BaseViewHolder, item: ServiceProjectBean) {
        val tvServiceProject = holder.getView<TextView>(R.id.tv_service_project)
        // 服务项目
        tvServiceProject.setText(item.maintainItemName ?: "")

        // 次数
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        tvCount.setText(item.countNum ?: "")


        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // isNullOrEmpty treats null and "" alike, so either one shows ¥0.00, while a sumPrice of
        // "120.50" shows ¥120.50 because the string is used as received, with no number
        // formatting.
        if (item.sumPrice.isNullOrEmpty()) {
            tvPrice.setText("\u00a50.00")
        } else {
            tvPrice.setText("\u00a5" + item.sumPrice)
        }


        // 费率
        val tvPercentage = holder.getView<TextView>(R.id.tv_percentage)
        if (item.itemRate.isNullOrEmpty()) {
            tvPercentage.setText("0%")
        } else {
            tvPercentage.setText(item.itemRate + "%")
        }
    }
}
