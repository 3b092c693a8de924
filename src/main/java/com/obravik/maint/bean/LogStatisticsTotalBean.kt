/*
 * Serializable maintenance cost summary for a vehicle: item, material, additional and total fees,
 * latest date and work order count, plus a list of breakdown entries repeating those fields.
 */
package com.obravik.maint.bean

import java.io.Serializable
import java.util.ArrayList

class LogStatisticsTotalBean : Serializable {

    /**
     * 其他
     */
    var additionalFee: String? = null
    /**
     * 最近一次维保时间
     */
    var latestDate: String? = null
    /**
     * 维保项目费用
     */
    var maintainItemFee: String? = null
    /**
     * 维保材料费
     */
    var maintainMeterialFee: String? = null
    var projectVehNum: String? = null
    /**
     * 总费用
     */
    var totalFee: String? = null
    /**
     * Its type declares no fields, so it carries nothing but whether it is null.
     */
    var vehcileBean: VehcileBeanBean? = null
    /**
     * 车牌号
     */
    var vehicileLisence: String? = null
    /**
     * 车辆id
     */
    var vehicleId: String? = null

    var workOrderNum: String? = null
    /**
     * Each element type must remain Serializable for this summary to serialize.
     */
    var statisticsLogInfoVOList : ArrayList<StatisticsLogInfoVOListBean>?= null

    class VehcileBeanBean : Serializable
    /**
     * Repeats the summary's nine scalar fields but has neither vehcileBean nor a nested list, so
     * breakdowns go only one level deep.
     */
    class StatisticsLogInfoVOListBean : Serializable{

        var additionalFee: String? = null
        var latestDate: String? = null
        var maintainItemFee: String? = null
        var maintainMeterialFee: String? = null
        var projectVehNum: String? = null
        var totalFee: String? = null
        var vehicileLisence: String? = null
        var vehicleId: String? = null
        var workOrderNum: String? = null
    }
}
