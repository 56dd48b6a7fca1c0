/*
 * Shows a web page in an embedded WebView and can offer a share button in the title bar. The
 * address, the title and the share text all come from Intent extras. initView sets the WebView
 * settings. initData reads the extras, installs a chrome client that drives the progress bar, and
 * loads the page. Whichever of the two sets its chrome client last decides which one is active,
 * and only the one from initData updates the bar. The three share strings are kept in fields so
 * that the share dialog callbacks can read them after the page has loaded.
 */
package com.melterio.calculator.piece.view.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.base.BaseActivity;
import com.melterio.calculator.piece.view.widgets.TitleNavBar;
import com.melterio.calculator.piece.view.widgets.dialog.ShareDialog;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;

    @BindView(R.id.webView)
    WebView mWebview;

    @BindView(R.id.pb_web_activity)
    ProgressBar mProgressBar;

    /**
     * The share values stay null when the matching extra is absent, because getStringExtra returns
     * null for a missing key.
     */
    String shareTitle;
    String shareDesc;
    String shareUrl;

    @Override
    public void initView() {
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached
        // responses.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setSupportZoom(false);//是否可以缩放默认true
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setAllowFileAccess(true); // 允许访问文件
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebview.getSettings().setAllowContentAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing URLs
        // to another app.
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient());

        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode exists only from API 21 (LOLLIPOP), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        shareTitle = getIntent().getStringExtra("shareTiTle");
        shareDesc = getIntent().getStringExtra("shareDesc");
        // The "url" extra is both the page that gets loaded and the link that gets shared.
        shareUrl = getIntent().getStringExtra("url");

        // The share icon appears only when the caller passes isShowShare true. With the default of
        // false it keeps whatever visibility the layout gives it.
        if (getIntent().getBooleanExtra("isShowShare", false)) {
            mTitleBar.getRightIv().setVisibility(View.VISIBLE);
            mTitleBar.getRightIv().setImageResource(R.mipmap.ic_share);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every callback, so a later navigation shows it again
                // after it was hidden at 100.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.loadUrl(shareUrl);

        // The friend item passes false to shareWeb and the zone item passes true. Both send the
        // URL, title and description read from the extras.
        mTitleBar.getRightIv().setOnClickListener(view -> {
            new ShareDialog.Builder(this)
                    .setCallBack(new ShareDialog.Builder.ItemClickListener() {
                        @Override
                        public void onFriendClick() {
                            shareWeb(false, shareUrl, shareTitle, shareDesc);
                        }

                        @Override
                        public void onZoneClick() {
                            shareWeb(true, shareUrl, shareTitle, shareDesc);
                        }
                    })
                    .show();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initPresenter() {

    }
}
