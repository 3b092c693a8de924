/*
 * A dialog that offers a two-column grid of order-status filters and reports the one the user
 * picks. onCreate inflates the layout and calls initAdapter, which wires the click handler and
 * loads a fixed list of eleven status entries. On a tap the dialog closes, passes the tapped entry
 * to the registered listener, then marks that position as selected in the adapter. The adapter
 * stays with the dialog, so the highlight is still there if the same instance is shown again.
 */
package com.obravik.maint.ui.order.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.adapter.TypeScreenAdapter
import com.obravik.maint.bean.OrderStatusBean

class ScreenDialog(context: Context) :
    Dialog(context,R.style.dialogstyle) {
    private var adapter: TypeScreenAdapter? = null
    /**
     * Read only when an item is tapped, so setOnItemClickListener works whenever it is called
     * before the first tap; if none is set, taps only close the dialog and move the highlight.
     */
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_type_screen)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        initAdapter()

        window?.setLayout( android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0,0, 0, 0)
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(context,2)
        adapter = TypeScreenAdapter()
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        // Inside this handler, the parameter named adapter hides the field, so the field is
        // reached through this@ScreenDialog.
        adapter?.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Dismissing first does not clear the adapter, so the item lookup and selection
                // update below still work on the closed dialog.
                dismiss()
                val item = this@ScreenDialog.adapter?.data?.get(position)
                onItemClickListener?.onItemClick(item)
                // The redraw must come after selectItem changes, or the grid keeps the old
                // highlight; for example, tapping the third cell sets selectItem to 2.
                this@ScreenDialog.adapter?.selectItem = position
                this@ScreenDialog.adapter?.notifyDataSetChanged()
            }
        })
        // Each entry sets only its name, and the list order sets the grid positions, so the first
        // entry is at position 0 and the last at position 10.
        val list = mutableListOf<OrderStatusBean>()
        val type1 = OrderStatusBean()
        type1.name = "全部"
        list.add(type1)
        val type2 = OrderStatusBean()
        type2.name = "待开单"
        list.add(type2)
        val type3 = OrderStatusBean()
        type3.name = "待提交"
        list.add(type3)
        val type4 = OrderStatusBean()
        type4.name = "待审核"
        list.add(type4)
        val type5 = OrderStatusBean()
        type5.name = "维修中"
        list.add(type5)
        val type6 = OrderStatusBean()
        type6.name = "待总检"
        list.add(type6)
        val type7 = OrderStatusBean()
        type7.name = "已驳回"
        list.add(type7)
        val type8 = OrderStatusBean()
        type8.name = "已废弃"
        list.add(type8)
        val type9 = OrderStatusBean()
        type9.name = "待接车"
        list.add(type9)
        val type10 = OrderStatusBean()
        type10.name = "已完成"
        list.add(type10)
        val type11 = OrderStatusBean()
        type11.name = "已撤回"
        list.add(type11)


        adapter?.setList(list)
    }

    interface OnItemClickListener {
        /**
         * The argument can be null when the adapter is missing, so implementations should check
         * it.
         */
        fun onItemClick(type: OrderStatusBean?)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }
}
