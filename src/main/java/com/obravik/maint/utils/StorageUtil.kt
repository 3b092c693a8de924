/*
 * Stores the host, a code, the login and order beans as JSON, and an approver code in the SPUtils
 * instance. Readers fall back to an empty string or a new bean when a value is missing or fails to
 * parse, and clean removes every key at once.
 */
package com.obravik.maint.utils

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.bean.OrderDetailBean

object StorageUtil {
    fun keepHost(host: String) {
        SPUtils.getInstance()
            .put("host", host)
    }

    val host: String
        get() = SPUtils.getInstance()
            .getString("host", "")

    fun keepWxCode(code: String) {
        SPUtils.getInstance()
            .put("wxCode", code)
    }

    val wxCode: String
        get() = SPUtils.getInstance()
            .getString("wxCode", "")

    fun keepLoginInfo(bean: LoginBean?) {
        SPUtils.getInstance()
            .put("loginBean", Gson().toJson(bean))
    }

    fun getLoginInfo(): LoginBean {
            val json = SPUtils.getInstance()
                .getString("loginBean")
            return try {
                // A missing key reads as an empty string here, so a never-saved login yields a new
                // LoginBean.
                if (StringUtils.isEmpty(json)) {
                    LoginBean()
                } else {
                    Gson().fromJson(json, LoginBean::class.java)
                }
            } catch (e: Exception) {
                LoginBean()
            }
        }

    fun keepOrderInfo(bean: OrderDetailBean?) {
        SPUtils.getInstance()
            .put("orderBean", Gson().toJson(bean))
    }

    /**
     * Each read parses again, so changes to the returned bean are kept only after keepOrderInfo.
     */
    val orderInfo: OrderDetailBean
        get() {
            val json = SPUtils.getInstance()
                .getString("orderBean")
            return try {
                if (StringUtils.isEmpty(json)) {
                    OrderDetailBean()
                } else {
                    Gson().fromJson(json, OrderDetailBean::class.java)
                }
            } catch (e: Exception) {
                OrderDetailBean()
            }
        }

    fun saveNextApproveUserCode(userCode: String) {
        SPUtils.getInstance()
            .put("nextApproveUserCode", userCode)
    }

    val nextApproveUserCode: String
        get() = SPUtils.getInstance()
            .getString("nextApproveUserCode", "")

    /**
     * Clears the host and login data too, so host then reads as empty.
     */
    fun clean() {
        SPUtils.getInstance()
            .clear()
    }
}
