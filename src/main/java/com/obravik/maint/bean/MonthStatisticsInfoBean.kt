/*
 * Wraps the monthly rows list, which stays null until set.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 按月的费用统计；rows 每项为一个月的费用（month、totalFee 等）。
 */
class MonthStatisticsInfoBean : Serializable {
    var rows: MutableList<LogStatisticsInfoBean>? = null
}
