/*
 * Carries only a nullable url string.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 上传图片的返回；url 为服务器上的图片地址。
 */
class PhotoBean : Serializable {
    var url: String? = null
}
