/*
 * Single-method callback that hands a date string to whoever implements it.
 */
package com.obravik.maint.widget

interface OnMonthListener {
    fun month(date: String)
}
