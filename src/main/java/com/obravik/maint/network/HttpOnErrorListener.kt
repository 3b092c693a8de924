/*
 * Callbacks an API observer exposes for its subscription, loading dialog, wrapped errors and
 * failures with or without the server response.
 */
package com.obravik.maint.network

import android.app.Dialog
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.response.Response
import io.reactivex.disposables.Disposable

/**
 * 网络请求错误的回调接口
 */
interface HttpOnErrorListener {
    fun onDispose(d: Disposable)
    fun onDialog(dialog: Dialog)
    fun onError(e: ApiException)
    //失败，携带返回结果
    fun onFailure(response: Response<*>)
    //失败，不携带返回结果
    fun onFailure()
}
