/*
 * Summarizes one maintenance item's cost and usage; prices and counts are strings, so parse before
 * arithmetic.
 */
package com.obravik.maint.bean

import java.io.Serializable

class ServiceProjectBean : Serializable {
    var sumPrice: String? = null
    var countNum: String? = null//保养次数
    var itemRate: String? = null//保养频率
    var maintainItemName: String? = null
    var avgPrice: String? = null
    var maintainItemId: String? = null
}
