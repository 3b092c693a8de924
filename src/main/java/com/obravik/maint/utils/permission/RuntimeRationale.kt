package com.obravik.maint.utils.permission

import android.content.Context

import androidx.appcompat.app.AlertDialog

import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/**
 * @Function 权限请求前提示.
 */
class RuntimeRationale(private val message: String?) : Rationale<List<String>> {
    /**
     * Shown before the system prompt; the request stays pending until one button calls cancel or
     * execute (back or a touch outside cancels it), and both context and executor must be non-null.
     */
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        //在对话框中显示一段提示信息，告诉用户这些权限是必须的。
        AlertDialog.Builder(context!!)
                .setTitle("温馨提示")
                .setMessage(message)
                //拒绝，则调用executor.cancel（）取消此次权限请求。
                .setNegativeButton("我拒绝") { dialog, which -> executor!!.cancel() }
                //继续，则调用executor.execute()发起权限请求。
                .setPositiveButton("好，给你") { dialog, which -> executor!!.execute() }
                .setOnCancelListener { executor!!.cancel() }
                .show()
    }
}
