/*
 * Bottom-anchored, full-width dialog offering two choices, car and device, plus cancel. Each
 * button dismisses the dialog first and then reports its index to the listener set through
 * setOnItemClickListener.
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
import kotlinx.android.synthetic.main.dialog_maint_device_type.*

/**
 * 选择车或设备弹窗
 */
class MaintDeviceTypeDialog(context: Context) : Dialog(context, R.style.dialogstyle), View.OnClickListener {

    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_maint_device_type)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        tv_car.setOnClickListener(this)
        tv_device.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)

        // Window sizing comes after setContentView. Full width, wrap height and zero decor padding
        // let the sheet reach the screen edges at the bottom.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun onClick(v: View?) {
        dismiss()
        // Mapping: tv_car gives 0, tv_device gives 1, and cancel calls nothing. With no listener
        // set, a tap only closes the dialog.
        when (v?.id) {
            R.id.tv_car -> {
                onItemClickListener?.onItemClick(0)
            }
            R.id.tv_device -> {
                onItemClickListener?.onItemClick(1)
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
