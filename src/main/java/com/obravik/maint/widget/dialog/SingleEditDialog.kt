/*
 * A text-entry dialog with a title and confirm/cancel buttons, set up through chainable setters
 * before show(). show() lets the base Dialog create the layout, then applies the stored title and
 * button texts, hiding any that are empty, and fills the input from the stored content. Confirm
 * dismisses and passes the entered text to OnConfirmClickListener; cancel dismisses and calls
 * OnCancelClickListener.
 */
package com.obravik.maint.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.utils.StrUtils
import kotlinx.android.synthetic.main.dialog_edit_dialog.*

/**
 * @describe   单个输入框dialog
 */
class SingleEditDialog(context: Context) : Dialog(context, R.style.dialogstyle), View.OnClickListener {
    private var onConfirmClickListener: OnConfirmClickListener? = null
    private var onCancelClickListener: OnCancelClickListener? = null
    private var title: String? = ""
    private var confirm: String? = ""
    private var cancel: String? = ""
    private var hint: String = ""
    // Only setContent changes this; confirming does not write the typed text back, so each show()
    // refills the input from here and drops what was typed in an earlier showing.
    private var content: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_dialog)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)

        tv_cancel.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)
    }

    override fun show() {
        // Must run before any view is touched: the first show() triggers onCreate, which inflates
        // the views.
        super.show()
        tv_title.text = title
        tv_title.visibility = if (tv_title.text == "") View.GONE else View.VISIBLE
        tv_confirm.text = confirm
        tv_confirm.visibility = if (tv_confirm.text == "") View.GONE else View.VISIBLE
        tv_cancel.text = cancel
        tv_cancel.visibility = if (tv_cancel.text == "") View.GONE else View.VISIBLE
        // The hint and the content both pass through StrUtils.getDefaultValue before reaching the
        // view; the hint call also supplies a fallback text.
        editText.hint = StrUtils.getDefaultValue(hint, "请输入(限50字)")
        editText.setText(StrUtils.getDefaultValue(content))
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
                    // The text is read after dismiss(); dismissing hides the dialog, but the view
                    // still holds what was entered.
                    onConfirmClickListener?.onConfirm(StrUtils.getDefaultValue(editText.text))
                }
            }
        }
    }


    interface OnConfirmClickListener {
        fun onConfirm(content: String)
    }

    interface OnCancelClickListener {
        fun onCancel()
    }

    fun setTitle(title: String?): SingleEditDialog {
        this.title = title
        return this
    }

    fun setContent(content: String?): SingleEditDialog {
        this.content = content
        return this
    }

    fun setConfirm(confirm: String?): SingleEditDialog {
        this.confirm = confirm
        return this
    }

    fun setCancel(cancel: String?): SingleEditDialog {
        this.cancel = cancel
        return this
    }

    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener): SingleEditDialog {
        this.onConfirmClickListener = onConfirmClickListener
        return this
    }

    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener): SingleEditDialog {
        this.onCancelClickListener = onCancelClickListener
        return this
    }
}
