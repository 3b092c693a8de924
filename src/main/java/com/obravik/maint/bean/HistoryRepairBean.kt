/*
 * Paged wrapper of history repair records: a total kept as a string and a nullable list of
 * RowsBean. Neither this class nor RowsBean implements Serializable.
 */
package com.obravik.maint.bean

class HistoryRepairBean {

    var total: String? = null
    var rows: List<RowsBean>? = null

    /**
     * Has the same eighteen fields, name for name, as HistoryTaskBean, yet is a separate type, so
     * one cannot be assigned to the other without copying fields.
     */
    class RowsBean {

        var id: String? = null
        var createDate: String? = null
        var updateDate: String? = null
        var delFlag: String? = null
        var activityName: String? = null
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
}
