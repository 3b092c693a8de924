/*
 * Models a paged list of maintenance settlement records: a total plus rows giving project,
 * vehicle, manufacturer, fee breakdown and settlement state, each as a nullable string.
 */
package com.obravik.maint.bean

import java.io.Serializable

class MaintainSettlementListBean : Serializable {
    var total: String? = null
    /**
     * Read-only List, unlike the consumable bean's MutableList, so it is replaced rather than
     * edited.
     */
    var rows: List<RowsBean>? = null

    class RowsBean : Serializable {
        var logId: String? = null
        var projectName: String? = null
        var projectId: String? = null
        var maintainType: String? = null
        var vehicileLisence: String? = null
        /**
         * Fees are text, so any arithmetic on them needs parsing first.
         */
        var maintainMeterialFee: String? = null
        var manufactorName: String? = null
        var manufactorId: String? = null
        var maintainItemFee: String? = null
        var enterTime: String? = null
        var additionalFee: String? = null
        var settlementStatus: String? = null
        var totalFee: String? = null
        var applyUserName: String? = null
        var maintainOrderNum: String? = null
        var logType: String? = null
        var vehcileId: String? = null
        var projectVehNum: String? = null
    }
}
