/*
 * Adds a presenter to `BaseActivity`: it is created and attached right after the base setup in
 * `onCreate`, then detached and cleared before the base teardown in `onDestroy`.
 */
package com.obravik.maint.base

import android.os.Bundle

import com.obravik.maint.base.mvp.presenter.IPresenter

abstract class BaseMvpActivity <P : IPresenter<*>> : BaseActivity() {
    var mPresenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = initPresenter()
        mPresenter?.attachView(this)
    }

    override fun onStart() {
        super.onStart()
    }

    protected abstract fun initPresenter(): P?

    override fun onDestroy() {
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroy()

    }


}
