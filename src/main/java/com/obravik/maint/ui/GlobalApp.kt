/*
 * Application entry that stores itself for static access, initialises the utility library and
 * restores a saved server host into Router.
 */
package com.obravik.maint.ui

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.obravik.maint.commons.Router
import com.obravik.maint.utils.StorageUtil

class GlobalApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because app is lateinit and reading instance before onCreate throws.
        app = this
        Utils.init(this)
        // 使用保存过的服务器地址(Api 首次请求时才以 Router.HOST 建立)
        val host = StorageUtil.host
        if (host.isNotEmpty()) {
            Router.HOST = host
        }
    }

    companion object {
        private lateinit var app: GlobalApp

        // GlobalApp.instance 与 GlobalApp.getInstance() 两种写法都可用
        val instance: GlobalApp
            @JvmName("instance") get() = app

        fun getInstance(): GlobalApp = app
    }
}
