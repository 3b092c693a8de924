/*
 * Binds each UnityProjectBean to a single-text row showing its typeName, with no check box, badge
 * or price, unlike the entity adapter built on the same bean type.
 */
package com.obravik.maint.adapter.slide

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.adapter.MyBaseQuickAdapter
import com.obravik.maint.bean.UnityProjectBean

class SlideProjectGroupAdapter : MyBaseQuickAdapter<UnityProjectBean, BaseViewHolder>(R.layout.adapter_slide_project_group) {
    protected override fun convert(holder: BaseViewHolder, item: UnityProjectBean) {
        val view = holder.getView<TextView>(R.id.tv_name)
        view.text = item.typeName;
    }
}
