/*
 * A prompt dialog with a title, a message and confirm/cancel buttons, set up through chainable
 * setters before it is shown. The setters only store strings and listeners in fields. show() lets
 * the base Dialog run onCreate, which inflates the layout and wires both buttons, and then copies
 * the stored strings into the views, hiding each view whose text is empty. A button tap dismisses
 * the dialog first and then calls the matching listener if one was set, so setters must be called
 * before show() to have any effect.
 */
package com.obravik.maint.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import kotlinx.android.synthetic.main.dialog_pub_dialog.*

/**
 * @describe   提示确认和取消dialog
 */
class PubDialog(context: Context) : Dialog(context, R.style.dialogstyle), View.OnClickListener {
    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var onCancelClickListener: OnCancelClickListener? = null
    // Each text defaults to empty, so any part not given through its setter stays hidden; for
    // example, setting only a message and a confirm text shows no title and no cancel button.
    private var title: String? = ""
    private var message: String? = ""
    private var confirm: String? = ""
    private var cancel: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_pub_dialog)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        // Full width with wrap-content height; zeroing the decor padding lets the content reach
        // the screen edges instead of keeping any padding the window decor brings.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)

        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun show() {
        // super.show() must come first: on the first show it triggers onCreate, and the synthetic
        // views below exist only after setContentView. A null text shows as empty in a TextView,
        // so it is hidden just like an empty string.
        super.show()
        tv_title.text = title
        tv_title.visibility = if (tv_title.text == "") View.GONE else View.VISIBLE
        tv_text.text = message
        tv_text.visibility = if (tv_text.text == "") View.GONE else View.VISIBLE
        tv_confirm.text = confirm
        tv_confirm.visibility = if (tv_confirm.text == "") View.GONE else View.VISIBLE
        tv_cancel.text = cancel
        tv_cancel.visibility = if (tv_cancel.text == "") View.GONE else View.VISIBLE
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
                onCancelClickListener?.let {
                    onCancelClickListener?.onCancel()
                }

            }
            R.id.tv_confirm -> {
                dismiss()
                onConfirmClickListener?.let {
                    onConfirmClickListener?.onConfirm()
                }
            }
        }
    }

    interface OnConfirmClickListener {
        fun onConfirm()
    }

    interface OnCancelClickListener {
        fun onCancel()
    }

    fun setTitle(title: String?): PubDialog {
        this.title = title
        return this
    }

    fun setMessage(message: String?): PubDialog {
        this.message = message
        return this
    }

    fun setConfirm(confirm: String?): PubDialog {
        this.confirm = confirm
        return this
    }

    fun setCancel(cancel: String?): PubDialog {
        this.cancel = cancel
        return this
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener): PubDialog {
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener): PubDialog {
        this.onCancelClickListener = onCancelClickListener
        return this
    }
}
