/*
 * Serializable paged list of maintenance log entries: a total as a string and a nullable ArrayList
 * of rows, each describing one log with its order number, maintenance type code, fee, settlement
 * status, entry time and vehicle details.
 */
package com.obravik.maint.bean

import java.io.Serializable
import java.util.ArrayList

class LogInfoListBean : Serializable {

    var total: String? = null
    /**
     * Declared as ArrayList, which is itself Serializable, rather than List.
     */
    var rows: ArrayList<RowsBean>? = null

    /**
     * Must stay Serializable, or serializing a non-empty rows list throws
     * NotSerializableException.
     */
    class RowsBean : Serializable {
        /**
         * 漏油
         * 工单id
         */
        var logId: String? = null
        var logType: String? = null
        /**
         * 维保单号
         */
        var maintainOrderNum: String? = null
        /**
         * 维保类型
         * 1:准备工作
         * 2:换油清洗
         * 3:路试检查
         * 4:补充完善
         */
        var maintainType: String? = null
        /**
         * 路桥
         * 其他费用
         */
        var totalFee: String? = null
        /**
         * 0：已结算
         * 1：未结算
         */
        var settlementStatus: String? = null
        /**
         * 进场时间
         */
        var enterTime: String? = null
        /**
         * 车辆id
         */
        var vehcileId: String? = null
        /**
         * 车牌号
         */
        var vehicileLisence: String? = null
        /**
         * 底盘号
         */
        var manufacturingNo: String? = null


    }
}
