/*
 * Binds each material line of an order into a row with name, quantity and unit, unit price, actual
 * price, total, attribute, brand, contract type and an optional fee remark. Every view gets its
 * text and visibility on each bind, so recycled rows carry nothing over. The isDirect flag, set
 * through setIsDirect, only decides whether the actual-price row appears for in-contract items.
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
import com.obravik.maint.bean.UnityMaterialBean

/**
 *
 * @Description:     耗材项adapter
 */
@SuppressLint("SetTextI18n")
class OrderConsumableAdapter : MyBaseQuickAdapter<UnityMaterialBean, BaseViewHolder>(R.layout.adapter_order_consumable) {
    /**
     * Stays -1 until setIsDirect is called; only the value 1 changes the layout.
     */
    private var isDirect = -1

    fun setIsDirect(isDirect: Int) {
        this.isDirect = isDirect
        // Rebinds all rows so rows already on screen pick up the new flag.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: UnityMaterialBean) {
        // Shows a 1-based index: adapter position 0 displays "1".
        holder.setText(R.id.positionTextView, (holder.adapterPosition + 1).toString())

        val tvName = holder.getView<TextView>(R.id.tv_consumable_name)
        tvName.text = item.materialName
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        // Fields are cleared when empty or the literal text "null"; quantity "2" with unit "个"
        // shows "2个".
        if (!StringUtils.isEmpty(item.materialQuantity) && "null" != item.materialQuantity) {
            tvCount.text = item.materialQuantity + item.materialUnit
        } else {
            tvCount.text = ""
        }

        val tvUnitPrice = holder.getView<TextView>(R.id.tv_cost)
        if (!StringUtils.isEmpty(item.singlePrice) && "null" != item.singlePrice) {
            tvUnitPrice.text = item.singlePrice + "元"
        } else {
            tvUnitPrice.text = ""
        }

        val unitPriceLinearLayout = holder.getView<LinearLayout>(R.id.unitPriceLinearLayout)
        val tvActualPrice = holder.getView<TextView>(R.id.unitPriceTextView)
        // A null actual price is treated as empty, so "元" never appears alone.
        if (TextUtils.isEmpty(item.actualPrice ?: "")) {
            tvActualPrice.text = ""
        } else {
            tvActualPrice.text = (item.actualPrice ?: "") + "元"
        }

        val tvTotalPrice = holder.getView<TextView>(R.id.tv_price)
        if (!StringUtils.isEmpty(item.totalPrice) && "null" != item.totalPrice) {
            tvTotalPrice.text = "¥" + item.totalPrice
        } else {
            tvTotalPrice.text = ""
        }

        val tvAttri = holder.getView<TextView>(R.id.tv_attribute)
        // Only "0" and "1" get a label; null or any other code leaves the text blank.
        when (item.platformType) {
            "0" -> tvAttri.text = "平台"
            "1" -> tvAttri.text = "自建"
            else -> tvAttri.text = ""
        }

        val tvBrand = holder.getView<TextView>(R.id.tv_brand)
        if (!StringUtils.isEmpty(item.materialBrand) && "null" != item.materialBrand) {
            tvBrand.text = item.materialBrand.toString()
        } else {
            tvBrand.text = ""
        }

        val contractTypeLinearLayout = holder.getView<LinearLayout>(R.id.contractTypeLinearLayout)
        val contractTypeTextView = holder.getView<TextView>(R.id.contractTypeTextView)
        contractTypeLinearLayout.visibility = View.VISIBLE
        // Defaults are set before the branches, which each change only one of the two rows;
        // without this reset a recycled row could keep the previous item's state.
        unitPriceLinearLayout.visibility = View.GONE

        if (TextUtils.equals(item.contractType ?: "", "0")) {
            contractTypeTextView.text = "合同外"
            contractTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_FA541C))
        } else if (TextUtils.equals(item.contractType ?: "", "1")) {
            contractTypeTextView.text = "合同内"
            contractTypeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_75D126))
            // Actual price is shown only for in-contract items when isDirect is 1; out-of-contract
            // or unknown types keep it hidden.
            if (isDirect == 1) {
                unitPriceLinearLayout.visibility = View.VISIBLE
            }
        } else {
            // Null or any other contract type hides the whole contract row.
            contractTypeTextView.text = ""
            contractTypeLinearLayout.visibility = View.GONE
        }

        val remarkRelativeLayout = holder.getView<RelativeLayout>(R.id.remarkRelativeLayout)
        holder.setText(R.id.feeRemarkTextView, item.feeRemark ?: "")
        // The remark block appears only when feeRemark has text.
        if (TextUtils.isEmpty(item.feeRemark ?: "")) {
            remarkRelativeLayout.visibility = View.GONE
        } else {
            remarkRelativeLayout.visibility = View.VISIBLE
        }
    }
}
