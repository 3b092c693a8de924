/*
 * Flags a call that comes within 500 ms of the previous call; every call, flagged or not, updates
 * the shared timestamp.
 */
package com.obravik.maint.utils

object NoDoubleClickUtils {
    private var lastClickTime: Long = 0
    private const val SPACE_TIME = 500 // 双击间隔时间，单位为毫秒

    @Synchronized
    fun isDoubleClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isDouble = currentTime - lastClickTime <= SPACE_TIME
        lastClickTime = currentTime
        return isDouble
    }

    fun initLastClickTime() {
        lastClickTime = 0
    }
}
