/*
 * BindWxActivity keeps this result and sends its id as smsId when binding.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 发送短信验证码的返回；id 作为重置密码时的 smsId。
 */
class VerificationCodeBean : Serializable {
    var id: String? = null
}
