/*
 * Binds each work item of an order into a row with name, unit price, actual price, work hours,
 * hourly fee total, attribute, contract type and an optional fee remark. The isDirect flag from
 * setIsDirect drives two switches: value 1 hides the hours and money rows and allows the
 * actual-price row for in-contract items. Every view gets its text and visibility on each bind, so
 * recycled rows carry nothing over.
 */
package com.obravik.maint.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.UnityProjectBean

/**
 *
 * @Description:     项目项adapter
 */
@SuppressLint("SetTextI18n")
class OrderProjectAdapter : MyBaseQuickAdapter<UnityProjectBean, BaseViewHolder>(R.layout.adapter_order_project) {
    /**
     * Starts at -1, which behaves like any value other than 1.
     */
    private var isDirect = -1

    fun setIsDirect(isDirect: Int) {
        this.isDirect = isDirect
        // Full refresh so rows already on screen pick up the new flag.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: UnityProjectBean) {
        // 1-based index: position 0 shows "1".
        holder.setText(R.id.positionTextView, (holder.adapterPosition + 1).toString())

        val tvName = holder.getView<TextView>(R.id.tv_consumable_name)
        tvName.text = item.typeName

        val tvUnitPrice = holder.getView<TextView>(R.id.tv_cost)
        // Price "80" shows "80元"; empty or the literal "null" clears the field.
        if (!StringUtils.isEmpty(item.price) && "null" != item.price) {
            tvUnitPrice.text = item.price + "元"
        } else {
            tvUnitPrice.text = ""
        }

        val unitPriceLinearLayout = holder.getView<LinearLayout>(R.id.unitPriceLinearLayout)
        val tvActualPrice = holder.getView<TextView>(R.id.unitPriceTextView)
        if (TextUtils.isEmpty(item.actualPrice ?: "")) {
            tvActualPrice.text = ""
        } else {
            tvActualPrice.text = (item.actualPrice ?: "") + "元"
        }

        val timeLinearLayout = holder.getView<LinearLayout>(R.id.timeLinearLayout)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        // Hours "1.5" show "1.5小时", under the same empty and "null" rule.
        if (!StringUtils.isEmpty(item.workHour) && "null" != item.workHour) {
            tvTime.text = item.workHour + "小时"
        } else {
            tvTime.text = ""
        }

        val tvAttri = holder.getView<TextView>(R.id.tv_attribute)
        when (item.platformType) {
            "0" -> tvAttri.text = "平台"
            "1" -> tvAttri.text = "自建"
            else -> tvAttri.text = ""
        }

        val moneyLinearLayout = holder.getView<LinearLayout>(R.id.moneyLinearLayout)
        val tvTotalPrice = holder.getView<TextView>(R.id.tv_price)
        // The total shown here comes from workHourPrice with a "¥" prefix.
        if (!StringUtils.isEmpty(item.workHourPrice) && "null" != item.workHourPrice) {
            tvTotalPrice.text = "¥" + item.workHourPrice
        } else {
            tvTotalPrice.text = ""
        }
        // With isDirect 1 the hours and money rows are hidden, though their text was still set
        // above.
        if (isDirect == 1) {
            timeLinearLayout.visibility = View.GONE
            moneyLinearLayout.visibility = View.GONE
        } else {
            timeLinearLayout.visibility = View.VISIBLE
            moneyLinearLayout.visibility = View.VISIBLE
        }

        val contractTypeLinearLayout = holder.getView<LinearLayout>(R.id.contractTypeLinearLayout)
        val contractTypeTextView = holder.getView<TextView>(R.id.contractTypeTextView)
        contractTypeLinearLayout.visibility = View.VISIBLE
        // Defaults come before the branches, since each branch changes only one of the two rows.
        unitPriceLinearLayout.visibility = View.GONE

        if (TextUtils.equals(item.contractType ?: "", "0")) {
            contractTypeTextView.text = "合同外"
            contractTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_FA541C))
        } else if (TextUtils.equals(item.contractType ?: "", "1")) {
            contractTypeTextView.text = "合同内"
            contractTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_75D126))
            // Actual price appears only for in-contract items under isDirect 1, the reverse of the
            // hours and money rows.
            if (isDirect == 1) {
                unitPriceLinearLayout.visibility = View.VISIBLE
            }
        } else {
            // Null or unknown contract type hides the contract row.
            contractTypeTextView.text = ""
            contractTypeLinearLayout.visibility = View.GONE
        }

        val remarkRelativeLayout = holder.getView<RelativeLayout>(R.id.remarkRelativeLayout)
        holder.setText(R.id.feeRemarkTextView, item.feeRemark ?: "")
        // The remark block is hidden when feeRemark is null or empty.
        if (TextUtils.isEmpty(item.feeRemark ?: "")) {
            remarkRelativeLayout.visibility = View.GONE
        } else {
            remarkRelativeLayout.visibility = View.VISIBLE
        }
    }
}
