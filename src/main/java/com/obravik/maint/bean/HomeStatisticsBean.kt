package com.obravik.maint.bean

import java.io.Serializable

class HomeStatisticsBean : Serializable {
    /**
     * id : string
     * createDate : string
     * updateDate : string
     * delFlag : string
     * inMaintenanceCount : string
     * pendingBillingCount : string
     * unDoneCount : string
     * pendingGeneralInspection : string
     * toBeSubmittedCount : string
     * workOrderTodayCount ： string     服务站当日工单数
     * arriveTodayCount : string         当日到车数
     * todayWorkOrderAmount : string     当日已结算的工单金额，没有结算的工单，不统计在内
     * pendingOrderCount : string        服务站待审核的工单数
     * waitingCarOrderCount : string     当日已结单，但车辆未离开的工单数
     */

    /**
     * 唯一标识码
     */
    var id: String? = null
    /**
     * 创建时间
     */
    var createDate: String? = null
    /**
     * 更新时间
     */
    var updateDate: String? = null
    /**
     * 是否删除(0:正常，1：删除)
     */
    var delFlag: String? = null
    /**
     * 进场总数
     */
    var inMaintenanceCount: String? = null
    /**
     * 待结算总数
     */
    var pendingBillingCount: String? = null
    /**
     * 本部门未完成服务态势
     */
    var unDoneCount: String? = null
    /**
     * 待检修工单数
     */
    var pendingGeneralInspection: String? = null
    /**
     * 待提报工单数
     */
    var toBeSubmittedCount: String? = null
    /**
     * These five fields are described in the block comment above; todayWorkOrderAmount counts only
     * settled work orders.
     */
    var workOrderTodayCount: String? = null
    var arriveTodayCount: String? = null
    var todayWorkOrderAmount: String? = null
    var pendingOrderCount: String? = null
    var waitingCarOrderCount: String? = null
}
