/*
 * Requests runtime permissions through AndPermission. A RuntimeRationale dialog may show first,
 * and a grant calls the IPermissionService callback. A permanent denial shows a dialog whose
 * confirm button opens the app's settings. Any other denial ends without a callback.
 */
package com.obravik.maint.utils.permission

import androidx.appcompat.app.AlertDialog

import android.content.Context

import com.yanzhenjie.permission.AndPermission

/**
 * @Function 权限.
 */
object PermissionUtil {
    /**
     * 提示用户开启权限.
     */
    private fun setPermission(context: Context?) {
        // Opens the app's system settings page so the user can turn on permissions by hand.
        AndPermission.with(context).runtime().setting().start(100)
    }
    /**
     * 询问权限回弹.
     */
    private fun showSettingDialog(context: Context?) {
        // Throws on a null context, and the negative button only dismisses the dialog.
        AlertDialog.Builder(context!!)
                .setTitle("温馨提示")
                .setMessage("当前应用缺少必要权限。 请点击--设置--权限--打开所需权限。")
                .setNegativeButton("我拒绝", null)
                .setPositiveButton("好，去设置") { p0, p1 -> setPermission(context) }
                .show()
    }
    /**
     * 申请权限.
     */
    fun requestPermission(context: Context?, message: String?, service: IPermissionService, vararg permissions: String) {
        //请求权限
        AndPermission.with(context).runtime().permission(*permissions)
                //权限弹窗提示.
                .rationale(RuntimeRationale(message))
                .onGranted { service.success() }
                .onDenied { deniedPermissions ->
                    if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                        // Reached only when a denied permission can no longer be prompted for.
                        showSettingDialog(context)
                    }
                }.start()
    }
}
