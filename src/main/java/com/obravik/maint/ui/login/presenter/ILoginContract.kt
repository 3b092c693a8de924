/*
 * Defines the login screen's MVP contract: the view is a bare IBaseView, and the presenter has one
 * method per server request, each taking request parameters (a map, or a ForgetPasswordBean) plus
 * a code string that comes back with the result.
 */
package com.obravik.maint.ui.login.presenter

import com.obravik.maint.base.mvp.presenter.IPresenter
import com.obravik.maint.base.mvp.view.IBaseView
import com.obravik.maint.bean.ForgetPasswordBean

interface ILoginContract {

    interface View : IBaseView

    interface Presenter : IPresenter<View> {
        fun getLastVersion(maps: Map<String, String>, code: String)
        fun sendSmsCode(maps: Map<String, String>, code: String)
        fun forgetPassword(bean: ForgetPasswordBean, code: String)
        fun login(maps: Map<String, String>, code: String)
        fun bindWx(maps: Map<String, String>, code: String)
        fun loginWx(maps: Map<String, String>, code: String)
        fun unBindWx(maps: Map<String, String>, code: String)
    }
}
