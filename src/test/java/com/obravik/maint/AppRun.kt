package com.obravik.maint

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.obravik.maint.bean.LoginBean
import com.obravik.maint.network.Api
import com.obravik.maint.stub.StubServer
import com.obravik.maint.ui.GlobalApp
import com.obravik.maint.utils.NoDoubleClickUtils
import com.obravik.maint.utils.StorageUtil
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Runs the app's screens against the server stand-in (stubs/server), which the app reaches
 * through its own stored host setting: StorageUtil.keepHost, read back by GlobalApp at start.
 */
abstract class AppRun {
    lateinit var server: StubServer

    val app: GlobalApp get() = RuntimeEnvironment.getApplication() as GlobalApp

    @Before
    fun startServer() {
        // A new StubServer for each test, so no state carries over between tests.
        server = StubServer.start()
        // Cleared before the host is stored, so an earlier test's login and host do not leak in.
        StorageUtil.clean()
        StorageUtil.keepHost(server.url())
        // a start of the app with that host stored
        app.onCreate()
        // Api keeps the Retrofit of its first use; the app's host switch rebuilds it the same way
        Api.initRetrofit()
        // each test's app has other data dirs, but FileProvider keeps the roots of the first it saw
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        // the screens of this test go, so none stays subscribed to EventBus for the next one
        for (screen in screens.reversed()) runCatching { screen.pause().stop().destroy() }
        // Stopped after the screens are destroyed, so none of them is still talking to it.
        server.stop()
    }

    /** Logs in as the stand-in's seed user through the app's own service, as LoginActivity stores it. */
    fun login(userName: String = SEED_USER, password: String = SEED_PASSWORD): LoginBean {
        // blockingFirst blocks the test thread until the answer arrives. data!! fails the test if
        // login returns no data.
        val bean = Api.getAPIService().login("/merchant/app/user/login",
            hashMapOf("userName" to userName, "password" to password)).blockingFirst().data!!
        StorageUtil.keepLoginInfo(bean)
        return bean
    }

    private val screens = ArrayList<ActivityController<*>>()

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        // setup takes the activity through create, start and resume. setClass makes the intent
        // open cls whatever component it named.
        val screen = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup()
        screens.add(screen)
        return screen.get()
    }

    /** Starts the activity that the app asked for last, as Android would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // The activity's own started intents are checked first, then the application's, since
        // starts from a non-activity context are recorded on the app.
        val intent = shadowOf(from).nextStartedActivity
            ?: shadowOf(app).nextStartedActivity
            ?: throw AssertionError("no activity started from " + from.javaClass.simpleName)
        if (intent.component?.className != cls.name) {
            throw AssertionError("started " + intent.component?.className + ", not " + cls.name)
        }
        return start(cls, intent)
    }

    /** Lets the main looper run for the given time of the app's clock. */
    fun idle(ms: Long = 100) {
        // Advances the looper's clock and runs the tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // Allows 20 seconds of wall-clock time, not looper time.
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for: $what")
            idle(100)
            // The short sleep lets network threads make progress between looper runs.
            Thread.sleep(10)
        }
    }

    /** A user's tap: a while after the last one, so NoDoubleClickUtils lets it through. */
    fun tap(view: View) {
        NoDoubleClickUtils.initLastClickTime()
        view.performClick()
        idle()
    }

    /** The text of the last toast (utilcodex's ToastUtils shows it in a view of its own). */
    fun toast(): String? {
        val text = ShadowToast.getTextOfLatestToast()
        // Robolectric's plain toast text comes first. If it is empty, the texts of the toast's
        // custom view are used.
        if (!text.isNullOrEmpty()) return text.toString()
        return ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString(" ") }
    }

    /** The visible texts of a view tree, in order. */
    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        // Views that are not visible are skipped with their whole subtree.
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    companion object {
        // the stand-in's seed user (stubs/server Users)
        const val SEED_USER = "13800138000"
        const val SEED_PASSWORD = "maint123"
    }
}
