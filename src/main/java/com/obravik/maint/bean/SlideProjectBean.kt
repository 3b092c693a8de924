/*
 * Wraps a nullable list of UnityProjectBean rows, shaped like SlideMaterialBean.
 */
package com.obravik.maint.bean

import java.io.Serializable

class SlideProjectBean : Serializable {
    var rows: ArrayList<UnityProjectBean>? = null
}
