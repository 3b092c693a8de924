/*
 * Binds each UnityProjectBean row of an order detail list: labels, contract-type badge, platform
 * type, fee remark, and three editable amounts (price, work hours, actual unit price). Each bind
 * resets recycled views, fills the fields from the bean, shows the labour fee as price times
 * hours, then applies the isDirect layout rules. A TextWatcher is attached to a field when it
 * gains focus and removed when it loses focus. While attached, it undoes malformed numbers by
 * restoring the prior text, writes the value into data at the holder's current position and fires
 * OnValueChangeListener. Tapping the fee remark opens a SingleEditDialog whose confirmation
 * updates the bean and rebinds that row.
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
import com.obravik.maint.bean.UnityProjectBean
import com.obravik.maint.utils.StrUtils
import com.obravik.maint.widget.dialog.SingleEditDialog
import java.math.BigDecimal

/**
 * An isDirect of 1 switches rows to the direct-payment layout in convert; any other value keeps
 * the work-hours and labour-fee columns and clears the actual unit price.
 */
class OrderDetailAdapter0(private val mContext: Context, private val isDirect: Int) :
    MyBaseQuickAdapter<UnityProjectBean, BaseViewHolder>(R.layout.adapter_item_detail0) {

    /**
     * Only one listener is kept, replaced by each set call; while it is null, edits still update
     * the data but nothing is notified.
     */
    private var onValueChangeListener: OnValueChangeListener? = null

    /**
     * The callback carries no values, so a receiver must read the changed amounts from the
     * adapter's data list itself.
     */
    interface OnValueChangeListener {
        fun onChange()
    }

    fun setOnValueChangeListener(onValueChangeListener: OnValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener
    }

    override fun convert(holder: BaseViewHolder, item: UnityProjectBean) {
        // Row numbers shown are 1-based, so the first item shows 1.
        holder.setText(R.id.positionTextView, (holder.adapterPosition + 1).toString())

        val bottomLayout: LinearLayout = holder.getView(R.id.bottomLinearLayout)
        // Hidden on every bind because views are recycled; only the contract-type branches below
        // or the direct-payment rule make it visible again.
        bottomLayout.visibility = View.GONE

        val oneTextView: TextView = holder.getView(R.id.oneTextView)
        oneTextView.text = "单价: "
        oneTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_383838))

        val twoTextView: TextView = holder.getView(R.id.twoTextView)
        twoTextView.text = "工时："
        twoTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_383838))

        val threeTextView: TextView = holder.getView(R.id.threeTextView)
        threeTextView.text = "属性："
        threeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_383838))

        val fourTextView: TextView = holder.getView(R.id.fourTextView)
        fourTextView.text = "工时费："
        fourTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_383838))

        val contractTypeLayout: LinearLayout = holder.getView(R.id.contractTypeLinearLayout)
        val contractTypeTextView: TextView = holder.getView(R.id.contractTypeTextView)
        // A null contract type becomes empty and so falls through to the last branch.
        val contractType: String = item.contractType ?: ""
        contractTypeLayout.visibility = View.VISIBLE
        if (TextUtils.equals("0", contractType)) {
            bottomLayout.visibility = View.VISIBLE
            contractTypeTextView.text = "合同外"
            contractTypeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FA541C))
        } else if (TextUtils.equals("1", contractType)) {
            bottomLayout.visibility = View.VISIBLE
            contractTypeTextView.text = "合同内"
            contractTypeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_75D126))
        } else {
            contractTypeTextView.text = ""
            // Only this branch hides the contract-type row; it is made visible again above, so a
            // recycled view shows it for a "0" or "1" item.
            contractTypeLayout.visibility = View.INVISIBLE
        }

        holder.getView<TextView>(R.id.typeNameTextView).setText(item.typeName)

        //单价
        val etCost: EditText = holder.getView(R.id.et_cost)
        // Re-enabled on every bind because a direct-payment, in-contract row disables it later in
        // this method and the view may then be reused for another row.
        etCost.isEnabled = true
        etCost.setText(item.price ?: "")

        //单价
        val unitEdit: EditText = holder.getView(R.id.unitEdit)
        unitEdit.setText(item.actualPrice ?: "")

        //工时
        val etWorkTime: EditText = holder.getView(R.id.et_work_time)
        etWorkTime.setText(item.workHour ?: "")

        //工时费
        val totalTextView: TextView = holder.getView(R.id.totalTextView)
        // The labour fee is price times hours, rounded half-up to two places: 1.25 and 1.5 give
        // 1.875, shown as 1.88; 12.5 and 3 give 37.50. If either field is empty, the fee shows
        // 0.00.
        if (etCost.text.toString().isNotEmpty() && etWorkTime.text.toString().isNotEmpty()) {
            val total = BigDecimal(etCost.text.toString()).multiply(BigDecimal(etWorkTime.text.toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            totalTextView.text = total
        } else {
            totalTextView.text = "0.00"
        }
        //平台类型
        val platformTypeTextView: TextView = holder.getView(R.id.tv_platform_type)
        // Values 0 and 1 map to fixed labels; any other value, including null, leaves the text
        // empty.
        when(item.platformType){
            "0"-> platformTypeTextView.text = "平台"
            "1"-> platformTypeTextView.text = "自建"
            else -> platformTypeTextView.text = ""
        }
        // Clearing focus before the listener is replaced lets a listener from an earlier bind of
        // this view see the focus loss and remove its watcher.
        etCost.clearFocus()
        // These locals are captured by the listener and watcher below; they hold the text and
        // cursor from just before the latest change, used to restore a rejected edit.
        var beforeCost = etCost.text.toString()
        var cursorCost = etCost.text.toString().length
        var watcherCost: TextWatcher? = null
        // Each focus gain creates a new watcher and stores it in watcherCost, so the removal on
        // focus loss detaches that same instance; setText calls made while binding therefore reach
        // no watcher of this bind.
        etCost.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    watcherCost = object : TextWatcher {
                        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                            beforeCost = text.toString()
                            cursorCost = etCost.selectionStart
                        }

                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                        }

                        override fun afterTextChanged(editable: Editable?) {
                            val s: String = editable.toString()
                            // The four cases reject a leading dot, a leading zero not followed by
                            // a dot, a second dot, and more than two decimals. E.g. 12.345 has its
                            // dot at index 2 and length 6, and 6 - 2 = 4 > 3, so it reverts; 12.34
                            // gives 3 and is kept; 05 reverts while 0.5 stays. An empty string
                            // matches none.
                            when {
                                s.startsWith(".") -> {
                                    // The watcher is detached around the restore so that setText
                                    // does not re-enter afterTextChanged; the cursor goes back to
                                    // where it stood before the edit.
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                }
                                s.startsWith("0") && s.length > 1 && !s.startsWith("0.") -> {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                }
                                s.contains(".") && s.indexOf(".") != s.lastIndexOf(".") -> {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                }
                                s.contains(".") && s.length - s.indexOf(".") > 3 -> {
                                    etCost.removeTextChangedListener(watcherCost)
                                    etCost.setText(beforeCost)
                                    etCost.setSelection(cursorCost)
                                    etCost.addTextChangedListener(watcherCost)
                                }
                            }
                            // Recomputed from the field text after any restore; unlike the
                            // bind-time default, an empty field here blanks the total.
                            if (etCost.text.toString().isNotEmpty()
                                    && etWorkTime.text.toString().isNotEmpty()) {
                                val total = BigDecimal(etCost.text.toString()).multiply(BigDecimal(etWorkTime.text.toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                totalTextView.text = total
                            } else {
                                totalTextView.text = ""
                            }
                            if (etCost.id == etCost.id) {
                                // Writes into the data slot at the holder's position at edit time
                                // rather than into the item captured at bind.
                                data[holder.adapterPosition].price = etCost.text.toString()
                            }
                            // Fires after every change, including one that was just reverted.
                            onValueChangeListener?.onChange()
                        }
                    }
                    etCost.addTextChangedListener(watcherCost)
                } else {
                    etCost.removeTextChangedListener(watcherCost)
                }
            }
        }

        etWorkTime.clearFocus()
        var beforeTime = etWorkTime.text.toString()
        var cursorTime = etWorkTime.text.toString().length
        var watcherTime: TextWatcher? = null
        etWorkTime.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    watcherTime = object : TextWatcher {
                        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                            // Reads the field itself, which before the change holds the same text
                            // as the callback argument.
                            beforeTime = etWorkTime.text.toString()
                            cursorTime = etWorkTime.selectionStart
                        }

                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                            // Work-hour input is checked here in onTextChanged, with the same four
                            // rules as the price field, and the total and workHour are updated in
                            // the same pass.
                            val s: String = text.toString()
                            when {
                                s.startsWith(".") -> {
                                    etWorkTime.removeTextChangedListener(watcherTime)
                                    etWorkTime.setText(beforeTime)
                                    etWorkTime.setSelection(cursorTime)
                                    etWorkTime.addTextChangedListener(watcherTime)
                                }
                                s.startsWith("0") && s.length > 1 && !s.startsWith("0.") -> {
                                    etWorkTime.removeTextChangedListener(watcherTime)
                                    etWorkTime.setText(beforeTime)
                                    etWorkTime.setSelection(cursorTime)
                                    etWorkTime.addTextChangedListener(watcherTime)
                                }
                                s.contains(".") && s.indexOf(".") != s.lastIndexOf(".") -> {
                                    etWorkTime.removeTextChangedListener(watcherTime)
                                    etWorkTime.setText(beforeTime)
                                    etWorkTime.setSelection(cursorTime)
                                    etWorkTime.addTextChangedListener(watcherTime)
                                }
                                s.contains(".") && s.length - s.indexOf(".") > 3 -> {
                                    etWorkTime.removeTextChangedListener(watcherTime)
                                    etWorkTime.setText(beforeTime)
                                    etWorkTime.setSelection(cursorTime)
                                    etWorkTime.addTextChangedListener(watcherTime)
                                }
                            }
                            if (etCost.text.toString().isNotEmpty()
                                    && etWorkTime.text.toString().isNotEmpty()) {
                                val total = BigDecimal(etCost.text.toString()).multiply(BigDecimal(etWorkTime.text.toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                                totalTextView.text = total
                            } else {
                                totalTextView.text = ""
                            }
                            // The value saved is the field text after any restore, so a rejected
                            // edit leaves the earlier hours in the data.
                            data[holder.adapterPosition].workHour = etWorkTime.text.toString()
                            onValueChangeListener?.onChange()
                        }

                        override fun afterTextChanged(editable: Editable?) {

                        }
                    }
                    etWorkTime.addTextChangedListener(watcherTime)
                } else {
                    etWorkTime.removeTextChangedListener(watcherTime)
                }
            }
        }

        val workingHoursLayout: LinearLayout = holder.getView(R.id.workingHoursLinearLayout)
        val laborCostLayout: LinearLayout = holder.getView(R.id.laborCostLinearLayout)
        val unitPriceLayout: LinearLayout = holder.getView(R.id.unitPriceLinearLayout)
        // Column defaults are restored on each bind for recycled views before the isDirect rule
        // adjusts them.
        workingHoursLayout.visibility = View.VISIBLE
        laborCostLayout.visibility = View.VISIBLE
        unitPriceLayout.visibility = View.INVISIBLE

        //直接支付时看不到 工时和工时费，合同内展示单价
        if (isDirect == 1) {
            // In direct mode only in-contract rows, type 1, show the unit-price editor and lock
            // the price field. Every other row has actualPrice cleared in both the view and the
            // bean, so binding such a row drops that value from the model.
            workingHoursLayout.visibility = View.INVISIBLE
            laborCostLayout.visibility = View.INVISIBLE
            if (TextUtils.equals("1", contractType)) {
                bottomLayout.visibility = View.VISIBLE
                unitPriceLayout.visibility = View.VISIBLE
                etCost.isEnabled = false
            } else {
                unitEdit.setText("")
                item.actualPrice = ""
            }
        } else {
            unitEdit.setText("")
            item.actualPrice = ""
        }

        // Same focus-bound watcher pattern as the price field, with its own captured text, cursor
        // and watcher.
        unitEdit.clearFocus()
        var beforeUnitEdit = unitEdit.text.toString()
        var cursorUnitEdit = unitEdit.text.toString().length
        var watcherUnitEdit: TextWatcher? = null
        unitEdit.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // Applies the same validation as the price field but, unlike the other two,
                    // never touches the labour-fee total.
                    watcherUnitEdit = object : TextWatcher {
                        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                            beforeUnitEdit = text.toString()
                            cursorUnitEdit = unitEdit.selectionStart
                        }

                        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

                        }

                        override fun afterTextChanged(editable: Editable?) {
                            val s: String = editable.toString()
                            when {
                                s.startsWith(".") -> {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                }
                                s.startsWith("0") && s.length > 1 && !s.startsWith("0.") -> {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                }
                                s.contains(".") && s.indexOf(".") != s.lastIndexOf(".") -> {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                }
                                s.contains(".") && s.length - s.indexOf(".") > 3 -> {
                                    unitEdit.removeTextChangedListener(watcherUnitEdit)
                                    unitEdit.setText(beforeUnitEdit)
                                    unitEdit.setSelection(cursorUnitEdit)
                                    unitEdit.addTextChangedListener(watcherUnitEdit)
                                }
                            }
                            // The actual unit price is stored here but takes no part in the
                            // labour-fee calculation.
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

        val feeRemarkTextView: TextView = holder.getView(R.id.feeRemarkTextView)
        feeRemarkTextView.setText(StrUtils.getDefaultValue(item.feeRemark))
        // The position is read at tap time and passed on so that the confirmed remark rebinds that
        // row.
        feeRemarkTextView.setOnClickListener {
            showDialog(item, holder.adapterPosition)
        }
    }

    /**
     * The bean is updated in place, and notifyItemChanged makes convert run for that row again,
     * which puts the new remark on screen.
     */
    private fun showDialog(bean: UnityProjectBean, position: Int) {
        SingleEditDialog(mContext)
                .setContent(StrUtils.getDefaultValue(bean.feeRemark))
                .setTitle("备注").setCancel("取消").setConfirm("确认")
                .setOnConfirmClickListener(object : SingleEditDialog.OnConfirmClickListener {
                    override fun onConfirm(content: String) {
                        bean.feeRemark = content
                        notifyItemChanged(position)
                    }
                }).show()
    }
}
