/*
 * Shows a three-column photo grid whose last cell is a LocalMedia with isTag set. Tapping that
 * cell requests the camera permission group and, once it is granted, opens PhotoSelectDialog with
 * a limit of 9. Results come back through onActivityResult. Gallery picks arrive as a list of
 * paths in the intent, while the request code 67 branch reuses the single path the dialog reported
 * through its callback. Both routes go through handlePhoto, which compresses the images and
 * rebuilds the grid so the tag entry stays last. photoList is shared by the click listener, the
 * compression callback and the adapter.
 */
package com.obravik.maint.ui.main.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.yongchun.library.model.LocalMedia
import com.yongchun.library.view.ImageSelectorActivity
import com.obravik.maint.R
import com.obravik.maint.adapter.TestPhotoAdapter
import com.obravik.maint.base.BaseActivity
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import kotlinx.android.synthetic.main.activity_test_r.*
import java.io.File

class TestR: BaseActivity() {

    /**
     * Backing list for the adapter. It is created in initEventAndData, so every later !! on it
     * relies on that method having run first.
     */
    private var photoList: ArrayList<LocalMedia>? = null
    var testPhotoAdapter: TestPhotoAdapter? = null
    /**
     * Path reported by PhotoSelectDialog. Only the request code 67 branch reads it, and there
     * toString turns a null into the text "null".
     */
    private var photoPath: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_test_r
    }

    override fun getStatusBarView(): View? {
        return null
    }

    override fun initEventAndData() {
        photoList = arrayListOf()
        rv_photo.layoutManager = GridLayoutManager(this, 3)

        // The isTag entry is the cell that opens the picker, and handlePhoto keeps it at the end
        // of the list.
        photoList!!.add(LocalMedia(0, "", "", "", true))
        testPhotoAdapter = TestPhotoAdapter(photoList)
        rv_photo.adapter = testPhotoAdapter
        testPhotoAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = photoList!![position]
            if (item.isTag) {
                PermissionUtil.requestPermission(
                    this,
                    resources?.getString(R.string.permission_camera),
                    object : IPermissionService {
                        override fun success() {
                            var dialog: PhotoSelectDialog = PhotoSelectDialog(this@TestR)
                            dialog.setMaxSelectNum(9)
                            dialog.setOnPathCallback(object : PhotoSelectDialog.OnPathCallback {
                                override fun onPath(path: String?) {
                                    photoPath = path
                                }
                            })
                            dialog.show()
                        }
                    },
                    *PermissionData.Group.CAMERA
                )
            }else {
                println()
            }
        }
    }

    override fun showResult(obj: Any?) {
    }

    override fun showResult(obj: Any?, code: String) {
    }

    override fun showError(errorMessage: String) {
    }

    override fun isStart() {
    }

    override fun onWidgetClick(view: View?) {
    }

    /**
     * 处理上传图片地址
     * @param path
     */
    private fun handlePhoto(path: List<String>) {
        if (ObjectUtils.isEmpty(path) && path.size > 0) {
            ToastUtils.showShort("图片地址为空!")
            return
        }
        getDialog(getString(R.string.dialog_upload)).show()

        // Images are compressed before they are added to the grid. The upload dialog shown above
        // is dismissed in onSuccess and onError.
        ImageLubanUtil.lubanImageZIPwithRx(this, path,
            object : ImageLubanUtil.LubanCallbackListenerList {
                override fun onSuccess(files: List<File>?) {
                    // Drops the trailing tag entry before appending and re-adds it below. For
                    // example, [A, tag] with two compressed files B and C becomes [A], then [A, B,
                    // C], then [A, B, C, tag].
                    photoList!!.removeAt(photoList!!.size - 1)
                    if (files != null) {
                        for (file in files) {
                            val media = LocalMedia()
                            if (file != null) {
                                media.path = file.path
                                photoList?.add(media)
                            }
                        }
                    }
                    photoList!!.add(LocalMedia(0, "", "", "", true))
                    testPhotoAdapter?.setList(photoList)
                    dialog.dismiss()
                }

                override fun onError(e: Throwable?) {
                    dialog.dismiss()
                    // On failure the grid is left as it was, tag entry included, since the list is
                    // only changed in onSuccess.
                    ToastUtils.showLong("图片压缩失败！")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                // An absent or empty list returns early, so no upload dialog is shown.
                val outputList =
                    data!!.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as List<String>?
                if (outputList == null || outputList.isEmpty()) {
                    return
                }
                handlePhoto(outputList)
            }else if (requestCode == 67) { // 拍照
                val list = arrayListOf<String>()
                list.add(photoPath.toString())
                handlePhoto(list)
            }
        }
    }
}
