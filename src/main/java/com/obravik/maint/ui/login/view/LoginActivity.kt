/*
 * Runs the login screen, where a user signs in either with phone number and password or through
 * the WeChat OpenSDK, and then moves to MainActivity. Button clicks pass validated form fields to
 * LoginPresenter, and the presenter reports back through showResult with the same tag string
 * ("login" or "loginWx"). The WeChat path is split in two: a click sends an authorization request,
 * and the returned code arrives later as an EventBus event that starts a second presenter call.
 * The EventBus registration in initEventAndData must stay paired with the unregister in onDestroy.
 */
package com.obravik.maint.ui.login.view

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.commons.Router
import com.obravik.maint.network.Api
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.AppInfoUtil
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.eventbus.EventBusCode
import com.obravik.maint.utils.eventbus.EventBusBean
import com.obravik.maint.utils.eventbus.EventBusUtil

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.Subscribe

import com.obravik.maint.ui.login.presenter.ILoginContract
import com.obravik.maint.ui.login.presenter.LoginPresenter

import kotlin.system.exitProcess

class LoginActivity : BaseMvpActivity<ILoginContract.Presenter>(), ILoginContract.View {

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getStatusBarView(): View? = null

    override fun initPresenter(): ILoginContract.Presenter = LoginPresenter(this)

    /**
     * iwxapi 注册到微信
     */
    private var api: IWXAPI? = null

    override fun initEventAndData() {
        // Must run before any authorization reply can arrive, or onAuthorization will not receive
        // it.
        EventBusUtil.register(this)

        // Leaves this screen as the only activity in the back stack, so Back from here can only
        // reach the exit logic in onKeyDown.
        ActivityUtils.finishAllActivitiesExceptNewest()
        tv_forget_password.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        icon_wx.setOnClickListener(this)
        // This sets the unfocused look. The focus listeners in configPhone and configPassword
        // switch between this state and the focused one.
        tv_tip_phone.visibility = View.INVISIBLE
        view_line_phone.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        tv_tip_password.visibility = View.INVISIBLE
        view_line_password.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        configPhone()
        configPassword()

        image.setOnClickListener {
        }
    }

    /**
     * 配置手机号
     */
    private fun configPhone(){
        // On focus the hint shows and the underline turns blue. On blur both go back to the
        // starting state set in initEventAndData.
        et_phone.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                tv_tip_phone.visibility = View.VISIBLE
                view_line_phone.setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
            }else{
                tv_tip_phone.visibility = View.INVISIBLE
                view_line_phone.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
        }
        et_phone.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // The clear button shows only while the field has text. Clearing it through
                // lin_delete_phone fires this again with "", which hides the button.
                if (s.toString() == ""){
                    lin_delete_phone.visibility = View.GONE
                }else{
                    lin_delete_phone.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        lin_delete_phone.setOnClickListener {
            et_phone.setText("")
        }
    }

    /**
     * 配置密码
     */
    private fun configPassword(){
        et_password.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus){
                tv_tip_password.visibility = View.VISIBLE
                view_line_password.setBackgroundColor(ContextCompat.getColor(this, R.color.blue))
            }else{
                tv_tip_password.visibility = View.INVISIBLE
                view_line_password.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
        }

        // Same show and hide rule for the clear button as the phone field.
        et_password.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() == ""){
                    lin_delete_password.visibility = View.GONE
                }else{
                    lin_delete_password.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        lin_delete_password.setOnClickListener {
            et_password.setText("")
        }
    }

    /**
     * 弹转换IP对话框
     */
    private fun changeIpDialog() {
        val items = arrayOf<CharSequence>("正式", "预生产", "测试", "华为云", "王小明")
        val hosts: ArrayList<String> = arrayListOf()
        hosts.add("https://cars.service.example")
        hosts.add("https://pcars.service.example")
        hosts.add("http://10.87.127.28:18785")
        hosts.add("http://10.54.6.15:9785")
        hosts.add("http://10.87.106.24:8785")
        var index = -1
        for (i in 0 until hosts.size) {
            if (hosts[i] == Router.HOST) { index = i }
        }
        AlertDialog.Builder(this)
                .setTitle("请选择")
                .setSingleChoiceItems(items, index, object : DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, which: Int) {
                        di!!.dismiss()
                        Router.HOST = hosts[which]
                        StorageUtil.keepHost(hosts[which])
                        Api.initRetrofit()
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(false)
    }

    /**
     * 监听开始
     */
    override fun isStart() {
        // A missing token counts as empty. Any non-empty stored token skips the form and opens
        // MainActivity.
        val token = StorageUtil.getLoginInfo().token ?: ""
        if (token != "") {
            readyGo(MainActivity::class.java)
        }
    }

    /**
     * 监听控件点击
     */
    override fun onWidgetClick(view: View?) {
        when(view?.id){
            R.id.tv_forget_password -> { // 忘记密码
                readyGo(ForgetPasswordActivity::class.java)
            }
            R.id.tv_login -> { // 登录
                // The checks run in order and stop at the first failure, so the user sees only one
                // toast per tap.
                if (!checkPhone()) return
                if (!checkPassword()) return
                val params: HashMap<String, String> = hashMapOf()
                params["userName"] = et_phone.text.toString()
                params["password"] = et_password.text.toString()
                // The "login" tag comes back as the code argument of showResult, which is how the
                // reply is routed.
                mPresenter?.login(params, "login")
            }
            R.id.icon_wx -> {
                // The API object is created again on every tap. Its reply does not come back here;
                // it comes back through onAuthorization.
                api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
                // If the client package is not installed, no request is sent and only a toast is
                // shown.
                val exist = AppInfoUtil.isExist(this, "com.tencent.mm")
                if (exist){
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "none"
                    api?.sendReq(req)
                }else{
                    ToastUtils.showShort("请安装微信客户端")
                }
            }
            else -> {
            }
        }
    }

    private var clickCount = 0

    /**
     * 检查手机号
     */
    private fun checkPhone(): Boolean {
        // Only empty input and the length are checked here. For example, a 10-character entry
        // "1380013800" is rejected, and any 11-character text passes.
        if (et_phone.text.toString() == ""){
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        if (et_phone.text.toString().length != 11){
            ToastUtils.showShort("手机号码长度不正确")
            return false
        }

        return true
    }

    /**
     * 检查密码
     */
    private fun checkPassword(): Boolean {
        if (et_password.text.toString() == ""){
            ToastUtils.showShort("请输入密码")
            return false
        }
        // The minimum is 6 characters, so "abc12" (5) is rejected and "abc123" passes.
        if (et_password.text.toString().length < 6){
            ToastUtils.showShort("密码不能少于6位")
            return false
        }
        return true
    }

    /**
     * 请求结果处理
     */
    override fun showResult(obj: Any?, code: String) {
        // Both login paths end the same way. The cast requires a LoginBean, so a null or
        // other-typed result throws here.
        when(code){
            "login", "loginWx" -> {
                obj as LoginBean
                ToastUtils.showShort("登录成功")
                // The saved info includes the token that isStart here and toActivity in
                // WelcomeActivity check on the next launch.
                StorageUtil.keepLoginInfo(obj)

                readyGo(MainActivity::class.java)
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                finish()
            }
        }
    }

    override fun showResult(obj: Any?) {

    }

    /**
     * 请求错误处理
     */
    override fun showError(errorMessage: String) {

    }

    /**
     * 监听事件总线
     */
    @Subscribe
    fun onAuthorization(event: EventBusBean){
        when(event.code){
            EventBusCode.EVENT_WX_AUTHORIZATION -> {
                // The event data must be a String authorization code. Any other type throws at the
                // cast.
                val code = event.data as String
                // The code is saved before the request is sent, so it stays stored even if loginWx
                // fails.
                StorageUtil.keepWxCode(code)
                loginWx(code)
            }
        }
    }

    /**
     * 微信登录
     */
    private fun loginWx(code: String) {
        val params: HashMap<String, String> = hashMapOf()
        params["code"] = code
        // This path sends the phone number and SMS code as empty strings. Only the authorization
        // code carries data.
        params["mobile"] = ""
        params["smsCode"] = ""
        mPresenter?.loginWx(params, "loginWx")
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * 监听返回
     */
    private var exitTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. A second press
            // within 3000 ms finishes the screen and ends the process.
            if (System.currentTimeMillis() - exitTime <= 3000) {
                finish()
                exitProcess(0)
            } else {
                ToastUtils.showShort("再按一次离开盈修宝")
                exitTime = System.currentTimeMillis()
            }
            // Returning true consumes the Back press, so the default finish never runs on its own.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
