/*
 * Wraps a nullable list of UnityMaterialBean rows from a material response.
 */
package com.obravik.maint.bean

import java.io.Serializable

class SlideMaterialBean : Serializable {
    var rows: ArrayList<UnityMaterialBean>? = null
}
