/*
 * Binds each LocalMedia in a photo grid to a rounded image loaded through Glide, plus a delete
 * button that drops the item from the adapter. convert picks one image source per item by a fixed
 * priority: pathUrl, then compressPath, then path, then imageId. An item flagged isTag with none
 * of these set becomes the cell that shows the add icon and has no delete button.
 */
package com.obravik.maint.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.commons.Router

open class TestPhotoAdapter(data: MutableList<LocalMedia>? = null) : MyBaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.adapter_grid_photo, data) {
    protected override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        val view = holder.getView<ImageView>(com.chad.library.R.id.image)
        // Glide's RoundedCorners radius is in pixels. The same error shape serves as the
        // placeholder while loading and as the fallback when loading fails.
        val options = RequestOptions.bitmapTransform(RoundedCorners(10))
        options.placeholder(R.drawable.shape_photo_error)
        options.error(R.drawable.shape_photo_error)
        // The delete button is shown whenever any of the four sources is set, which matches the
        // load branches below.
        if (!StringUtils.isEmpty(item.pathUrl) || !StringUtils.isEmpty(item.compressPath) || !StringUtils.isEmpty(item.path)
            || item.imageId != 0
        ) {
            holder.getView<LinearLayout>(R.id.lin_delete).visibility = View.VISIBLE
        }
        if (!StringUtils.isEmpty(item.pathUrl)) {
            // A pathUrl without an http prefix is treated as relative to the server, so
            // "/upload/a.jpg" is loaded from Router.HOST followed by that path.
            if (item.pathUrl!!.startsWith("http")) {
                Glide.with(context).load(item.pathUrl).apply(options).into(view)
            } else {
                Glide.with(context).load(Router.HOST + item.pathUrl).apply(options).into(view)
            }
        } else if (!StringUtils.isEmpty(item.compressPath)) {
            Glide.with(context).load(item.compressPath).apply(options).into(view)
        } else if (!StringUtils.isEmpty(item.path)) {
            Glide.with(context).load(item.path).apply(options).into(view)
        } else if (item.imageId != 0) {
            Glide.with(context).load(item.imageId).apply(options).into(view)
        } else if (item.isTag) {
            holder.getView<LinearLayout>(R.id.lin_delete).visibility = View.GONE
            Glide.with(context).load(R.mipmap.icon_photo).apply(options).into(view)
        }
        // The listener is set again on every bind and captures the bound item itself rather than a
        // position.
        holder.getView<LinearLayout>(R.id.lin_delete).setOnClickListener { remove(item) }
    }
}
