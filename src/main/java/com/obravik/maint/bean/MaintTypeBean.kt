/*
 * Id-name pair; id is non-null, name nullable but starts empty.
 */
package com.obravik.maint.bean

class MaintTypeBean(
        var id: String = "",
        var  name: String? = "")
