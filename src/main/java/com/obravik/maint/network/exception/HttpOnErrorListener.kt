/*
 * Callbacks for a request's Disposable, for failures with or without text, and for mapped
 * ApiException errors.
 */
package com.obravik.maint.network.exception

import io.reactivex.disposables.Disposable

interface HttpOnErrorListener {
    fun onDisposable(disposable: Disposable)

    //失败(带提示文案)
    fun onFailure(text: String)

    //失败
    fun onFailure()
    fun onError(e: ApiException)
}
