/*
 * Checks NuWebViewActivity under Robolectric. launch() lets NuWebViewActivity.start fire its
 * intent from a plain activity, takes that intent from the caller's shadow and builds the screen
 * from it, so the test goes through the real start path. The first test drives the WebView's
 * client and download listener by hand. downloadFrom() checks that a download shows a toast and
 * queues exactly one DownloadManager request. The second test builds the screen from an intent
 * with only a title.
 */
package com.ralnotec.sdk

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.ibm.mce.sdk.SdkHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NuWebViewActivityTest {
    /**
     * The followed link and the download url are built by appending to this url, so the expected
     * values below follow it.
     */
    private val url = "https://docs.example.test/policy"

    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    fun awaitSdkStarts() = SdkHost.awaitSdkStarts()

    private fun launch(start: (Context) -> Unit): NuWebViewActivity {
        val caller = Robolectric.setupActivity(Activity::class.java)
        start(caller)
        // nextStartedActivity is the intent start() sent, so the screen is built with exactly its
        // extras.
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(NuWebViewActivity::class.java, intent).setup().get()
    }

    private fun downloadFrom(activity: NuWebViewActivity): DownloadManager.Request {
        val webView = activity.findViewById<WebView>(R.id.nu_web_view)
        // The listener is called directly with a PDF url; the arguments are url, user agent,
        // content disposition, mime type and length.
        shadowOf(webView).downloadListener.onDownloadStart("$url.pdf", "agent", "", "application/pdf", 10)
        assertEquals("Download started", ShadowToast.getTextOfLatestToast())
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        return downloads.getRequest(0)
    }

    @Test
    fun showsThePageUnderItsTitleAndHandsDownloadsOn() {
        val activity = launch { NuWebViewActivity.start(it, url, "Policy") }
        assertEquals("Policy", activity.supportActionBar!!.title)
        val webView = activity.findViewById<WebView>(R.id.nu_web_view)
        val web = shadowOf(webView)
        assertEquals(url, web.lastLoadedUrl)

        val progress = activity.findViewById<View>(R.id.progress_bar_web_view)
        // The client's page callbacks are called by hand: a started page shows the progress bar,
        // and a finished one hides it.
        web.webViewClient.onPageStarted(webView, url, null)
        assertEquals(View.VISIBLE, progress.visibility)
        web.webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)

        // true means the client handled the link itself, by loading it in the same view.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, "$url/terms"))
        assertEquals("$url/terms", web.lastLoadedUrl)

        val request = shadowOf(downloadFrom(activity))
        assertEquals("$url.pdf", request.uri.toString())
        // The title and description are built from the screen title, and the destination ends in
        // that same name.
        assertEquals("Policy Document", request.title)
        assertEquals("Policy Document downloaded", request.description)
        assertTrue(request.destination.toString().endsWith("/Policy Document"))
    }

    @Test
    fun withoutAUrlNothingIsLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), NuWebViewActivity::class.java)
            .putExtra("title", "Empty")
        val activity = Robolectric.buildActivity(NuWebViewActivity::class.java, intent).setup().get()
        // With no url extra the WebView never loads anything, so lastLoadedUrl stays null.
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.nu_web_view)).lastLoadedUrl)
    }
}
