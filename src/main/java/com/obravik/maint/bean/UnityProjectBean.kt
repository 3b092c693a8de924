/*
 * Holds one project record in mutable string properties that stay null until set, and implements
 * Serializable for Java serialization.
 */
package com.obravik.maint.bean

import java.io.Serializable

class UnityProjectBean : Serializable {
    var id: String? = null
    var typeName: String? = null
    var feeRemark: String? = null
    var price: String? = null
    var workHourPrice: String? = null
    var workHour: String? = null
    var actualPrice: String? = null
    var picUrl: String? = null
    var platformType: String? = null
    var maintainType: String? = null
    var haveChild: String? = null
    /**
     * Only non-string field: a Boolean that starts false.
     */
    var check = false
    var contractType: String? = null
}
