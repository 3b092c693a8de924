/*
 * Downloads a URL into a file under the external storage Download directory and reports the
 * outcome through a DownloadListener. The constructor builds a DownloadService from its url
 * through ApiHelper. downloadFile derives the local file name from the URL's last path segment and
 * enqueues a streaming GET. On a response it starts a thread that runs writeFile2Disk, which
 * copies the body to the file in 1024-byte chunks and sends onStart, onProgress and then onFinish
 * or onFailure. fileSize and mFilePath are set by downloadFile and read later on that thread, so
 * writeFile2Disk depends on downloadFile having run first.
 */
package com.obravik.maint.utils.download

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.obravik.maint.network.ApiHelper
import com.obravik.maint.utils.FileUtil
import com.obravik.maint.utils.MLog
import com.obravik.maint.utils.StrUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @description 下载文件工具类
 */
class DownloadUtil(url: String?) {
    private val TAG = "DownloadUtil"
    private var downloadDir =
        Environment.getExternalStorageDirectory().toString() + "/Download"
    /**
     * Full local path of the target file, built by downloadFile and passed to onFinish by
     * writeFile2Disk.
     */
    private var mFilePath: String? = null
    var mFile: File? = null
    private var mApi: DownloadService? = null
    private var mCall: Call<ResponseBody>? = null
    /**
     * Replaced by a new worker thread on every response.
     */
    var mThread: Thread? = null
    /**
     * Expected byte count from the caller; zero or less makes writeFile2Disk use Content-Length
     * instead.
     */
    private var fileSize = 0L

    /**
     * Returns nothing; results arrive only through downloadListener, from the Retrofit callback or
     * from the writer thread.
     */
    fun downloadFile(url: String?, _fileSize: Long, downloadListener: DownloadListener) {
        fileSize = _fileSize
        val isCreate = FileUtil.createOrExistsDir(downloadDir)
        if (isCreate) {
            // Taking the substring from the last '/' keeps the slash, e.g. ".../files/app.apk"
            // gives "/app.apk".
            var lastIndex = url?.lastIndexOf('/')
            // Without a '/' in the url the previous storage path is kept
            if (lastIndex != -1) {
                var clientFileName = url?.substring(lastIndex!!)
                clientFileName = StrUtils.replaceSpecialCharacters(clientFileName)
                MLog.e("得到的下载地址：$clientFileName")
                // The sanitised name may no longer start with '/', so File.separator is added back
                // to join it as downloadDir/name.
                if (!clientFileName.startsWith("/")) {
                    clientFileName = File.separator + clientFileName
                }
                mFilePath = downloadDir + clientFileName
                MLog.e("拼接后的下载地址：$mFilePath")
            }
        }

        // The path is empty only if no call so far has built one, for example because the
        // directory could not be created.
        if (TextUtils.isEmpty(mFilePath)) {
            Log.e(TAG, "downloadVideo: 存储路径为空了")
            downloadListener.onFailure("存储路径为空")
            return
        }
        mFile = File(mFilePath!!)
        // A missing file is created first. An existing file, or one that could not be created,
        // goes to the else branch, which sends the same request, and FileOutputStream later
        // truncates or creates the file.
        if (!FileUtil.isFileExists(mFile) && FileUtil.createOrExistsFile(mFile)) {
            if (null == mApi) {
                Log.e(TAG, "downloadVideo: 下载接口为空了")
                return
            }
            mCall = mApi?.download(url)
            mCall!!.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    // Retrofit delivers callbacks on its callback executor, the main thread on
                    // Android by default, so the blocking copy runs on its own thread. HTTP error
                    // statuses also arrive here with a null body, which writeFile2Disk reports as
                    // a failure.
                    mThread = object : Thread() {
                        override fun run() {
                            super.run()
                            writeFile2Disk(response, mFile, downloadListener)
                        }
                    }
                    mThread?.start()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    downloadListener.onFailure("网络错误")
                }
            })
        } else {
            if (null == mApi) {
                Log.e(TAG, "downloadVideo: 下载接口为空了")
                return
            }
            mCall = mApi!!.download(url)
            mCall!!.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    mThread = object : Thread() {
                        override fun run() {
                            super.run()
                            writeFile2Disk(response, mFile, downloadListener)
                        }
                    }
                    mThread?.start()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    t.printStackTrace()
                    downloadListener.onFailure("网络错误")
                }
            })
        }
    }

    /**
     * Blocks until the stream ends, so it must not run on the main thread.
     */
    fun writeFile2Disk(
        response: Response<ResponseBody>,
        file: File?,
        downloadListener: DownloadListener
    ) {
        downloadListener.onStart()
        var currentLength: Long = 0
        var os: OutputStream? = null
        if (null == response.body()) {
            downloadListener.onFailure("资源错误")
            return
        }
        val `is`: InputStream? = response.body()!!.byteStream()
        // A caller-given size takes precedence; contentLength() is -1 when the server sends no
        // length.
        var totalLength = fileSize
        if (totalLength <= 0) {
            totalLength = response.body()!!.contentLength()
        }
        try {
            os = FileOutputStream(file)
            val data = ByteArray(1024)
            var len: Int
            while (`is`!!.read(data).also { len = it } != -1) {
                os.write(data, 0, len)
                currentLength += len
                // With a total of 2048 bytes, reading 1024 bytes reports 50. An unknown total
                // (-1) reports no progress.
                if (totalLength > 0) {
                    // Multiplying before dividing keeps integer precision: 1500 of 4000 bytes
                    // gives 150000 / 4000 = 37.
                    downloadListener.onProgress((100 * currentLength / totalLength).toInt())
                }
            }
            // Completion is the end of the stream, whatever the total said
            downloadListener.onFinish(mFilePath)
        } catch (e: FileNotFoundException) {
            downloadListener.onFailure("未找到文件")
            e.printStackTrace()
        } catch (e: IOException) {
            downloadListener.onFailure("IO错误")
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other close.
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    init {
        // The constructor's url becomes Retrofit's base URL, while an absolute url passed to
        // download() through @Url replaces it per request.
        mApi = ApiHelper.getInstance()?.buildRetrofit(url)
            ?.createService(DownloadService::class.java)
    }
}
