/*
 * Shows a single web page whose toolbar title and URL come from the launching intent's extras.
 */
package com.obravik.maint.ui.webview

import android.view.View
import android.webkit.WebViewClient
import com.obravik.maint.R
import com.obravik.maint.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*
import kotlinx.android.synthetic.main.toolbar_layout.view.*

/**
 * 网页(协议等)：extras "title" 标题，"loadUrl" 地址
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun getStatusBarView(): View? = auto_toolbar

    override fun initEventAndData() {
        // Missing extras fall back to empty strings, for the title here and the URL below.
        auto_toolbar.tv_title.text = intent?.getStringExtra("title") ?: ""
        // 页面内的链接仍在本页打开
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent?.getStringExtra("loadUrl") ?: "")
    }

    override fun isStart() {
    }

    override fun onWidgetClick(view: View?) {
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
    }

    override fun showError(errorMessage: String) {
    }

}
