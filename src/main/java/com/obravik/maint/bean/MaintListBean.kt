/*
 * Models a list of maintenance records as a tree of mutable, Java-serializable holders with no
 * behaviour beyond property accessors. MaintListBean carries a count string and a list of RowsBean
 * rows. Each row carries record fields, lists of image, item, material and fee entries, and one
 * vehicle holder. The vehicle holder in turn nests company, driver, group, project, terminal and
 * vehicle-type holders. Every property except isProjectVersionType is nullable and starts as null,
 * so readers must handle absent values at every level. Every holder is a nested, not inner, class,
 * so each can be created and serialized without an enclosing instance.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared in this class or any nested class, so the JVM derives one from
 * the class structure. Adding, removing or retyping a property changes that value, and objects
 * serialized before the change then fail to deserialize with InvalidClassException.
 */
class MaintListBean : Serializable {

    /**
     * Held as text with no numeric check, and nothing here ties it to the size of rows.
     */
    var totle: String? = null
    /**
     * The private setter means code outside this class cannot assign the list through the
     * property. Because the list is a mutable ArrayList, callers can still add or remove rows once
     * it is non-null.
     */
    var rows: ArrayList<RowsBean>? = null
        private set

    /**
     * One record. All of its scalar fields, fees and mileage included, are strings, so any
     * arithmetic needs parsing that handles null, empty or non-numeric text.
     */
    class RowsBean : Serializable {

        /**
         * The fee fields here, down to totalFee, are independent strings, and no property computes
         * one fee from another.
         */
        var agentFee: String? = null
        var applyUserId: String? = null
        var applyUserName: String? = null
        var applyUserPhone: String? = null
        var approvalStatus: String? = null
        var comment: String? = null
        var createBy: String? = null
        var createDate: String? = null
        var delFlag: String? = null
        var dragVehFee: String? = null
        var enterTime: String? = null
        var examFee: String? = null
        var finalExamDate: String? = null
        /**
         * Each list is declared as List rather than ArrayList, so serialization only works if the
         * assigned instance is itself serializable. An ArrayList works, but a list implementation
         * that is not serializable makes writeObject throw NotSerializableException.
         */
        var finalExamImgList: List<FinalExamImgListBean>? = null
        var id: String? = null
        var insuranceCompany: String? = null
        var maintainContent: String? = null
        var maintainFeeLogEntityList: List<MaintainFeeLogEntityListBean>? = null
        var maintainImgList: List<MaintainImgListBean>? = null
        var maintainItemFee: String? = null
        var maintainItemList: List<MaintainItemListBean>? = null
        var maintainMaterialList: List<MaintainMaterialListBean>? = null
        var maintainMeterialFee: String? = null
        var maintainMileage: String? = null
        var maintainOrderNum: String? = null
        var maintainType: String? = null
        var maintainUserId: String? = null
        var maintainUserName: String? = null
        var manufactorId: String? = null
        var oilMeter: String? = null
        var otherFee: String? = null
        var preFinishTime: String? = null
        var processId: String? = null
        var remark: String? = null
        var repairContentImgList: List<RepairContentImgListBean>? = null
        var repairItemList: List<RepairItemListBean>? = null
        var repairMaterialList: List<RepairMaterialListBean>? = null
        var repairMerchantImgList: List<RepairMerchantImgListBean>? = null
        var taskStatus: String? = null
        var totalFee: String? = null
        var updateBy: String? = null
        var updateDate: String? = null
        /**
         * A single nested holder rather than a list, so each row has at most one vehicle. The
         * property name is spelled as shown, unlike vehicleId below.
         */
        var vehcileBean: VehcileBeanBean? = null
        var vehicileLisence: String? = null
        var vehicleId: String? = null
        var vehicleType: String? = null

        /**
         * Has the same properties as MaintainImgListBean and RepairMerchantImgListBean, but the
         * three are distinct types. Moving an entry from one list to another needs a
         * field-by-field copy.
         */
        class FinalExamImgListBean : Serializable {

            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var imgSort: String? = null
            var imgType: String? = null
            var imgUrl: String? = null
            var maintainLogId: String? = null
            var processType: String? = null
            var updateDate: String? = null
        }

        /**
         * quantity, singlePrice and totalPrice are stored independently as strings, and nothing
         * here derives totalPrice from the other two.
         */
        class MaintainFeeLogEntityListBean : Serializable {

            var createBy: String? = null
            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var itemType: String? = null
            var maintainItemId: String? = null
            var maintainLogId: String? = null
            var maintainType: String? = null
            var platformType: String? = null
            var quantity: String? = null
            var singlePrice: String? = null
            var totalPrice: String? = null
            var updateBy: String? = null
            var updateDate: String? = null
        }

        class MaintainImgListBean : Serializable {

            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var imgSort: String? = null
            var imgType: String? = null
            var imgUrl: String? = null
            var maintainLogId: String? = null
            var processType: String? = null
            var updateDate: String? = null
        }

        /**
         * Has the same properties as RepairItemListBean, but the two are separate types and cannot
         * be assigned to each other's lists.
         */
        class MaintainItemListBean : Serializable {

            var createBy: String? = null
            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var maintainItemId: String? = null
            var maintainItemName: String? = null
            var maintainLogId: String? = null
            var platformType: String? = null
            var price: String? = null
            var typeName: String? = null
            var updateBy: String? = null
            var updateDate: String? = null
            var workHour: String? = null
            var workHourPrice: String? = null
        }

        /**
         * Has the same properties as RepairMaterialListBean, including materialQuantity declared
         * last, but the two remain separate types.
         */
        class MaintainMaterialListBean : Serializable {

            var createBy: String? = null
            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var materialBrand: String? = null
            var materialCoding: String? = null
            var materialName: String? = null
            var materialSpecification: String? = null
            var materialUnit: String? = null
            var platformType: String? = null
            var remark: String? = null
            var singlePrice: String? = null
            var updateBy: String? = null
            var updateDate: String? = null
            var materialQuantity: String? = null
        }

        /**
         * Differs from the other image holders only by the extra imgName property.
         */
        class RepairContentImgListBean : Serializable {

            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var imgSort: String? = null
            var imgType: String? = null
            var imgUrl: String? = null
            var imgName: String? = null
            var maintainLogId: String? = null
            var processType: String? = null
            var updateDate: String? = null
        }

        /**
         * Mirrors MaintainItemListBean property for property. A change to one of them is not
         * reflected in the other.
         */
        class RepairItemListBean : Serializable {

            var createBy: String? = null
            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var maintainItemId: String? = null
            var maintainItemName: String? = null
            var maintainLogId: String? = null
            var platformType: String? = null
            var price: String? = null
            var typeName: String? = null
            var updateBy: String? = null
            var updateDate: String? = null
            var workHour: String? = null
            var workHourPrice: String? = null
        }

        /**
         * Mirrors MaintainMaterialListBean. Its declaration is separate, so edits must be made to
         * both holders to keep them aligned.
         */
        class RepairMaterialListBean : Serializable {

            var createBy: String? = null
            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var materialBrand: String? = null
            var materialCoding: String? = null
            var materialName: String? = null
            var materialSpecification: String? = null
            var materialUnit: String? = null
            var platformType: String? = null
            var remark: String? = null
            var singlePrice: String? = null
            var updateBy: String? = null
            var updateDate: String? = null
            var materialQuantity: String? = null
        }

        class RepairMerchantImgListBean : Serializable {

            var createDate: String? = null
            var delFlag: String? = null
            var id: String? = null
            var imgSort: String? = null
            var imgType: String? = null
            var imgUrl: String? = null
            var maintainLogId: String? = null
            var processType: String? = null
            var updateDate: String? = null
        }

        /**
         * Vehicle details attached to a row. Its nested holders are serialized together with it
         * whenever the row is serialized.
         */
        class VehcileBeanBean : Serializable {

            var chassisNo: String? = null
            /**
             * Uses CompanyInfoBean, while ProjectVOBean uses CompanyInfoBeanX with the same two
             * fields. A company value from one place cannot be assigned directly to the other.
             */
            var companyInfo: CompanyInfoBean? = null
            var companyInnerNo: String? = null
            var debugStatus: String? = null
            /**
             * A list, so a vehicle may carry zero, one or several drivers; null and empty are both
             * possible and need separate handling.
             */
            var driverVO: List<DriverVOBean>? = null
            var enableFlag: String? = null
            var fixedFuelConsumption: String? = null
            var frameNo: String? = null
            var groupInfo: GroupInfoBean? = null
            var groupShortName: String? = null
            var id: String? = null
            var manufacturingNo: String? = null
            var productSerialNo: String? = null
            var projectCode: String? = null
            var projectId: String? = null
            var projectInnerNo: String? = null
            var projectName: String? = null
            var projectVO: ProjectVOBean? = null
            var publicInProject: String? = null
            var remark: String? = null
            var rfidCrNo: String? = null
            var terbindStatus: String? = null
            var terminalId: String? = null
            /**
             * A single terminal holder, whose type details sit one level deeper in
             * TerminalTypeInfoBean.
             */
            var terminalVO: TerminalVOBean? = null
            var vbiLicense: String? = null
            var vbiRegisteTime: String? = null
            var vehClassName: String? = null
            var vehGroupName: String? = null
            var vehSecondClassName: String? = null
            var vehTypeName: String? = null
            var vehTypeVO: VehTypeVOBean? = null

            class CompanyInfoBean : Serializable {

                var companyId: String? = null
                var companyName: String? = null
            }

            class DriverVOBean : Serializable {

                var id: String? = null
                var realName: String? = null
                var userAge: String? = null
                var userContact: String? = null
                var userGender: String? = null
                var workNo: String? = null
            }

            class GroupInfoBean : Serializable {

                var id: String? = null
                var manager: String? = null
                var managerId: String? = null
                var managerPhone: String? = null
                var parentId: String? = null
                var projectId: String? = null
                var secondManager: String? = null
                var secondManagerId: String? = null
                var secondManagerPhone: String? = null
                var vehGroupName: String? = null
            }

            class ProjectVOBean : Serializable {

                var cityName: String? = null
                var companyInfo: CompanyInfoBeanX? = null
                var districtName: String? = null
                var enableFlag: String? = null
                var id: String? = null
                var isGraspRoad: String? = null
                var isLoginPrompt: String? = null
                /**
                 * The only non-nullable property in the tree. It defaults to false, so an unset
                 * value cannot be told apart from an explicit false. By Kotlin's naming rule for
                 * is-prefixed properties, its JVM accessors are isProjectVersionType() and
                 * setProjectVersionType().
                 */
                var isProjectVersionType: Boolean = false
                var isShowAddress: String? = null
                var isShowGpstime: String? = null
                var isShowWorkstate: String? = null
                var positionAddress: String? = null
                var positionLat: String? = null
                var positionLon: String? = null
                var projectCode: String? = null
                var projectName: String? = null
                var projectShortName: String? = null
                /**
                 * projectStatusInfo and projectTypeInfo both hold a code and a name, but they use
                 * different holder types.
                 */
                var projectStatusInfo: ProjectStatusInfoBean? = null
                var projectTypeInfo: ProjectTypeInfoBean? = null
                var provinceName: String? = null
                var remark: String? = null
                var remindContactPerson: String? = null
                var showLevel: String? = null
                var sort: String? = null
                var timeStatus: String? = null
                var userInfo: UserInfoBean? = null
                var voicePath: String? = null

                /**
                 * Identical in shape to CompanyInfoBean under VehcileBeanBean, but a distinct
                 * nested type of ProjectVOBean.
                 */
                class CompanyInfoBeanX : Serializable {

                    var companyId: String? = null
                    var companyName: String? = null
                }

                /**
                 * A code and name pair. It is structurally the same as ProjectTypeInfoBean, yet a
                 * separate type.
                 */
                class ProjectStatusInfoBean : Serializable {

                    var code: String? = null
                    var name: String? = null
                }

                class ProjectTypeInfoBean : Serializable {

                    var code: String? = null
                    var name: String? = null
                }

                /**
                 * Holds only an id and a name for the user linked to the project.
                 */
                class UserInfoBean : Serializable {

                    var userId: String? = null
                    var userName: String? = null
                }
            }

            class TerminalVOBean : Serializable {

                var id: String? = null
                var simNo: String? = null
                var tbiTerminalId: String? = null
                var terminalTypeInfo: TerminalTypeInfoBean? = null

                /**
                 * The flag properties here, such as isEcu and isVideo, are strings rather than
                 * booleans, so callers must compare their text themselves.
                 */
                class TerminalTypeInfoBean : Serializable {

                    var id: String? = null
                    var isEcu: String? = null
                    var isIo: String? = null
                    var isOil: String? = null
                    var isPlc: String? = null
                    var isVideo: String? = null
                    var ttiProtType: String? = null
                    var ttiTerName: String? = null
                }
            }

            /**
             * Repeats vehClassName, vehSecondClassName and vehTypeName, which VehcileBeanBean also
             * holds directly. The two copies are separate properties and nothing here keeps them
             * in step.
             */
            class VehTypeVOBean : Serializable {

                var id: String? = null
                var vehClass: String? = null
                var vehClassName: String? = null
                var vehSecondClass: String? = null
                var vehSecondClassName: String? = null
                var vehTypeName: String? = null
                var vtiPicture: String? = null
            }
        }
    }
}
