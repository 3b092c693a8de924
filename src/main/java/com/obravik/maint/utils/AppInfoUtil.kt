/*
 * Checks whether a package name appears in the package manager's list of installed packages.
 */
package com.obravik.maint.utils

import android.content.Context

object AppInfoUtil {
    fun isExist(
        context: Context,
        packageName: String
    ): Boolean {
        //判断是否存在相应包名的应用
        val packageInfo = context.packageManager.getInstalledPackages(0)
        val list: MutableList<String> = ArrayList()
        for (info in packageInfo) {
            list.add(info.packageName)
        }
        // Match is an exact, case-sensitive string comparison.
        return list.contains(packageName)
    }
}
