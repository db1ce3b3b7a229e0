/*
 * Opens the URL and title passed by getLaunchIntent in a WebView that fills the screen. The up
 * arrow closes the activity.
 */
package com.landavik.tools

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a web page inside the app, with its title in the top bar.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title extra sets the title to null.
        title = intent.getStringExtra(EXTRA_TITLE)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView = WebView(this)
        setContentView(webView)
        // A missing URL extra turns into an empty string, not null.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    /**
     * Up finishes this activity, which returns to whatever launched it without needing a parent
     * activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        const val EXTRA_URL = "com.landavik.tools.URL"
        const val EXTRA_TITLE = "com.landavik.tools.TITLE"

        @JvmStatic
        fun getLaunchIntent(context: Context, url: String, title: String): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }
}
