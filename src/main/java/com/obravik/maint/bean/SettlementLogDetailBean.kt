package com.obravik.maint.bean

import java.io.Serializable

/**
 * Every field is a nullable String, so amounts, flags and counts arrive as text and must be parsed
 * by the reader; a missing key leaves null rather than a default.
 */
class SettlementLogDetailBean : Serializable {
    /**
     * totalDuration : 环节时长(秒)
     * projectName : 项目名称
     * handRealName : 处理人名称
     * approvalStatusString : 是否审核
     * isHandlerUser : 是否是工单合规处理人
     * repairItemFee : 工时费
     * repairMaterialFee : 他供材料费
     * approvalStatus : 审核状态
     * maintainSettlementNum : 结算单号
     * createDateString : 结算发起日期
     * isScrap : 是否报废  true-不报废   false-报废
     * processId : 结算流程ID
     * durationRate : 环节耗时占比
     * totalFee : 总金额
     * isWithDraw : 是否允许撤回
     * id : 报工环节结算日志主键
     * createDate : 结算发起日期
     * projectId : 全局报修项目主键
     * handlerUserCode : 处理人
     * manufactorId : 单位
     * manufactorName : 单位
     */
    var totalDuration: String? = null
    var projectName: String? = null
    var handRealName: String? = null
    var approvalStatusString: String? = null
    /**
     * Holds the text "true" or "false", not a Boolean, so compare it as a string.
     */
    var isHandlerUser: String? = null
    var repairItemFee: String? = null
    var repairMaterialFee: String? = null
    var approvalStatus: String? = null
    var maintainSettlementNum: String? = null
    var createDateString: String? = null
    /**
     * Per the field notes, "true" means not scrapped and "false" means scrapped, which is the
     * reverse of what the name suggests.
     */
    var isScrap: String? = null
    var processId: String? = null
    var durationRate: String? = null
    var totalFee: String? = null
    var isWithDraw: String? = null
    var id: String? = null
    var createDate: String? = null
    var projectId: String? = null
    var handlerUserCode: String? = null
    var manufactorId: String? = null
    var manufactorName: String? = null
    var materialFee: String? = null
    var additionalFee: String? = null
    var maintainItemFee: String? = null
    /**
     * Carries the aggregate totals, while the flat fee fields above hold this record's own
     * amounts.
     */
    var maintainSettlementTotalFeeVO: MaintainSettlementTotalFeeVOBean? = null
    var sysManufactorEntity: SysManufactorEntityBean? = null
    var orderNumCount: String? = null
    /**
     * Null when the response omits the list, so callers must handle both null and empty.
     */
    var flSettlementLogEntityList: ArrayList<FlSettlementLogEntityListBean>? = null

    /**
     * A nested class is Serializable only if it implements the interface itself, which is why each
     * nested bean declares it.
     */
    class MaintainSettlementTotalFeeVOBean : Serializable {
        /**
         * totalMaintainMaterialFee : 维修材料总金额
         * totalMaintainItemFee : 维修项目总金额
         * createDate : 创建时间
         * totalAdditionalFee : 附加费总金额
         * id : 主键
         * delFlag : 删除标识
         * updateDate : 更新时间
         * totalSettlementFee : 结算总费用
         */
        var totalMaintainMaterialFee: String? = null
        var totalMaintainItemFee: String? = null
        var createDate: String? = null
        var totalAdditionalFee: String? = null
        var totalSettlementFee: String? = null
        var id: String? = null
        var delFlag: String? = null
        var updateDate: String? = null
    }

    /**
     * Serializing this bean also carries the password and phone fields along with it.
     */
    class SysManufactorEntityBean : Serializable {
        /**
         * name : 单位名称
         * userId : 单位用户
         * createBy : 创建人
         * createDate : 创建时间
         * createUserName : 创建人名称
         * id : 主键ID
         * delFlag : 删除标识
         * phone : 单位电话
         * updateDate : 更新时间
         * password : 单位用户密码
         * userName : 账号
         */
        var name: String? = null
        var userId: String? = null
        var createBy: String? = null
        var createDate: String? = null
        var createUserName: String? = null
        var id: String? = null
        var delFlag: String? = null
        var phone: String? = null
        var updateDate: String? = null
        var password: String? = null
        var userName: String? = null
    }

    /**
     * Keep the misspelled names such as vehcileId and vehicileLisence as they are, because they
     * must match the incoming keys exactly.
     */
    class FlSettlementLogEntityListBean : Serializable {
        /**
         * projectVehNum : 项目车辆数量
         * projectName : 项目名称
         * applyUserName : 发起人
         * maintainMeterialFee : 材料费
         * vehcileId : 车辆ID
         * settlementStatus  结算状态 0-已结算 1-待结算 2-发起结算中 3-发起结算完成
         * maintainOrderNum : 生成的工单个数
         * logType : 日志类型 0-自动结算 1-手动结算
         * enterTime : 进场时间
         * totalFee : 总费用
         * projectId : 项目ID
         * maintainType : 保养类型 0-传统保养 1-前置保养
         * manufactorName : 单位
         * manufactorId : 单位ID
         * logId : 结算日志ID
         * maintainItemFee : 维修项目费
         * vehicileLisence : 车辆牌照
         * additionalFee : 附加费
         */
        var projectVehNum: String? = null
        var projectName: String? = null
        var applyUserName: String? = null
        var maintainMeterialFee: String? = null
        var vehcileId: String? = null
        /**
         * Per the notes, the values are 0 settled, 1 awaiting settlement, 2 settlement being
         * initiated and 3 initiation complete.
         */
        var settlementStatus: String? = null
        var maintainOrderNum: String? = null
        /**
         * Per the notes, 0 is an automatic settlement and 1 is a manual one.
         */
        var logType: String? = null
        var enterTime: String? = null
        var totalFee: String? = null
        var projectId: String? = null
        /**
         * Per the notes, 0 is traditional maintenance and 1 is preventive maintenance.
         */
        var maintainType: String? = null
        var manufactorName: String? = null
        var manufactorId: String? = null
        var logId: String? = null
        var maintainItemFee: String? = null
        var vehicileLisence: String? = null
        var additionalFee: String? = null
        var vehcileBean: String? = null
    }
}
