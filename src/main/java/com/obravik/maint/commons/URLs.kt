/*
 * Collects the server endpoint paths as string constants, grouped by feature with headings for
 * login and account, maintenance orders, vehicles, settlement, statistics, service and material
 * lookups, version check and file upload. Each value is a path rooted at /merchant/app with no
 * scheme or host, so it only becomes a full address when joined to a base URL such as Router.HOST.
 * The object holds no state and no behaviour; callers read the constants by name.
 */
package com.obravik.maint.commons

/**
 * Every member is a const val, so each path is a compile-time constant that can be used where
 * constant expressions are required, such as annotation arguments. Two names share one value:
 * MATERIAL_LIST_QUERY and SLIDE_MATERIAL_ENTITY both hold
 * /merchant/app/materialType/materialListQuery. Editing one leaves the other unchanged, so they
 * must be kept in step by hand. Renaming any constant breaks every caller that refers to it.
 */
object URLs {

    /**
     * 核销
     */

    // 登录
    const val LOGIN = "/merchant/app/user/login"

    // 微信登陆
    const val LOGINWX = "/merchant/app/user/loginWx"

    // 绑定微信
    const val BINDWX = "/merchant/app/user/bindWx"

    // 忘记密码
    const val FORGET_PASSWORD = "/merchant/app/user/updateUserPwdByToken"

    // 解绑微信
    const val UNBINDWX = "/merchant/app/user/unBindWx"

    // 发送手机验证码
    const val SEND_SMS_CODE = "/merchant/app/user/sendSmsCode"

    // 获取用户信息
    const val GET_USER_INFO = "/merchant/app/user/getUserInfo"

    // 扫码开启订单
    const val OPEN_ORDER = "/merchant/app/maintainLogInfo/openOrder"

    // 获取订单详情
    const val ORDER_DETAIL = "/merchant/app/maintainLogInfo/detail"

    //  获取详情
    const val PROXY_MAINTAIN_LOG_DETAIL = "/merchant/app/maintainLogInfo/proxyMaintainLogDetail"

    // 获取车辆详情
    const val GET_VEHICLE_DETAIL = "/merchant/app/vehicle/getVehicleDetail"

    // 维护完成
    const val REPAIR_FINISH = "/merchant/app/maintainLogInfo/finish"

    // 获取项目类型
    const val GET_VEHICLE_PROJECT_TYPE_URL = "/merchant/app/maintainLogInfo/getVehicleProjectType"

    // 维修完成前，审核中维修单查询
    const val GET_APPROVE_LIST_URL = "/merchant/app/maintainLogInfo/getApproveList"

    // 提交维修信息
    const val REPAIR_FINISH_EDIT = "/merchant/app/maintainLogInfo/appFinish"

    // 报废
    const val MAINTAIN_LOG_SCRAP = "/merchant/app/maintainLogInfo/maintainLogScrap"

    // 查询车辆列表
    const val GET_VEHICLE_LIST = "/merchant/app/vehicle/getVehicleList"

    // 维修单历史
    const val GET_MAINTAIN_HISTORY_LIST = "/merchant/app/maintainLogInfo/getMaintainHistoryList"

    // 查询所有编辑中、待提交的保养单
    const val GET_MAINTAIN_LIST = "/merchant/app/maintainLogInfo/getMaintainList"

    // 物料类型查询
    const val MATERIAL_LIST_QUERY = "/merchant/app/materialType/materialListQuery"

    // 结算日志列表
    const val SETTLEMENT_LOG_LIST = "/merchant/app/flSettlement/settlementLogList"

    // 结算日志列表明细
    const val SETTLEMENT_LOG_DETAIL_LIST = "/merchant/app/flSettlement/settlementLogDetailList"

    // 更新头像
    const val UPDATE_USER_AVATAR = "/merchant/app/user/updateUserAvatar"

    /**
     * 项目服务统计
     */
    // 项目统计
    const val SERVICE_PROJECT = "/merchant/app/maintainAnalyze/getAppMaintainItemAnalyzeList"

    /**
     * 维修总计
     */
    // 有效订单统计
    const val MAINTENANCE_LIST_QUERY = "/merchant/app/materialType/maintenanceListQuery"

    // 项目服务统计
    const val SERVICE_LIST_QUERY = "/merchant/app/materialType/serviceListQuery"

    // 结算列表
    const val MAINTAIN_SETTLEMENT_LIST = "/merchant/app/flSettlementLog/getMaintainSettlementList"

    /**
     * 线上提现
     */
    // 提现
    const val WITHDRAW = "/merchant/app/maintainLogInfo/withdraw"

    /**
     * 统计
     */
    // 该场站有效维修单统计
    const val MAINTAIN_LOG_COUNT_LIST = "/merchant/app/maintainLogInfo/maintainLogCountList"

    // 该场站历史维修任务订单
    const val MAINTAIN_HIS_TASK_LIST = "/merchant/app/maintainLogInfo/maintainHisTaskList"

    // 运营数据查询
    const val DATA_EXPRESS = "/merchant/app/statistics/dataExpress"

    // 待办事宜
    const val TODO_INFO = "/merchant/app/statistics/todoInfo"

    // 服务项目 -- 分组查询
    const val SLIDE_PROJECT_GROUP = "/merchant/app/materialType/listPage"

    // 服务项目 -- 具体项目服务查询
    const val SLIDE_PROJECT_ENTITY = "/merchant/app/materialType/listType"

    // 物料组合 -- 分组查询
    const val SLIDE_MATERIAL_GROUP = "/merchant/app/materialType/listQueryType"

    // 物料组合 -- 具体组合查询 -- 和物料类型查询接口一样
    const val SLIDE_MATERIAL_ENTITY = "/merchant/app/materialType/materialListQuery"

    // 维修月统计
    const val MONTH_STATISTICS_INFO = "/merchant/app/statisticsLogInfo/getMonthStatisticsInfo"

    // 维修子、项目详情查询
    const val LOG_STATISTICS_INFO = "/merchant/app/statisticsLogInfo/getLogStatisticsInfo"

    // 维修统计 -- 总计
    const val LOG_STATISTICS_TOTAL = "/merchant/app/statisticsLogInfo/getLogStatisticsTotal"

    // 订单列表
    const val LOG_INFO_LIST = "/merchant/app/statisticsLogInfo/getLogInfoList"

    /**
     * 通用功能
     */
    // 检查软件版本信息
    const val GET_LAST_VERSION = "/merchant/app/appVersion/getLastVersion"

    //文件上传
    const val uploadPhoto = "/merchant/app/oss/upload"
    /**
     * Differs from uploadPhoto only by the List suffix on the same /merchant/app/oss prefix. Keep
     * the existing lowerCamel names, since callers use them as written.
     */
    const val uploadPhotos = "/merchant/app/oss/uploadList"

}
