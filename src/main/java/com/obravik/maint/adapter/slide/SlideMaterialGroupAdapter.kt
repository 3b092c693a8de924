/*
 * Binds each UnityMaterialBean to a single-text row showing its materialTypeName, with no check
 * box, badge or paging, unlike the entity adapter built on the same bean type.
 */
package com.obravik.maint.adapter.slide

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.UnityMaterialBean

class SlideMaterialGroupAdapter : MyBaseQuickAdapter<UnityMaterialBean, BaseViewHolder>(R.layout.adapter_slide_material_group) {
    protected override fun convert(holder: BaseViewHolder, item: UnityMaterialBean) {
        val view = holder.getView<TextView>(R.id.tv_name)
        view.text = item.materialTypeName;
    }
}
