/*
 * Holds one page of settlement log entries: a total count plus a list of rows, each row a flat set
 * of string fields describing one settlement. Every field is a nullable String that starts as
 * null, so callers must null-check it and parse numbers, flags and percentages themselves. Both
 * classes are Serializable.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * Being Serializable, a loaded page can be passed whole through Java serialization, for example
 * inside an Android Bundle.
 */
class SettlementLogListBean : Serializable {
    /**
     * total : 20
     * rows : [{"totalDuration":"1013","projectName":"小黄车","approvalStatusString":"撤回","isHandlerUser":"true","repairItemFee":"21421.0000","repairMaterialFee":"43112.0000","approvalStatus":"0","maintainSettlementNum":"FL-SETTLE-20200122-0001","createDateString":"2020-01-22 15:20:30","isScrap":"true","processId":"e24afb349580494b9ec6bd39423eba0b","durationRate":"26%","totalFee":"853.34","isWithDraw":"false","id":"187d88f4c3ec4ee0b8cccc84b9abba5e","createDate":"2020-01-22","updateDate":"2020-01-22 15:20:30","projectId":"6feb6e9d7a464a7f977cae5e8830b9fa","handlerUserCode":"1","manufactorId":"11","manufactorName":"测试单位","materialFee":"0.000000","orderNumCount":"3","additionalFee":"0.000000","maintainItemFee":"0.000000"},{"totalDuration":"777","projectName":"小黄车","approvalStatusString":"撤回","isHandlerUser":"true","repairItemFee":"888","repairMaterialFee":"28","approvalStatus":"0","maintainSettlementNum":"FL-SETTLE-20200120-0003","createDateString":"2020-01-20 13:40:32","isScrap":"true","processId":"42ff92be20e2418ba40d3d0cc07c7182","durationRate":"20%","totalFee":"3296.25","isWithDraw":"false","id":"3cfa4f6329814f07a056fa7f12db6988","createDate":"2020-01-20","updateDate":"2020-01-21 11:13:55","projectId":"6feb6e9d7a464a7f977cae5e8830b9fa","handlerUserCode":"1","manufactorId":"11","manufactorName":"测试单位","materialFee":"25.000000","orderNumCount":"2","additionalFee":"100.000000","maintainItemFee":"500.100000"},{"totalDuration":"7201","projectName":"小黄车","approvalStatusString":"撤回","isHandlerUser":"true","repairItemFee":"3000.0000","repairMaterialFee":"0.0000","approvalStatus":"0","maintainSettlementNum":"FL-SETTLE-20200120-0002","createDateString":"2020-01-20 13:33:36","isScrap":"true","processId":"ce09be7f8ea3470291df727959f2c50d","durationRate":"5%","totalFee":"100.00","isWithDraw":"false","id":"4b5379d8d45e4d9fbbd188dc763d9db0","createDate":"2020-01-20","updateDate":"2020-01-20 13:33:36","projectId":"6feb6e9d7a464a7f977cae5e8830b9fa","handlerUserCode":"1","manufactorId":"11","manufactorName":"测试单位","materialFee":"0.000000","orderNumCount":"2","additionalFee":"0.000000","maintainItemFee":"0.000000"},{"totalDuration":"777","projectName":"小黄车","approvalStatusString":"待审核","isHandlerUser":"true","repairItemFee":"11","repairMaterialFee":"0","approvalStatus":"2","maintainSettlementNum":"FL-SETTLE-20200120-0001","createDateString":"2020-01-20 13:30:57","isScrap":"true","processId":"dede4bb531bd456b8cce13f9da2a68b1","durationRate":"20%","totalFee":"2929.02","isWithDraw":"false","id":"4ebaed147d03407aa2bbcd0b6c6ce93f","createDate":"2020-01-20","projectId":"6feb6e9d7a464a7f977cae5e8830b9fa","handlerUserCode":"1","manufactorId":"11","manufactorName":"测试单位","materialFee":"0.000000","orderNumCount":"2","additionalFee":"21.000000","maintainItemFee":"23.100000"}]
     */
    var total: String? = null
    /**
     * Null until set; the sample pairs a total of "20" with four rows, so total is not rows.size
     * and paging code should compare the rows loaded so far against total.
     */
    var rows: ArrayList<RowsBean>? = null

    /**
     * One settlement per row, with the same scalar keys as the top level of
     * SettlementLogDetailBean plus updateDate, but none of its nested fee, unit or log-list
     * objects; totalDuration is in seconds, so the sample 7201 is 2 h 0 min 1 s.
     */
    class RowsBean : Serializable {
        /**
         * totalDuration : 1013
         * projectName : 小黄车
         * approvalStatusString : 撤回
         * isHandlerUser : true
         * repairItemFee : 21421.0000
         * repairMaterialFee : 43112.0000
         * approvalStatus : 0
         * maintainSettlementNum : FL-SETTLE-20200122-0001
         * createDateString : 2020-01-22 15:20:30
         * isScrap : true
         * processId : e24afb349580494b9ec6bd39423eba0b
         * durationRate : 26%
         * totalFee : 853.34
         * isWithDraw : false
         * id : 187d88f4c3ec4ee0b8cccc84b9abba5e
         * createDate : 2020-01-22
         * updateDate : 2020-01-22 15:20:30
         * projectId : 6feb6e9d7a464a7f977cae5e8830b9fa
         * handlerUserCode : 1
         * manufactorId : 11
         * manufactorName : 测试单位
         * materialFee : 0.000000
         * orderNumCount : 3
         * additionalFee : 0.000000
         * maintainItemFee : 0.000000
         */
        var totalDuration: String? = null
        var projectName: String? = null
        /**
         * No sample row sends handRealName, so it stays null unless something sets it.
         */
        var handRealName: String? = null
        var approvalStatusString: String? = null
        /**
         * A boolean kept as text ("true" in the sample), so compare strings rather than treating
         * it as a Kotlin Boolean.
         */
        var isHandlerUser: String? = null
        /**
         * Fee strings vary in precision, e.g. "21421.0000", "888", "0.000000", so parse them as
         * numbers rather than comparing text.
         */
        var repairItemFee: String? = null
        var repairMaterialFee: String? = null
        /**
         * A numeric code as text; the sample pairs "0" with the label 撤回 and "2" with 待审核 in
         * approvalStatusString, so branch on this code and show the label.
         */
        var approvalStatus: String? = null
        var maintainSettlementNum: String? = null
        /**
         * Date plus time of day, while createDate holds only the date part.
         */
        var createDateString: String? = null
        /**
         * Going by the detail bean's comment, "true" means not scrapped and "false" means
         * scrapped.
         */
        var isScrap: String? = null
        var processId: String? = null
        /**
         * Carries a percent sign, e.g. "26%", which must be stripped before parsing.
         */
        var durationRate: String? = null
        var totalFee: String? = null
        /**
         * Another text flag, "false" in every sample row.
         */
        var isWithDraw: String? = null
        var id: String? = null
        var createDate: String? = null
        /**
         * Missing from the fourth sample row, so it can be null even when the other dates are set.
         */
        var updateDate: String? = null
        var projectId: String? = null
        var handlerUserCode: String? = null
        var manufactorId: String? = null
        var manufactorName: String? = null
        var materialFee: String? = null
        var orderNumCount: String? = null
        var additionalFee: String? = null
        var maintainItemFee: String? = null
    }
}
