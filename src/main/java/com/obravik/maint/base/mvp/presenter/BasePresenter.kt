/*
 * Keeps the attached view for a presenter: `attachView` stores it, `detachView` clears it, and
 * `checkViewAttached` throws when no view is held.
 */
package com.obravik.maint.base.mvp.presenter

import com.obravik.maint.base.mvp.view.IBaseView

open class BasePresenter<V : IBaseView> : IPresenter<V> {
    var view: V? = null
        private set

    val isViewAttached: Boolean
        get() = view != null

    override fun attachView(view: IBaseView) {
        // The cast to `V` is unchecked, so a view of the wrong type only fails later, where it is
        // used as `V`.
        this.view = view as V?
    }

    override fun detachView() {
        view = null

    }

    @Throws(Throwable::class)
    protected fun checkViewAttached() {
        if (!isViewAttached) {
            throw ViewNotAttachedException()
        }
    }

    private class ViewNotAttachedException : RuntimeException("请求数据前请先调用 attachView(mView) 方法与View建立连接")

    /**

     * @param state 状态码
     * *
     * @return state 为 0 时返回 true
     */
    fun checkState(state: Int): Boolean {
        /**
         * A state code counts as success only when it is 0.
         */
        return state == 0
    }

}
