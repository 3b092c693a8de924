/*
 * Shows the version notes, asks for storage permission when the user taps update, then downloads
 * the package while showing percent progress. When the download finishes, it opens the system
 * installer through a FileProvider URI. Download callbacks arrive off the main thread and are
 * posted to handler before they touch views. Cancel closes the dialog and reports cancelUpdate to
 * the listener. When isForce is set, the cancel button stays hidden throughout, so the dialog
 * offers no way out.
 */
package com.obravik.maint.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ToastUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.obravik.maint.R
import com.obravik.maint.utils.FileUtil
import com.obravik.maint.utils.download.DownloadListener
import com.obravik.maint.utils.download.DownloadUtil
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.interfaces.DownLoadDialogInterface
import kotlinx.android.synthetic.main.dialog_download.*
import java.io.File

/**
 * 版本更新：下载新版本安装包并显示进度，下载完成后调起系统安装；强制更新时不能跳过
 */
class DownLoadDialog(
    context: Context,
    private val downloadUrl: String,
    private val versionDesc: String?,
    private val fileSize: Long,
    private val isForce: Boolean,
    private val listener: DownLoadDialogInterface
) : Dialog(context, R.style.dialogstyle), View.OnClickListener {

    /**
     * Main-thread handler that moves download callbacks onto the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 只能通过按钮跳过，返回键不关闭
        setCancelable(false)

        tv_desc.text = versionDesc ?: ""
        // A forced update has no cancel button, and with setCancelable(false) the back key cannot
        // close the dialog either.
        tv_cancel.visibility = if (isForce) View.GONE else View.VISIBLE
        tv_cancel.setOnClickListener(this)
        tv_update.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closed.
                dismiss()
                listener.cancelUpdate()
            }
            R.id.tv_update -> {
                // download starts only from the success callback; no other outcome is handled
                // here.
                PermissionUtil.requestPermission(context, context.getString(R.string.permission_download),
                    object : IPermissionService {
                        override fun success() {
                            download()
                        }
                    }, *PermissionData.Group.STORAGE)
            }
        }
    }

    /**
     * Disables repeat taps and hides cancel while the download runs, and onFailure restores both.
     * For a download URL ending in a/b/app.apk, the base is everything up to and including the
     * last slash (a/b/), and the full URL is still requested.
     */
    private fun download() {
        tv_update.isEnabled = false
        tv_cancel.visibility = View.GONE
        progress_bar.visibility = View.VISIBLE
        tv_progress.visibility = View.VISIBLE
        // Retrofit 的 baseUrl 取下载地址所在目录，实际请求完整地址
        DownloadUtil(downloadUrl.substring(0, downloadUrl.lastIndexOf('/') + 1))
            .downloadFile(downloadUrl, fileSize, object : DownloadListener {
                override fun onStart() {
                }

                // 以下回调在下载线程中，切回主线程更新界面
                override fun onProgress(progress: Int) {
                    // progress is the integer percent from the listener, shown on the bar and as
                    // text such as 42%.
                    handler.post {
                        progress_bar.progress = progress
                        tv_progress.text = "$progress%"
                    }
                }

                override fun onFinish(localPath: String?) {
                    handler.post { install(File(localPath ?: "")) }
                }

                override fun onFailure(errorInfo: String?) {
                    // Re-enables update so the user can retry, and shows cancel again only for
                    // optional updates.
                    handler.post {
                        ToastUtils.showShort("下载失败：" + (errorInfo ?: ""))
                        tv_update.isEnabled = true
                        tv_cancel.visibility = if (isForce) View.GONE else View.VISIBLE
                    }
                }
            })
    }

    private fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Exposes the file as a content URI through FileProvider with the package MIME type;
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
        intent.setDataAndType(FileUtil.getUriForFile(context, file), "application/vnd.android.package-archive")
        // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
        // Re-enabled after the installer is launched, so the user can tap update again if
        // installation is abandoned.
        tv_update.isEnabled = true
    }
}
