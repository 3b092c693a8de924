package com.obravik.maint.network.exception

/**
 * 请求超时异常，message 为提示文案。
 */
class HttpTimeException(message: String?) : RuntimeException(message)
