/*
 * Compresses image paths with Luban on an IO thread behind a loading dialog, then passes the
 * output files to the callback on the main thread; failure dismisses the dialog and shows a toast.
 */
package com.obravik.maint.utils

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.widget.dialog.LoadingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import java.io.File

/**
 * 图片压缩
 */
object CompressUtil {

    interface OnPathCallback {
        fun onBack(files: List<File>)
    }

    fun compress(context: Context, list: List<String>?, back: OnPathCallback) {
        val msg = context.resources.getString(R.string.dialog_compress)
        val loadingDialog = LoadingDialog(context, msg)
        loadingDialog.show()
        Observable.create<List<File>> {
            it.onNext(
                Luban.with(context)
                    .setTargetDir(FileUtil.lubanPath)
                    .load(list)
                    .ignoreBy(100)
                    .get()
            )
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                loadingDialog.dismiss()
                ToastUtils.showShort("压缩失败")
            }.subscribe({
                loadingDialog.dismiss()
                back.onBack(it)
            }, {})
    }
}
