/*
 * Base Rx observer for API calls whose results are Response objects. Each result or error is
 * handled 500 ms later on the handler's thread, after dismissing any dialog handed in through
 * onDialog. Code 0 goes to the subclass's onSuccess; any other code triggers a code-specific
 * reaction, then both onFailure overloads. Errors are wrapped into ApiException where needed,
 * passed to onError(ApiException) and shown as a toast.
 */
package com.obravik.maint.network

import android.app.Dialog
import android.os.Handler
import com.alibaba.sdk.android.man.MANServiceProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.exception.HttpTimeException
import com.obravik.maint.network.response.Response
import com.obravik.maint.ui.GlobalApp
import com.obravik.maint.ui.login.view.BindWxActivity
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 返回结果的参数需要继承 Response
 */

abstract class SubscriberCallBack<T> : HttpOnErrorListener, Observer<T> {
    private var dialog: Dialog? = null
    /**
     * Handler() binds to the Looper of the constructing thread, so instances must be created on a
     * thread with a Looper; every delayed post below runs there.
     */
    private var handler: Handler? = Handler()

    override fun onDispose(d: Disposable) {}

    /**
     * Forwarded so subclasses can keep the Disposable through onDispose.
     */
    override fun onSubscribe(d: Disposable) {
        onDispose(d)
    }

    override fun onComplete() {}

    override fun onFailure() {}

    override fun onFailure(response: Response<*>) {}

    override fun onNext(t: T) {
        // The dialog field is read when the post runs, 500 ms later, not when onNext is called.
        handler?.postDelayed({
            dialog?.dismiss()
            try {
                // If T is not a Response, this cast throws, the catch prints it, and neither
                // onSuccess nor any failure hook runs.
                val response = t as Response<*>
                if (response.code == 0) {          //保证接口返回的正常结果
                    onSuccess(t)
                } else {
                    when (response.code) {
                        // Reports the stored user's name to analytics, clears saved login info and
                        // opens LoginActivity; bean may be null, passing null names.
                        401                          -> {
                            val bean = StorageUtil.getLoginInfo().user
                            val ma = MANServiceProvider.getService().manAnalytics
                            ma.updateUserAccount(bean?.userName, bean?.userName)
                            StorageUtil.keepLoginInfo(null)
                            StorageUtil.clean()
                            ActivityUtils.startActivity(LoginActivity::class.java)   //登录失效，跳转到登录页
                        }
                        999                          -> {
                            ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code999))
                        }
                        40031                        -> {
                            ToastUtils.showShort("请先进行微信绑定")
                            ActivityUtils.startActivity(BindWxActivity::class.java)   //未绑定微信，跳转到绑定页
                        }
                        // No toast here: the server message only goes out on the event bus for
                        // EVENT_ORDER_FORCE_COMMIT subscribers.
                        10001                        -> {
                            EventBusUtil.post(EventBusCode.EVENT_ORDER_FORCE_COMMIT, response.msg)
                        }

                        // Codes 1 to 23 map to string resources http_error_code1..23; unlisted
                        // codes, e.g. 24, show response.msg as is.
                        1                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code1))
                        2                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code2))
                        3                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code3))
                        4                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code4))
                        5                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code5))
                        6                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code6))
                        7                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code7))
                        8                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code8))
                        9                            -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code9))
                        10                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code10))
                        11                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code11))
                        12                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code12))
                        13                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code13))
                        14                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code14))
                        15                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code15))
                        16                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code16))
                        17                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code17))
                        18                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code18))
                        19                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code19))
                        20                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code20))
                        21                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code21))
                        22                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code22))
                        23                           -> ToastUtils.showLong(GlobalApp.instance.getString(R.string.http_error_code23))
                        else                         -> ToastUtils.showLong(response.msg)
                    }

                    // Both failure hooks run for every non-zero code, after the code-specific
                    // reaction.
                    onFailure()
                    onFailure(response)
                }
                // 移除所有未执行的回调
                handler?.removeCallbacksAndMessages(null)
            } catch (e: Exception) {
                // Exceptions from onSuccess or the failure hooks land here, and pending posts are
                // then not removed.
                e.printStackTrace()
            }
        }, 500)
    }

    abstract fun onSuccess(t: T)

    /**
     * Called from Apis.setSubscribe when the dialog is shown; onNext or onError dismisses it.
     */
    override fun onDialog(dialog: Dialog) {
        this.dialog = dialog
    }

    override fun onError(e: Throwable) {
        // Unlike onNext, pending posts on this handler are removed before the error is handled.
        handler?.postDelayed({
            dialog?.dismiss()
            // 移除所有未执行的回调
            handler?.removeCallbacksAndMessages(null)
            e.printStackTrace()
            // onError(e) with an ApiException resolves to the HttpOnErrorListener overload, so
            // this method does not recurse.
            if (e is ApiException) {
                onError(e)
                ToastUtils.showShort(e.message)
            } else if (e is HttpTimeException) {
                // HttpTimeException is wrapped with code 5 and other throwables with code 4, so
                // the listener overload always gets an ApiException.
                onError(ApiException(e, 5, e.message))
                ToastUtils.showShort(e.message)
            } else {
                onError(ApiException(e, 4, e.message))
                ToastUtils.showShort(e.message)
            }
        }, 500)

    }

}
