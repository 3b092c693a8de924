/*
 * Shows a full-width dialog at the bottom of the screen that pages through LocalMedia images and
 * can save the current one to the album. A page listener keeps the position field in step with the
 * visible page, and the download button reads that field, so it acts on the image on screen.
 * Download asks for storage permission, fetches the remote file into Glide's cache while a
 * LoadingDialog is shown, then passes the cached file to ImageUtils.saveToAlbum. Tapping any image
 * closes the dialog.
 */
package com.obravik.maint.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.hjq.toast.ToastUtils
import com.yatoooon.screenadaptation.ScreenAdapterTools
import com.yongchun.library.model.LocalMedia
import com.obravik.maint.R
import com.obravik.maint.commons.Router
import com.obravik.maint.utils.ImageUtils
import com.obravik.maint.utils.NoDoubleClickUtils
import com.obravik.maint.utils.permission.IPermissionService
import com.obravik.maint.utils.permission.PermissionData
import com.obravik.maint.utils.permission.PermissionUtil
import java.io.File

class PhotoPreviewDialog : Dialog {
    /**
     * Read by the pager adapter and by the download handler; it is never replaced after
     * construction.
     */
    private var list: List<LocalMedia> = arrayListOf()
    private var position: Int = 0

    constructor(context: Context, list: List<LocalMedia>) : super(context, R.style.dialogstyle) {
        this.list = list
    }

    /**
     * A null list becomes an empty list, which gives the pager zero pages. position selects the
     * page shown first.
     */
    constructor(context: Context, list: List<LocalMedia>?, position: Int) : super(
        context,
        R.style.dialogstyle
    ) {
        this.list = list ?: arrayListOf()
        this.position = position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_preview)
        ScreenAdapterTools.getInstance().loadView(window?.decorView)
        // Full width with height from content, no decor padding and gravity at the bottom makes
        // the dialog sit flush along the bottom edge.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setGravity(Gravity.BOTTOM)

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Only page selection updates the field, so the download button always uses the page
            // that was last settled on.
            override fun onPageSelected(position: Int) {
                this@PhotoPreviewDialog.position = position
            }

        })
        findViewById<ViewPager>(R.id.view_pager).adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            // instantiateItem returns the page view itself, so an identity check is enough to
            // match the view to its key.
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = PhotoView(context)
                view.enable()
                container.addView(view)
                val item = list[position]
                // Every request shows a grey placeholder, uses the same grey on error, and rounds
                // the image corners by 10 pixels.
                val glide = Glide.with(context).applyDefaultRequestOptions(
                    RequestOptions.bitmapTransform(RoundedCorners(10))
                        .error(R.color.color_999999).placeholder(R.color.color_999999)
                )
                // Sources are tried in order: remote pathUrl, then path, then compressPath, then
                // imageId. If all are empty and imageId is 0, no request is made and the page
                // shows no image.
                if (!StringUtils.isEmpty(item.pathUrl)) {
                    glide.load(item.pathUrl).into(view)
                } else if (!StringUtils.isEmpty(item.path)) {
                    glide.load(item.path).into(view)
                } else if (!StringUtils.isEmpty(item.compressPath)) {
                    glide.load(item.compressPath).into(view)
                } else if (item.imageId != 0) {
                    glide.load(item.imageId).into(view)
                }
                view.setOnClickListener {
                    dismiss()
                }
                return view
            }

            // Removing the view undoes the addView in instantiateItem, so the pager holds only the
            // pages it keeps alive.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

        }
        // The adapter is set before this line, so the starting page applies to real pages and not
        // to an empty pager.
        findViewById<ViewPager>(R.id.view_pager).currentItem = position
        findViewById<ImageView>(R.id.downImageView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Taps that isDoubleClick reports as a repeat are ignored, so one tap does not
                // start two permission requests or downloads.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    PermissionUtil.requestPermission(
                        context, context.getString(R.string.permission_sdcard),
                        object : IPermissionService {
                            override fun success() {
                                // Uses the position of the last selected page, read when
                                // permission is granted, not when the button was tapped.
                                val item = list[position]
                                val pathUrl = item.pathUrl
                                // Only pathUrl can be downloaded; a local path or resource id does
                                // not count, and a toast is shown instead.
                                if (TextUtils.isEmpty(pathUrl)) {
                                    ToastUtils.show("路径不存在，无法下载")
                                    return
                                }
                                // Relative paths are joined to the server host: "/img/a.jpg"
                                // becomes Router.HOST + "/img/a.jpg", while "http..." or
                                // "https..." URLs are used unchanged.
                                val url: String = if (pathUrl.startsWith("http")) pathUrl else Router.HOST + pathUrl

                                val loadingDialog = LoadingDialog(context, "正在下载...")
                                loadingDialog.show()

                                // downloadOnly with preload stores the file in Glide's disk cache
                                // without a view target, and the listener receives the File.
                                Glide.with(context).downloadOnly().load(url)
                                    .listener(object : RequestListener<File> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any,
                                            target: Target<File>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            ToastUtils.show("下载失败！" + (e?.message ?: ""))
                                            // Int overload of setTitle inherited from Dialog, not
                                            // the String setter LoadingDialog declares.
                                            loadingDialog.setTitle(R.string.dialog_loading)
                                            loadingDialog.dismiss()
                                            // Returning false lets Glide finish its normal
                                            // handling of the failure after the dialog is closed.
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: File,
                                            model: Any,
                                            target: Target<File>,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            // The resource is Glide's cached copy, so the album
                                            // save reads from the cache and not from the network.
                                            ImageUtils.saveToAlbum(context, resource.absolutePath)
                                            loadingDialog.setTitle(R.string.dialog_loading)
                                            loadingDialog.dismiss()
                                            return false
                                        }
                                    })
                                    .preload()
                            }

                        },
                        *PermissionData.Group.STORAGE
                    )
                }
            }

        })


    }
}
