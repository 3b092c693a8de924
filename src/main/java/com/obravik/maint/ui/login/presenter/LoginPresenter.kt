/*
 * Turns each login-related request into an Api.setSubscribe call and routes the outcome to the
 * attached view. Each method builds the service call from a URLs constant and the caller's
 * parameters, then hands it to Api.setSubscribe with loadingDialog and an anonymous
 * SubscriberCallBack. The callback forwards the response's data, or an error message, to the view.
 * Every callback checks isViewAttached first, so a response that arrives after the view detaches
 * is dropped.
 */
package com.obravik.maint.ui.login.presenter

import android.content.Context

import com.obravik.maint.R
import com.obravik.maint.base.mvp.presenter.BasePresenter
import com.obravik.maint.bean.ForgetPasswordBean
import com.obravik.maint.bean.LastVersionBean
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.bean.VerificationCodeBean
import com.obravik.maint.commons.URLs
import com.obravik.maint.network.Api
import com.obravik.maint.network.SubscriberCallBack
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import com.obravik.maint.widget.dialog.LoadingDialog

class LoginPresenter(val context: Context?) : BasePresenter<ILoginContract.View>(), ILoginContract.Presenter {

    /**
     * The !! throws NullPointerException when context is null, so the presenter cannot be built
     * without a Context.
     */
    private var loadingDialog: LoadingDialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_loading)!!)
    private var uploadDialog: LoadingDialog = LoadingDialog(context, context?.resources?.getString(R.string.dialog_upload)!!)

    /**
     * Only this request overrides onFailure and prefixes error text with code; the other login
     * requests send the view the bare message.
     */
    override fun getLastVersion(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService().getLastVersion(URLs.GET_LAST_VERSION, maps), loadingDialog, object : SubscriberCallBack<Response<LastVersionBean>>() {
            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    // With code "version" and message "timeout" the view gets "versiontimeout"; a
                    // null message is appended as the text null.
                    view?.showError(code + e.message)
                }
            }

            override fun onFailure() {
                // Runs the base callback's failure handling first, then reports code alone to the
                // view.
                super.onFailure()
                if (isViewAttached) {
                    view?.showError(code)
                }
            }

            override fun onSuccess(t: Response<LastVersionBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }

            }
        })
    }

    /**
     * Has no onFailure override, so on failure only SubscriberCallBack's own handling runs and
     * this class sends the view nothing.
     */
    override fun sendSmsCode(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService().sendSmsCode(URLs.SEND_SMS_CODE, maps), loadingDialog, object : SubscriberCallBack<Response<VerificationCodeBean>>() {
            override fun onSuccess(t: Response<VerificationCodeBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    // A null exception message is turned into an empty string before it reaches
                    // the view.
                    view?.showError(e.message ?: "")
                }
            }
        })
    }

    /**
     * Sends the whole ForgetPasswordBean instead of a map, and the response data arrives untyped,
     * as Any.
     */
    override fun forgetPassword(bean: ForgetPasswordBean, code: String) {
        Api.setSubscribe(Api.getAPIService().forgetPassword(URLs.FORGET_PASSWORD, bean), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(e.message ?: "")
                }
            }
        })
    }

    /**
     * Returns a LoginBean in data; bindWx and loginWx use the same result type and the same
     * callback handling.
     */
    override fun login(maps: Map<String, String>, code: String) {
        // Every request in this class uses the same loading dialog, loadingDialog.
        Api.setSubscribe(Api.getAPIService().login(URLs.LOGIN, maps), loadingDialog, object : SubscriberCallBack<Response<LoginBean>>() {
            override fun onSuccess(t: Response<LoginBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(e.message ?: "")
                }
            }
        })
    }


    /**
     * Same flow as login, against URLs.BINDWX, with the bind response's LoginBean passed to the
     * view.
     */
    override fun bindWx(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService().bindWx(URLs.BINDWX, maps), loadingDialog, object : SubscriberCallBack<Response<LoginBean>>() {
            override fun onSuccess(t: Response<LoginBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(e.message ?: "")
                }
            }
        })
    }

    /**
     * Same flow as login, against URLs.LOGINWX.
     */
    override fun loginWx(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService().loginWx(URLs.LOGINWX, maps), loadingDialog, object : SubscriberCallBack<Response<LoginBean>>() {
            override fun onSuccess(t: Response<LoginBean>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(e.message ?: "")
                }
            }
        })
    }

    /**
     * Like forgetPassword, the response data is untyped (Any) and is forwarded as is.
     */
    override fun unBindWx(maps: Map<String, String>, code: String) {
        Api.setSubscribe(Api.getAPIService().unBindWx(URLs.UNBINDWX, maps), loadingDialog, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) {
                if (isViewAttached) {
                    view?.showResult(t.data, code)
                }
            }

            override fun onError(e: ApiException) {
                if (isViewAttached) {
                    view?.showError(e.message ?: "")
                }
            }
        })
    }
}
