package com.sollavex.multimedia.image

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.MenuItemCompat

import com.sollavex.multimedia.image.databinding.ActivityWebViewBinding

/**
 * Shows the web page of a push message (extras url, title, desc, imageUrl) under a toolbar that
 * carries its title; the share item shares the page through BaseActivity.shareUrl.
 */
class WebViewActivity : BaseActivity() {
    private lateinit var binding: ActivityWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("title")

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                if (intent.getStringExtra("title").isNullOrEmpty()) {
                    supportActionBar?.title = view.title
                }
            }
        }
        intent.getStringExtra("url")?.let { binding.webView.loadUrl(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(0, R.string.menu_share, 0, R.string.menu_share).setIcon(R.drawable.ic_action_share)
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.string.menu_share -> shareUrl(
                supportActionBar?.title?.toString(),
                intent.getStringExtra("desc"),
                intent.getStringExtra("imageUrl"),
                binding.webView.url ?: intent.getStringExtra("url")
            )
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
