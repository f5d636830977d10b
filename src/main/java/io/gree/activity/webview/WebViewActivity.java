/*
 * Shows one web page inside a toolbar activity. initView configures the WebView, reads the "url"
 * and "title" intent extras, loads the URL and wires up a reload view. The WebViewClient and
 * WebChromeClient callbacks share the isError flag and swap the web view with the reload layout:
 * an error shows the reload layout, and a load that finishes without an error shows the page. The
 * toolbar shows the intent's title when one is given, and otherwise the page's own title.
 */
package io.gree.activity.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.talveren.base.ToolBarActivity;
import com.trane.airfi.home.R;

public class WebViewActivity extends ToolBarActivity {

    // 显示网页的WebView
    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.pb_load_detail)
    ProgressBar progressBar;
    @Bind(R.id.ll_reload)
    View reloadLayout;
    private String urlText;
    private String titleText;
    /**
     * Set by onReceivedError and cleared only by the reload click; while it is true,
     * onPageFinished keeps the page hidden.
     */
    private boolean isError;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        // Settings and clients are installed before the first loadUrl so that its start, progress
        // and error callbacks are all handled.
        initWebView();
        Intent intent = getIntent();
        if (intent != null) {
            urlText = intent.getStringExtra("url");// 获取连接信息
            titleText = intent.getStringExtra("title");

            // This replaces a missing or empty extra; when the intent itself is null, urlText
            // stays null.
            if (TextUtils.isEmpty(urlText)) {
                urlText = "http://..";
            }
        }

        if (!TextUtils.isEmpty(titleText)) {
            toolBarBuilder.setTitle(titleText);
        }
        // 跳转页面
        webView.loadUrl(urlText);
        // 点击重新加载
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before retrying so that a successful reload can reveal the
                // page again in onPageFinished.
                isError = false;
                webView.loadUrl(urlText);
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 设置JavaScript脚本是否允许运行
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation is loaded in this same WebView, and returning true tells WebView
                // that the app has already handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                reloadLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
                // onPageFinished also fires after a failed load, so this check stops it from
                // hiding the reload layout that onReceivedError just showed.
                if (!isError) {
                    webView.setVisibility(View.VISIBLE);
                    reloadLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when no title extra was passed, so a given title is
                // never overwritten.
                if (TextUtils.isEmpty(titleText)) {
                    toolBarBuilder.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();

        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
