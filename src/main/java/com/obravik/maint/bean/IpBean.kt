/*
 * Serializable, mutable pair of a non-null name and address.
 */
package com.obravik.maint.bean

import java.io.Serializable

class IpBean(var name: String, var address: String):Serializable {
}
