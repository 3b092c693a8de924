/*
 * Full-width dialog that shows the title and remark text passed to the constructor. Both are
 * applied once in onCreate, after the layout is set and the window is sized.
 */
package com.obravik.maint.ui.order.helper

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import kotlinx.android.synthetic.main.dialog_remark.*

/**
 * 备注弹窗
 */
class RemarkDialog(context: Context, private val title: String, private val remark: String) : Dialog(context, R.style.dialogstyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remark)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)

        // The views exist only after setContentView, so the texts can't be set before onCreate.
        tv_title.text = title
        tv_text.text = remark
    }
}
