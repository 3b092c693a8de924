/*
 * Holds a single nullable name with no code stored alongside it.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 工单筛选状态，name 为显示的状态名。
 */
class OrderStatusBean : Serializable {
    var name: String? = null
}
