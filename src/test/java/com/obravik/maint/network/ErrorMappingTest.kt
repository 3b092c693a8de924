/*
 * Checks how Api.setSubscribe with a SubscriberCallBack turns server codes and request failures
 * into what the user sees. shown subscribes an Observable with a callback that ignores both
 * outcomes, then returns the toast text that follows. answer builds a Response with a given code
 * and message, failure gives an erroring Observable, and http gives a Retrofit HttpException with
 * an empty body. Code 10001 is checked on the EventBus instead of as a toast. The server is
 * stopped last, so the final request cannot connect.
 */
package com.obravik.maint.network

import com.google.gson.JsonSyntaxException
import com.obravik.maint.AppRun
import com.obravik.maint.network.exception.ApiException
import com.obravik.maint.network.exception.HttpTimeException
import com.obravik.maint.network.response.Response
import com.obravik.maint.utils.eventbus.EventBusBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest : AppRun() {
    @Test
    fun serverCodesAndTransportErrorsReachTheUserAsTexts() {
        // the stand-in's own refusal: its message
        assertEquals("微信授权失败", shown(Api.getAPIService().loginWx("/merchant/app/user/loginWx", hashMapOf("code" to ""))))
        // an address the stand-in doesn't serve: HTTP 404
        assertEquals("网络请求失败", shown(Api.getAPIService().loginWx("/merchant/app/user/none", hashMapOf())))
        // Codes 999, 1 and 23 with an empty message show 请求失败 plus the code in brackets; code 24
        // with a message shows that message itself.
        assertEquals("请求失败(999)", shown(answer(999)))
        assertEquals("请求失败(1)", shown(answer(1)))
        assertEquals("请求失败(23)", shown(answer(23)))
        assertEquals("其它错误", shown(answer(24, "其它错误")))
        // These HTTP and transport failures are built locally, so none of them reaches the server.
        assertEquals("没有访问权限", shown(failure(http(401))))
        assertEquals("服务器响应超时", shown(failure(http(408))))
        assertEquals("网络连接异常", shown(failure(SocketTimeoutException())))
        assertEquals("数据解析错误", shown(failure(JsonSyntaxException("bad"))))
        assertEquals("找不到服务器", shown(failure(UnknownHostException())))
        assertEquals("SSL异常，请检查手机系统时间或者联系管理员解决！", shown(failure(SSLHandshakeException("bad"))))
        assertEquals("请求超时", shown(failure(HttpTimeException("请求超时"))))
        assertEquals("未知错误", shown(failure(IllegalStateException())))

        // 10001: no toast, the message goes to the screen that asks for a forced commit (event 4)
        val events = Events()
        EventBus.getDefault().register(events)
        // Resetting before the request lets the assertNull below see only what this request
        // showed.
        ShadowToast.reset()
        Api.setSubscribe(answer(10001, "存在未完成项目，是否强制提交"), Callback())
        // The event arrives asynchronously, so the test polls for it before unregistering.
        waitUntil("event 4") { events.got != null }
        // Unregistering here keeps events from the later requests out of got.
        EventBus.getDefault().unregister(events)
        assertEquals(4, events.got!!.code)
        assertEquals("存在未完成项目，是否强制提交", events.got!!.data)
        assertNull(toast())

        // a request without a loading dialog runs through
        var got: Response<Any>? = null
        // Completion is observed only through onSuccess, because this case is not waited on
        // through a toast.
        Api.setSubscribe(answer(0), null, object : SubscriberCallBack<Response<Any>>() {
            override fun onSuccess(t: Response<Any>) { got = t }
            override fun onError(e: ApiException) {}
        })
        waitUntil("the answer") { got != null }

        // a stopped server: the connection fails
        server.stop()
        // The same path that earlier got the server's own refusal now fails to connect, and shows
        // the generic network text, like the 404 above.
        assertEquals("网络请求失败", shown(Api.getAPIService().loginWx("/merchant/app/user/loginWx", hashMapOf("code" to "x"))))
    }

    /** The text the user sees for what a request gives. */
    private fun <T> shown(source: Observable<T>): String? {
        ShadowToast.reset()
        Api.setSubscribe(source, Callback())
        // Requests finish on other threads, so waitUntil runs the main looper until a toast
        // appears or AppRun's timeout fails the test.
        waitUntil("a toast") { toast() != null }
        return toast()
    }

    class Events {
        var got: EventBusBean? = null
        /**
         * With no thread mode given, EventBus delivers on the thread that posted the event.
         */
        @Subscribe fun on(event: EventBusBean) { got = event }
    }

    private class Callback<T> : SubscriberCallBack<T>() {
        override fun onSuccess(t: T) {}
        override fun onError(e: ApiException) {}
    }

    private fun answer(code: Int, msg: String = "") =
        Observable.just(Response<Any>().also { it.code = code; it.msg = msg })

    private fun failure(e: Throwable) = Observable.error<Response<Any>>(e)

    /**
     * The body is empty with no media type; the mapped texts asserted above differ only by status
     * code.
     */
    private fun http(code: Int) = HttpException(retrofit2.Response.error<Any>(code, ResponseBody.create(null, "")))
}
