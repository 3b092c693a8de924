/*
 * Callback run when the requested runtime permissions are granted.
 */
package com.obravik.maint.utils.permission

interface IPermissionService {
    fun success()
}
