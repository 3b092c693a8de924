/*
 * Models a paged set of consumable material records: a total plus rows holding each material's
 * details, price, quantity and audit fields, all as nullable strings.
 */
package com.obravik.maint.bean

import java.io.Serializable

class MaintConsumableBean : Serializable {
    var total: String? = null
    /**
     * Mutable, so entries can be added or removed in place; null until assigned.
     */
    var rows:MutableList<RowsBean>? = null

    class RowsBean : Serializable {
        var createDate: String? = null
        var id: String? = null
        var delFlag: String? = null
        var materialCoding: String? = null
        var materialName: String? = null
        var materialSpecification: String? = null
        var materialUnit: String? = null
        var singlePrice: String? = null
        var materialBrand: String? = null
        var materialQuantity: String? = null
        var platformType: String? = null
        var updateDate: String? = null
        var remark: String? = null

        var updateBy: String? = null
        var createBy: String? = null

        /**
         * Only non-string field, defaulting to false rather than null.
         */
        var checked = false
    }
}
