/*
 * Shows one web page in its own screen. go2WebActivity packs a title and URL into the intent, and
 * onCreate reads them back, builds a WebView in code, configures it in initWebView and adds it to
 * the content container. Navigation stays inside this WebView except for two app-launch URI
 * prefixes, which are handed to the system as intents. Back, from the header button or the system
 * key, blanks the page, sets RESULT_OK and finishes; onDestroy then detaches and destroys the
 * WebView.
 */
package com.zenvafen.elves.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvafen.elves.R;

public class WebActivity extends BaseActivity {
    private WebView mWvContent;
    private TextView mTvTitle;

    /**
     * The extras "url" and "title" are the keys onCreate reads back.
     */
    public static void go2WebActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        LinearLayout llContent = findViewById(R.id.llActWeb_content);
        mTvTitle = findViewById(R.id.tvActWeb_title);

        mTvTitle.setText(title);
        // Built with mContext instead of inflated, so it must be added to llContent by hand here
        // and removed again in onDestroy.
        mWvContent = new WebView(mContext);
        initWebView();

        llContent.addView(mWvContent);
        findViewById(R.id.tvActWeb_back).setOnClickListener(backListener);

        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file:///")) {
            url = "http://" + url;
        }
        mWvContent.loadUrl(url);
        findViewById(R.id.tvActWeb_back).setOnClickListener(backListener);
    }

    private void initWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWvContent.setLayoutParams(params);

        // 設置水平滚动条是否显示
        mWvContent.setHorizontalScrollBarEnabled(false);
        // 設置垂直滚动条是否显示
        mWvContent.setVerticalScrollBarEnabled(false);

        // The background is set twice, and the later resource call replaces the transparent color,
        // so the view ends up white.
        mWvContent.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        mWvContent.setBackgroundResource(R.color.white);

        // 使用软件层渲染WebView
        mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 设置WebView屬性，能够执行Javascript脚本
        WebSettings settings = mWvContent.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setDatabaseEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 启动localstorage存储
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("utf-8");

        // 是否允许文件访問
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        //排版适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Together these make a page wider than the screen open zoomed out to fit its full width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置应用缓存是否可用
        settings.setAppCacheEnabled(true);

        //WebView加载页面优先使用缓存加载
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // setMixedContentMode exists only from API 21. An HTTPS page loads no plain-HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // webClient is a field initializer, so it already exists when onCreate reaches this call.
        mWvContent.setWebViewClient(webClient);
    }

    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };

    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Both prefixes are compared in lower case, so upper-case forms of these schemes
                // also match.
                if (url.toLowerCase().startsWith("alipays://platformapi/startapp") ||
                        url.toLowerCase().startsWith("upwrp://uppayservice")) {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    // Clearing the component makes the system resolve the intent by its data and
                    // category, and the BROWSABLE category limits matches to activities that
                    // declare it.
                    intent.setComponent(null);
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                // Reached when the URI can't be parsed or no installed app handles it. The toast
                // says the matching app isn't installed, and returning true stops the WebView from
                // trying to load the custom scheme itself.
                showToast("未安装相应app，请安装后再试");
                e.printStackTrace();
                return true;
            }
            //其他url在当前WebView中加载
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //拒绝无效证书
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Loading a blank page first unloads the current page before the screen closes.
        mWvContent.loadUrl("about:blank");

        // Both back paths set RESULT_OK, so a caller waiting for a result sees the same outcome
        // from the header button and the system key.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView built in onCreate is taken out of the layout and destroyed with the screen.
        ((ViewGroup) mWvContent.getParent()).removeView(mWvContent);
        mWvContent.destroy();
        super.onDestroy();
    }
}
