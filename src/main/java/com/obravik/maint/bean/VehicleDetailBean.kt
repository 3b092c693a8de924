/*
 * Holds one vehicle's details as mutable nullable properties, with three nested classes for the
 * related project, employees and drivers. Each nested class also implements Serializable, because
 * serializing the outer object also serializes the objects held in projectVO, empVO and driverVO.
 */
package com.obravik.maint.bean

import java.io.Serializable

class VehicleDetailBean : Serializable {
    var lastMaintainMileage: String? = null
    var lastEnterMileage: String? = null
    var lastEnterTime: String? = null
    var enableFlag: String? = null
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
    /**
     * Separate from projectVO.projectName, and nothing here keeps the two values in sync.
     */
    var projectName: String? = null
    var projectVO: ProjectVOBean? = null
    /**
     * Starts as null, so callers must check for null before iterating.
     */
    var empVO: List<EmpVO>? = null
    var driverVO: List<DriverVOBean>? = null

    class ProjectVOBean : Serializable {
        var id: String? = null
        var projectName: String? = null
    }

    class DriverVOBean : Serializable {
        var id: String? = null
        var userAge: String? = null
        var userGender: String? = null
        var userContact: String? = null
        var realName: String? = null
        var workNo: String? = null
    }

    class EmpVO : Serializable {
        var realName: String? = null
        var userContact: String? = null
    }
}
