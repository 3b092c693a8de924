/*
 * Shows the app version and four tappable rows: three open a WebViewActivity with a title and a
 * page address passed in a Bundle, and the fourth hands the displayed phone number to the dialer
 * helper. initEventAndData wires every row to this activity as its click listener, so
 * onWidgetClick is the single dispatch point, keyed on view id. The other BaseActivity callbacks
 * are left empty.
 */
package com.obravik.maint.ui.main.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PhoneUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseActivity
import com.obravik.maint.ui.webview.WebViewActivity

class AboutUsActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_about_us;
    }

    /**
     * Gives the base class the layout's view with id status as its status bar view.
     */
    override fun getStatusBarView(): View? {
        return findViewById(R.id.status);
    }

    override fun isStart() {
    }

    override fun showError(errorMessage: String) {
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
    }

    override fun initEventAndData() {

        val tv_version = findViewById<TextView>(R.id.tv_version)
        // The label is the fixed prefix followed by the version name that AppUtils reads for the
        // installed package.
        tv_version.text = "版本号：" + AppUtils.getAppVersionName();


        // Passing this routes every click to onWidgetClick, so a row added to the layout needs
        // both a listener here and a branch there.
        findViewById<TextView>(R.id.tv_use).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_account).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_phone).setOnClickListener(this)
    }

    override fun onWidgetClick(view: View?) {
        // view is nullable, so a null view gives a null id and matches no branch.
        when (view?.id) {
            R.id.tv_use -> {
                // The keys title and loadUrl must match what WebViewActivity reads. Each branch
                // builds its own Bundle.
                val bundle = Bundle()
                bundle.putString("title", "隐私协议")
                bundle.putString(
                    "loadUrl",
                    "https://agreements.example/agreement/agreement/privacyAgreement.html"
                )
                readyGo(WebViewActivity::class.java, bundle)
            }
            R.id.tv_register -> {
                val bundle = Bundle()
                bundle.putString("title", "服务协议")
                bundle.putString(
                    "loadUrl",
                    "https://agreements.example/agreement/agreement/userAgreement.html"
                )
                readyGo(WebViewActivity::class.java, bundle)
            }
            R.id.tv_account -> {
                val bundle = Bundle()
                bundle.putString("title", "注销账号")
                bundle.putString(
                    "loadUrl",
                    "https://agreements.example/agreement/agreement/cancellationAgreement.html"
                )
                readyGo(WebViewActivity::class.java, bundle)
            }
            R.id.tv_phone -> {
                // Dials whatever text the row currently shows, so that layout text must be a
                // usable number.
                PhoneUtils.dial(findViewById<TextView>(R.id.tv_phone).text.toString())
            }
        }
    }

}
