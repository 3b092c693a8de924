/*
 * Both values are strings, so numeric use needs parsing.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 工单各审批状态的数量；approvalStatus 为状态码，countNum 为该状态的工单数。
 */
class MaintainStatisticsBean : Serializable {
    var approvalStatus: String? = null
    var countNum: String? = null
}
