/*
 * Shows a web page inside the app, with the intent's "title" extra in the title bar and its "url"
 * extra loaded in a WebView; the title bar's left button closes the screen.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.widget.CommonTitleBar;

/**
 * 通用网页：标题取title，网页地址取url
 */
public class CommonWebViewActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));

        // JavaScript is off by default in a WebView, so pages that depend on scripts need this
        // switch.
        webview.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
