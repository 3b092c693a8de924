/*
 * Builds a File in FileUtil's photo directory, named from System.currentTimeMillis, so two calls
 * in the same millisecond give the same name.
 */
package com.yongchun.library.utils;

import android.content.Context;

import com.obravik.maint.utils.FileUtil;

import java.io.File;

/**
 * 拍照文件
 */
public class FileUtils {

    /**
     * 在拍照图片目录下生成一个新的文件名(文件本身由相机写入)
     */
    public static File createCameraFile(Context context) {
        return new File(FileUtil.INSTANCE.getPhotoPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
