/*
 * Draws one selectable project row in a load-more list of UnityProjectBean: a checkbox image from
 * item.check, a type badge, the type name and the price. The class is open, so subclasses can
 * change how rows are bound by overriding convert.
 */
package com.obravik.maint.adapter.slide

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.UnityProjectBean

open class SlideProjectEntityAdapter : MyBaseQuickAdapter<UnityProjectBean, BaseViewHolder>(R.layout.adapter_slide_project_entity),
    LoadMoreModule {
    protected override fun convert(holder: BaseViewHolder, item: UnityProjectBean) {
        val ivCheck = holder.getView<ImageView>(R.id.icon_check)
        // The icon is set on every bind, so a recycled row never shows the check state of a
        // previous item.
        if (item.check) {
            ivCheck.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_checked1)
        } else {
            ivCheck.background = ContextCompat.getDrawable(context, R.mipmap.icon_cb_uncheck1)
        }

        //背景显示类型标识：合同类型优先，其次平台类型，都没有的话，不显示
        val tvPlatformType = holder.getView<TextView>(R.id.tv_platform_type)
        if(!TextUtils.isEmpty(item.contractType)){
            tvPlatformType.visibility = View.VISIBLE
            // A "0" code picks the first label of each pair and any other non-empty code picks the
            // second. For example, contractType "1" shows "合同内" whatever platformType holds.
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
        // Kotlin string templates print a null value as the text "null", so a missing typeName
        // shows as "null" and a missing price as "¥null".
        tvName.text = "${item.typeName}"
        val tvMoney = holder.getView<TextView>(R.id.tv_money)
        tvMoney.text = "¥${item.price}"
    }
}
