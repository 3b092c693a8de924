/*
 * Base adapter for the app's lists: every item view holder goes through ScreenAdapterTools right
 * after creation, and item clicks are dropped whenever NoDoubleClickUtils reports a double click.
 */
package com.obravik.maint.adapter

import android.view.View

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.utils.NoDoubleClickUtils

abstract class MyBaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads
constructor(@LayoutRes layoutResId: Int, data: MutableList<T>? = null)
    : BaseQuickAdapter<T, VH>(layoutResId, data) {
    override fun onItemViewHolderCreated(viewHolder: VH, viewType: Int) {
        //适配方法
        ScreenAdapterTools.getInstance().loadView(viewHolder.itemView)
        super.onItemViewHolderCreated(viewHolder, viewType)
    }

    override fun setOnItemClick(v: View, position: Int) {
        // A repeated click returns here, so registered item click listeners are not called.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return
        }
        super.setOnItemClick(v, position)
    }
}
