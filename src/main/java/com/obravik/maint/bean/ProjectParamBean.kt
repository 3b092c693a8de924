/*
 * Query fields all held as nullable strings, page and limit included; unlike the response beans,
 * this class is not Serializable.
 */
package com.obravik.maint.bean

/**
 * 滑坡项目列表的请求参数；为空的字段不参与查询。
 */
class ProjectParamBean {
    var page: String? = null
    var limit: String? = null

    var projectId: String? = null
    var parentId: String? = null
    var equipmentType: String? = null
    var maintainType: String? = null
    var typeName: String? = null
}
