/*
 * Binds one selectable consumable row. The check icon comes from item.checked and the origin badge
 * from platformType. Name, brand, specification, quantity and unit price are shown as text, with
 * null fields left blank.
 */
package com.obravik.maint.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.MaintConsumableBean

/**
 * Selectable consumable row, laid out like the slide material list.
 */
class SelectConsumableAdapter(context: Context) :
    MyBaseQuickAdapter<MaintConsumableBean.RowsBean, BaseViewHolder>(R.layout.adapter_slide_material_entity) {
    override fun convert(holder: BaseViewHolder, item: MaintConsumableBean.RowsBean) {
        // Only reads checked; nothing in this adapter toggles it.
        holder.getView<ImageView>(R.id.icon_check).background = ContextCompat.getDrawable(
            context, if (item.checked) R.mipmap.icon_cb_checked1 else R.mipmap.icon_cb_uncheck1
        )
        val tvPlatformType = holder.getView<TextView>(R.id.tv_platform_type)
        if (!TextUtils.isEmpty(item.platformType)) {
            tvPlatformType.visibility = View.VISIBLE
            // "0" gets the 平台 badge in one style; any other non-empty code gets the 自建 badge in
            // another.
            if (TextUtils.equals(item.platformType, "0")) {
                tvPlatformType.text = "平台"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_blue2)
            } else {
                tvPlatformType.text = "自建"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_blue3)
            }
        } else {
            // Cleared as well as hidden, so a recycled row does not keep its previous badge text.
            tvPlatformType.text = ""
            tvPlatformType.visibility = View.GONE
        }
        holder.getView<TextView>(R.id.tv_name).text = item.materialName ?: ""
        holder.getView<TextView>(R.id.tv_brand).text = item.materialBrand ?: ""
        holder.getView<TextView>(R.id.tv_model).text = item.materialSpecification ?: ""
        holder.getView<TextView>(R.id.tv_count).text = item.materialQuantity ?: ""
        // No number formatting: singlePrice "12.5" shows as ¥12.5, and null shows as ¥0.00.
        holder.getView<TextView>(R.id.tv_cost).text = "¥" + (item.singlePrice ?: "0.00")
    }
}
