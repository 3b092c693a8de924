/*
 * Copies an image file into an app-specific Pictures folder on external storage and registers it
 * with the media store so gallery apps can list it. saveToAlbum drives the flow: it resolves the
 * folder through getPicturePath, copies the source under a time-based name, then calls insertToDB
 * and refreshPhoto, and reports the outcome with toasts.
 */
package com.obravik.maint.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片操作
 */
public class ImageUtils {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Builds <external storage>/<package name>/Pictures/ with a trailing separator and creates any
     * missing folders on every call; the path is returned whether or not mkdirs succeeds.
     */
    public static String getPicturePath() {
        String dir_picture = Environment.getExternalStorageDirectory() + File.separator
                + Utils.getApp().getPackageName() + File.separator + "Pictures" + File.separator;//保存路径
        File file_picture = new File(dir_picture);
        file_picture.mkdirs();

        return dir_picture;
    }

    public static void saveToAlbum(Context ctx, String srcFile) {
        try {
            //createOrExistsDir : true-存在 false-不存在
            if (!FileUtils.createOrExistsDir(ImageUtils.getPicturePath())) {
                ToastUtils.show("图片目录不存在！");
            }
            // The name uses the yyyyMMdd_HHmmss pattern, so two saves within the same second
            // target the same file name.
            File tempFile = new File(ImageUtils.getPicturePath(), DATE_FORMAT.format(new Date(System.currentTimeMillis())) + ".png");//待保存的文件路径
            if (FileUtils.copy(srcFile, tempFile.getAbsolutePath())) {
                ImageUtils.insertToDB(tempFile.getAbsolutePath());
                ImageUtils.refreshPhoto(ctx, tempFile.getAbsolutePath());
                ToastUtils.show("保存图片成功！通过相册或者目录：" + ImageUtils.getPicturePath() + "查看");
            } else {
                ToastUtils.show("保存图片失败!");
            }
        } catch (Exception e) {
            // Any exception from folder creation, copying or media registration ends here as a
            // failure toast carrying its message.
            ToastUtils.show("保存图片失败!" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void insertToDB(String filename) {
        ContentValues values = new ContentValues();
        ContentResolver resolver = Utils.getApp().getContentResolver();
        values.put(MediaStore.Images.Media.DATA, filename);
        // The title is the text after the last slash, e.g. /sdcard/pkg/Pictures/x.png gives x.png.
        values.put(MediaStore.Images.Media.TITLE, filename.substring(filename.lastIndexOf("/") + 1));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void refreshPhoto(Context ctx, String filename) {
        try {
            // Scans the whole external storage root first, then the new file itself; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(ctx, new String[]{Environment.getExternalStorageDirectory().toString()}, null, null);
            MediaScannerConnection.scanFile(ctx, new String[]{filename}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
