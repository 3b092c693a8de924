/*
 * Builds a shared Retrofit client and HttpService proxy, and wires Rx observables to
 * SubscriberCallBack observers. initRetrofit combines the platform trust manager, a TLS context
 * and an OkHttp builder with 30-second timeouts. getAPIService runs initRetrofit on first use and
 * caches the service. setSubscribe runs requests on the IO scheduler, delivers on the main thread
 * and converts errors through FactoryException.analysisException.
 */
package com.obravik.maint.network

import com.obravik.maint.commons.Router
import com.obravik.maint.network.exception.FactoryException

import com.obravik.maint.network.https.MySSLSocketFactory
import com.obravik.maint.network.request.HttpService
import com.obravik.maint.widget.dialog.LoadingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * 网络请求的API入口
 */
object Apis {
    private var retrofit: Retrofit? = null     //Retrofit实例
    private var httpService: HttpService? = null//服务API实例

    /**
     * 初始化Retrofit
     */
    fun initRetrofit() {
        // A null KeyStore makes the factory use the system's default trusted certificates.
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        // first throws NoSuchElementException if no X509TrustManager is offered; the same instance
        // goes to both the TLS context and OkHttp below.
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        var sc: SSLContext? = null    //信任证书
        try {
            sc = SSLContext.getInstance("TLS")

            sc!!.init(null, arrayOf<TrustManager>(trustManager), null)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }

        val builder: OkHttpClient.Builder = getDefaultOkHttpClient() //默认实例

        builder.sslSocketFactory(MySSLSocketFactory(sc!!.socketFactory), trustManager) //配置证书

        val httpClient = builder.build()
        // Each call replaces the previous Retrofit instance and service; Gson parses bodies and
        // calls return RxJava2 types, which setSubscribe consumes.
        retrofit = Retrofit.Builder()
                .client(httpClient)
                .baseUrl(Router.HOST) //域名
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        httpService = retrofit?.create(HttpService::class.java)
    }

    /**
     * 获取APIService
     */
    fun getAPIService(): HttpService {
        // Lazy creation: the first caller triggers initRetrofit, later callers reuse the cached
        // service.
        if (httpService == null) {
            initRetrofit()
        }
        // Throws only if initRetrofit left httpService unset.
        return httpService ?: throw NullPointerException()
    }

    /**
     * 默认的Client参数
     */
    private fun getDefaultOkHttpClient(): OkHttpClient.Builder {
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.NONE
        //新建log拦截器
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE makes the logging interceptor write nothing; raise it here to see traffic.
        loggingInterceptor.level = level
        val netInterceptor = Interceptor { chain ->
            chain.proceed(chain.request())
        }
        return OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .addInterceptor(netInterceptor)
    }

    /**
     * 设置RX订阅
     */
    fun <T> setSubscribe(observable: Observable<T>, observer: SubscriberCallBack<T>) {
        // Conversion happens after observeOn, so the observer's onError gets the FactoryException
        // result on the main thread, not the raw throwable.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Function { throwable -> Observable.error(FactoryException.analysisException(throwable)) })
                .subscribe(observer)
    }

    /**
     * 设置RX订阅
     */
    fun <T> setSubscribe(observable: Observable<T>, dialog: LoadingDialog?, observer: SubscriberCallBack<T>) {

        // The second subscribeOn sits below doOnSubscribe, so showing the dialog and onDialog run
        // on the main thread while the first still moves the request to IO; handing the dialog to
        // the observer lets onNext or onError dismiss it.
        observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                    dialog?.show()
                    if (dialog != null) {
                        observer.onDialog(dialog)
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Function { throwable -> Observable.error(FactoryException.analysisException(throwable)) })
                .subscribe(observer)
    }
}
