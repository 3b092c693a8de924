/*
 * Serializable payload for resetting a password via mobile and SMS code.
 */
package com.obravik.maint.bean

import java.io.Serializable

class ForgetPasswordBean:Serializable {
    var mobile: String? = null
    var smsCode: String? = null
    var smsId: String? = null
    var newPassword: String? = null
}
