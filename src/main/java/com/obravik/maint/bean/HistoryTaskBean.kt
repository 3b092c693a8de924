/*
 * Serializable single history record with the same eighteen nullable string fields as
 * HistoryRepairBean.RowsBean, which, unlike this class, is not Serializable.
 */
package com.obravik.maint.bean

import java.io.Serializable

class HistoryTaskBean : Serializable {
    var id: String? = null
    var createDate: String? = null
    var updateDate: String? = null
    var delFlag: String? = null
    var activityName: String? = null
    /**
     * Mileage and all dates are strings, so any arithmetic or ordering needs parsing first, and a
     * null must be handled.
     */
    var maintainMileage: String? = null
    var endTime: String? = null
    var itemContent: String? = null
    var materialContent: String? = null
    var operatorName: String? = null
    var manufactorName: String? = null
    var applyUserId: String? = null
    var applyUserName: String? = null
    var applyUserPhone: String? = null
    var comment: String? = null
    var manufactorId: String? = null
    var finalExamDate: String? = null
    var processOperate: String? = null
}
