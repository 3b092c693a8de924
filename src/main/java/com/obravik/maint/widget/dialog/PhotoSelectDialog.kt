/*
 * Offers a bottom sheet with camera, album and cancel choices, and launches activities for result
 * from the Fragment or the Activity that built the dialog. Album opens ImageSelectorActivity
 * limited to maxSelectNum, and its results arrive in the host's onActivityResult. Camera launches
 * the first system camera app with an output file and passes that file's path to OnPathCallback
 * right away, before any picture exists, so the host must keep the path until the camera result
 * returns. setMaxSelectNum and setOnPathCallback take effect only if they are called before the
 * user taps.
 */
package com.obravik.maint.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.yongchun.library.utils.FileUtils
import com.yongchun.library.view.ImageSelectorActivity
import com.obravik.maint.R
import com.obravik.maint.utils.FileUtil
import java.io.File

/**
 * 照片选择弹框--取照片及拍照
 */
class PhotoSelectDialog : Dialog, View.OnClickListener {

    /**
     * Only one of fragment and activity is set, by whichever constructor is used; the fragment
     * takes priority when activities are started.
     */
    var fragment: Fragment? = null
    var activity: Activity? = null
    //最大可选择数量
    private var maxSelectNum = 1

    /**
     * Read when the album choice is tapped, so changing it after that has no effect on a picker
     * that is already open.
     */
    fun setMaxSelectNum(maxSelectNum: Int) {
        this.maxSelectNum = maxSelectNum
    }

    private var onPathCallback: OnPathCallback? = null

    /**
     * The fragment must already be attached, because a null context makes the !! throw.
     */
    constructor(fragment: Fragment) : super(fragment.context!!, R.style.dialogstyle) {
        this.fragment = fragment
    }

    constructor(activity: Activity) : super(activity, R.style.dialogstyle) {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_select)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)

        findViewById<TextView>(R.id.tv_camera).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_album).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    /**
     * Each choice closes the sheet first, then starts the picker or camera from the host.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_album -> {
                dismiss()
                takeAlbum(maxSelectNum)
            }
            R.id.tv_camera -> {
                dismiss()
                onPathCallback?.onPath(takePhoto())
            }
            R.id.tv_cancel -> dismiss()
        }
    }

    /**
     * 拍照
     */
    private fun takePhoto(): String {
        // Stays empty when no system camera matches or an exception is thrown, and that empty
        // string still goes to the callback.
        var path = ""
        try {
            // 跳转到系统照相机(这里注意使用的是MediaStore.ACTION_IMAGE_CAPTURE,而不是MediaStore.ACTION_IMAGE_CAPTURE_SECURE)
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val resolveLists =
                context.packageManager.queryIntentActivities(cameraIntent, 0)// 取出所有匹配的Activity
            if (resolveLists.size > 0) {
                for (resolveInfo in resolveLists) {// 循环获取列表中的信息
                    // The FLAG_SYSTEM bit limits the choice to system apps; installed camera apps
                    // are skipped.
                    if (resolveInfo.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {// 只使用系统应用
                        // The output file is created only for the camera that is used, so only one
                        // file is made per tap.
                        val cameraOut: File = FileUtils.createCameraFile(context)

                        path = cameraOut.path

                        val packageName = resolveInfo.activityInfo.packageName
                        val className = resolveInfo.activityInfo.name

                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        takePictureIntent.component =
                            ComponentName(packageName, className) // 设置要调用的包名和类名
                        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                        // The camera writes the photo to this Uri, not to the result Intent, so
                        // the saved path is the only way to find the picture.
                        takePictureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            FileUtil.getUriForFile(context, cameraOut)
                        )// 设置拍照后图片保存的位置
                        // 使用startActivityForResult调用这个具有指定action的Activity
                        if (fragment != null)
                            // The host's onActivityResult must check for this same request code to
                            // know that the camera has returned.
                            fragment!!.startActivityForResult(takePictureIntent, 0x43)
                        else
                            activity?.startActivityForResult(takePictureIntent, 0x43)
                        // one camera is enough: the path returned is this one's
                        break
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * 打开相册
     */
    private fun takeAlbum(maxSelectNum: Int) {
        try {
            // If neither host is set, nothing opens and no error is reported.
            if (fragment != null)
                ImageSelectorActivity.start(fragment!!, maxSelectNum, 1, false, true, true)
            else if (activity != null)
                ImageSelectorActivity.start(activity!!, maxSelectNum, 1, false, true, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the camera choice calls this; album results reach the host through onActivityResult
     * instead.
     */
    interface OnPathCallback {//拍照结束后，通知activity或fragment接收图片
        fun onPath(path: String?)
    }

    fun setOnPathCallback(onPathCallback: OnPathCallback) {
        this.onPathCallback = onPathCallback
    }
}
