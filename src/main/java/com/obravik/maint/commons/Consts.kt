/*
 * Holds the app-wide DEBUG flag, fixed at false when compiled.
 */
package com.obravik.maint.commons

object Consts {

    // 是否开启DEBUG模式
    val DEBUG = false
}
