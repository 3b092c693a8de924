/*
 * Contract a fragment view implements: it supplies a layout id, builds its content view from saved
 * state and takes setup data from a Bundle.
 */
package com.obravik.maint.base.mvp.view

import android.os.Bundle
import android.view.View

/**
 * View视图
 */
interface IBaseFragmentView : View.OnClickListener {

    fun bindLayout(): Int

    /**
     * The content view is nullable, so implementations must handle null before touching child
     * views.
     */
    fun initView(savedInstanceState: Bundle?, contentView: View?)

    fun doBusiness()

    fun initData(bundle: Bundle?)

    fun onWidgetClick(view: View?)

    fun isStart()
}
