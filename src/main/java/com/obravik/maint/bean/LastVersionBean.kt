/*
 * Every field is nullable, so readers must handle a missing URL or fileSize.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 最新版本信息；forceUpdate 为 "1" 时强制更新，fileSize 为安装包字节数。
 */
class LastVersionBean : Serializable {
    var versionCode: String? = null
    var downloadUrl: String? = null
    var forceUpdate: String? = null
    var versionDesc: String? = null
    var fileSize: Long? = null
}
