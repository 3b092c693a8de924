/*
 * Acts as the launch screen: it asks for the latest app version, then either moves on to login or
 * the main screen, offers a download, or exits. isStart triggers the request through
 * LoginPresenter. The presenter answers in showResult with the "getLastVersion" tag, or in
 * showError. toActivity is the single exit toward the next screen, and it picks the target from
 * the stored login token.
 */
package com.obravik.maint.ui.login.view

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.bean.LastVersionBean
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.widget.dialog.DownLoadDialog
import com.obravik.maint.widget.dialog.interfaces.DownLoadDialogInterface

import com.obravik.maint.ui.login.presenter.ILoginContract
import com.obravik.maint.ui.login.presenter.LoginPresenter

import kotlin.system.exitProcess

class WelcomeActivity : BaseMvpActivity<ILoginContract.Presenter>(), ILoginContract.View {

    override fun getLayoutId(): Int = R.layout.activity_welcome

    override fun getStatusBarView(): View? = null

    override fun initPresenter(): ILoginContract.Presenter = LoginPresenter(this)

    override fun initEventAndData() {

    }

    /**
     * 监听开始
     */
    override fun isStart() {
        // The version check starts on every isStart call, not only the first one.
        getLastVersion()
    }

    /**
     * 获取最新版本
     */
    private fun getLastVersion() {
        val params: HashMap<String, String> = hashMapOf()
        // "getLastVersion" is both the reply tag in showResult and the prefix that showError
        // matches on.
        params["appType"] = "1"
        mPresenter?.getLastVersion(params, "getLastVersion")
    }

    /**
     * 监听控件点击
     */
    override fun onWidgetClick(view: View?) {

    }

    /**
     * 请求结果处理
     */
    override fun showResult(obj: Any?, code: String) {
        when(code){
            "getLastVersion" -> {
                obj as LastVersionBean?
                val versionCode = obj?.versionCode?.toInt() ?: 0
                if (versionCode <= AppUtils.getAppVersionCode()) {
                    toActivity()
                }else{
                    // With a newer version but no download URL the user cannot update, so the app
                    // shows a toast and exits once the toast has been seen.
                    if (StringUtils.isEmpty(obj?.downloadUrl)){
                        ToastUtils.showShort("下载链接为空")
                        window.decorView.postDelayed({ exitProcess(0) }, 2000)
                        return
                    }

                    val forceUpdate = obj?.forceUpdate
                    val versionDesc = obj?.versionDesc
                    val downloadUrl = obj?.downloadUrl!!
                    val fileSize = obj?.fileSize
                    // downloadUrl is known to be non-empty here, but a missing fileSize throws at
                    // the !!.
                    preDownload(forceUpdate, versionDesc, downloadUrl, fileSize!!)
                }
            }
        }
    }

    override fun showResult(obj: Any?) {

    }

    /**
     * 请求错误处理
     */
    override fun showError(errorMessage: String) {
        when {
            // Only failures of the version request are handled. The dialog cannot be cancelled, so
            // the user must either retry the same request or end the process.
            errorMessage.startsWith("getLastVersion") -> {
                AlertDialog.Builder(this)
                        .setMessage("获取最新版本信息失败，是否重新获取")
                        .setPositiveButton("重试") { dialog, _ ->
                            dialog.dismiss()
                            getLastVersion()
                        }
                        .setNegativeButton("退出"){ _, _ ->
                            exitProcess(0)
                        }
                        .show()
                        .setCancelable(false)
            }
        }
    }

    /**
     * 下载
     */
    private var downloadDialog: DownLoadDialog? = null
    private fun preDownload(forceUpdate: String?, versionDesc: String?, downloadUrl: String, fileSize: Long) {
        // forceUpdate counts as forced only when it equals "1". Dismissing the update calls
        // toActivity, so the app continues without updating.
        downloadDialog = DownLoadDialog(this, downloadUrl, versionDesc, fileSize, "1" == forceUpdate, object : DownLoadDialogInterface{
            override fun cancelUpdate() {
                toActivity()
            }
        })
        downloadDialog?.show()
    }

    /**
     * activity跳转
     */
    private fun toActivity() {
        val token = StorageUtil.getLoginInfo().token ?: ""
        // An empty or missing token sends the user to LoginActivity. Finishing afterwards keeps
        // this screen out of the back stack.
        if (token == "") {
            readyGo(LoginActivity::class.java)
        } else {
            readyGo(MainActivity::class.java)
        }
        finish()
    }

}
