/*
 * Checks both ways a session ends: tapping the exit view reached through radio2 in MainActivity,
 * and the server refusing a stored token when MainActivity starts. Both times the stored token
 * ends up empty and LoginActivity is started. After the first, the login form stays up because no
 * token remains.
 */
package com.obravik.maint.ui.login

import android.widget.RadioButton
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
class LogoutTest : AppRun() {
    @Test
    fun exitOnMeClearsTheLoginAndShowsLogin() {
        login()
        val main = start(MainActivity::class.java)
        tap(main.findViewById<RadioButton>(R.id.radio2))
        tap(main.findViewById(R.id.tv_exit))
        // Exit clears the token at once, before the login screen is taken from the started
        // intents.
        assertTrue(StorageUtil.getLoginInfo().token.isNullOrEmpty())
        val login = follow(main, LoginActivity::class.java)
        // with no stored token the login form stays
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun serverRefusingTheTokenLogsOut() {
        // a session the server no longer knows
        StorageUtil.keepLoginInfo(login().also { it.token = "expired-token" })
        start(MainActivity::class.java)
        // The refusal comes from a request on another thread, and the login screen is looked for
        // among the application's started activities, not MainActivity's.
        waitUntil("the login screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(StorageUtil.getLoginInfo().token.isNullOrEmpty())
    }
}
