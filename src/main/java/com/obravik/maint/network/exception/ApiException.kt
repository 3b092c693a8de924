/*
 * The one-argument constructor keeps the cause's message and leaves code at 0; the secondary
 * constructor replaces both.
 */
package com.obravik.maint.network.exception

/**
 * 网络请求异常：code 为 FactoryException 归类后的错误码，message 为提示文案，cause 为原始异常。
 */
class ApiException(e: Throwable) : Exception(e) {
    var code: Int = 0
    override var message: String? = e.message

    constructor(e: Throwable, code: Int, message: String?) : this(e) {
        this.code = code
        this.message = message
    }
}
