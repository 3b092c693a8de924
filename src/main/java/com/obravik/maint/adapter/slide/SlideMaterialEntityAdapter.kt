/*
 * Draws one selectable material row in a list that supports load-more paging. convert shows the
 * item's check flag as a checkbox image, then a type badge, the material's name, brand and
 * specification, and finally its quantity and unit price. Rows without a price are shown as zero.
 */
package com.obravik.maint.adapter.slide

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.UnityMaterialBean

class SlideMaterialEntityAdapter : MyBaseQuickAdapter<UnityMaterialBean, BaseViewHolder>(R.layout.adapter_slide_material_entity),
    LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: UnityMaterialBean) {
        val ivCheck = holder.getView<ImageView>(R.id.icon_check)
        // The icon is set as the background, not the image source, on every bind, so it always
        // follows item.check of the row currently shown.
        if (item.check) {
            ivCheck.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_checked1)
        } else {
            ivCheck.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_uncheck1)
        }

        val tvPlatformType = holder.getView<TextView>(R.id.tv_platform_type)
        // contractType takes precedence over platformType. Within each, "0" picks the first label
        // and any other non-empty value picks the second; with both empty the badge is hidden.
        if(!TextUtils.isEmpty(item.contractType)){
            tvPlatformType.visibility = View.VISIBLE
            if (TextUtils.equals(item.contractType, "0")){
                tvPlatformType.text = "合同外"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_yellow2)
            } else {
                tvPlatformType.text = "合同内"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_blue2)
            }
        } else if(!TextUtils.isEmpty(item.platformType)){
            tvPlatformType.visibility = View.VISIBLE
            if (TextUtils.equals(item.platformType, "0")){
                tvPlatformType.text = "平台"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_blue2)
            } else {
                tvPlatformType.text = "自建"
                tvPlatformType.background = ContextCompat.getDrawable(context, R.drawable.shape_blue3)
            }
        }else{
            tvPlatformType.text = ""
            tvPlatformType.visibility= View.GONE
        }


        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.materialName ?: ""
        val tvBrand = holder.getView<TextView>(R.id.tv_brand)
        tvBrand.text = item.materialBrand ?: ""
        val tvModel = holder.getView<TextView>(R.id.tv_model)
        tvModel.text = item.materialSpecification ?: ""
        val tvCount = holder.getView<TextView>(R.id.tv_count)
        // The quantity depends on singlePrice, not on materialQuantity: an empty price or the
        // literal text "null" shows "0" even when a quantity is set.
        if (StringUtils.isEmpty(item.singlePrice) || item.singlePrice == "null") {
            tvCount.text = "0"
        } else {
            tvCount.text = item.materialQuantity
        }
        val tvCost = holder.getView<TextView>(R.id.tv_cost)
        // This uses the same price check as above, and a valid price is prefixed as it is, so "8"
        // shows as "¥8".
        if (StringUtils.isEmpty(item.singlePrice) || item.singlePrice == "null") {
            tvCost.text = "¥0.00"
        } else {
            tvCost.text = "¥" + item.singlePrice
        }
    }
}
