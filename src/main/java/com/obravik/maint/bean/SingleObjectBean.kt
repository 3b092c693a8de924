/*
 * Wraps one nullable Int flag for direct settlement, starting at 0, not null.
 */
package com.obravik.maint.bean

import java.io.Serializable

class SingleObjectBean : Serializable {
    /**
     * 是否是直接结算
     */
    var isDirect: Int? = 0
}
