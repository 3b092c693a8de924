/*
 * One page of projects; total arrives as a string, and rows may be null.
 */
package com.obravik.maint.bean

import java.io.Serializable

/**
 * 维修/服务项目分页列表。
 */
class MaintProjectBean : Serializable {
    var total: String? = null
    var rows: MutableList<UnityProjectBean>? = null
}
