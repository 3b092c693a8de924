/*
 * Pairs an id and equipment type with a mutable list of Serializable image entries, each with
 * name, type and URL.
 */
package com.obravik.maint.bean

import java.io.Serializable

class ParameterBean : Serializable {
    var id: String? = null
    var equipmentType: String? = null
    var repairMerchantImgList: MutableList<RepairMerchantImgListBean>? = null

    class RepairMerchantImgListBean : Serializable {
        var imgName: String? = null
        var imgType: String? = null
        var imgUrl: String? = null
    }
}
