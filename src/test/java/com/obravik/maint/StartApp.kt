package com.obravik.maint

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.obravik.maint.ui.login.view.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start (README: mvn -B test -Dtest=StartApp): the server stand-in on this machine as the
 * stored host, then the launcher activity through the real GlobalApp; each activity the app
 * starts is started in turn until it rests. Prints that screen's texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppRun() {
    @Test
    fun start() {
        var screen: Activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The loop has no early exit, so every run waits the full 20 s (20,000,000,000 ns), even
        // after the app has come to rest.
        val end = System.nanoTime() + 20_000_000_000L
        while (System.nanoTime() < end) {
            idle(100)
            Thread.sleep(10)
            // nextStartedActivity consumes the intent. When it is null the loop only idles. Each
            // started activity replaces screen, so the last one started is the one printed and
            // saved.
            val next = shadowOf(screen).nextStartedActivity ?: continue
            @Suppress("UNCHECKED_CAST")
            screen = start(Class.forName(next.component!!.className) as Class<Activity>, next)
        }
        val view = screen.window.decorView
        println("SCREEN " + screen.javaClass.name)
        println("TEXTS " + texts(view))
        // Bitmap.createBitmap throws on a width or height of 0, so the decor view must have been
        // laid out by now.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality 100 has no effect.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT target/start.png")
    }
}
