/*
 * Paging and filter values for a material query; every field starts null.
 */
package com.obravik.maint.bean

class MaterialParamBean {
    var page: String? = null
    var limit: String? = null

    var projectId: String? = null
    var equipmentType: String? = null
    var materialName: String? = null
    var typeId: String? = null
}
