package com.obravik.maint.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.CarBase

class OrderBaseAdapter : MyBaseQuickAdapter<CarBase, BaseViewHolder>(R.layout.adapter_order_base) {
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: CarBase) {
        // Recycled views keep their old drawables, so both branches below set the end drawable
        // explicitly.
        val tvType = holder.getView<TextView>(R.id.tv_type)
        tvType.text = item.name
        val tvDes = holder.getView<TextView>(R.id.tv_desc)
        tvDes.text = item.value
        // Only a non-empty "故障描述" row (the one that opens the remark dialog) gets the right arrow;
        // an empty remark or any other row name clears it.
        if (tvType.text == "故障描述" && !StringUtils.isEmpty(item.value)) {
            tvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.mipmap.icon_right),
                null
            )
        } else {
            tvDes.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        }
    }
}
