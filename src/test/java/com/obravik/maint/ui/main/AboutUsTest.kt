/*
 * Checks the About Us screen reached from the Me tab: its version label, its three agreement rows
 * and its phone row. Each agreement row must start WebViewActivity with the row's own text as the
 * title and a URL named after the page. One row is also followed, to see the title shown. The
 * phone row must open the dialer on the number it displays.
 */
package com.obravik.maint.ui.main

import android.content.Intent
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.obravik.maint.R
import com.obravik.maint.ui.main.fragment.MeFragment
import com.obravik.maint.ui.main.view.AboutUsActivity
import com.obravik.maint.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUsTest : MainRun() {
    @Test
    fun showsTheVersionOpensTheAgreementsAndDialsThePhone() {
        val main = startMain()
        tap(main.findViewById<RadioButton>(R.id.radio2))
        val me = main.tab<MeFragment>()
        // tapIn clears the fragment's last-click time so this tap is not dropped.
        tapIn(me, me.requireView().findViewById(R.id.tv_about_us))
        val about = follow(main, AboutUsActivity::class.java)
        assertEquals("版本号：" + AppUtils.getAppVersionName(), about.findViewById<TextView>(R.id.tv_version).text.toString())

        val pages = listOf(R.id.tv_use to "privacyAgreement", R.id.tv_register to "userAgreement", R.id.tv_account to "cancellationAgreement")
        for ((row, page) in pages) {
            tap(about.findViewById(row))
            // nextStartedActivity removes the intent it returns, so each pass reads only the start
            // caused by its own tap.
            val web = shadowOf(about).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component?.className)
            assertEquals(about.findViewById<TextView>(row).text.toString(), web.getStringExtra("title"))
            // For tv_register this gives the URL ending in agreement/userAgreement.html.
            assertEquals("https://agreements.example/agreement/agreement/$page.html", web.getStringExtra("loadUrl"))
        }
        tap(about.findViewById(R.id.tv_use))
        // follow brings the activity up from the intent, unlike the loop above, which only
        // inspects intents.
        val web = follow(about, WebViewActivity::class.java)
        assertEquals("隐私协议", web.findViewById<TextView>(R.id.tv_title).text.toString())

        tap(about.findViewById(R.id.tv_phone))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial URI is tel: followed by the row's displayed text.
        assertEquals("tel:" + about.findViewById<TextView>(R.id.tv_phone).text, dial.data.toString())
    }
}
