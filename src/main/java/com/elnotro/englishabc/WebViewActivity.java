/*
 * Shows a web page in a WebView with JavaScript on, used as the whole content view, and takes the
 * title and the URL from intent extras.
 */
package com.elnotro.englishabc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//显示网页，标题在ActionBar上
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(CommonUtil.ENUM_PARAM.eParma_Title.toString()));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(intent.getStringExtra(CommonUtil.ENUM_PARAM.eParam_WebviewUrl.toString()));
    }
}
