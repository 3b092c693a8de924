/*
 * A password-reset screen. It highlights each field while that field has focus, and it checks the
 * phone, code and password before asking the presenter to act. A tap on tv_code requests an SMS
 * code tagged "sendCode". The two-argument showResult then stores the returned
 * VerificationCodeBean in beanInfo and starts a countdown held in disposable. A tap on tv_submit
 * sends a ForgetPasswordBean tagged "forgetPassword" and carries beanInfo's id as smsId. If no
 * code was requested first, that id is sent as "".
 */
package com.obravik.maint.ui.login.view

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.ForgetPasswordBean
import com.obravik.maint.bean.VerificationCodeBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import com.obravik.maint.ui.login.presenter.ILoginContract
import com.obravik.maint.ui.login.presenter.LoginPresenter

/**
 * The presenter is built by initPresenter with this activity as its view, so results come back
 * through showResult, showError and isStart.
 */
class ForgetPasswordActivity :
    BaseMvpActivity<ILoginContract.Presenter>(), ILoginContract.View {

    /**
     * Stays null until a "sendCode" result arrives, and is replaced on each later one.
     */
    private var beanInfo: VerificationCodeBean? = null
    /**
     * Holds the running countdown subscription. It is disposed on the last tick, when a new
     * countdown starts, and in onDestroy.
     */
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initPresenter(): ILoginContract.Presenter {
        return LoginPresenter(this)
    }

    override fun getStatusBarView(): View? {
        return null
    }

    /**
     * Every tip starts hidden and every underline white, the same state the focus listeners
     * restore when a field loses focus.
     */
    override fun initEventAndData() {
        findViewById<LinearLayout>(R.id.lin_return).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_tip_phone).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_line_phone).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_tip_code).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_line_code).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tv_tip_password).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_line_password).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        configPhone()
        configCode()
        configPassword()
    }

    /**
     * Gaining focus shows the phone tip and turns its underline blue. Losing focus hides the tip
     * and turns the underline white. configCode and configPassword do the same for their own
     * fields.
     */
    private fun configPhone() {
        findViewById<EditText>(R.id.et_phone).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    findViewById<TextView>(R.id.tv_tip_phone).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_phone)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
                } else {
                    findViewById<TextView>(R.id.tv_tip_phone).visibility = View.INVISIBLE
                    findViewById<View>(R.id.view_line_phone)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                }
            }
    }

    private fun configCode() {
        findViewById<EditText>(R.id.et_code).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    findViewById<TextView>(R.id.tv_tip_code).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_code)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
                } else {
                    findViewById<TextView>(R.id.tv_tip_code).visibility = View.INVISIBLE
                    findViewById<View>(R.id.view_line_code)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                }
            }
    }

    private fun configPassword() {
        findViewById<EditText>(R.id.et_password).onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    findViewById<TextView>(R.id.tv_tip_password).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_password)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
                } else {
                    findViewById<TextView>(R.id.tv_tip_password).visibility = View.INVISIBLE
                    findViewById<View>(R.id.view_line_password)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                }
            }
    }

    /**
     * A null view or an unknown id matches no branch, so nothing happens.
     */
    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.lin_return -> {
                finish()
            }
            R.id.tv_code -> {
                if (!checkPhone()) return
                val map = HashMap<String, String>()
                map["mobile"] = findViewById<EditText>(R.id.et_phone).text.toString()
                map["type"] = "1"
                // The "sendCode" tag is what showResult uses to start the countdown. If mPresenter
                // is null, no request is made.
                mPresenter?.sendSmsCode(map, "sendCode")
            }
            R.id.tv_submit -> {
                if (!checkPhone()) return
                // The code is only checked for emptiness, after the phone and before the password,
                // so the first failing check decides which toast is shown.
                if (findViewById<EditText>(R.id.et_code).text.toString() == "") {
                    ToastUtils.showShort("验证码不能为空")
                    return
                }
                if (!checkPassword()) return
                val forgetPasswordBean = ForgetPasswordBean()
                forgetPasswordBean.mobile = findViewById<EditText>(R.id.et_phone).text.toString()
                forgetPasswordBean.smsCode = findViewById<EditText>(R.id.et_code).text.toString()
                // Falls back to "" when no code result has been stored yet.
                forgetPasswordBean.smsId = beanInfo?.id ?: ""
                forgetPasswordBean.newPassword = findViewById<EditText>(R.id.et_password).text.toString()
                mPresenter?.forgetPassword(forgetPasswordBean, "forgetPassword")
            }
        }
    }

    /**
     * Routes presenter results by tag. Any tag other than "sendCode" or "forgetPassword" is
     * ignored.
     */
    override fun showResult(result: Any?, code: String) {
        if ("sendCode" == code) {
            // A null result is accepted by the nullable cast. A non-null result of another type
            // would throw ClassCastException.
            beanInfo = result as VerificationCodeBean?
            var time = 60
            // The disposable is stored so the tick on which time reaches 1 can stop its own
            // subscription; a second "sendCode" result first disposes the earlier timer.
            disposable?.dispose()
            // The first tick fires at once. Ticks with time from 60 down to 2 show "59s" through
            // "1s" and keep the button disabled. The 60th tick, about 59 seconds in, finds time
            // equal to 1 and restores the button.
            disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS) //间隔1000ms发送整数，从0开始。
                .subscribeOn(Schedulers.io()) //在子线程中操作计时
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Decrementing to 0 here, before dispose, means a tick already on its way
                    // cannot fall into the else branch again.
                    if (time == 1) {
                        time--
                        findViewById<TextView>(R.id.tv_code).text = "获取验证码"
                        findViewById<TextView>(R.id.tv_code).background = ContextCompat.getDrawable(this, R.drawable.shape_blue1)
                        findViewById<TextView>(R.id.tv_code).setTextColor(ContextCompat.getColor(this, R.color.white))
                        findViewById<TextView>(R.id.tv_code).isEnabled = true //可点击
                        disposable?.dispose()
                    } else {
                        time--
                        findViewById<TextView>(R.id.tv_code).text = "${time}s"
                        findViewById<TextView>(R.id.tv_code).background = ContextCompat.getDrawable(this, R.drawable.shape_grey1)
                        findViewById<TextView>(R.id.tv_code).setTextColor(ContextCompat.getColor(this, R.color.black))
                        findViewById<TextView>(R.id.tv_code).isEnabled = false //禁止点击
                    }
                })
        } else if ("forgetPassword" == code) {
            // The server response itself is not inspected. Any result with this tag counts as
            // success, and the screen closes.
            ToastUtils.showShort("修改成功")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the countdown stops with the screen
        disposable?.dispose()
    }

    /**
     * Only the length is checked. For example, a 10-character entry fails the second test, while
     * any 11 characters pass, digits or not.
     */
    private fun checkPhone(): Boolean {
        if (findViewById<EditText>(R.id.et_phone).text.toString() == "") {
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
            ToastUtils.showShort("手机号码长度不正确")
            return false
        }
        return true
    }

    /**
     * For example, "12345" is rejected for having fewer than 6 characters, and "123456" passes.
     */
    private fun checkPassword(): Boolean {
        if (findViewById<EditText>(R.id.et_password).text.toString() == "") {
            ToastUtils.showShort("请输入新密码")
            return false
        }
        if (findViewById<EditText>(R.id.et_password).text.toString().length < 6) {
            ToastUtils.showShort("新密码不能少于6位")
            return false
        }
        return true
    }

    /**
     * Left empty, so the start of a request changes nothing on this screen.
     */
    override fun isStart() {

    }

    /**
     * Left empty, so a failed request shows no message here and leaves the countdown and fields as
     * they are.
     */
    override fun showError(errorMessage: String) {

    }

    /**
     * Left empty. Only the tagged overload above reacts to results.
     */
    override fun showResult(result: Any?) {

    }
}
