/*
 * Drives ForgetPasswordActivity, opened through LoginActivity's forget-password link, against the
 * stub server. Before each test the computation scheduler is replaced by a TestScheduler, so the
 * verification-code countdown moves only when the test advances clock; the plugins are reset after
 * each test. sendCode fills the phone field, taps the code button and pumps clock until the button
 * reads 59s. The tests then check the end of the countdown, two replies arriving together, and a
 * reset tried with a wrong code and then the code the server sent.
 */
package com.obravik.maint.ui.login

import android.widget.EditText
import android.widget.TextView
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.bean.VerificationCodeBean
import com.obravik.maint.ui.login.view.ForgetPasswordActivity
import com.obravik.maint.ui.login.view.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest : AppRun() {
    /** The countdown's clock (Observable.interval runs on the computation scheduler). */
    private val clock = TestScheduler()

    @Before
    fun fakeClock() {
        // Installed before any screen starts, so every interval created during the test runs on
        // clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun realClock() {
        // reset also clears the io handler that twoSentCodesKeepOneCountdown installs.
        RxJavaPlugins.reset()
    }

    @Test
    fun codeIsSentWithCountdownOnTheButton() {
        val button = sendCode(openFromLogin())
        assertFalse(button.isEnabled)
        assertTrue(server.lastSmsCode() != null)
        // The button read 59s when sendCode returned, so 58 more seconds leaves 1s.
        clock.advanceTimeBy(58, TimeUnit.SECONDS)
        idle()
        assertEquals("1s", button.text.toString())
        // One more second ends the countdown, so the button returns to its label and is enabled
        // again.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun twoSentCodesKeepOneCountdown() {
        val screen = openFromLogin()
        val button = screen.findViewById<TextView>(R.id.tv_code)
        // two taps before the first reply: two replies, each countdown started at once
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Calling showResult twice gives the screen two sendCode replies without any network
        // request.
        screen.showResult(VerificationCodeBean(), "sendCode")
        screen.showResult(VerificationCodeBean(), "sendCode")
        // 61 seconds is past the end of a countdown started by either reply, so the label and
        // enabled state must be back.
        clock.advanceTimeBy(61, TimeUnit.SECONDS)
        idle()
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    @Test
    fun resetNeedsTheRightCode() {
        val screen = openFromLogin()
        sendCode(screen)
        screen.findViewById<EditText>(R.id.et_password).setText("newpass1")
        // Picks a six-digit code that is certain to differ from the one the server sent.
        val wrong = if (server.lastSmsCode() == "000000") "111111" else "000000"
        screen.findViewById<EditText>(R.id.et_code).setText(wrong)
        tap(screen.findViewById(R.id.tv_submit))
        waitUntil("the server's refusal") { toast() == "验证码错误或已失效" }
        // A refused code leaves the screen open for another try.
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.et_code).setText(server.lastSmsCode())
        tap(screen.findViewById(R.id.tv_submit))
        waitUntil("the screen closes") { screen.isFinishing }
        assertEquals("修改成功", toast())
        // Logging in with the new password shows the server stored it; login throws if the reply
        // carries no data.
        login(SEED_USER, "newpass1")
    }

    private fun sendCode(screen: ForgetPasswordActivity): TextView {
        screen.findViewById<EditText>(R.id.et_phone).setText(SEED_USER)
        val button = screen.findViewById<TextView>(R.id.tv_code)
        tap(button)
        // triggerActions runs whatever is already due on clock without advancing it, while the
        // loop waits for the reply that starts the countdown.
        waitUntil("the countdown") { clock.triggerActions(); button.text.toString() == "59s" }
        return button
    }

    private fun openFromLogin(): ForgetPasswordActivity {
        val login = start(LoginActivity::class.java)
        tap(login.findViewById(R.id.tv_forget_password))
        return follow(login, ForgetPasswordActivity::class.java)
    }
}
