package com.obravik.maint.network.response

import java.io.Serializable

/**
 * 接口统一返回格式：code 为 0 表示成功，msg 为提示信息，data 为业务数据（由 Gson 解析）。
 */
class Response<T> : Serializable {
    /**
     * A missing code field leaves 0, which reads as success.
     */
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
