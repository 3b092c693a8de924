package com.obravik.maint.base.mvp.presenter

import com.obravik.maint.base.mvp.view.IBaseView

interface IPresenter<V : IBaseView> {
    /**

     * 将 Activity 抽象类类型的形参 view（子类一般是视图）交给 Presenter 引用
     */
    fun attachView(view: IBaseView)

    /**

     * 主要清除 View，方便垃圾回收
     * 如果需要额外去清除网络等操作，请复写此方法
     */
    fun detachView()
}
