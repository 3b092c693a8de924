/*
 * Maps any throwable from the network layer to an ApiException that carries a numeric category
 * code and a user-facing message. The companion function first loads the shared messages through
 * the global application context and logs the stack trace. It then picks the code by testing the
 * throwable's type in a fixed order, where the first match wins.
 */
package com.obravik.maint.network.exception

import android.content.Context

import com.google.gson.JsonSyntaxException
import com.obravik.maint.R
import com.obravik.maint.ui.GlobalApp

import io.reactivex.exceptions.CompositeException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import javax.net.ssl.SSLHandshakeException

import org.json.JSONException

import retrofit2.HttpException

/**
 * 解析异常
 */
class FactoryException : Exception() {
    companion object {
        /**
         * Codes produced: 2 for HTTP, composite, refused-connection and socket-timeout failures, 3
         * for parse errors, 4 for anything unmatched, 5 for HttpTimeException, 6 for unknown host
         * and 9 for SSL handshake.
         */
        fun analysisException(e: Throwable): ApiException {
            // Messages resolve through GlobalApp.instance, so it must be available whenever an
            // error is analysed.
            val context: Context = GlobalApp.instance.applicationContext
            val httpExceptionStr = context.getString(R.string.http_exception)
            val connectExceptionStr = context.getString(R.string.connect_exception)
            val jsonExceptionStr = context.getString(R.string.json_exception)
            val unknownHostExceptionStr = context.getString(R.string.unknown_host_exception)
            val unknownExceptionStr = context.getString(R.string.unknown_exception)
            e.printStackTrace()
            val ex = ApiException(e)
            if (e is HttpException) {             //HTTP错误
                // Only 401 and 408 get their own messages, and every status keeps code 2; a 500,
                // for example, gets code 2 with the generic HTTP text.
                when (e.code()) {
                    401 -> {
                        ex.code = 2
                        ex.message = context.getString(R.string.no_authority)
                    }
                    408 -> {
                        ex.code = 2
                        ex.message = context.getString(R.string.service_timeout)
                    }
                    else -> {
                        ex.code = 2
                        ex.message = httpExceptionStr
                    }
                }
            } else if (e is CompositeException) {
                ex.code = 2
                ex.message = httpExceptionStr
            } else if (e is HttpTimeException) {
                ex.code = 5
                // Keeps the thrown exception's own message rather than a resource string.
                ex.message = e.message
            } else if (e is ConnectException) {  //连接错误
                ex.code = 2
                ex.message = httpExceptionStr
            } else if (e is SocketTimeoutException) {  //连接超时
                ex.code = 2
                // A socket timeout uses the connect_exception text, while ConnectException above
                // uses the HTTP text.
                ex.message = connectExceptionStr
            } else if (e is JSONException || e is ParseException) {  //解析错误
                ex.code = 3
                ex.message = jsonExceptionStr
            } else if (e is UnknownHostException) {
                ex.code = 6
                ex.message = unknownHostExceptionStr
            } else if (e is JsonSyntaxException) {
                // Gson syntax errors share code 3 and the parse message with JSONException and
                // ParseException.
                ex.code = 3
                ex.message = jsonExceptionStr
            } else if (e is SSLHandshakeException) {//证书验证失败
                ex.code = 9
                // This message is a literal rather than a string resource, so it does not follow
                // the app's resource lookup.
                ex.message = "SSL异常，请检查手机系统时间或者联系管理员解决！"
            } else {//未知错误
                // Any throwable not matched above, such as a plain IOException, ends up here with
                // code 4.
                ex.code = 4
                ex.message = unknownExceptionStr
            }
            return ex
        }
    }
}
