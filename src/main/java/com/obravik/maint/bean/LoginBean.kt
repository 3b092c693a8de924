/*
 * Every field, including the nested user, starts null. BindWxActivity hands this object to
 * StorageUtil.keepLoginInfo after a successful bind.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 登录返回信息；StorageUtil 以 JSON 保存，token 用于后续所有请求，billFlag 为 "1" 时首页不显示接车开单。
 */
class LoginBean : Serializable {
    var token: String? = null
    var billFlag: String? = null
    var user: UserBean? = null

    class UserBean : Serializable {
        var userName: String? = null
        var avatar: String? = null
        var phone: String? = null
        var manufactorName: String? = null
    }
}
