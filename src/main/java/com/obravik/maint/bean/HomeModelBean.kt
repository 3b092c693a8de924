/*
 * Immutable pairing of an integer icon id with a model name.
 */
package com.obravik.maint.bean

class HomeModelBean(val iconId: Int,val modelName:String)
