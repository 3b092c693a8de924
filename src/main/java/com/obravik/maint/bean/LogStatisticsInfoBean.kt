package com.obravik.maint.bean

import java.io.Serializable

/**
 * Every fee is a nullable string, so totals must be parsed before being summed or compared.
 */
class LogStatisticsInfoBean : Serializable {

    /**
     * month : string
     * maintainTypeFee : string
     * materialFee : string
     * otherFee : string
     * serviceTypeFee : string
     * totalFee : string
     */

    var month: String? = null
    var maintainTypeFee: String? = null
    var materialFee: String? = null
    var otherFee: String? = null
    var serviceTypeFee: String? = null
    var totalFee: String? = null
}
