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

/**
 * Selectable material row; check drives the checkbox image only, so toggling needs a rebind to
 * show.
 */
class SlideMaterialEntityAdapter : MyBaseQuickAdapter<UnityMaterialBean, BaseViewHolder>(R.layout.adapter_slide_material_entity),
    LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: UnityMaterialBean) {
        val view = holder.getView<ImageView>(R.id.icon_check)
        if (item.check) {
            view.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_checked1)
        } else {
            view.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_uncheck1)
        }

        val view1 = holder.getView<TextView>(R.id.tv_platform_type)
        // Contract type wins over platform type; with neither, the badge is hidden.
        if(!TextUtils.isEmpty(item.contractType)){
            view1.visibility = View.VISIBLE
            // Only "0" means out of contract; any other non-empty value, including an unexpected
            // one, shows as in contract.
            if (TextUtils.equals(item.contractType, "0")){
                view1.text = "合同外"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_yellow2)
            } else {
                view1.text = "合同内"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue2)
            }
        } else if(!TextUtils.isEmpty(item.platformType)){
            view1.visibility = View.VISIBLE
            if (TextUtils.equals(item.platformType, "0")){
                view1.text = "平台"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue2)
            } else {
                view1.text = "自建"
                view1.background = ContextCompat.getDrawable(context, R.drawable.shape_blue3)
            }
        }else{
            view1.text = ""
            view1.visibility= View.GONE
        }


        val view2 = holder.getView<TextView>(R.id.tv_name)
        view2.text = item.materialName ?: ""
        val view3 = holder.getView<TextView>(R.id.tv_brand)
        view3.text = item.materialBrand ?: ""
        val view4 = holder.getView<TextView>(R.id.tv_model)
        view4.text = item.materialSpecification ?: ""
        val view5 = holder.getView<TextView>(R.id.tv_count)
        // The string "null" counts as missing too; without a price the quantity is shown as "0"
        // even when materialQuantity has a value.
        if (StringUtils.isEmpty(item.singlePrice) || item.singlePrice == "null") {
            view5.text = "0"
        } else {
            // materialQuantity may be null, which leaves the text empty.
            view5.text = item.materialQuantity
        }
        val view6 = holder.getView<TextView>(R.id.tv_cost)
        if (StringUtils.isEmpty(item.singlePrice) || item.singlePrice == "null") {
            view6.text = "¥0.00"
        } else {
            view6.text = "¥" + item.singlePrice
        }
    }
}
