/*
 * Compresses images with Luban into FileUtil.lubanPath, either one path through Luban's own async
 * launch or a list through a blocking get() moved onto an RxJava io thread. Both report back
 * through small callback interfaces that separate success from error.
 */
package com.obravik.maint.utils

import android.content.Context
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * 图片压缩（Luban），结果在主线程回调
 */
object ImageLubanUtil {

    interface LubanCallbackListener {
        fun onSuccess(file: File?)
        fun onError(e: Throwable?)
    }

    interface LubanCallbackListenerList {
        fun onSuccess(files: List<File>?)
        fun onError(e: Throwable?)
    }

    /**
     * 压缩单张图片，小于 100KB 的不压缩
     */
    fun lubanImageZIP(context: Context?, path: String?, callback: LubanCallbackListener) {
        Luban.with(context)
            .load(path)
            .ignoreBy(100)
            .setTargetDir(FileUtil.lubanPath)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}

                // The index Luban passes is dropped, since only one path is loaded.
                override fun onSuccess(index: Int, file: File?) {
                    callback.onSuccess(file)
                }

                override fun onError(index: Int, e: Throwable?) {
                    callback.onError(e)
                }
            })
            .launch()
    }

    /**
     * 在 io 线程压缩多张图片，小于 100KB 的不压缩
     */
    fun lubanImageZIPwithRx(context: Context, paths: List<String>, callback: LubanCallbackListenerList) {
        // get() compresses synchronously, so it is wrapped in fromCallable and subscribed on io;
        // any thrown exception reaches callback.onError on the main thread.
        Observable.fromCallable {
            Luban.with(context)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(FileUtil.lubanPath)
                .get()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it) }, { callback.onError(it) })
    }
}
