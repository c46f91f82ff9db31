/*
 * Shows a web page named by the launching intent inside an in-screen WebView, with a back control
 * that walks the page history before closing. initView reads the url and title extras, sets the
 * title, applies the WebView settings, then loads the page. A custom WebViewClient keeps every
 * followed link inside the same WebView. onBackPressed serves both the system back key and the
 * on-screen back control, and onDestroy detaches and destroys the WebView before the base class
 * tears down.
 */
package com.lanrevik.renvara.activity_main

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jaeger.library.StatusBarUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.lanrevik.renvara.BaseActivity
import com.lanrevik.renvara.LesvinAppApplication
import com.lanrevik.renvara.R
import kotlinx.android.synthetic.main.activity_privacy_detail.*

class PrivacyDetailActivity : BaseActivity() {
    init {
        // Assigned at construction, so the layout id is already set before onCreate or any later
        // lifecycle call.
        activity_LayoutId = R.layout.activity_privacy_detail
    }

    // Both are filled in initView from the intent extras, falling back to an empty string when an
    // extra is absent, so neither is null once initView has run.
    lateinit var url: String
    lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(
            this,
            resources.getColor(R.color.white_text_color),
            0
        )
        StatusBarUtil.setLightMode(this)
        cancelFullProgressView()
    }

    override fun initView() {
        super.initView()
        url = intent.getStringExtra("url") ?: ""
        title = intent.getStringExtra("title") ?: ""
        // An empty title leaves tv_title with whatever text the layout gives it.
        if (title.isNotEmpty()) {
            tv_title.text = title
        }
        // An empty url shows a toast and closes the screen before ll_back and the WebView are
        // set up.
        if (TextUtils.isEmpty(url)) {
            Toast("非法的参数，请重试")
            finish()
            return
        }

        ll_back.setOnClickListener {
            onBackPressed()
            // The click is reported only after the back handling, which may already have called
            // finish.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Settings are applied before loadUrl, so the first request already carries the changed
        // user agent and runs with JavaScript enabled.
        initSettings()

        webView.loadUrl(url)
        JSHookAop.loadUrl(webView, url)
        // Returning true after loading the requested URL into the same view keeps link navigation
        // inside this WebView instead of handing it to another app. When view is null, nothing is
        // loaded but the navigation is still consumed.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                if (view != null) {
                    view.loadUrl(request?.url.toString())
                    JSHookAop.loadUrl(view, request?.url.toString())
                }
                return true
            }
        }

    }

    private fun initSettings() {
        val webSetting: WebSettings = webView.settings
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        webSetting.defaultTextEncodingName = "UTF-8"
        // WebView开启本地DOM存储功能
        webSetting.domStorageEnabled = true
        // WebView开启数据库功能
        webSetting.databaseEnabled = true
        // 不允许访问本地文件（assets 和 res 资源不受影响）
        webSetting.allowFileAccess = false
        //支持H5缓存
        webSetting.setAppCacheEnabled(true)
        webSetting.useWideViewPort = true
        webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        val path = this.cacheDir.absolutePath
        webSetting.setAppCachePath(path)
        // The current user agent is wrapped in a JSON-shaped string with the app version name
        // appended. For example, agent A and version name V give {"UserAgent":{A    QPL/ANDROID-V
        // }}.
        var default_ua: String =
            """{"UserAgent":{${webView.settings.userAgentString}    QPL/ANDROID-${LesvinAppApplication.getApplication().getVersionName()} }}"""
        webView.settings.userAgentString = default_ua
        webView.settings.javaScriptEnabled = true
        webSetting.loadsImagesAutomatically = true
        // Compatibility mode lets the WebView decide by resource type whether insecure content may
        // load on a secure page.
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

    }

    override fun onDestroy() {
        // The WebView is removed from its parent first, then its children are cleared and destroy
        // is called, all before super.onDestroy. The cast expects the WebView to still have a
        // ViewGroup parent.
        webView?.let {
            val parent = webView.parent
            (parent as ViewGroup).removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Page history is walked back first, and the screen closes only when there is no earlier
        // page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

}
