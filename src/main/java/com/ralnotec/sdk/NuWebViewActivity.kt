/*
 * Shows a URL inside a WebView under a titled toolbar. The start method passes the URL, the title
 * and the download file name as Intent extras. onCreate binds the views before configuring the
 * WebView and the download handler, since both use the lateinit webView. Page loads toggle a
 * progress bar, and downloads go to CommonUtil.downloadDocument.
 */
package com.ralnotec.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.ralnotec.sdk.base.BaseActivity
import com.ralnotec.sdk.utilities.scopes.CommonUtil
import com.ralnotec.sdk.views.NuToast
import com.ralnotec.sdk.vitallibs.utils.ViewUtils

class NuWebViewActivity : BaseActivity() {
    companion object {
        fun start(context: Context, url: String, title: String, downloadFileName: String? = "Policy Document") {
            val intent = Intent(context, NuWebViewActivity::class.java)
            intent.putExtra("webviewurl", url)
            intent.putExtra("title", title)
            // An explicit null argument is stored as a null extra, so the key still exists.
            intent.putExtra("download_file_name", downloadFileName)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nu_web_view)
        initViews()
        setUpWebView()
        setDownloadListener()
    }

    private fun setDownloadListener() {
        // falls back to a default name when no file name extra was passed
        val fileName = if (intent.extras?.containsKey("download_file_name")!!)
            intent.getStringExtra("download_file_name")
        else
            "Policy Document"

        // The file name is captured once here, and each download's MIME type and length are
        // ignored.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            NuToast.show(getString(R.string.nu_download_started_msg))
            CommonUtil.downloadDocument(url, fileName,
                    "$fileName ${getString(R.string.nu_downloaded)}", this)
        }
    }

    private fun initViews() {
        initializeToolbar(intent.getStringExtra("title"), R.id.toolbar)
        webView = findViewById(R.id.nu_web_view)
        progressBar = findViewById(R.id.progress_bar_web_view)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {
            // Returning true after loading the URL keeps every link navigation inside this same
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                ViewUtils.setVisible(progressBar)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                ViewUtils.setGone(progressBar)
                super.onPageFinished(view, url)
            }
        }
        // With no URL extra nothing is loaded, and the page stays blank.
        intent.getStringExtra("webviewurl")?.let { webView.loadUrl(it) }

    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is still alive.
        webView.destroy()
        super.onDestroy()
    }
}
