/*
 * Retrofit endpoint that sends a GET to a full URL given per call and streams back the raw body,
 * without buffering it in memory first.
 */
package com.obravik.maint.utils.download

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {
    @GET
    @Streaming
    fun download(@Url url: String?): Call<ResponseBody>?
}
