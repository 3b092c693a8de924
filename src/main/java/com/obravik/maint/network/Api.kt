/*
 * Builds one shared HttpService on Retrofit, over an OkHttp client whose TLS context uses the
 * platform's default trust manager. getAPIService runs initRetrofit on first use and caches the
 * result, so Router.HOST and the client settings are fixed from then on. The setSubscribe helpers
 * run an observable on the io scheduler and deliver results on the main thread. They turn each
 * error into FactoryException.analysisException's result before the SubscriberCallBack sees it.
 * The dialog overload also shows a LoadingDialog when subscription starts.
 */
package com.obravik.maint.network

import com.obravik.maint.commons.Router
import com.obravik.maint.network.exception.FactoryException
import com.obravik.maint.network.https.MySSLSocketFactory
import com.obravik.maint.network.request.HttpService
import com.obravik.maint.widget.dialog.LoadingDialog

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Api {

    /**
     * This stays null until initRetrofit runs, either directly or through getAPIService.
     */
    private var httpService: HttpService? = null
    private var retrofit: Retrofit? = null

    fun initRetrofit() {


        /**
         * 设置https证书
         */
        var sslContext: SSLContext? = null
        val trustManager = defaultTrustManager()
        try {
            sslContext = SSLContext.getInstance("TLS")
            // Null key managers mean no client certificate is offered. If either exception below
            // is caught, sslContext stays null and the !! further down throws
            // NullPointerException.
            sslContext!!.init(null, arrayOf<TrustManager>(trustManager), null)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        val okHttpClient = getDefaultOkHttpClient()

        val sslSocketFactory = sslContext!!.socketFactory
        // OkHttp needs the X509TrustManager along with the socket factory; the same default trust
        // manager passed to the context is reused here.
        okHttpClient.sslSocketFactory(MySSLSocketFactory(sslSocketFactory), trustManager)
        okHttpClient.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
        okHttpClient.build()

        // The base URL is read from Router.HOST at this moment only. The Gson converter and
        // RxJava2 adapter let HttpService methods return Observables of decoded bodies.
        retrofit = Retrofit.Builder().client(okHttpClient.build()).baseUrl(Router.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        httpService = retrofit?.create(HttpService::class.java)
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init(null as KeyStore?)
        // first throws NoSuchElementException if the factory returns no X509TrustManager.
        return factory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    fun getAPIService(): HttpService {
            if (httpService == null) {
                initRetrofit()
            }
            return httpService!!
        }

    //声明一个拦截器
    private fun getDefaultOkHttpClient(): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        // At Level.NONE this interceptor logs nothing; raise the level to see traffic.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        // Passes each request through unchanged.
        val headerInterceptor = Interceptor { chain ->
            chain.proceed(chain.request())
        }
        // Connect, write and read each time out after 30 seconds. Failed connections are retried.
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//设置出现错误进行重新请求。
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(headerInterceptor)
    }

    fun <T> setSubscribe(observable: Observable<T>, observer: SubscriberCallBack<T>) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { Observable.error(FactoryException.analysisException(it)) })
                .subscribe(observer)
    }

    fun <T> setSubscribe(observable: Observable<T>,dialog: LoadingDialog?, observer: SubscriberCallBack<T>) {
        // Subscription moves upstream, so the later subscribeOn(mainThread) runs doOnSubscribe on
        // the main thread, letting the dialog be shown there. The first subscribeOn(io) still
        // governs where the source runs.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                    if(dialog != null){
                        dialog.show()
                        // Hands the shown dialog to the callback, so the callback can reach it
                        // once the request ends.
                        observer.onDialog(dialog)
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())

                .onErrorResumeNext(Function<Throwable, ObservableSource<out T>> { Observable.error(FactoryException.analysisException(it)) })
                .subscribe(observer)
    }
}
