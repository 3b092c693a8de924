/*
 * Exposes the permission library's camera and storage groups under app-local names, as used by the
 * download dialog's storage request.
 */
package com.obravik.maint.utils.permission

import com.yanzhenjie.permission.runtime.Permission

/**
 * 按用途分组的权限
 */
object PermissionData {
    object Group {
        val CAMERA: Array<String> = Permission.Group.CAMERA
        val STORAGE: Array<String> = Permission.Group.STORAGE
    }
}
