/*
 * Holds one vehicle row as mutable nullable string properties, with its drivers kept in a list of
 * a nested driver class. The fields whose names end in VO here (vehTypeVO, tankStandardVO,
 * terminalVO) are plain strings, not nested objects.
 */
package com.obravik.maint.bean

import java.io.Serializable
import java.util.ArrayList

class VehicleListBean : Serializable {
    var id: String? = null
    var projectId: String? = null
    var frameNo: String? = null
    var manufacturingNo: String? = null
    var vbiLicense: String? = null
    var vbiRegisteTime: String? = null
    var productSerialNo: String? = null
    var vehClassName: String? = null
    var vehGroupName: String? = null
    var vehSecondClassName: String? = null
    var vehTypeName: String? = null
    var projectName: String? = null
    /**
     * Declared as java.util.ArrayList, which is itself Serializable, so the list and its
     * DriverVOBean items are serialized with this object. It is null by default.
     */
    var driverVO: ArrayList<DriverVOBean>? = null
    var companyInnerNo: String? = null
    var companyInfo: String? = null
    var projectInnerNo: String? = null
    var projectCode: String? = null
    var chassisNo: String? = null
    var debugStatus: String? = null
    var terbindStatus: String? = null
    var publicInProject: String? = null
    var rfidCrNo: String? = null
    var remark: String? = null
    var sapDataInfo: String? = null
    var terminalId: String? = null
    var vehTypeVO: String? = null
    var tankStandardVO: String? = null
    var groupShortName: String? = null
    var enableFlag: String? = null
    /**
     * Stored as a String, so any arithmetic needs parsing, which fails on null or non-numeric
     * text.
     */
    var fixedFuelConsumption: String? = null
    var terminalVO: String? = null


    /**
     * A distinct type from VehicleDetailBean.DriverVOBean even though the fields match, so moving
     * data between the two means copying each field.
     */
    class DriverVOBean : Serializable {
        var id: String? = null
        var userAge: String? = null
        var userGender: String? = null
        var userContact: String? = null
        var realName: String? = null
        var workNo: String? = null
    }
}
