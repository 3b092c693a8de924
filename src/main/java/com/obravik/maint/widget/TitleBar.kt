/*
 * Reusable top bar that inflates a toolbar layout into itself and reads two XML attributes: the
 * title text and whether the back control is shown, which defaults to shown. Tapping the back
 * control closes whichever activity is currently on top and hides the soft keyboard. A tap that
 * NoDoubleClickUtils flags as a repeat is ignored.
 */
package com.obravik.maint.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.obravik.maint.R
import com.obravik.maint.utils.NoDoubleClickUtils

class TitleBar : RelativeLayout {


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Only this constructor calls initView, and the other two delegate to it, so every creation
     * path reads the attributes exactly once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this, true)
        // If the XML does not set them, the title comes back null and showBack falls back to true;
        // the TypedArray is recycled at the end of initView.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        findViewById<TextView>(R.id.tv_title).text = array?.getString(R.styleable.TitleBar_titleText)
        if (array?.getBoolean(R.styleable.TitleBar_showBack, true)==true) {
            findViewById<LinearLayout>(R.id.lin_return).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lin_return).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.lin_return).setOnClickListener {
            if (NoDoubleClickUtils.isDoubleClick()) return@setOnClickListener
            // This finishes the top activity, which need not be the one hosting this bar, and then
            // hides the keyboard through this bar's root view.
            ActivityUtils.getTopActivity().finish();
            KeyboardUtils.hideSoftInput(rootView)
        }
        array?.recycle()
    }
}
