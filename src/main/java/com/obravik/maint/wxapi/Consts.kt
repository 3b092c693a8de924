/*
 * Declares the APP_ID and APP_SECRET compile-time string constants in one object.
 */
package com.obravik.maint.wxapi

object Consts {
    const val APP_ID = "YOUR_WX_APP_ID"
    const val APP_SECRET = "YOUR_WX_APP_SECRET"
}
