package com.obravik.maint.ui.login

import com.obravik.maint.AppRun
import com.obravik.maint.ui.login.view.LoginActivity
import com.obravik.maint.ui.login.view.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeTest : AppRun() {
    @Test
    fun freshInstallWithCurrentVersionGoesToLogin() {
        val welcome = start(WelcomeActivity::class.java)
        waitUntil("the version check routes on") { shadowOf(welcome).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component?.className)
    }
}
