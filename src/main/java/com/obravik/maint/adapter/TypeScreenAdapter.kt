/*
 * Lists order statuses as filter chips: the row whose adapter position equals selectItem gets the
 * blue background with white text, and every other row is drawn plain.
 */
package com.obravik.maint.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.OrderStatusBean

class TypeScreenAdapter : MyBaseQuickAdapter<OrderStatusBean, BaseViewHolder>(R.layout.adapter_type_screen) {
    /**
     * Starts at 0, so the first row is selected at first. Assigning it redraws nothing here, so
     * rows repaint only on their next bind.
     */
    var selectItem = 0
    protected override fun convert(holder: BaseViewHolder, item: OrderStatusBean) {
        val view = holder.getView<TextView>(R.id.tvTitle)
        view.text = item.name ?: ""
        if (holder.getAdapterPosition() == selectItem) {
            view.background = ContextCompat.getDrawable(context, R.drawable.shape_blue1)
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            view.background = ContextCompat.getDrawable(context, R.drawable.shape_white2)
            view.setTextColor(ContextCompat.getColor(context, R.color.blue))
        }
    }
}
