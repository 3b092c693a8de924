package com.obravik.maint.bean

import java.io.Serializable

class UnityMaterialBean : Serializable {
    /**
     * Set on the client to track selection and starts as false; the field notes list no such key.
     */
    var check: Boolean = false
    /**
     * singlePrice : 单价
     * feeRemark : 费用备注
     * id : 主键ID
     * materialSpecification : 规格
     * materialName : 物料名称
     * materialTypeName : 物料分类名称
     * totalPrice : 结算金额
     * actualPrice : 保养材料费
     * platformType : 平台类型
     * materialBrand : 品牌
     * materialUnit : 单位
     * materialQuantity : 材料数量
     */
    var contractType: String? = null

    /**
     * Price and quantity are text, so parse them before doing arithmetic.
     */
    var singlePrice: String? = null
    var feeRemark: String? = null

    var id: String? = null
    var materialSpecification: String? = null
    var materialName: String? = null
    var materialTypeName: String? = null
    /**
     * The notes call totalPrice the settlement amount and actualPrice the maintenance material
     * fee, so these are separate values.
     */
    var totalPrice: String? = null
    var actualPrice: String? = null
    var platformType: String? = null
    var materialBrand: String? = null
    var materialUnit: String? = null
    var materialQuantity: String? = null
}
