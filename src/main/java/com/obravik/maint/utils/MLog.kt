/*
 * Error-level logging gated by a build flag; the one-argument form uses the tag MLog.
 */
package com.obravik.maint.utils

import android.util.Log
import com.obravik.maint.BuildConfig

/**
 * 日志，仅在 BuildConfig.LOG_DEBUG 为 true 时输出
 */
object MLog {
    private const val TAG = "MLog"

    fun e(msg: String) {
        e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg)
        }
    }
}
