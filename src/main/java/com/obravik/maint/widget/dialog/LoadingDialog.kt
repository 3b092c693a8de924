/*
 * Shows a modal loading dialog with a spinning image and one line of text. The text comes from a
 * constructor or setTitle and is written to the label in onCreate and again on every show, so a
 * title changed between shows appears the next time. The spin starts in onStart and is cleared in
 * onStop, so it runs only while the dialog is visible.
 */
package com.obravik.maint.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.StringUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R

class LoadingDialog : AppCompatDialog {
    private var title: String = ""
    private var ivLoading: ImageView? = null
    private var titleTextView: TextView? = null

    private var operatingAnim: Animation? = null

    constructor(context: Context?) : super(context, R.style.dialogstyle) {
        title = context?.getString(R.string.dialog_loading).toString()
    }

    /**
     * Whatever string is passed here becomes the label text, replacing the default loading
     * resource string.
     */
    constructor(context: Context?, title: String) : super(context, R.style.dialogstyle) {
        this.title = context?.getString(R.string.dialog_loading).toString()
        this.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        ivLoading = findViewById(R.id.iv_loding)
        titleTextView = findViewById(R.id.loading_text)
        titleTextView?.text = title
        // A linear interpolator keeps the rotation at a constant speed, with no slowdown as each
        // turn ends.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_dialog)
        operatingAnim?.interpolator = LinearInterpolator()
        // Taps outside the dialog do not close it, but the default cancelable setting still lets
        // the back key dismiss it.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Only stores the text; it reaches the label on the next show, and a null argument throws a
     * NullPointerException.
     */
    fun setTitle(title: String?) {
        this.title = title!!
    }

    /**
     * onCreate runs during the first super.show(), so after this call the label exists; an empty
     * title leaves the current text in place.
     */
    override fun show() {
        super.show()
        if (null != titleTextView && !StringUtils.isEmpty(title)) {
            titleTextView!!.text = title
        }
    }

    override fun onStart() {
        super.onStart()
        ivLoading?.startAnimation(operatingAnim)
    }

    override fun onStop() {
        super.onStop()
        ivLoading?.clearAnimation()
    }
}
