/*
 * Builds its screen through BaseActivity's hooks. initViewFromXML sets the status colour, title
 * bar and content and finds the views; initData reads the url extra; loadDataAndFillView sets up
 * the WebView and loads url. So url must already be set when loadDataAndFillView runs. The back
 * image and the system back key both go through onBackPressed, which steps back through the
 * WebView's history before leaving the screen.
 */
package com.zenvimex.fbwbusiness.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.mframe.base.BaseActivity;
import com.zenvimex.fbwbusiness.R;

/**
 * Shows the web page of the "url" extra, titled with the page's own title. Back goes back through
 * the page's history first.
 */
public class GeneralWebActivity extends BaseActivity {
    private ImageView imgback;
    private TextView tvTitle;
    private WebView webView;
    private String url;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_generalweb);
        setContent(R.layout.activity_generalweb);
        imgback = (ImageView) findViewById(R.id.image_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.webview_act_generalweb);
    }

    @Override
    public void initData() {
        // getExtras is null for an intent without extras, so starting this screen without any
        // throws here. A missing "url" key leaves url null.
        url = getIntent().getExtras().getString("url");
    }

    @Override
    public void loadDataAndFillView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The title bar follows each page's title as it arrives, including after goBack.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the first page canGoBack is false, so back closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
