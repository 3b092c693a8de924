/*
 * Checks LoginActivity against the stub server. Local field checks show a toast and open nothing.
 * A wrong password gets the server's refusal, and the right one then stores the login and opens
 * MainActivity. A login already stored skips the form entirely. submit fills both fields and taps
 * the login button through AppRun.tap, which lets the tap past the double-click guard.
 */
package com.obravik.maint.ui.login

import android.widget.EditText
import com.obravik.maint.AppRun
import com.obravik.maint.R
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.ui.main.view.MainActivity
import com.obravik.maint.utils.StorageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppRun() {
    @Test
    fun formChecksShowTheirToasts() {
        val login = start(LoginActivity::class.java)
        // Each case breaks one check: an empty phone, a phone one digit short, an empty password,
        // then a five-character password. All four run on the same screen, in order.
        for ((phone, password, shown) in listOf(
            Triple("", "maint123", "请输入手机号码"),
            Triple("1380013800", "maint123", "手机号码长度不正确"),
            Triple(SEED_USER, "", "请输入密码"),
            Triple(SEED_USER, "maint", "密码不能少于6位"))) {
            submit(login, phone, password)
            assertEquals(shown, toast())
        }
        // No case started another screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun wrongPasswordShowsServerMessageThenRightOneLogsIn() {
        val login = start(LoginActivity::class.java)
        submit(login, SEED_USER, "wrong-password")
        waitUntil("the server's refusal") { toast() == "账号或密码错误" }
        assertNull(shadowOf(login).nextStartedActivity)

        submit(login, SEED_USER, SEED_PASSWORD)
        // peek leaves the intent in place, so the next line can take it and read its component.
        waitUntil("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertEquals("登录成功", toast())
        assertEquals(SEED_USER, StorageUtil.getLoginInfo().user?.userName)
        assertTrue(StorageUtil.getLoginInfo().token!!.isNotEmpty())
        assertTrue(login.isFinishing)
    }

    @Test
    fun storedLoginSkipsTheForm() {
        // login stores the LoginBean as LoginActivity would, so the screen finds a token as soon
        // as it starts.
        login()
        val login = start(LoginActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    private fun submit(login: LoginActivity, phone: String, password: String) {
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        tap(login.findViewById(R.id.tv_login))
    }
}
