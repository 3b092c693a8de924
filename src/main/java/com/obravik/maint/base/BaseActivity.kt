/*
 * Base activity for the app's screens. `onCreate` sets the layout from `getLayoutId`, runs screen
 * adaptation, passes the saved state to `getBundle`, tints the status bar, builds the shared
 * loading dialog and then calls `initEventAndData`. `isStart` runs on the first `onStart` only,
 * and `onClick` forwards to `onWidgetClick` unless `NoDoubleClickUtils` reports a double click.
 */
package com.obravik.maint.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.base.mvp.view.IBaseActivityView
import com.obravik.maint.base.mvp.view.IBaseView
import com.obravik.maint.ui.GlobalApp
import com.obravik.maint.utils.NoDoubleClickUtils
import com.obravik.maint.widget.dialog.LoadingDialog

abstract class BaseActivity : RxAppCompatActivity(), IBaseView, IBaseActivityView{

    override lateinit var dialog: LoadingDialog

    open fun getBundle(bundle: Bundle?) {}

    private var isFirstStart = true




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An activity opened from a launcher intent that is not the root of its task finishes at
        // once, so it skips setup on top of the existing task.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            finish()
            return
        }
        // Exceptions during setup are printed and swallowed, so `dialog` may never be assigned,
        // which is why `onDestroy` checks `isInitialized`.
        try {
            setContentView(getLayoutId())
            ScreenAdapterTools.getInstance().loadView(window.decorView)
            getBundle(savedInstanceState)

            // The colour and top margin are applied only when a subclass returns a status bar
            // view; the margin moves that view below the bar.
            getStatusBarView()?.let {
                BarUtils.setStatusBarColor(this, ContextCompat.getColor(GlobalApp.getInstance(), R.color.color_main));
                BarUtils.addMarginTopEqualStatusBarHeight(it)
            }

            dialog = LoadingDialog(this@BaseActivity)

            initEventAndData()
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    override fun onStart() {
        super.onStart()
        if (isFirstStart) {
            isFirstStart = false
            try {
                isStart()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may have finished before the dialog was created
        if (::dialog.isInitialized) {
            dialog.cancel();
        }
    }

    fun readyGo(clazz: Class<*>?) {
        startActivity(Intent(this@BaseActivity, clazz))
    }

    fun readyGo(clazz: Class<*>?, bundle: Bundle?) {
        val intent = Intent(this@BaseActivity, clazz)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * Both overloads configure and return the one dialog built in `onCreate`, and they throw if
     * called before it exists.
     */
    override fun getDialog(title: String): LoadingDialog {
        dialog.setTitle(title)
        return dialog;
    }

    override fun getDialog(cancel: Boolean): LoadingDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return dialog;
    }

    //字体大小不随系统改变
    override fun getResources(): Resources {
        // `setToDefaults` sets `fontScale` back to 1 on every call, overriding whatever the system
        // configuration held.
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    override fun onClick(v: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            onWidgetClick(v)
        }
    }



}
