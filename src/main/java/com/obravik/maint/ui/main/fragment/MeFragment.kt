/*
 * Shows the logged-in user's profile and lets them change their avatar or log out. Tapping the
 * avatar asks for camera permission and then opens a photo dialog whose callback stores the
 * capture path in photoPath. The camera or gallery result returns through onActivityResult into
 * handlePhoto, which compresses the image and uploads it through the presenter under the code
 * "uploadPhoto". showResult then chains "uploadPhoto" into "updateUserAvatar" and finally reloads
 * the avatar, with photoPath shared across every step.
 */
package com.obravik.maint.ui.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.sdk.android.man.MANServiceProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.obravik.maint.R
import com.obravik.maint.base.BaseFragment
import com.obravik.maint.bean.PhotoBean
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.ui.main.presenter.IMainContract
import com.obravik.maint.ui.main.presenter.MainPresenter
import com.obravik.maint.ui.main.view.AboutUsActivity
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import com.obravik.maint.widget.dialog.PhotoSelectDialog
import com.yongchun.library.view.ImageSelectorActivity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import kotlinx.android.synthetic.main.fragment_me.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MeFragment : BaseFragment<IMainContract.Presenter>(), IMainContract.View {

    companion object {
        fun newInstance(): MeFragment {
            return MeFragment()
        }
    }

    /**
     * Holds the local camera path from the dialog until the upload succeeds, then the server URL
     * that the "updateUserAvatar" branch loads.
     */
    var photoPath = ""
    override fun bindLayout(): Int = R.layout.fragment_me

    override fun initPresenter(): MainPresenter = MainPresenter(context)

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
    }

    /**
     * Binds every clickable row to onWidgetClick and fills the labels from stored login info; each
     * user field is read null-safely, so a missing user leaves the labels empty.
     */
    override fun doBusiness() {
        icon_head.setOnClickListener(this)
        tv_store.setOnClickListener(this)
        tv_version.setOnClickListener(this)
        tv_about_us.setOnClickListener(this)
        tv_exit.setOnClickListener(this)

        val user = StorageUtil.getLoginInfo().user

        Glide.with(this)
            .load(user?.avatar)
            .into(icon_head)
        tv_name.text = user?.userName
        tv_phone.text = user?.phone
        tv_store.text = user?.manufactorName
        // For example, a version name of "2.1" is shown as "V2.1".
        tv_version.text = "V" + AppUtils.getAppVersionName()
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.icon_head -> {
                // The photo dialog only opens from success(), so without the camera permission
                // nothing happens.
                PermissionUtil.requestPermission(context,
                    resources.getString(R.string.permission_camera),
                    object : IPermissionService {
                        override fun success() {
                            val dialog = PhotoSelectDialog(this@MeFragment)
                            dialog.setOnPathCallback(object : PhotoSelectDialog.OnPathCallback {
                                override fun onPath(path: String?) {
                                    // The camera returns no path in its result, so this stored
                                    // path is the only place onActivityResult can read it from.
                                    photoPath = ""
                                    photoPath = path.toString()
                                }
                            })
                            dialog.show()
                        }
                    }, *PermissionData.Group.CAMERA)
            }
            R.id.tv_store, R.id.tv_version -> {
                //不做处理
            }
            R.id.tv_exit -> {
                //更改阿里云数据：注销后账号置空
                val manService = MANServiceProvider.getService()
                // Logout clears the analytics account first, then the saved login and all storage,
                // and only then opens the login screen.
                manService.getMANAnalytics()
                    .updateUserAccount("", "")
                StorageUtil.keepLoginInfo(null)
                StorageUtil.clean()
                readyGo(LoginActivity::class.java)
            }
            R.id.tv_about_us -> {
                readyGo(AboutUsActivity::class.java)
            }
        }
    }

    override fun showError(errorMessage: String) {
    }

    override fun isStart() {
    }

    override fun showResult(result: Any?) {
    }

    override fun showResult(result: Any?, code: String) {
        when (code) {
            "uploadPhoto" -> {
                // The presenter must pass a PhotoBean for this code, or the cast throws; a null
                // url becomes an empty string for both the stored path and the avatar update.
                val photoBean = result as PhotoBean
                photoPath = photoBean.url ?: ""
                mPresenter?.updateUserAvatar(photoBean.url ?: "", "updateUserAvatar")
            }
            "updateUserAvatar" -> {
                // photoPath now holds the uploaded URL set in the "uploadPhoto" branch, not the
                // local file.
                Glide.with(this)
                    .load(photoPath)
                    .into(icon_head)
                ToastUtils.showShort("头像修改成功")
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // The camera branch has no data to read, so it relies on photoPath set earlier by the
        // dialog callback.
        if (requestCode == 67 &&
            resultCode == Activity.RESULT_OK
        ) {
            //拍照返回
            handlePhoto(photoPath)
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE &&
            resultCode == Activity.RESULT_OK
        ) {
            //选择相册返回
            val outputList = data?.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as ArrayList<*>
            // Only the last selected entry is used; with three paths returned, the one at index 2
            // is uploaded.
            handlePhoto(outputList[outputList.size - 1] as String)
        }
    }

    /**
     * Shows a progress dialog during compression, then wraps the result as an "image/png"
     * multipart field named "file" and uploads it under the code "uploadPhoto", which routes the
     * reply to showResult.
     */
    private fun handlePhoto(path: String) {
        dialog.setTitle("压缩中...")
        dialog.show()

        ImageLubanUtil.lubanImageZIP(context, path, object : ImageLubanUtil.LubanCallbackListener {
            override fun onSuccess(file: File?) {
                dialog.dismiss()
                // A null result closes the dialog and stops here without an upload.
                if (file == null) {
                    ToastUtils.showShort("压缩失败，未成功返回文件")
                    return
                }
                val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/png"), file)
                val uploadFile: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", file.name, requestBody)
                mPresenter?.uploadPhoto(uploadFile, "uploadPhoto")

            }

            // Compression failure closes the dialog and shows the exception message, and no upload
            // is sent.
            override fun onError(e: Throwable?) {
                dialog.dismiss()
                ToastUtils.showShort(e?.message)
            }
        })
    }

}
