/*
 * Holds one maintenance work order as a mutable, serializable record: ids, status, fees, people,
 * vehicle data and photo lists, nearly all nullable and starting as null. Nothing here computes or
 * checks a value; callers fill and read the properties, and amounts, dates, mileages and statuses
 * stay as the strings they were given. Nested classes carry the vehicle with its project and
 * drivers, the fee log lines, the repair merchant and four kinds of image entries. They are Kotlin
 * nested (not inner) classes, so they hold no reference to the outer order and can be serialized
 * on their own. Serializing an order writes every object reachable from its fields, so each object
 * placed in them must be serializable too.
 */
package com.obravik.maint.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a property changes it, and data serialized before that change then fails to
 * deserialize with InvalidClassException.
 */
class OrderDetailBean : Serializable {
    var maintainOrderNum: String? = null // 工单编码
    var orderId: String? = null //维保整修工单id
    /**
     * Kotlin exposes an is-prefixed Boolean property to Java as isApply() and setApply(), not
     * getIsApply(); being non-null, it reads false until something sets it.
     */
    var isApply: Boolean = false // 是否转整修
    var id: String? = null // 工单Id
    var equipmentType: String? = null // 设备类型
    var vehicleType: String? = null // 车辆型号
    var maintainContent: String? = null // 故障描述
    /**
     * Fees are kept as text and nothing here adds them up: totalFee and maintainItemFee further
     * down are stored as given, not recalculated from the parts, so callers must parse before
     * doing arithmetic and handle null or non-numeric text.
     */
    var maintainMeterialFee: String? = null // 物料费用
    var otherFee: String? = null // 其他费用
    var applyUserName: String? = null // 申请人/司机姓名
    var applyUserId: String? = null // 申请人/司机ID
    var applyUserPhone: String? = null // 申请人/司机电话
    var maintainUserName: String? = null // 接单人/司机姓名
    var maintainUserId: String? = null // 接单人/司机ID
    var taskStatus: String? = null // 工单状态
    var createDate: String? = null // 创建时间
    var createBy: String? = null
    var updateDate: String? = null
    var updateBy: String? = null
    var delFlag: String? = null
    var enableFlag: String? = null
    var maintainType: String? = null // 维保整修类型
    var comment: String? = null // 维保工单评语
    var vehicleId: String? = null // 车辆id
    var vehicileLisence: String? = null // 车辆车牌
    var insuranceCompany: String? = null //保险公司
    /**
     * Fields declared as ArrayList always hold a serializable list; List and MutableList fields
     * such as maintainImgList accept any implementation, and serialization succeeds only if the
     * instance actually assigned is serializable.
     */
    var repairMerchantImgList: ArrayList<RepairMerchantImgListBean>? = null // 维修商放行单照片
    var maintainImgList: List<MaintainImgListBean>? = null // 驾驶员发起工单照片
    var oilMeter: String? = null // 油表
    var remark: String? = null// 司机备注
    var sysManufactorEntity: SysManufactorEntityBean? = null

    var maintainMileage: String? = null //维保里程
    var projectId: String? = null
    var isForceCommit: String? = null //是否强制提交
    var agentFee: String? = null
    var dragVehFee: String? = null
    var examFee: String? = null
    var preFinishTime: String? = null
    var processId: String? = null // 流程id
    var manufactorId: String? = null //维修商Id
    var enterTime: String? = null // 返厂时间
    var finalExamDate: String? = null // 驾车反馈时间
    var rejectReply: String? = null // 审批意见
    var isHandlerUser: Boolean = false // 是否为处理人
    var nextApproveUserCode: String? = null // 下一级审批人的id
    //直接报价
    var isDirect: Int? = 0
    /**
     * type starts at -1 and isDirect above starts at 0 rather than null, so a null check does not
     * reveal that they were never set; both stay nullable, so null can still be stored explicitly.
     */
    var type: Int? = -1

    // 维修项目
    var repairItemList: MutableList<UnityProjectBean>? = null
    // 维修物料
    var repairMaterialList: MutableList<UnityMaterialBean>? = null
    // 保养项目总费用
    var maintainItemFee: String? = null
    // 工单总金额
    var totalFee: String? = null
    // 保养项目
    var maintainItemList: MutableList<UnityProjectBean>? = null
    // 保养物料
    var maintainMaterialList: MutableList<UnityMaterialBean>? = null

    // 工单状态流程处理时用到
    var finalExamImgList: ArrayList<FinalExamImgListBean>? = null // 驾车反馈照片
    var repairContentImgList: List<RepairContentImgListBean>? = null // 维修商方案
    var approvalStatus: String? = null // 审批状态
    var maintainFeeLogEntityList: ArrayList<MaintainFeeLogEntityListBean>? = null //费用记录
    var vehcileBean: VehcileBeanBean? = null

    /**
     * Mileages and registration time are strings here too, so comparing lastMaintainMileage with
     * minMaintainMileage needs parsing first.
     */
    class VehcileBeanBean : Serializable {
        /**
         * 车辆id
         */
        var id: String? = null

        /**
         * 车辆车牌
         */
        var vbiLicense: String? = null

        /**
         * 可用标识
         */
        var enableFlag: String? = null

        /**
         * 最小保养里程
         */
        var minMaintainMileage: String? = null

        /**
         * 车辆车架号
         */
        var frameNo: String? = null

        /**
         * 车辆车型名称 例如 重卡
         */
        var vehTypeName: String? = null

        /**
         * 车辆项目id
         */
        var projectId: String? = null

        /**
         * 所在项目
         */
        var projectVO: ProjectVOBean? = null

        /**
         * 车辆注册时间 例如 2019-02-20
         */
        var vbiRegisteTime: String? = null

        /**
         * 车辆车组名称 例如 第二组
         */
        var vehGroupName: String? = null

        /**
         * 车辆生产流水
         */
        var productSerialNo: String? = null

        /**
         * 车辆制造编号
         */
        var manufacturingNo: String? = null

        /**
         * 车辆项目name
         */
        var projectName: String? = null

        /**
         * 车辆类别名称
         */
        var vehClassName: String? = null

        /**
         * 最后保养里程
         */
        var lastMaintainMileage: String? = null

        /**
         * 车辆个整车类型名称 例如 一类车
         */
        var vehSecondClassName: String? = null

        /**
         * 司机列表
         */
        var driverVO: ArrayList<DriverVOBean>? = null

        /**
         * 上次整修里程
         */
        var lastEnterMileage: String? = null

        /**
         * 上次整修时间
         */
        var lastEnterTime: String? = null


        class ProjectVOBean : Serializable {
            /**
             * The vehicle's projectId and projectName are separate from this object's id and
             * projectName, and nothing here keeps the two pairs in agreement.
             */
            var id: String? = null
            var projectName: String? = null
        }

        class DriverVOBean : Serializable {
            var userContact: String? = null
            var realName: String? = null
            var id: String? = null
            var userAge: String? = null
            var userGender: String? = null
            var workNo: String? = null
        }
    }

    // 处理人处理流程携带的数据
    class MaintainFeeLogEntityListBean : Serializable {
        /**
         * totalPrice is not derived from quantity and singlePrice here: with quantity "2" and
         * singlePrice "15.5", totalPrice reads "31" only if whoever fills it writes that.
         */
        var id: String? = null
        var maintainType: String? = null
        var maintainLogId: String? = null
        var itemType: String? = null
        var maintainItemId: String? = null
        var quantity: String? = null
        var singlePrice: String? = null
        var totalPrice: String? = null
        var platformType: String? = null
        var createBy: String? = null
        var createDate: String? = null
        var updateBy: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
    }

    // 处理人处理流程携带的数据
    class MaintainImgListBean : Serializable {
        var id: String? = null
        var imgName: String? = null
        var imgType: String? = null
        var imgUrl: String? = null
        var maintainLogId: String? = null
        /**
         * imgSort is text, so sorting by it directly puts "10" before "2"; parse it to a number
         * first when ordering images.
         */
        var imgSort: String? = null
        var processType: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
    }

    class SysManufactorEntityBean : Serializable {
        /**
         * This id is not tied to the outer manufactorId; the two can differ unless the code
         * filling the order sets both.
         */
        var id: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var createBy: String? = null
        var delFlag: String? = null
        var userId: String? = null
        var name: String? = null
        var createUserName: String? = null
        var phone: String? = null
        var password: String? = null
        var userName: String? = null
    }

    // 维修商整修放行单
    class RepairMerchantImgListBean : Serializable {
        var id: String? = null
        var imgType: String? = null
        var maintainLogId: String? = null
        var imgName: String? = null
        var imgUrl: String? = null
        var imgSort: String? = null
        var processType: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
    }

    class FinalExamImgListBean : Serializable {
        var id: String? = null
        var imgType: String? = null
        var maintainLogId: String? = null
        var imgName: String? = null
        var imgUrl: String? = null
        var imgSort: String? = null
        var processType: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
    }

    class RepairContentImgListBean : Serializable {
        /**
         * This class and the three other image classes above carry the same fields but are
         * distinct types, so a list of one cannot be assigned to a field of another; moving
         * entries across needs a field-by-field copy.
         */
        var id: String? = null
        var imgType: String? = null
        var maintainLogId: String? = null
        var imgName: String? = null
        var imgUrl: String? = null
        var imgSort: String? = null
        var processType: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
    }
}
