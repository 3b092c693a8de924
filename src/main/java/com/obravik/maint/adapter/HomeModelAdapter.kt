/*
 * Binds each home-screen entry by loading item.iconId into the icon image through Glide, using the
 * adapter's context, and setting modelName as the title text.
 */
package com.obravik.maint.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obravik.maint.R
import com.obravik.maint.bean.HomeModelBean

class HomeModelAdapter : MyBaseQuickAdapter<HomeModelBean, BaseViewHolder>(R.layout.adapter_home_model) {

    override fun convert(holder: BaseViewHolder, item: HomeModelBean) {
        val imageView = holder.getView<ImageView>(R.id.icon)
        Glide.with(context).load(item.iconId).into(imageView)
        holder.getView<TextView>(R.id.title).text = item.modelName
    }

}
