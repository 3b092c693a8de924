/*
 * Keeps temporary photo and compressed-image folders under the app cache directory, and wraps the
 * utility library's file helpers.
 */
package com.obravik.maint.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * 文件操作：拍照及压缩的临时图片放在应用缓存目录下。
 */
object FileUtil {
    // 与 AndroidManifest 中 FileProvider 的 authorities 一致
    private const val AUTHORITY = "com.obravik.maint.fileprovider"

    /**
     * 拍照图片的保存目录
     */
    val photoPath: String
        get() = dir("photo")

    /**
     * 压缩后图片的保存目录
     */
    val lubanPath: String
        get() = dir("luban")

    /**
     * Runs on each read of photoPath or lubanPath and creates the folder if it is missing before
     * returning its path.
     */
    private fun dir(name: String): String {
        val path = File(Utils.getApp().cacheDir, name).path
        createOrExistsDir(path)
        return path
    }

    /**
     * 删除拍照及压缩产生的临时图片（已上传，不再需要）
     */
    fun removeFile() {
        // Empties both folders but keeps the folders themselves.
        FileUtils.deleteAllInDir(photoPath)
        FileUtils.deleteAllInDir(lubanPath)
    }

    /**
     * 文件的 content:// 地址，供相机等其它应用写入
     */
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, AUTHORITY, file)

    fun createOrExistsDir(path: String): Boolean = FileUtils.createOrExistsDir(path)

    fun isFileExists(file: File?): Boolean = FileUtils.isFileExists(file)

    fun createOrExistsFile(file: File?): Boolean = FileUtils.createOrExistsFile(file)
}
