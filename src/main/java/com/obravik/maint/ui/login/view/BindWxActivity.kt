/*
 * Binds a WeChat login to a phone number. The user first requests an SMS code; the result is kept
 * in beanInfo and a countdown starts on the code button. Submitting then sends the saved WeChat
 * code, the phone number, the SMS code and that smsId. Both requests go through LoginPresenter and
 * come back in showResult, told apart by the tag string passed with each call. A successful bind
 * stores the returned login data and opens MainActivity.
 */
package com.obravik.maint.ui.login.view

import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.bean.VerificationCodeBean
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.StorageUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_wx.*
import kotlinx.android.synthetic.main.toolbar_layout.view.*

import com.obravik.maint.ui.login.presenter.ILoginContract
import com.obravik.maint.ui.login.presenter.LoginPresenter

/**
 * 微信绑定：微信账号未绑定(40031)时，用手机号和短信验证码绑定，成功后登录
 */
class BindWxActivity :
    BaseMvpActivity<ILoginContract.Presenter>(), ILoginContract.View {

    /**
     * Null until a code has been sent; a submit before that sends an empty smsId.
     */
    private var beanInfo: VerificationCodeBean? = null
    /**
     * The running countdown subscription, disposed when the count reaches zero.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wx
    }

    override fun initPresenter(): ILoginContract.Presenter {
        return LoginPresenter(this)
    }

    override fun getStatusBarView(): View? {
        return auto_toolbar
    }

    override fun initEventAndData() {
        auto_toolbar.tv_title.text = "绑定微信"
        tv_code.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.tv_code -> {
                // Both buttons check the phone before sending any request.
                if (!checkPhone()) return
                val map = HashMap<String, String>()
                map["mobile"] = et_phone.text.toString()
                map["type"] = "1"
                mPresenter?.sendSmsCode(map, "sendCode")
            }
            R.id.tv_submit -> {
                if (!checkPhone()) return
                if (et_code.text.toString() == "") {
                    ToastUtils.showShort("验证码不能为空")
                    return
                }
                // 微信授权码在登录页收到授权时已保存
                val map = HashMap<String, String>()
                // StorageUtil.wxCode is read as stored; this screen never sets it.
                map["code"] = StorageUtil.wxCode
                map["mobile"] = et_phone.text.toString()
                map["smsCode"] = et_code.text.toString()
                map["smsId"] = beanInfo?.id ?: ""
                mPresenter?.bindWx(map, "bindWx")
            }
        }
    }

    /**
     * The tag string picks the branch, and an unknown tag is ignored.
     */
    override fun showResult(result: Any?, code: String) {
        if ("sendCode" == code) {
            // The nullable cast lets a null result through and leaves beanInfo null.
            beanInfo = result as VerificationCodeBean?
            var time = 60
            // 60秒倒计时，结束后恢复“获取验证码”
            disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The first tick fires at once, so time goes from 60 to 59 and the disabled
                    // button shows 59s. Each later second counts down until time reaches 0, about
                    // 59 seconds after sending, when the label and style are restored and the
                    // subscription is disposed.
                    time--
                    if (time == 0) {
                        tv_code.text = "获取验证码"
                        tv_code.background = ContextCompat.getDrawable(this, R.drawable.shape_blue1)
                        tv_code.setTextColor(ContextCompat.getColor(this, R.color.white))
                        tv_code.isEnabled = true
                        disposable?.dispose()
                    } else {
                        tv_code.text = "${time}s"
                        tv_code.background = ContextCompat.getDrawable(this, R.drawable.shape_grey1)
                        tv_code.setTextColor(ContextCompat.getColor(this, R.color.black))
                        tv_code.isEnabled = false
                    }
                })
        } else if ("bindWx" == code) {
            ToastUtils.showShort("绑定成功")
            // Login data is saved before MainActivity starts, and finish removes this screen from
            // the back stack.
            StorageUtil.keepLoginInfo(result as LoginBean)
            readyGo(MainActivity::class.java)
            finish()
        }
    }

    /**
     * Checks only for empty input and exact length: a 10-character entry fails, and 11 characters
     * pass even if they are not digits.
     */
    private fun checkPhone(): Boolean {
        if (et_phone.text.toString() == "") {
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        if (et_phone.text.toString().length != 11) {
            ToastUtils.showShort("手机号码长度不正确")
            return false
        }
        return true
    }

    override fun isStart() {
    }

    override fun showError(errorMessage: String) {
    }

    override fun showResult(result: Any?) {
    }
}
