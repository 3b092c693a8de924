/*
 * Binds each material row of the list into an editable line with its name, brand, platform and
 * contract labels, quantity, single price, an optional unit price and a fee remark. Edits to the
 * three numeric fields pass through watchers that exist only while the field has focus. Each
 * watcher puts back the previous text when the input is not a well-formed decimal. It then
 * recomputes the row total with calculateAmount, writes the field back into data at the row's
 * current adapter position and notifies the OnValueChangeListener. isDirect together with the
 * row's contractType decides which price is multiplied by the quantity and whether the unit price
 * line is shown.
 */
package com.obravik.maint.adapter

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.UnityMaterialBean
import com.obravik.maint.utils.StrUtils
import com.obravik.maint.widget.dialog.SingleEditDialog
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * isDirect is only ever compared with 1, so every other value behaves the same way.
 */
class OrderDetailAdapter1(private val mContext: Context, private val isDirect: Int) : MyBaseQuickAdapter<UnityMaterialBean, BaseViewHolder>(R.layout.adapter_item_detail1) {

    /**
     * Starts as null and holds only one listener, which setOnValueChangeListener replaces. It
     * fires after each numeric text change, including changes that were reverted.
     */
    private var onValueChangeListener: OnValueChangeListener? = null

    /**
     * Runs on every bind, including recycled views and rebinds from notifyItemChanged, so every
     * view state set here must be reset explicitly for each row.
     */
    override fun convert(holder: BaseViewHolder, item: UnityMaterialBean) {
        // Shows a one-based position, so adapter position 0 displays "1".
        holder.setText(R.id.positionTextView, (holder.adapterPosition + 1).toString())

        val materialNameTextView: TextView = holder.getView(R.id.materialNameTextView)
        val etCount: EditText = holder.getView(R.id.et_count)
        val etCost: EditText = holder.getView(R.id.et_cost)
        val unitEdit: EditText = holder.getView(R.id.unitEdit)
        val tvBrand: TextView = holder.getView(R.id.tv_brand)
        val tvMoney: TextView = holder.getView(R.id.tv_money)
        val tvPlatformType: TextView = holder.getView(R.id.tv_platform_type)
        val contractTypeLinearLayout: LinearLayout = holder.getView(R.id.contractTypeLinearLayout)
        val contractTypeTextView: TextView = holder.getView(R.id.contractTypeTextView)
        materialNameTextView.text = item.materialName
        etCost.isEnabled = true
        etCount.setText(item.materialQuantity)
        etCost.setText(item.singlePrice)
        unitEdit.setText(item.actualPrice ?: "")
        tvBrand.text = item.materialBrand
        // A null contractType becomes "", which matches neither "0" nor "1" here or in
        // calculateAmount.
        val contractType = item.contractType ?: ""
        // Computes the starting total from the restored texts before any watcher is attached.
        calculateAmount(contractType, etCost, unitEdit, etCount, tvMoney)
        // Only "0" and "1" get a platform label; any other value, including null, shows blank
        // text.
        when (item.platformType) {
            "0" -> {
                tvPlatformType.text = "平台"
            }
            "1" -> {
                tvPlatformType.text = "自建"
            }
            else -> {
                tvPlatformType.text = ""
            }
        }
        // Reset to visible on every bind because a recycled view may still be GONE from an earlier
        // row.
        contractTypeLinearLayout.visibility = View.VISIBLE
        if (TextUtils.equals(contractType, "0")) {
            contractTypeTextView.text = "合同外"
            contractTypeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FA541C))
        } else if (TextUtils.equals(contractType, "1")) {
            contractTypeTextView.text = "合同内"
            contractTypeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_75D126))
        } else {
            contractTypeTextView.text = ""
            contractTypeLinearLayout.visibility = View.GONE
        }


        // If the field was focused, clearing focus runs the listener from the previous bind with
        // hasFocus false, which removes that bind's watcher before the new listener replaces it.
        etCount.clearFocus()
        // These hold the last accepted text and caret. They start as the bound text with the caret
        // at its end, and beforeTextChanged refreshes them before every edit.
        var beforeCount = etCount.text.toString()
        var cursorCount = etCount.text.toString().length
        // Kept in a variable so the same instance can be removed on blur and removed and re-added
        // inside its own callback.
        var watcherCount: TextWatcher? = null

        // The watcher is attached only while focused, so setText calls made during binding never
        // fire it.
        etCount.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    watcherCount = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            beforeCount = s.toString()
                            cursorCount = etCount.selectionStart
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            // Input is rejected when it starts with ".", has a leading zero not
                            // followed by "." such as "05", has more than one ".", or has more
                            // than two decimals. For "1.234", length 5 minus index 1 gives 4,
                            // which is more than 3, so it is rejected. For "1.23" the result is
                            // exactly 3, so it is kept.
                            val str = s.toString()
                            if (str.startsWith(".")) {
                                // The watcher is detached during the restore so that setText does
                                // not re-enter this callback, then it is attached again.
                                etCount.removeTextChangedListener(watcherCount)
                                etCount.setText(beforeCount)
                                // cursorCount was read against beforeCount's text, so it lies
                                // within the restored string.
                                etCount.setSelection(cursorCount)
                                etCount.addTextChangedListener(watcherCount)
                            } else {
                                if (str.startsWith("0") && str.length > 1 && !str.startsWith("0.")) {
                                    etCount.removeTextChangedListener(watcherCount)
                                    etCount.setText(beforeCount)
                                    etCount.setSelection(cursorCount)
                                    etCount.addTextChangedListener(watcherCount)
                                } else if (str.contains(".") && str.indexOf(".") != str.lastIndexOf(".")) {
                                    etCount.removeTextChangedListener(watcherCount)
                                    etCount.setText(beforeCount)
                                    etCount.setSelection(cursorCount)
                                    etCount.addTextChangedListener(watcherCount)
                                } else if (str.contains(".") && str.length - str.indexOf(".") > 3) {
                                    etCount.removeTextChangedListener(watcherCount)
                                    etCount.setText(beforeCount)
                                    etCount.setSelection(cursorCount)
                                    etCount.addTextChangedListener(watcherCount)
                                }
                            }
                            // Runs after both kept and restored input, so the total and the data
                            // always follow whatever the field now shows.
                            calculateAmount(contractType, etCost, unitEdit, etCount, tvMoney)
                            // The position is read at edit time rather than bind time, so it
                            // follows the row if items moved after binding.
                            data[holder.adapterPosition].materialQuantity = etCount.text.toString()
                            onValueChangeListener?.onChange()
                        }

                        override fun afterTextChanged(s: Editable?) {}
                    }
                    etCount.addTextChangedListener(watcherCount)
                } else {
                    // Detaching on blur means that later programmatic text changes, such as a
                    // rebind, are not treated as user input.
                    etCount.removeTextChangedListener(watcherCount)
                }
            }
        }


        etCost.clearFocus()
        // Single price uses the same snapshot, focus and validation scheme as quantity.
        var beforeCost = etCost.text.toString()
        var cursorCost = etCost.text.toString().length
        var watcherCost: TextWatcher? = null

        etCost.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    watcherCost = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            beforeCost = s.toString()
                            cursorCost = etCost.selectionStart
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            val str = s.toString()
                            if (str.startsWith(".")) {
                                etCost.removeTextChangedListener(watcherCost)
                                etCost.setText(beforeCost)
                                etCost.setSelection(cursorCost)
                                etCost.addTextChangedListener(watcherCost)
                            } else {
                                if (str.startsWith("0") && str.length > 1 && !str.startsWith("0.")) {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                } else if (str.contains(".") && str.indexOf(".") != str.lastIndexOf(".")) {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                } else if (str.contains(".") && str.length - str.indexOf(".") > 3) {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                }
                            }
                            calculateAmount(contractType, etCost, unitEdit, etCount, tvMoney)
                            // Writes to singlePrice, which calculateAmount uses as the price
                            // unless the row is direct and in contract.
                            data[holder.adapterPosition].singlePrice = etCost.text.toString()
                            onValueChangeListener?.onChange()
                        }

                        override fun afterTextChanged(s: Editable?) {}
                    }
                    etCost.addTextChangedListener(watcherCost)
                } else {
                    etCost.removeTextChangedListener(watcherCost)
                }
            }
        }

        val unitPriceLinearLayout: LinearLayout = holder.getView(R.id.unitPriceLinearLayout)
        // INVISIBLE keeps the line's space in the layout. It is shown only when isDirect is 1 and
        // contractType is "1", and in that case single price is locked because the total uses the
        // unit price instead.
        unitPriceLinearLayout.visibility = View.INVISIBLE
        if (isDirect == 1 && TextUtils.equals(contractType, "1")) {
            unitPriceLinearLayout.visibility = View.VISIBLE
            etCost.isEnabled = false
        } else {
            // For every other row the unit price is cleared on each bind, both in the field and in
            // the item's actualPrice.
            unitEdit.setText("")
            item.actualPrice = ""
        }


        unitEdit.clearFocus()
        // The unit price field follows the same scheme, but its validation runs in
        // afterTextChanged rather than onTextChanged, with the same four rejection rules.
        var beforeUnitEdit = unitEdit.text.toString()
        var cursorUnitEdit = unitEdit.text.toString().length
        var watcherUnitEdit: TextWatcher? = null

        unitEdit.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    watcherUnitEdit = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            beforeUnitEdit = s.toString()
                            cursorUnitEdit = unitEdit.selectionStart
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            val str = s.toString()
                            if (str.startsWith(".")) {
                                unitEdit.removeTextChangedListener(watcherUnitEdit)
                                unitEdit.setText(beforeUnitEdit)
                                unitEdit.setSelection(cursorUnitEdit)
                                unitEdit.addTextChangedListener(watcherUnitEdit)
                            } else {
                                if (str.startsWith("0") && str.length > 1 && !str.startsWith("0.")) {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                } else if (str.contains(".") && str.indexOf(".") != str.lastIndexOf(".")) {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                } else if (str.contains(".") && str.length - str.indexOf(".") > 3) {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                }
                            }
                            calculateAmount(contractType, etCost, unitEdit, etCount, tvMoney)
                            // Stores the final field text as actualPrice, including after a
                            // restore.
                            data[holder.adapterPosition].actualPrice = unitEdit.text.toString()
                            onValueChangeListener?.onChange()
                        }
                    }
                    unitEdit.addTextChangedListener(watcherUnitEdit)
                } else {
                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                }
            }
        }

        val feeRemarkTextView = holder.getView<TextView>(R.id.feeRemarkTextView)
        // StrUtils.getDefaultValue formats feeRemark for display, and the same call prefills the
        // dialog.
        feeRemarkTextView.text = StrUtils.getDefaultValue(item.feeRemark)
        feeRemarkTextView.setOnClickListener {
            // adapterPosition is read at click time and passed on so the dialog rebinds the row
            // where it is now.
            showDialog(item, holder.adapterPosition)
        }
    }

    /**
     * Opens a single-field dialog prefilled with the current remark. On confirm it stores the text
     * on the bean and rebinds that row, and it does not notify onValueChangeListener.
     */
    private fun showDialog(bean: UnityMaterialBean, position: Int) {
        SingleEditDialog(mContext)
            .setContent(StrUtils.getDefaultValue(bean.feeRemark))
            .setTitle("备注")
            .setCancel("取消")
            .setConfirm("确认")
            .setOnConfirmClickListener(object : SingleEditDialog.OnConfirmClickListener {
                override fun onConfirm(content: String) {
                    bean.feeRemark = content
                    notifyItemChanged(position)
                }
            })
            .show()
    }

    /**
     * Resets the total to "¥0.00" and keeps that value while the quantity or the relevant price is
     * empty. Otherwise it multiplies quantity by price and rounds HALF_UP to two places. For
     * example, "1.5" times "2.35" gives 3.525, which shows as "¥3.53", and "3" times "2" shows as
     * "¥6.00".
     */
    fun calculateAmount(
        contractType: String,
        etCost: EditText,
        unitEdit: EditText,
        etCount: EditText,
        tvMoney: TextView
    ) {
        tvMoney.text = "¥0.00"
        // This is the same condition that makes the unit price line visible in convert, so the
        // total always uses the price field the user can edit.
        if (isDirect == 1 && TextUtils.equals(contractType, "1")) {
            if (unitEdit.text.toString().isNotEmpty() && etCount.text.toString().isNotEmpty()) {
                val sale = BigDecimal(etCount.text.toString()).multiply(BigDecimal(unitEdit.text.toString()))
                    .setScale(2, RoundingMode.HALF_UP).toString()
                tvMoney.text = "¥$sale"
            }
        } else {
            if (etCost.text.toString().isNotEmpty() && etCount.text.toString().isNotEmpty()) {
                val sale = BigDecimal(etCount.text.toString()).multiply(BigDecimal(etCost.text.toString()))
                    .setScale(2, RoundingMode.HALF_UP).toString()
                tvMoney.text = "¥$sale"
            }
        }
    }

    /**
     * Each call replaces the single stored listener.
     */
    fun setOnValueChangeListener(onValueChangeListener: OnValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener
    }

    /**
     * onChange carries no arguments, so a listener reads the updated values from the adapter's
     * data list.
     */
    interface OnValueChangeListener {
        fun onChange()
    }
}
