/*
 * Both fields start null and stay so until set.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 下一步审批人；userCode 提交时使用，realName 用于显示。
 */
class GetApproveBean : Serializable {
    var userCode: String? = null
    var realName: String? = null
}
