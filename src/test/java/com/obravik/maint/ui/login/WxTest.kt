/*
 * Drives the WeChat login flow under Robolectric: a tap on the WeChat icon in LoginActivity, then
 * a SendAuth response delivered to WXEntryActivity, and checks where the app goes next. With no
 * WeChat package installed, the tap only toasts; installWeChat registers the package so the
 * request goes out. An auth code the server knows logs the seed user in and opens MainActivity. An
 * unknown code sends the user to BindWxActivity, where an SMS code binds the account. The
 * computation scheduler is swapped for a TestScheduler before each test and restored after, so the
 * bind screen's countdown moves only when the test triggers it.
 */
package com.obravik.maint.ui.login

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.ui.login.view.BindWxActivity
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.StorageUtil
import com.obravik.maint.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.mm.opensdk.channel.a.a as WxChannel

@RunWith(RobolectricTestRunner::class)
class WxTest : AppRun() {
    /** BindWxActivity's countdown clock (Observable.interval runs on the computation scheduler). */
    private val clock = TestScheduler()

    @Before
    fun fakeClock() {
        // Every lookup of the computation scheduler now returns this one TestScheduler, so
        // interval ticks wait until triggerActions is called.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun realClock() {
        // Clears every RxJava plugin hook, not just the computation one, so later tests in the
        // same JVM get the real schedulers.
        RxJavaPlugins.reset()
    }

    @Test
    fun withoutWeChatAToast() {
        val login = start(LoginActivity::class.java)
        tap(login.findViewById(R.id.icon_wx))
        // This test installs no package, so the tap ends at this toast.
        assertEquals("请安装微信客户端", toast())
    }

    @Test
    fun weChatAuthLogsIn() {
        val login = start(LoginActivity::class.java)
        installWeChat()
        tap(login.findViewById(R.id.icon_wx))
        // With WeChat present the tap must get past the install check; any other toast, or none,
        // passes.
        assertTrue(toast() != "请安装微信客户端")
        // what the SDK may start for the request is WeChat's own screen
        shadowOf(login).clearNextStartedActivities()

        // The entry activity must finish once it has handed the code on.
        val entry = weChatAnswers("wx-bound-code")
        assertTrue(entry.isFinishing)
        // The move to MainActivity follows an asynchronous login call, so the test polls until the
        // login activity has queued a start.
        waitUntil("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        // The code resolves to the seed user, whose login info is stored, and the code itself is
        // kept in StorageUtil.wxCode.
        assertEquals(SEED_USER, StorageUtil.getLoginInfo().user?.userName)
        assertEquals("wx-bound-code", StorageUtil.wxCode)
    }

    @Test
    fun unboundWeChatIsBoundWithAnSmsCode() {
        val login = start(LoginActivity::class.java)
        installWeChat()
        // There is no icon tap here: the response alone starts the login by code, which the server
        // answers as unbound.
        weChatAnswers("wx-new-code")
        waitUntil("the bind screen") { toast() == "请先进行微信绑定" }
        val bind = follow(login, BindWxActivity::class.java)
        bind.findViewById<EditText>(R.id.et_phone).setText(SEED_USER)
        tap(bind.findViewById(R.id.tv_code))
        // triggerActions runs what is due at the TestScheduler's current virtual time without
        // moving it forward. Calling it on every poll runs the work the code tap queued, until the
        // button reads 59s.
        waitUntil("the countdown") { clock.triggerActions(); bind.findViewById<TextView>(R.id.tv_code).text.toString() == "59s" }
        // The code typed in is the SMS code the server last issued, here the one sent to
        // SEED_USER's number.
        bind.findViewById<EditText>(R.id.et_code).setText(server.lastSmsCode())
        tap(bind.findViewById(R.id.tv_submit))
        waitUntil("the main screen") { shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(bind).nextStartedActivity.component?.className)
        assertEquals("绑定成功", toast())
        assertEquals(SEED_USER, StorageUtil.getLoginInfo().user?.userName)
    }

    private fun installWeChat() {
        // Only the package name is set, and that is enough for the package manager to report
        // com.tencent.mm as installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
    }

    /**
     * WeChat's answer to the SendAuth request, as it hands it to the app's WXEntryActivity: the
     * response's bundle and the channel's extras, with the checksum the SDK's own channel computes.
     */
    private fun weChatAnswers(code: String): WXEntryActivity {
        val bundle = Bundle()
        // errCode 0 marks the response as successful; toBundle writes its fields, the code
        // included, into the extras bundle.
        SendAuth.Resp().apply { errCode = 0; this.code = code }.toBundle(bundle)
        // The same content string goes into both the CONTENT extra and the checksum, so the two
        // must stay equal.
        val content = "weixin://sendresp"
        // The SDK version and package extras are the same values passed into the checksum below;
        // changing one without the other makes them disagree.
        val intent = Intent().putExtras(bundle)
            .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
            .putExtra(ConstantsAPI.CONTENT, content)
            .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
            .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
            .putExtra(ConstantsAPI.CHECK_SUM, WxChannel.a(content, Build.SDK_INT, "com.tencent.mm"))
        // Returns the started activity so callers can check that it is finishing.
        return start(WXEntryActivity::class.java, intent)
    }
}
