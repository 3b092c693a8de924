/*
 * Bottom sheet dialog for choosing among repair, maintain and maintenance, reporting indexes 0, 1
 * and 2 to the listener after dismissing itself; cancel just closes it. The type passed to the
 * second constructor is read once in onCreate. There, the value 1 hides the last two options so
 * only repair and cancel remain.
 */
package com.obravik.maint.ui.order.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import kotlinx.android.synthetic.main.dialog_maint_type.*

/**
 * 维保类型选择选择弹窗
 */
class MaintTypeDialog : Dialog, View.OnClickListener {

    private var onItemClickListener: OnItemClickListener? = null
    // Defaults to 0 with the one-argument constructor, which keeps all three options visible.
    private var orderType: Int = 0

    constructor(context: Context) : super(context, R.style.dialogstyle)

    constructor(context: Context, type: Int) : super(context, R.style.dialogstyle) {
        this.orderType = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_maint_type)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        tv_repair.setOnClickListener(this)
        tv_maintain.setOnClickListener(this)
        tv_maintenance.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)

        // Hidden views can't be tapped, so with orderType 1 the listener only ever receives 0.
        if (orderType == 1) {
            tv_maintain.visibility = View.GONE
            tv_maintenance.visibility = View.GONE
        }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onClick(v: View?) {
        // dismiss runs before the callback, so a listener that opens another dialog does so while
        // this one is already closing.
        dismiss()
        when (v?.id) {
            R.id.tv_repair -> {
                onItemClickListener?.onItemClick(0)
            }
            R.id.tv_maintain -> {
                onItemClickListener?.onItemClick(1)
            }
            R.id.tv_maintenance -> {
                onItemClickListener?.onItemClick(2)
            }
            R.id.tv_cancel -> {
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
