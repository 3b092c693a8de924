/*
 * Wraps one OkHttp client, with connect, read and write timeouts given in seconds per instance. It
 * builds a plain Retrofit with no converter or call adapter for any base URL, then creates service
 * proxies from it. buildRetrofit must run before createService, otherwise mRetrofit is null and
 * the !! throws. getInstance lazily returns one shared instance with the default 30-second
 * timeouts.
 */
package com.obravik.maint.network

import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class ApiHelper(connTimeout: Int = 30, readTimeout: Int = 30, writeTimeout: Int = 30) {

    private var mRetrofit: Retrofit? = null

    private var mHttpClient: OkHttpClient? = null

    init {
        mHttpClient = OkHttpClient.Builder()
            .connectTimeout(connTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            .build()
    }

    /**
     * A null baseUrl throws at the !!. Calling again replaces the earlier Retrofit, and returning
     * this allows chaining into createService.
     */
    fun buildRetrofit(baseUrl: String?): ApiHelper {
        mRetrofit = Retrofit.Builder()
            .baseUrl(baseUrl!!)
            .client(mHttpClient!!)
            .build()
        return this
    }

    fun <T> createService(serviceClass: Class<T>): T
            = mRetrofit?.create(serviceClass)!!

    companion object {

        @Volatile
        private var mInstance: ApiHelper? = null

        /**
         * The null check is repeated under the lock, so two threads cannot each create an instance.
         */
        fun getInstance(): ApiHelper? {
            if (mInstance == null) {
                synchronized(this) {
                    if (mInstance == null) {
                        mInstance = ApiHelper()
                    }
                }
            }
            return mInstance
        }
    }

}
