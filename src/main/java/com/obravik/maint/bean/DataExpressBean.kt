/*
 * Serializable holder of a service station's daily and monthly figures: work order counts, arrived
 * vehicle counts and order amounts, each a nullable string.
 */
package com.obravik.maint.bean

import java.io.Serializable

class DataExpressBean:Serializable {
    /**
     * 服务站当日工单数
     */
    var workOrderTodayCount: String? = null
    /**
     * 当日已到车数
     */
    var arriveTodayCount: String? = null
    /**
     * 当日工单金额
     */
    var todayWorkOrderAmount: String? = null
    /**
     * 本月工单数
     */
    var workOrderMonthCount: String? = null
    /**
     * 本月已到车数
     */
    var arriveMonthCount: String? = null
    /**
     * 当月工单金额
     */
    var monthWorkOrderAmount: String? = null
}
