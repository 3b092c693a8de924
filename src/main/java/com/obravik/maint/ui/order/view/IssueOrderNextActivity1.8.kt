package com.obravik.maint.ui.order.view

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.obravik.maint.R
import com.obravik.maint.base.BaseMvpActivity
import com.obravik.maint.ui.order.presenter.IOrderContract
import com.obravik.maint.utils.CompressUtil
import com.obravik.maint.utils.ImageLubanUtil
import com.obravik.maint.utils.eventbus.EventBusUtil
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Screen for issuing an order with three surcharge fields. It validates each amount as it is
 * typed, keeps the surcharge and total sums up to date, and uploads photos taken or picked for the
 * order.
 */
class IssueOrderNextActivity1 : BaseMvpActivity<IOrderContract.Presenter>(), IOrderContract.View {
    /**
     * The camera result does not return a path, so this must hold the target file path before the
     * camera is launched. The result handler reads it from here.
     */
    var photoPath=""
    /**
     * Each field gets its own watcher reference so the watcher can remove itself while it reverts
     * its own text.
     */
    private var watcherSurcharge0: TextWatcher? = null
    private var watcherSurcharge1: TextWatcher? = null
    private var watcherSurcharge2: TextWatcher? = null

    override fun showResult(obj: Any?) {

    }


    override fun showError(errorMessage: String) {
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_issue_order_next1
    }

    // 处理拍照和选图返回的结果
    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the results for requests 67 and 66 are handled, and only when they come back with
        // RESULT_OK. Any other result is ignored.
        super.onActivityResult(requestCode, resultCode, data)
        //调用相机返回的
        if (requestCode == 67 && resultCode == RESULT_OK) {
            handlePhoto(photoPath)
        } else if (requestCode == 66 && resultCode == RESULT_OK) {
            // A null or empty list ends the handling quietly, with no toast and no upload.
            val outputList = data?.getSerializableExtra("outputList") as java.util.ArrayList<String>?
            if (ObjectUtils.isEmpty(outputList)) {
                return
            }
            // A single picked image goes the same way as a camera photo: it is compressed and sent
            // alone as a "file" part. Two or more images are batch compressed and sent together as
            // "editorFiles" parts through uploadFiles.
            if (outputList?.size == 1) {
                handlePhoto(outputList.reversed()[0])
            } else {
                CompressUtil.compress(this, outputList, object : CompressUtil.OnPathCallback {
                    override fun onBack(compressList: MutableList<File>) {
                        // Every compressed file becomes one part in this list, and the whole list
                        // goes up in one request.
                        var files:MutableList<MultipartBody.Part> = mutableListOf() //最终上传的集合
                        for (file in compressList) {
                            // Every image is sent with the image/png type, whatever its real
                            // format is.
                            val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                            val part =
                                MultipartBody.Part.createFormData("editorFiles", file.name, requestFile)
                            files.add(part)
                        }
                        mPresenter?.uploadFiles(files, "uploadFiles")
                    }
                })
            }
        }
    }

    private fun handlePhoto(filePath: String?) {
        if (filePath?.isEmpty()!!) {
            ToastUtils.showShort("图片选择路径获取失败")
            return
        }
        // The dialog stays up during compression. It is dismissed on both the success path and the
        // error path, so neither path leaves it showing.
        dialog.setTitle("压缩中...")
        dialog.show()
        ImageLubanUtil.lubanImageZIP(
            this,
            filePath,
            object : ImageLubanUtil.LubanCallbackLisener {
                @SuppressLint("CheckResult")
                override fun onSuccess(file: File?) {
                    dialog.dismiss()
                    // A null file counts as a failure. Nothing is uploaded.
                    if (file == null) {
                        ToastUtils.showShort("压缩无法正确返回图片")
                        return
                    }
                    // 单个文件处理
                    val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
                    val bodyFile =
                        MultipartBody.Part.createFormData("file", file.name, requestFile)
                    mPresenter?.uploadFile(bodyFile, "uploadFile")
                }

                override fun onError(e: Throwable?) {
                    dialog.dismiss()
                    ToastUtils.showShort("图片压缩失败")
                }

            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event?.action == KeyEvent.ACTION_DOWN) {
            // When the end drawer is open, Back only closes it and the event is consumed.
            // Otherwise returnAssignment runs, and the key still goes on to the default handling.
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            val isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.END)
            if (isDrawerOpen) {
                drawerLayout.closeDrawers()
                return true
            } else {
                returnAssignment()
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Holds the text and cursor as they were just before the latest edit. A rejected edit is
     * undone by putting these values back.
     */
    private var beforeSurcharge0 = "" //存储编辑前的内容
    private var cursorSurcharge0 = 0//记录光标偏移量
    //监听费用改变
    private inner class MyTextChanged0 : TextWatcher {
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // This runs before every change, so the snapshot always matches the last accepted
            // state of the field.
            beforeSurcharge0 = findViewById<EditText>(R.id.et_surcharge0).text.toString()
            cursorSurcharge0 = findViewById<EditText>(R.id.et_surcharge0).selectionStart
        }
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val editable = newText.toString()
            // A leading point is rejected. For example, ".5" goes back to the previous text.
            if (editable.startsWith(".")) {   //第一个字母为 字符.
                // setText would call this watcher again. It is detached first and attached again
                // after the revert, so the revert is not checked again in a loop.
                findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                    watcherSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                // The cursor goes back to where it was before the rejected keystroke, not to the
                // end of the text.
                findViewById<EditText>(R.id.et_surcharge0).setSelection(
                    cursorSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                    watcherSurcharge0
                )
            } else if (editable.startsWith("0") && editable.length > 1 && !editable.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                    watcherSurcharge0
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge0).setSelection(
                    cursorSurcharge0
                )
                findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                    watcherSurcharge0
                ) //重新设置监听
            } else if (editable.contains(".")) { //包含字符 .
                // A second point is rejected. For example, "1.2.3" has its first and last points
                // at different indexes.
                if (editable.indexOf(".") != editable.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                        watcherSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                    findViewById<EditText>(R.id.et_surcharge0).setSelection(
                        cursorSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                        watcherSurcharge0
                    )

                } else if (editable.length - editable.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge0).removeTextChangedListener(
                        watcherSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).setText(beforeSurcharge0)
                    findViewById<EditText>(R.id.et_surcharge0).setSelection(
                        cursorSurcharge0
                    )
                    findViewById<EditText>(R.id.et_surcharge0).addTextChangedListener(
                        watcherSurcharge0
                    )
                }
            }
            // The sums are recomputed after every change, including right after a revert, so they
            // always match what the field shows.
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    private var beforeSurcharge1 = ""//存储编辑前的内容
    private var cursorSurcharge1 = 0//记录光标偏移量
    //监听费用改变
    private inner class MyTextChanged1 : TextWatcher {
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Same snapshot as for the first field, taken from et_surcharge1.
            beforeSurcharge1 = findViewById<EditText>(R.id.et_surcharge1).text.toString()
            cursorSurcharge1 = findViewById<EditText>(R.id.et_surcharge1).selectionStart
        }
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val editable = newText.toString()
            // Same rules as the first field: no leading point, no leading zero unless followed by
            // a point, one point at most, and two decimals at most.
            if (editable.startsWith(".")) {   //第一个字母为 字符.
                // The watcher is detached around setText so the revert does not fire this callback
                // again.
                findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                    watcherSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                findViewById<EditText>(R.id.et_surcharge1).setSelection(
                    cursorSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                    watcherSurcharge1
                )
            } else if (editable.startsWith("0") && editable.length > 1 && !editable.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                    watcherSurcharge1
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge1).setSelection(
                    cursorSurcharge1
                )
                findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                    watcherSurcharge1
                ) //重新设置监听
            } else if (editable.contains(".")) { //包含字符 .
                if (editable.indexOf(".") != editable.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                        watcherSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                    findViewById<EditText>(R.id.et_surcharge1).setSelection(
                        cursorSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                        watcherSurcharge1
                    )

                } else if (editable.length - editable.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge1).removeTextChangedListener(
                        watcherSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).setText(beforeSurcharge1)
                    findViewById<EditText>(R.id.et_surcharge1).setSelection(
                        cursorSurcharge1
                    )
                    findViewById<EditText>(R.id.et_surcharge1).addTextChangedListener(
                        watcherSurcharge1
                    )
                }
            }
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    private var beforeSurcharge2 = ""//存储编辑前的内容
    private var cursorSurcharge2 = 0//记录光标偏移量
    //监听费用改变
    private inner class MyTextChanged2 : TextWatcher {
        override fun beforeTextChanged(
            oldText: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            beforeSurcharge2 = findViewById<EditText>(R.id.et_surcharge2).text.toString()
            cursorSurcharge2 = findViewById<EditText>(R.id.et_surcharge2).selectionStart
        }
        override fun onTextChanged(
            newText: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            val editable = newText.toString()
            // Same rules again, applied to et_surcharge2.
            if (editable.startsWith(".")) {   //第一个字母为 字符.
                // The watcher is detached around setText so the revert does not fire this callback
                // again.
                findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                    watcherSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                findViewById<EditText>(R.id.et_surcharge2).setSelection(
                    cursorSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                    watcherSurcharge2
                )
            } else if (editable.startsWith("0") && editable.length > 1 && !editable.startsWith(
                    "0."
                )
            ) { //第一个字母为 字符0 ，长度大于 1  ，并且第二个字母不为 字符.
                findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                    watcherSurcharge2
                ) //如果不清除监听 编辑框会无限回调
                findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2) //将改变前的值设置进输入框
                findViewById<EditText>(R.id.et_surcharge2).setSelection(
                    cursorSurcharge2
                )
                findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                    watcherSurcharge2
                ) //重新设置监听
            } else if (editable.contains(".")) { //包含字符 .
                if (editable.indexOf(".") != editable.lastIndexOf(".")) {  //如果第一个 . 和 最后一个不同
                    findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                        watcherSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                    findViewById<EditText>(R.id.et_surcharge2).setSelection(
                        cursorSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                        watcherSurcharge2
                    )

                } else if (editable.length - editable.indexOf(".") > 3) { //如果第 . 以后的字符大于2位则不接受
                    findViewById<EditText>(R.id.et_surcharge2).removeTextChangedListener(
                        watcherSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).setText(beforeSurcharge2)
                    findViewById<EditText>(R.id.et_surcharge2).setSelection(
                        cursorSurcharge2
                    )
                    findViewById<EditText>(R.id.et_surcharge2).addTextChangedListener(
                        watcherSurcharge2
                    )
                }
            }
            getSurchargeMoney()
            getTotalMoney()
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // The activity is unregistered from the event bus so it gets no events after it is
        // destroyed.
        EventBusUtil.unregister(this)
    }
}
