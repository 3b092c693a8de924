/*
 * Contract an activity view implements: it supplies a layout id and an optional status bar view,
 * and handles clicks.
 */
package com.obravik.maint.base.mvp.view

import android.view.View

interface IBaseActivityView : View.OnClickListener {
    fun getLayoutId(): Int
    fun getStatusBarView(): View?
    fun initEventAndData()
    fun onWidgetClick(view: View?)
    fun isStart()
}
