/*
 * Callbacks through which a download reports its start, percentage progress, saved path or error
 * text.
 */
package com.obravik.maint.utils.download

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFinish(localPath: String?)
    fun onFailure(errorInfo: String?)
}
